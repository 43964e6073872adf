/*
 * Tests the normal, Poisson and exponential distributions: means, deviations, densities or
 * probabilities at chosen points, the normal cdf and its symmetry, random draws kept in range, and
 * rejection of non-positive parameters and negative counts.
 */
package com.bridato.library.maths;

import static org.junit.Assert.assertEquals;

import com.bridato.library.maths.distribution.ExponentialDistribution;
import com.bridato.library.maths.distribution.NormalDistribution;
import com.bridato.library.maths.distribution.PoissonDistribution;

import org.junit.Test;

public class DistributionTest {

	private static final double E = 1e-9;

	@Test
	public void normal() {
		NormalDistribution normal = new NormalDistribution(10.0, 2.0);
		assertEquals(10.0, normal.mean(), E);
		assertEquals(2.0, normal.standardDeviation(), E);
		// With a deviation of 2, each density is the standard normal value at the standardised
		// point divided by 2.
		assertEquals(0.3989422804014327 / 2.0, normal.probability(10.0), E);
		assertEquals(Math.exp(-0.5) / Math.sqrt(2 * Math.PI) / 2.0, normal.probability(12.0), E);
		assertEquals(0.5, NormalDistribution.cdf(0.0), 1e-4);
		assertEquals(0.8413, NormalDistribution.cdf(1.0), 1e-3);
		assertEquals(1.0 - NormalDistribution.cdf(1.0), NormalDistribution.cdf(-1.0), E);
		// standardise and value are inverse to each other, so 13 comes back unchanged.
		assertEquals(13.0, normal.value(normal.standardise(13.0)), E);
	}

	@Test(expected = IllegalArgumentException.class)
	public void normalNeedsAPositiveDeviation() {
		new NormalDistribution(0.0, 0.0);
	}

	@Test
	public void poisson() {
		PoissonDistribution poisson = new PoissonDistribution(2.0);
		assertEquals(2.0, poisson.mean(), E);
		assertEquals(Math.sqrt(2.0), poisson.standardDeviation(), E);
		assertEquals(Math.exp(-2.0), poisson.probability(0), E);
		assertEquals(2.0 * Math.exp(-2.0), poisson.probability(1), E);
		// A count of 3.7 is treated as 3: e^-2 * 2^3 / 3! = e^-2 * 8 / 6.
		assertEquals(Math.exp(-2.0) * 8.0 / 6.0, poisson.probability(3.7), E);
		// The count 25 checks the formula far out in the tail, against the expected value written
		// out in full.
		assertEquals(Math.exp(-2.0) * Math.pow(2.0, 25) / 15511210043330985984000000.0, poisson.probability(25), E);
		int random = poisson.random(5);
		assertEquals(true, random >= 0 && random <= 5);
		PoissonDistribution large = new PoissonDistribution(300.0);
		// A mean of 300 checks the probability with a tight tolerance of 1e-12, where the powers
		// and factorials involved are very large.
		assertEquals(0.02302654614918581, large.probability(300), 1e-12);
		random = large.random(1000);
		assertEquals(true, random > 200 && random < 400);
	}

	@Test(expected = IllegalArgumentException.class)
	public void poissonRejectsANegativeCount() {
		new PoissonDistribution(2.0).probability(-1);
	}

	@Test(expected = IllegalArgumentException.class)
	public void poissonNeedsAPositiveMean() {
		new PoissonDistribution(0.0);
	}

	@Test
	public void exponential() {
		ExponentialDistribution exponential = new ExponentialDistribution(0.5);
		// With rate 0.5 the mean and deviation are both 1 / 0.5 = 2; the density at 0 is the rate
		// itself, and at 2 it is 0.5 * e^-1.
		assertEquals(2.0, exponential.mean(), E);
		assertEquals(2.0, exponential.standardDeviation(), E);
		assertEquals(0.5, exponential.probability(0.0), E);
		assertEquals(0.5 * Math.exp(-1.0), exponential.probability(2.0), E);
		assertEquals(1.0 - Math.exp(-1.0), exponential.cdf(2.0), E);
	}
}
