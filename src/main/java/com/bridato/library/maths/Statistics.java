package com.bridato.library.maths;

/**
 * Descriptive statistics of a sample.
 */
public class Statistics {

	private double[] values;

	/**
	 * Constructs the statistics of the given values.
	 * @param values the sample
	 */
	public Statistics(final double[] values) {

		this.values = values;

	}

	/**
	 * Returns the mean of the values.
	 * @return the sum divided by the number of values
	 */
	public double mean() {

		return sum() / values.length;

	}

	/**
	 * Returns the sum of the values.
	 * @return the sum
	 */
	public double sum() {

		double sum = 0.0;

		for (double value : values) {

			sum += value;

		}

		return sum;

	}

}
