package com.bridato.library.dataset;

import com.bridato.library.pattern.Visitor;

/**
 * Visitor of the values of a {@link DataSet data set}, one method per type.
 */
public interface DataSetVisitor
extends Visitor {

	void visit(String name, Boolean value);

	void visit(String name, Double value);

	void visit(String name, Integer value);

	void visit(String name, Long value);

	void visit(String name, String value);
}
