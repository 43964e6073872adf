/*
 * Turns a data set into one line of text by visiting its values in the order their names were
 * first set and joining each as name, assignment sign and value.
 */
package com.bridato.library.dataset.etc;

import com.bridato.library.dataset.DataSet;
import com.bridato.library.dataset.DataSetAdapter;
import com.bridato.library.dataset.DataSetVisitor;
import com.bridato.library.util.Strings;

/**
 * Adapter of {@link DataSet data sets} to text: each name and value, e.g. "a = 1, b = true".
 */
public class DataSetStringAdapter
implements DataSetAdapter {

	/** Data set. */
	private DataSet dataset;

	/**
	 * Constructor.
	 * 
	 * @param dataset
	 *            DataSet.
	 */
	public DataSetStringAdapter(DataSet dataset) {
		this.dataset = dataset;
	}

	public DataSet getDataSet() {
		return dataset;
	}

	/**
	 * Write.
	 * 
	 * @return Text.
	 */
	public String write() {
		final StringBuffer buffer = new StringBuffer();
		dataset.accept(new DataSetVisitor() {
			public void visit(String name, Boolean value) {
				write(name, value);
			}

			public void visit(String name, Double value) {
				write(name, value);
			}

			public void visit(String name, Integer value) {
				write(name, value);
			}

			public void visit(String name, Long value) {
				write(name, value);
			}

			public void visit(String name, String value) {
				write(name, value);
			}

			private void write(String name, Object value) {
				// The separator goes before every pair but the first, so an empty data set gives
				// an empty string and no trailing comma is left.
				if (buffer.length() > 0) {
					buffer.append(", ");
				}
				// The value is appended through its string form, so a string value set to null
				// prints as null.
				buffer.append(name).append(Strings.ASSIGN).append(value);
			}
		});
		return buffer.toString();
	}
}
