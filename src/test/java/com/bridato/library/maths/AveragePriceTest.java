/*
 * Tests the simple moving, exponential, volume-weighted and time-weighted average prices. It
 * checks their values as prices come in, closing, and saving and restoring state through mementos
 * held in memory or as bytes. Every price from the helper goes in with a quantity of 1.0, so only
 * the volume-weighted test weights by quantity.
 */
package com.bridato.library.maths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridato.library.maths.prices.AbstractAveragePrice;
import com.bridato.library.maths.prices.ExponentialMovingAveragePrice;
import com.bridato.library.maths.prices.SimpleMovingAveragePrice;
import com.bridato.library.maths.prices.TWAP;
import com.bridato.library.maths.prices.VWAP;
import com.bridato.library.pattern.Memento;

import org.junit.Test;

public class AveragePriceTest {

	private static final double E = 1e-9;

	private static void include(AbstractAveragePrice average, double... prices) {
		for (double price : prices) {
			average.include(1.0, price);
		}
	}

	// saves the memento as bytes and restores them into a fresh memento of the target
	private static void restoreFromBytes(AbstractAveragePrice source, AbstractAveragePrice target) {
		// The target's own memento is loaded from the bytes and then applied, so state reaches the
		// second object only through the byte form.
		byte[] bytes = source.memento().save();
		Memento memento = target.memento();
		assertTrue(memento.isPersistent());
		memento.restore(bytes);
		target.restore(memento);
	}

	@Test
	public void simpleMovingAverage() {
		SimpleMovingAveragePrice sma = new SimpleMovingAveragePrice(3);
		include(sma, 1.0);
		assertEquals(1.0, sma.getPrice(), E);
		include(sma, 2.0);
		assertEquals(1.5, sma.getPrice(), E);
		include(sma, 3.0, 4.0, 8.0);
		// With a period of 3, only 3, 4 and 8 count after five prices: (3 + 4 + 8) / 3 = 5.
		assertEquals(5.0, sma.getPrice(), E);
		sma.close();
		// A closed average ignores further prices.
		include(sma, 100.0);
		assertEquals(5.0, sma.getPrice(), E);
	}

	@Test(expected = IllegalArgumentException.class)
	public void simpleMovingAverageNeedsAPeriod() {
		new SimpleMovingAveragePrice(0);
	}

	@Test
	public void simpleMovingAverageMementos() {
		SimpleMovingAveragePrice sma = new SimpleMovingAveragePrice(3);
		include(sma, 1.0, 2.0);
		// The memento keeps the state after 1 and 2 and can be restored more than once; afterwards
		// 3 and 4 push out 1: (2 + 3 + 4) / 3 = 3.
		Memento memento = sma.memento();
		include(sma, 3.0);
		sma.restore(memento);
		assertEquals(1.5, sma.getPrice(), E);
		include(sma, 6.0, 9.0);
		sma.restore(memento);
		assertEquals(1.5, sma.getPrice(), E);
		include(sma, 3.0, 4.0);
		assertEquals(3.0, sma.getPrice(), E);

		sma.close();
		SimpleMovingAveragePrice copy = new SimpleMovingAveragePrice(3);
		restoreFromBytes(sma, copy);
		// The closed state travels in the bytes too.
		assertTrue(copy.isClosed());
		assertEquals(3.0, copy.getPrice(), E);
	}

