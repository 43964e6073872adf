package com.bridato.library.maths;

/**
 * Mathematical constants and functions.
 */
public class Maths {

	/** 1 / sqrt(2 * pi), the peak of the standard normal density. */
	public static final double ONE_OVER_ROOT_TWO_PI = 1.0 / Math.sqrt(2.0 * Math.PI);

	/**
	 * Returns n!, as a double so that large n do not overflow.
	 * @param n a number not less than 0
	 * @return the factorial of n
	 */
	public static double factorial(final int n) {

		double result = 1.0;

		for (int i = 2; i <= n; i++) {

			result *= i;

		}

		return result;

	}

	/**
	 * Returns the base 2 logarithm.
	 * @param x a value
	 * @return log2(x)
	 */
	public static double log2(final double x) {

		return Math.log(x) / Math.log(2.0);

	}

}
