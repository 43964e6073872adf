/*
 * Serialises a DataSet into a flat byte payload for a multicast session and parses such payloads
 * back. write() visits every entry and emits, for each one, a four-byte name length, the name
 * encoded in the session's charset, a one-letter type tag (b, d, i, l or s) and the value from
 * Bytes.toByteArray; string values are length-prefixed like names. read() walks the same layout,
 * checks each length against the bytes left, and stores the values into the held DataSet. The
 * session is used only for its charset, so both ends must use the same one.
 */
package com.bridato.library.multicast.etc;

import com.bridato.library.dataset.DataSet;
import com.bridato.library.dataset.DataSetAdapter;
import com.bridato.library.dataset.DataSetException;
import com.bridato.library.dataset.DataSetVisitor;
import com.bridato.library.dataset.Language;
import com.bridato.library.logging.Logging;
import com.bridato.library.multicast.MulticastSession;
import com.bridato.library.util.Bytes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DataSetMulticastAdapter
    implements DataSetAdapter {

    /**
     * read() writes into this same set and returns it, so repeated reads add to it rather than
     * starting from an empty set.
     */
    private DataSet dataset;

    public DataSetMulticastAdapter() {
        this.dataset = new DataSet();
    }

    public DataSetMulticastAdapter(DataSet dataset) {
        this.dataset = dataset;
    }

    public DataSet getDataSet() {
        return dataset;
    }

    public DataSet read(byte[] bytes,
                        final MulticastSession session)
        throws DataSetException {

        // A null input returns the held set unchanged instead of failing.
        if (bytes == null || session == null) {
            return dataset;
        }

        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        byte[] onebyte = new byte[1];
        byte[] fourbytes = new byte[4];
        byte[] eightbytes = new byte[8];
        byte[] encoded = null;
        String name;
        int i;

        // The loop ends when fewer than four bytes remain at its top: ByteArrayInputStream.read
        // returns -1 at the end, or a short count if one to three bytes trail, and those trailing
        // bytes are ignored.
        try {
            // each entry: name length, name, type tag, value
            while ((i = stream.read(fourbytes)) == 4) {
                // allocate rejects a negative length or one beyond the remaining bytes, so a
                // corrupt prefix cannot force a large allocation; for example, prefix 10 with 6
                // bytes left fails under the "name" message.
                encoded = allocate(Bytes.toInteger(fourbytes), stream, "name");

                if ((i = stream.read(encoded)) != encoded.length) {
                    throw new DataSetException(
                        Language.getInstance().translate("name",
                        new String[] {Integer.toString(i),
                                      Integer.toString(encoded.length)}));
                }

                name = session.decode(encoded);
                // The tag is read as an int; at the end of the stream it is -1, which falls to the
                // default branch and fails as an unknown type.
                i = stream.read();

                switch (i) {
                    case 'b':
                        onebyte[0] = (byte)stream.read();
                        dataset.setBoolean(name, Bytes.toBoolean(onebyte));
                        break;
                    case 'd':
                        // Doubles and longs take eight bytes and integers four; a short read
                        // fails, reporting the count actually read.
                        if ((i = stream.read(eightbytes)) != 8) {
                            throw new DataSetException(
                                Language.getInstance().translate("double.value",
                                new String[] {Integer.toString(i)}));
                        }

                        dataset.setDouble(name, Bytes.toDouble(eightbytes));
                        break;
                    case 'i':
                        if ((i = stream.read(fourbytes)) != 4) {
                            throw new DataSetException(
                                Language.getInstance().
                                    translate("integer.value",
                                              new String[] {Integer.
                                                  toString(i)}));
                        }

                        dataset.setInteger(name, Bytes.toInteger(fourbytes));
                        break;
                    case 'l':
                        if ((i = stream.read(eightbytes)) != 8) {
                            throw new DataSetException(
                                Language.getInstance().translate("long.value",
                                new String[] {Integer.toString(i)}));
                        }

                        dataset.setLong(name, Bytes.toLong(eightbytes));
                        break;
                    case 's':
                        if ((i = stream.read(fourbytes)) != 4) {
                            throw new DataSetException(
                                Language.getInstance().
                                    translate("string.length",
                                              new String[] {Integer.
                                                  toString(i)}));
                        }

                        // String values use the same length-prefixed layout as names and are
                        // bounded by allocate in the same way.
                        encoded = allocate(Bytes.toInteger(fourbytes), stream,
                                           "string.value");

                        // The check is skipped for an empty string because
                        // ByteArrayInputStream.read returns -1, not 0, when asked for zero bytes
                        // at the end of the stream, which is the case when an empty string is the
                        // last value.
                        if (encoded.length > 0 && (i = stream.read(encoded)) != encoded.length) {
                            throw new DataSetException(
                                Language.getInstance().
                                    translate("string.value",
                                              new String[] {Integer.toString(i),
                                                            Integer.toString(encoded.length)}));
                        }

                        dataset.setString(name, session.decode(encoded));
                        break;
                    default:
                        throw new DataSetException(
                            Language.getInstance().translate("unknown",
                            new String[] {Character.toString((char)i)}));
                }
            }
        } catch (IOException ioex) {
            // I/O errors from the array stream are rewrapped, so callers see only
            // DataSetException.
            throw new DataSetException(ioex.toString());
        }

        return dataset;
    }

    /**
     * Returns null when there is no set or no session; an empty set yields an empty array.
     */
    public byte[] write(final MulticastSession session) {
        if (dataset == null || session == null) {
            return null;
        }

        final ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // Entries are appended in the order the DataSet visits them, and read() does not depend on
        // that order. An IOException is logged, and the remaining entries are still written.
        dataset.accept(new DataSetVisitor() {

            public void visit(String name, Boolean value) {
                try {
                    writeString(name, stream, session);
                    stream.write('b');
                    stream.write(Bytes.toByteArray(value.booleanValue()));
                } catch (IOException ioex) {
                    Logging.getInstance().getLogger().warning(ioex.toString());
                }
            }

            public void visit(String name, Double value) {
                try {
                    writeString(name, stream, session);
                    stream.write('d');
                    stream.write(Bytes.toByteArray(value.doubleValue()));
                } catch (IOException ioex) {
                    Logging.getInstance().getLogger().warning(ioex.toString());
                }
            }

            public void visit(String name, Integer value) {
                try {
                    writeString(name, stream, session);
                    stream.write('i');
                    // read() expects four bytes for an int and eight for a long or double; for an
                    // Integer named "n" in UTF-8 the entry is 4 + 1 + 1 + 4 = 10 bytes.
                    stream.write(Bytes.toByteArray(value.intValue()));
                } catch (IOException ioex) {
                    Logging.getInstance().getLogger().warning(ioex.toString());
                }
            }

            public void visit(String name, Long value) {
                try {
                    writeString(name, stream, session);
                    stream.write('l');
                    stream.write(Bytes.toByteArray(value.longValue()));
                } catch (IOException ioex) {
                    Logging.getInstance().getLogger().warning(ioex.toString());
                }
            }

            public void visit(String name, String value) {
                try {
                    writeString(name, stream, session);
                    stream.write('s');
                    writeString(value, stream, session);
                } catch (IOException ioex) {
                    Logging.getInstance().getLogger().warning(ioex.toString());
                }
            }
        });

        // The result is not checked against the session size; MulticastSession.send(byte[]) throws
        // if it is longer.
        return stream.toByteArray();
    }

    /**
     * Bounds a length taken from the payload by stream.available(), which for a
     * ByteArrayInputStream is the count of unread bytes; key selects the message that names the
     * bad field.
     */
    private static byte[] allocate(int length,
                                   ByteArrayInputStream stream,
                                   String key)
        throws DataSetException {

        int remaining = stream.available();

        if (length < 0 || length > remaining) {
            throw new DataSetException(
                Language.getInstance().translate(key,
                new String[] {Integer.toString(remaining),
                              Integer.toString(length)}));
        }

        return new byte[length];
    }

    /**
     * Writes a four-byte length followed by the encoded bytes; with an unsupported charset, encode
     * gives zero bytes and the string is written as empty.
     */
    private void writeString(String string,
                             ByteArrayOutputStream stream,
                             MulticastSession session)
        throws IOException {

        byte[] bytes = session.encode(string);
        stream.write(Bytes.toByteArray(bytes.length));
        stream.write(bytes);
    }
}
