package com.bridato.library.maths;

/**
 * Mathematical constants and functions.
 */
public class Maths {

	/** 1 / sqrt(2 * pi), the peak of the standard normal density. */
	public static final double ONE_OVER_ROOT_TWO_PI = 1.0 / Math.sqrt(2.0 * Math.PI);

	/**
	 * Returns the base 2 logarithm.
	 * @param x a value
	 * @return log2(x)
	 */
	public static double log2(final double x) {

		return Math.log(x) / Math.log(2.0);

	}

}