	@Test
	public void exponentialMovingAverage() {
		assertEquals(0.5, ExponentialMovingAveragePrice.weight(3), E);
		ExponentialMovingAveragePrice ema = new ExponentialMovingAveragePrice(0.5);
		include(ema, 10.0);
		assertEquals(10.0, ema.getPrice(), E);
		include(ema, 20.0, 40.0);
		// With weight 0.5: 10, then 0.5 * 20 + 0.5 * 10 = 15, then 0.5 * 40 + 0.5 * 15 = 27.5.
		assertEquals(27.5, ema.getPrice(), E);

		Memento memento = ema.memento();
		include(ema, 100.0);
		ema.restore(memento);
		assertEquals(27.5, ema.getPrice(), E);
		include(ema, 7.5);
		// 0.5 * 7.5 + 0.5 * 27.5 = 17.5.
		assertEquals(17.5, ema.getPrice(), E);

		ExponentialMovingAveragePrice copy = new ExponentialMovingAveragePrice(0.9);
		// The copy starts with weight 0.9, yet 27.5 then gives (27.5 + 17.5) / 2 = 22.5 rather
		// than 26.5, so the restore brings the weight 0.5 along.
		restoreFromBytes(ema, copy);
		assertEquals(17.5, copy.getPrice(), E);
		include(copy, 27.5);
		assertEquals(22.5, copy.getPrice(), E);
	}

	@Test
	public void volumeWeightedAverage() {
		VWAP vwap = new VWAP();
		assertEquals(0.0, vwap.getPrice(), E);
		vwap.include(100.0, 10.0);
		vwap.include(300.0, 20.0);
		// (100 * 10 + 300 * 20) / 400 = 17.5.
		assertEquals(17.5, vwap.getPrice(), E);
		assertEquals(400.0, vwap.getQuantity(), E);

		Memento memento = vwap.memento();
		vwap.include(600.0, 1.0);
		vwap.restore(memento);
		assertEquals(17.5, vwap.getPrice(), E);

		vwap.close();
		VWAP copy = new VWAP();
		restoreFromBytes(vwap, copy);
		assertTrue(copy.isClosed());
		assertEquals(17.5, copy.getPrice(), E);
		assertEquals(400.0, copy.getQuantity(), E);
	}

	@Test
	public void timeWeightedAverage() throws Exception {
		TWAP twap = new TWAP();
		assertEquals(0.0, twap.getPrice(), E);
		twap.include(1.0, 10.0);
		assertTrue(twap.getOpenAt() > 0);
		Thread.sleep(100);
		twap.include(1.0, 20.0);
		Thread.sleep(100);
		twap.close();
		double price = twap.getPrice();
		// Prices 10 and 20 each hold for about 100 ms, giving about 15; the wide tolerance allows
		// for timer jitter.
		assertEquals(15.0, price, 1.5);
		Thread.sleep(20);
		// Once closed, the price no longer moves with the clock.
		assertEquals(price, twap.getPrice(), E);

		TWAP restored = new TWAP();
		restored.restore(twap.memento());
		assertTrue(restored.isClosed());
		assertEquals(price, restored.getPrice(), E);
		TWAP copy = new TWAP();
		restoreFromBytes(twap, copy);
		assertEquals(price, copy.getPrice(), E);
		assertEquals(twap.getOpenAt(), copy.getOpenAt());
		assertEquals(twap.getLastAt(), copy.getLastAt());
	}

	@Test
	public void timeWeightedAverageWithNoTimeElapsedIsTheLastPrice() {
		TWAP twap = new TWAP();
		twap.include(1.0, 10.0);
		TWAP copy = new TWAP();
		copy.restore(twap.memento());
		// With no time elapsed since the first price, the average falls back to that last price,
		// in the original and in a restored copy.
		assertEquals(10.0, copy.getPrice(), E);
		assertEquals(10.0, twap.getPrice(), E);
		twap.close();
		assertEquals(10.0, twap.getPrice(), E);
	}

	@Test
	public void openTimeWeightedAverageFollowsTheLastPrice() throws Exception {
		TWAP twap = new TWAP();
		twap.include(1.0, 10.0);
		Thread.sleep(20);
		// An open average with a single price stays at that price however long it runs.
		assertEquals(10.0, twap.getPrice(), E);
		Memento memento = twap.memento();
		TWAP copy = new TWAP();
		copy.restore(memento);
		assertEquals(10.0, copy.getPrice(), E);
	}
}
