package com.bridato.library.maths;

/**
 * Single exponential smoothing: s = w * x + (1 - w) * s, the first value starting the series.
 */
public class SingleExponentialSmoothing {

	private boolean isStarted;
	private double smoothed;
	private double weight;

	/**
	 * Smooths the next value of the series.
	 * @param x the next value
	 * @return the smoothed value
	 */
	public double calc(final double x) {

		if (isStarted) {

			smoothed = weight * x + (1.0 - weight) * smoothed;

		} else {

			smoothed = x;
			isStarted = true;

		}

		return smoothed;

	}

	/**
	 * Returns the weight given to the latest value.
	 * @return the weight
	 */
	public double getWeight() {

		return weight;

	}

	/**
	 * Sets the weight given to the latest value, and starts a new series.
	 * @param weight the weight (between 0 and 1)
	 */
	public void setWeight(final double weight) {

		this.weight = weight;
		isStarted = false;

	}

}
