package com.bridato.library.maths.prices;

import com.bridato.library.maths.Statistics;
import com.bridato.library.pattern.Memento;
import com.bridato.library.pattern.MementoOriginator;
import com.bridato.library.util.Bytes;

/**
 * Calculates the moving average of the prices included.
 */
public class SimpleMovingAveragePrice extends AbstractAveragePrice {

	/**
	 * An external representation of the current object state.
	 */
	public class SMAPMemento implements Memento {

		// fields representing the state of SMAP
		private int accepted;
		private boolean isClosed;
		private double[] prices;

		@Override
		public void getState(final MementoOriginator originator) {

			// this implementation requires a SimpleMovingAveragePrice originator, this method does not guarantee this condition
			SimpleMovingAveragePrice x = (SimpleMovingAveragePrice) originator;

			// restores the state of the originator
			x.accepted = accepted;
			x.prices = prices.clone();

			// calculates new price
			x.calc();

			// restores the close status
			x.setClosed(isClosed);

		}

		@Override
		public boolean isPersistent() {

			return true;

		}

		@Override
		public void restore(final byte[] bytes) {

			int p = 0;

			isClosed = Bytes.toBoolean(bytes, p);
			accepted = Bytes.toInteger(bytes, ++p);

			int length = Bytes.toInteger(bytes, p += 4);
			p += 4;

			prices = new double[length];

			for (int i = 0; i < prices.length; i++) {

				prices[i] = Bytes.toDouble(bytes, p);
				p += 8;

			}

		}

		@Override
		public byte[] save() {

			Object[] array = new Object[prices.length + 3];

			array[0] = Bytes.toByteArray(isClosed);
			array[1] = Bytes.toByteArray(accepted);
			array[2] = Bytes.toByteArray(prices.length);

			for (int i = 0; i < prices.length; i++) {

				array[i + 3] = Bytes.toByteArray(prices[i]);

			}

			return Bytes.join(array);

		}

		@Override
		public Memento setState() {

			// copies the state of the originator into this memento
			accepted = SimpleMovingAveragePrice.this.accepted;
			prices = SimpleMovingAveragePrice.this.prices.clone();
			isClosed = isClosed();

			return this;
		}

	}

	private int accepted;
	private double[] prices;

	/**
	 * Constructs a Simple Moving Average Price calculator. The period defines how many values are included in the
	 * averages.
	 * @param n the period to use in calculating the moving average price
	 * @throws IllegalArgumentException if n is less than or equal to 0
	 */
	public SimpleMovingAveragePrice(final int n) {

		if (n <= 0) {

			// cannot calculate an average over a length of 0
			throw new IllegalArgumentException();

		}

		prices = new double[n];

	}

	// calculates the new moving average
	private void calc() {

		if (accepted < prices.length) {

			// sum of existing prices divided by the number of prices, or 0 before any price
			setPrice(accepted == 0 ? 0.0 : new Statistics(prices).sum() / accepted);

		} else {

			setPrice(new Statistics(prices).mean());

		}

	}

	@Override
	protected void doInclude(final double quantity, final double price) {

		if (accepted < prices.length) {

			// the array has not been filled yet, and so let's not shift elements just yet!
			prices[accepted++] = price;

		} else {

			// the existing elements are shifted to the left, and the new price is appended at the end
			System.arraycopy(prices, 1, prices, 0, prices.length - 1);

			prices[prices.length - 1] = price;

		}

		// calculates the new moving average
		calc();

	}

	@Override
	public Memento memento() {

		return new SMAPMemento().setState();

	}

	@Override
	public void restore(final Memento memento) {

		memento.getState(this);

	}

}
