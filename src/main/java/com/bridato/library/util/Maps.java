/*
 * Applies an object closure to every value of a map, in the map's own iteration order; keys are
 * not passed to the closure.
 */
package com.bridato.library.util;

import com.bridato.library.pattern.etc.ObjectClosure;

import java.util.Iterator;
import java.util.Map;

/**
 * Provides utility functions on maps.
 */
public class Maps {

	/**
	 * For each value in a map invoke the closure.
	 * 
	 * @param map
	 *            Map.
	 * @param closure
	 *            ObjectClosure.
	 */
	public static void forEachValue(Map map, ObjectClosure closure) {
		// A null map or closure is rejected before any visit.
		if ((map == null) || (closure == null)) {
			throw new IllegalArgumentException();
		}
		for (Iterator itr = map.values().iterator(); itr.hasNext();) {
			closure.visit(itr.next());
		}
	}
}
