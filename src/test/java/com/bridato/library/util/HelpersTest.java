/*
 * Checks the small helpers: ReferenceFactory makes distinct references of three dash-separated
 * parts, Maps.forEachValue hands each value to a closure, and Strings extracts names.
 */
package com.bridato.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bridato.library.pattern.etc.ObjectClosure;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class HelpersTest {

	@Test
	public void referencesAreUnique() {
		Set<String> references = new HashSet<String>();
		for (int i = 0; i < 1000; i++) {
			assertTrue(references.add(ReferenceFactory.getInstance().make()));
		}
		String[] parts = ReferenceFactory.getInstance().make().split("-");
		assertEquals(3, parts.length);
		// The middle part parses as a hexadecimal millisecond time that must lie within five
		// seconds of the clock.
		assertTrue(Math.abs(Long.parseLong(parts[1], 16) - System.currentTimeMillis()) < 5000);
	}

	@Test
	public void mapsVisitEachValue() {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		map.put("a", 1);
		map.put("b", 2);
		final StringBuffer visited = new StringBuffer();
		Maps.forEachValue(map, new ObjectClosure() {
			public void visit(Object object) {
				visited.append(object);
			}
		});
		// Values arrive in the map's iteration order, which LinkedHashMap keeps as insertion
		// order.
		assertEquals("12", visited.toString());
	}

	@Test(expected = IllegalArgumentException.class)
	public void mapsRejectANullClosure() {
		Maps.forEachValue(new LinkedHashMap(), null);
	}

	@Test
	public void stringsDotNames() {
		assertEquals("C", Strings.dotName("a.b.C"));
		assertEquals("C", Strings.dotName("C"));
		// dotName keeps the text after the last dot, so a trailing dot leaves an empty string; a
		// nested class name joins the outer name with $.
		assertEquals("", Strings.dotName("a."));
		assertNull(Strings.dotName(null));
		assertEquals("Map$Entry", Strings.name(Map.Entry.class));
		assertNull(Strings.name(null));
	}
}
