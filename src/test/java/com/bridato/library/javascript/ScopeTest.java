/*
 * Tests the JavaScript scope: evaluating text and readers, assigning and calling, making objects,
 * arrays and dates, logging a failed call, the unchanged root scope and the script-side system
 * object. Each test gets a fresh scope made from the root. Each test also gets a handler that
 * records the library logger's output; it is removed afterwards so records do not pile up across
 * tests.
 */
package com.bridato.library.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bridato.library.javascript.etc.JSSystem;
import com.bridato.library.logging.Logging;
import com.bridato.library.logging.RecordingHandler;
import com.bridato.library.util.UTC;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ScopeTest {

	private RecordingHandler handler = new RecordingHandler();

	/**
	 * The same list the handler fills, so assertions read only the records published during the
	 * current test.
	 */
	private List<LogRecord> records = handler.records;

	private Scope scope;

	@Before
	public void setUp() {
		Logging.getInstance().getLogger().addHandler(handler);
		scope = JavaScript.getInstance().getRoot().makeScope();
	}

	@After
	public void tearDown() {
		Logging.getInstance().getLogger().removeHandler(handler);
	}

	@Test
	public void evaluatesSetsAndCalls() throws Exception {
		assertEquals(42, ((Number) scope.evaluate("6 * 7")).intValue());
		scope.evaluate(new StringReader("function add(a, b) { return a + b; }\nvar total = add(1, 2);"));
		assertEquals(3, ((Number) scope.evaluate("total")).intValue());
		scope.assign("x", 10);
		// The first argument is read back from the scope, so the call also checks that assign made
		// x visible to script code: 10 + 5 gives 15.
		assertEquals(15, ((Number) scope.call("add", new Object[] { scope.evaluate("x"), 5 })).intValue());
		scope.assign("o", scope.makeObject());
		assertEquals("b", scope.evaluate("o.a = 'b'; o.a"));
		scope.assign("list", scope.makeArray(new Object[] { "p", "q", "r" }));
		assertEquals(3, ((Number) scope.evaluate("list.length")).intValue());
		UTC date = new UTC(86400000L);
		scope.assign("d", scope.makeDate(date));
		assertEquals(date.toLong(), ((Number) scope.evaluate("d.getTime()")).longValue());
		scope.assign("now", scope.make(JavaScript.DATE));
		assertEquals("object", scope.evaluate("typeof now"));
	}

	@Test
	public void callOfNoFunctionLogsAndGivesNull() throws Exception {
		scope.evaluate("var notOne = 1;");
		// Calling a variable that holds a number and calling a name never defined both give null
		// instead of throwing, and each is logged at SEVERE.
		assertNull(scope.call("notOne", new Object[0]));
		assertNull(scope.call("missing", new Object[0]));
		assertEquals(Level.SEVERE, records.get(0).getLevel());
		assertEquals(Language.getInstance().translate("not.function", new String[] { "notOne" }), records.get(0).getMessage());
		assertEquals("missing is not a function", records.get(1).getMessage());
	}

	@Test
	public void rootScopeIsLeftUnchanged() throws Exception {
		Scope root = JavaScript.getInstance().getRoot();
		assertTrue(root.isRoot());
		root.assign("y", 1);
		// The assignment to the root has no effect, so y stays undefined there.
		assertEquals("undefined", root.evaluate("typeof y"));
		assertNull(root.makeObject());
		assertTrue(JavaScript.getInstance().isUnspecified("undefined"));
	}

	@Test
	public void systemObjectPrintsLogsAndWaits() throws Exception {
		scope.define(JSSystem.class);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		long start = System.currentTimeMillis();
		try {
			// Standard output is swapped for a buffer only around the script and put back in
			// finally, so a failing script cannot leave System.out redirected.
			scope.evaluate("var system = new System(); system.print('hello'); system.info('i');"
					+ " system.warning('w'); system.fault('f'); system.info(null); system.wait(50);");
		} finally {
			System.setOut(out);
		}
		assertTrue(System.currentTimeMillis() - start >= 50);
		assertEquals("hello" + System.lineSeparator(), printed.toString());
		// Four logging calls give three records, so info(null) logs nothing; the wait of 50 is
		// checked by the elapsed time above.
		assertEquals(3, records.size());
		assertEquals(Level.INFO, records.get(0).getLevel());
		assertEquals("i", records.get(0).getMessage());
		assertEquals(Level.WARNING, records.get(1).getLevel());
		assertEquals(Level.SEVERE, records.get(2).getLevel());
		assertEquals("f", records.get(2).getMessage());
	}
}
