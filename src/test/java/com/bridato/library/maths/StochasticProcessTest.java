/*
 * Checks the stochastic process classes by stepping each a fixed number of times and comparing
 * position, time or price with values worked by hand or, for random paths, with statistical
 * bounds.
 */
package com.bridato.library.maths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridato.library.maths.stochastics.AbstractItoProcess;
import com.bridato.library.maths.stochastics.BasicWienerProcess;
import com.bridato.library.maths.stochastics.EquityPriceModel;
import com.bridato.library.maths.stochastics.WienerProcess;

import org.junit.Test;

public class StochasticProcessTest {

	private static final double E = 1e-9;

	@Test
	public void basicWienerProcessSpreadsWithTheRootOfTime() {
		// After 100 steps of 0.01 the clock reads 1.0, so over 2000 paths the move from the start
		// of 5.0 should average near 0 with a mean square near 1.
		BasicWienerProcess process = new BasicWienerProcess(5.0, 0.01);
		double sum = 0.0;
		double squares = 0.0;
		for (int path = 0; path < 2000; path++) {
			process.reset();
			for (int i = 0; i < 100; i++) {
				process.step();
			}
			sum += process.x() - 5.0;
			squares += (process.x() - 5.0) * (process.x() - 5.0);
		}
		assertEquals(1.0, process.t(), E);
		assertEquals(0.0, sum / 2000, 0.1);
		assertEquals(1.0, squares / 2000, 0.15);
		process.reset();
		assertEquals(5.0, process.x(), E);
		assertEquals(0.0, process.t(), E);
	}

	@Test
	public void wienerProcessDrifts() {
		// With no noise the asserts fit a start of 1.0 and a drift of 2.0: four steps of 0.5 give
		// t = 2.0 and x = 1.0 + 4 × 2.0 × 0.5 = 5.0.
		WienerProcess process = new WienerProcess(2.0, 0.0, 1.0, 0.5);
		for (int i = 0; i < 4; i++) {
			process.step();
		}
		assertEquals(5.0, process.x(), E);
		assertEquals(2.0, process.t(), E);
	}

	@Test
	public void itoProcessUsesItsCoefficientsAtEachStep() {
		AbstractItoProcess process = new AbstractItoProcess(1.0, 1.0) {
			protected double a(double xt, double t) {
				return t + 1.0;
			}

			protected double b(double xt, double t) {
				return 0.0;
			}
		};
		process.step();
		process.step();
		process.step();
		// Each step of 1.0 adds a(x, t) taken at the time before the step, so t = 0, 1, 2 add 1, 2
		// and 3 to the start of 1.0.
		assertEquals(1.0 + 1.0 + 2.0 + 3.0, process.x(), E);
	}

	@Test
	public void equityPriceModelCompounds() {
		EquityPriceModel model = new EquityPriceModel(0.1, 0.0, 100.0, 1.0);
		model.step();
		model.step();
		assertEquals(121.0, model.price(), E);
		EquityPriceModel volatile_ = new EquityPriceModel(0.0, 0.2, 100.0, 0.01);
		volatile_.step();
		assertTrue(volatile_.price() != 100.0);
		// One step of 0.01 at volatility 0.2 spreads the price by 0.2 × √0.01 = 0.02 of 100, so
		// the bound of 12 is six such spreads.
		assertEquals(100.0, volatile_.price(), 100.0 * 0.2 * 0.1 * 6.0);
	}
}
