package com.bridato.library.dataset;

/**
 * Interface for adapters of {@link DataSet data sets} to other forms.
 */
public interface DataSetAdapter {

	/**
	 * Get data set.
	 * 
	 * @return DataSet.
	 */
	DataSet getDataSet();
}
