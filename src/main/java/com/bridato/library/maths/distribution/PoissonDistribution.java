package com.bridato.library.maths.distribution;

/**
 * Implements a Poisson distribution.
 */
public class PoissonDistribution implements AbstractDistribution {

	private double factor;
	private double mean;

	/**
	 * Constructs a Poisson distribution with the given mean.
	 * @param mean the mean of the distribution
	 * @throws IllegalArgumentException if mean is less than or equal to 0
	 */
	public PoissonDistribution(final double mean) {

		if (mean <= 0.0) {

			throw new IllegalArgumentException();

		}

		this.mean = mean;

		factor = Math.exp(-mean);

	}

	/**
	 * Returns the mean of the distribution.
	 * @return the mean of the distribution
	 */
	@Override
	public double mean() {

		return mean;

	}

	/**
	 * Returns the probability of a given event.
	 * @param x the number of events
	 * @return the probability of the given number of events
	 * @throws IllegalArgumentException if x less than 0
	 */
	@Override
	public double probability(final double x) {

		// converts argument to type int, rounding down so that negative values stay negative
		return probability((int) Math.floor(x));

	}

	/**
	 * Returns the probability of a given event.
	 * @param n the number of events
	 * @return the probability of the given number of events
	 * @throws IllegalArgumentException if n is less than 0
	 */
	public double probability(final int n) {

		if (n < 0) {

			throw new IllegalArgumentException();

		}

		double p = factor;

		switch (n) {

			case 0:

				return p;

			case 1:

				return p * mean;

			default:

				// exp(-mean) * mean^n / n!, built up a factor at a time so that neither part overflows
				for (int i = 1; i <= n; i++) {

					p *= mean / i;

				}

				return p;

		}

	}

	/**
	 * Returns a random value from the distribution up to a maximum.
	 * Calculates probabilities as it goes, so avoids re-calculation, but needs to know a likely maximum.
	 * Will generally return exceptionally low values if the estimate is too low.
	 * @param max the maximum value to return
	 * @return a random value from the distribution
	 */
	public int random(final int max) {

		// create random number
		double r = Math.random();
		double p = 0.0;

		for (int i = 0; i < max; i++) {

			// increase running probability total
			p += probability(i);

			if (r < p) {

				return i;

			}

		}

		return max;

	}

	/**
	 * Returns the standard deviation of the distribution.
	 * @return the standard deviation of the distribution
	 */
	@Override
	public double standardDeviation() {

		return Math.sqrt(mean);

	}

}
