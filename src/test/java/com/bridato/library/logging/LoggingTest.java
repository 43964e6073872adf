/*
 * Tests the library logger. It covers configuring level, log file and trace level from properties,
 * the enter and exit trace records and the source they report, and the console line format. It
 * also covers ignoring unknown level names and logging an exception or the class path line by
 * line. The After method restores level CONFIG and trace level FINEST, since Logging is one shared
 * instance and a changed level would leak into later tests.
 */
package com.bridato.library.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bridato.library.util.LocalTime;
import com.bridato.library.util.Text;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private RecordingHandler handler = new RecordingHandler();

	private List<LogRecord> records = handler.records;

	private Logging logging = Logging.getInstance();

	@Before
	public void setUp() {
		logging.getLogger().addHandler(handler);
	}

	@After
	public void tearDown() {
		logging.getLogger().removeHandler(handler);
		logging.getLogger().setLevel(Level.CONFIG);
		logging.setImpliedTraceLevel(Logging.FINEST);
	}

	@Test
	public void configuresLevelFileAndTraceLevel() throws Exception {
		// The path property is a prefix: the file name adds the date and .log, as read back below.
		String prefix = new File(folder.getRoot(), "library-").getPath();
		Properties properties = new Properties();
		properties.setProperty(Logging.PATH_PROPERTY, prefix);
		properties.setProperty(Logging.LEVEL_PROPERTY, "finest");
		properties.setProperty(Logging.IMPLIED_PROPERTY, "fine");
		logging.configure(properties);
		assertEquals(Logging.FINEST, logging.level());
		assertTrue(logging.isTracing());

		logging.entering("work");
		logging.exiting();
		// entering and exiting add the last two records; they carry the configured trace level
		// FINE and name this test class and method as their source without being told them.
		LogRecord entered = records.get(records.size() - 2);
		assertEquals(Level.FINE, entered.getLevel());
		assertEquals("LoggingTest", entered.getSourceClassName());
		assertEquals("configuresLevelFileAndTraceLevel", entered.getSourceMethodName());
		assertEquals("enter work", entered.getMessage());
		assertEquals("exit ", records.get(records.size() - 1).getMessage());

		logging.getLogger().info("to the file");
		// The file is named from today's local date, so the read finds the file only if the date
		// does not change during the test.
		List<String> lines = Files.readAllLines(new File(prefix + Text.date(LocalTime.today()) + ".log").toPath());
		// The first line records the file pattern with <date> in place of the date; the fourth
		// holds the enter record, laid out as class, level, method and message.
		assertTrue(lines.get(0).endsWith("CONFIG logging to files " + prefix + "<date>.log"));
		assertTrue(lines.get(3).endsWith("in LoggingTest FINE .configuresLevelFileAndTraceLevel() enter work"));
		assertTrue(lines.get(lines.size() - 1).endsWith(" INFO to the file"));
	}

	@Test
	public void consoleLineWithNeitherSourceNorLoggerName() {
		LogRecord record = new LogRecord(Level.INFO, "i1");
		record.setSourceClassName(null);
		// With no source class and no logger name, the console line ends with just the thread
		// name, level and message.
		assertTrue(new ConsoleFormatter().format(record).endsWith(" " + Thread.currentThread().getName() + " INFO i1"));
	}

	@Test
	public void unknownLevelsAreIgnored() {
		assertNull(Logging.parse("loud"));
		assertNull(Logging.parse(""));
		Properties properties = new Properties();
		properties.setProperty(Logging.LEVEL_PROPERTY, "loud");
		logging.configure(properties);
		// An unknown level name leaves the level at CONFIG, so tracing is off and entering writes
		// nothing.
		assertEquals(Logging.CONFIG, logging.level());
		assertFalse(logging.isTracing());
		logging.entering();
		assertTrue(records.isEmpty());
	}

	@Test
	public void exceptionLogsItsTrace() {
		Exception exception = new IllegalStateException("broken");
		logging.exception(exception);
		// One record for the exception and one for each stack frame, each frame given as class,
		// method and line.
		assertEquals(1 + exception.getStackTrace().length, records.size());
		assertEquals("IllegalStateException broken", records.get(0).getMessage());
		StackTraceElement top = exception.getStackTrace()[0];
		assertEquals("  at " + top.getClassName() + " " + top.getMethodName() + "() line " + top.getLineNumber(),
				records.get(1).getMessage());
	}

	@Test
	public void classpathLogsEachEntry() {
		String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
		assertTrue(entries.length > 1);
		logging.classpath();
		// One heading record plus one per class path entry, so record 2 holds the second entry,
		// indented by two spaces.
		assertEquals(1 + entries.length, records.size());
		assertEquals("  " + entries[1], records.get(2).getMessage());
	}
}
