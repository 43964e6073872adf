package com.bridato.library.dataset;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of named Boolean, Double, Integer, Long and String values, visited in the order the names
 * were first set. Setting a name again replaces its value, whatever its type.
 */
public class DataSet {

	/** Values by name. */
	private Map values = new LinkedHashMap();

	/**
	 * Accept a visitor: each value is handed to the visit method of its type.
	 * 
	 * @param visitor
	 *            DataSetVisitor.
	 */
	public void accept(DataSetVisitor visitor) {
		for (Iterator itr = values.entrySet().iterator(); itr.hasNext();) {
			Map.Entry entry = (Map.Entry) itr.next();
			String name = (String) entry.getKey();
			Object value = entry.getValue();
			if (value instanceof Boolean) {
				visitor.visit(name, (Boolean) value);
			} else if (value instanceof Double) {
				visitor.visit(name, (Double) value);
			} else if (value instanceof Integer) {
				visitor.visit(name, (Integer) value);
			} else if (value instanceof Long) {
				visitor.visit(name, (Long) value);
			} else {
				visitor.visit(name, (String) value);
			}
		}
	}

	/**
	 * Clear all values.
	 */
	public void clear() {
		values.clear();
	}

	public void setBoolean(String name, Boolean value) {
		values.put(name, value);
	}

	public void setDouble(String name, Double value) {
		values.put(name, value);
	}

	public void setInteger(String name, Integer value) {
		values.put(name, value);
	}

	public void setLong(String name, Long value) {
		values.put(name, value);
	}

	public void setString(String name, String value) {
		values.put(name, value);
	}
}
