package com.bridato.library.maths.distribution;

/**
 * All statistical distributions should implement this interface.
 */
public interface AbstractDistribution {

	/**
	 * Returns the mean (probability weighted average) of the distribution.
	 * @return the mean of the distribution
	 */
	public double mean();

	/**
	 * Returns the probability of a given realisation.
	 * @param x a realisation of the distribution
	 * @return the probability of the given realisation
	 */
	public double probability(final double x);

	/**
	 * Returns the standard deviation of the distribution.
	 * @return the standard deviation of the distribution
	 */
	public double standardDeviation();

}
