package com.bridato.library.maths.distribution;

/**
 * Implements the one-sided exponential statistical distribution.
 */
public class ExponentialDistribution implements AbstractDistribution {

	private double power;

	/**
	 * Construct an exponential distribution with the given exponential.
	 * @param power the parameter of the exponential
	 */
	public ExponentialDistribution(final double power) {

		this.power = power;

	}

	/**
	 * Returns the exponential cumulative distribution.
	 * @param x the realisation of the distribution
	 * @return the probability of a value less than or equal to the given realisation
	 */
	public double cdf(final double x) {

		return 1.0 - Math.exp(-power * x);

	}

	/**
	 * Returns the mean of the exponential distribution.
	 * @return the mean of the distribution
	 */
	public double mean() {

		return 1.0 / power;

	}

	/**
	 * Returns the exponential probability.
	 * @param x the realisation of the distribution
	 * @return the probability of the given realisation
	 */
	public double probability(final double x) {

		return power * Math.exp(-power * x);

	}

	/**
	 * Returns the standard deviation of the exponential distribution.
	 * @return the standard deviation of the distribution
	 */
	public double standardDeviation() {

		return 1.0 / power;

	}

}
