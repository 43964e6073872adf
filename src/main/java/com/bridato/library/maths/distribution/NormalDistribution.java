package com.bridato.library.maths.distribution;

import com.bridato.library.maths.Maths;

/**
 * Implements the normal statistical distribution.
 */
public class NormalDistribution implements AbstractDistribution {

	/**
	 * Returns the cumulative distribution for a given value.
	 * @param x a realisation of the distribution
	 * @return the probability of a value less than or equal to the given realisation
	 */
	public static final double cdf(final double x) {

		// constants
		final double c1 = 0.33267;
		final double c2 = 0.4361836;
		final double c3 = 0.1201676;
		final double c4 = 0.937298;

		// algorithm for positive arguments only
		if (x < 0.0) {

			return 1.0 - cdf(-x);

		}

		// formula for distribution function
		double t = 1.0 / (1.0 + c1 * x);

		return 1.0 - pdf(x) * (c2 * t - c3 * t * t + c4 * t * t * t);

	}

	/**
	 * Returns the probability of a given realisation.
	 * @param x a realisation of the distribution
	 * @return the probability of the given realisation
	 */
	public static final double pdf(final double x) {

		return Maths.ONE_OVER_ROOT_TWO_PI * Math.exp(-x * x / 2.0);

	}

	/**
	 * Returns a random number with a standard normal distribution.
	 *
	 * A common technique for generating a random number with a normal distribution from a similar random
	 * number generator that generates random numbers with a uniform distribution relies on the fact that
	 * the average of a sufficiently large number of independent random numbers (each with its own
	 * arbitrary distribution with finite mean and variance) will be approximately normally distributed.
	 *
	 * @return a random number with a normal distribution with mean zero, and standard deviation one
	 */
	public static final double random() {

		double r = 0.0;

		for (int i = 12; i-- > 0;) {

			r += Math.random();

		}

		return r - 6.0;

	}

	private double mean;
	private double standardDeviation;

	/**
	 * Constructs a normal statistical distribution with the given mean and standard deviation.
	 * @param mean the mean of the distribution
	 * @param standardDeviation the standard deviation of the distribution
	 * @throws IllegalArgumentException if standardDeviation is less than or equal to 0
	 */
	public NormalDistribution(final double mean, final double standardDeviation) {

		if (standardDeviation <= 0.0) {

			throw new IllegalArgumentException();

		}

		this.mean = mean;
		this.standardDeviation = standardDeviation;

	}

	/**
	 * Returns the mean of this normal distribution.
	 * @return the mean of the distribution
	 */
	@Override
	public double mean() {

		return mean;

	}

	/**
	 * Returns the probability of a given realisation.
	 * @param x a realisation of the distribution
	 * @return the probability of the given realisation
	 */
	@Override
	public double probability(final double x) {

		return pdf(standardise(x)) / standardDeviation;

	}

	/**
	 * Returns the standard deviation of this normal distribution.
	 * @return the standard deviation of the distribution
	 */
	@Override
	public double standardDeviation() {

		return standardDeviation;

	}

	/**
	 * Returns the standard score, or Z-score, for the given value.
	 *
	 * The Z-score indicates how many standard deviations removed from the mean a value is. Positive scores
	 * indicate greater than the mean, and negative scores less than the mean.
	 *
	 * @param value a value drawn from this distribution
	 * @return the standard score of the given value
	 */
	public double standardise(final double value) {

		return (value - mean) / standardDeviation;

	}

	/**
	 * Returns the value for the given standard score, or Z-score.
	 *
	 * The Z-score indicates how many standard deviations removed from the mean a value is. Positive scores
	 * indicate greater than the mean, and negative scores less than the mean.
	 *
	 * @param standardised a standard score
	 * @return a value drawn from this distribution
	 */
	public double value(final double standardised) {

		return standardised * standardDeviation + mean;

	}

}
