package com.bridato.library.maths.prices;

import com.bridato.library.maths.SingleExponentialSmoothing;
import com.bridato.library.pattern.Memento;
import com.bridato.library.pattern.MementoOriginator;
import com.bridato.library.util.Bytes;

/**
 * Calculates the exponential moving average of the prices included.
 *
 * Exponential smoothing applies decreasing weights to past observations. Exponential smoothing is not for values
 * with trends or cyclic components. Only single exponential smoothing is implemented here. Double or triple
 * exponential smoothing methods are only suited to data with trends.
 *
 */
public class ExponentialMovingAveragePrice extends AbstractAveragePrice {

	/**
	 * An external representation of the current object state.
	 */
	public class EMAPMemento implements Memento {

		// fields representing the state of EMAP
		private boolean isClosed;
		private double price;
		private double weight;

		@Override
		public void getState(final MementoOriginator originator) {

			// this implementation requires an ExponentialMovingAveragePrice originator, this method does not guarantee this condition
			ExponentialMovingAveragePrice x = (ExponentialMovingAveragePrice) originator;

			// restores the state of the originator
			x.smoothing.setWeight(weight);
			x.setPrice(x.smoothing.calc(price));
			x.setClosed(isClosed);

		}

		@Override
		public boolean isPersistent() {

			return true;

		}

		@Override
		public void restore(final byte[] bytes) {

			int position = 0;

			isClosed = Bytes.toBoolean(bytes, position);
			price = Bytes.toDouble(bytes, ++position);
			weight = Bytes.toDouble(bytes, position += 8);

		}

		@Override
		public byte[] save() {

			return Bytes.join(new Object[] { Bytes.toByteArray(isClosed), Bytes.toByteArray(price), Bytes.toByteArray(weight) });

		}

		@Override
		public Memento setState() {

			// copies the state of the originator into this memento
			price = getPrice();
			weight = smoothing.getWeight();
			isClosed = isClosed();

			return this;
		}

	}

	/**
	 * Returns the weight to use for an exponential moving average over the given number of periods.
	 * @param periods the number of periods to use
	 * @return the weight for the given number of periods
	 */
	public static double weight(final int periods) {

		return 2.0 / (periods + 1.0);

	}

	private SingleExponentialSmoothing smoothing;

	/**
	 * Constructs an Exponential Moving Average Price calculator using the given weight. The weight applied to the
	 * most recent price in the sequence. The rest of the weight is divided between the remaining prices over
	 * decreasing periods.
	 * @param weight the weight to apply to the last price (between 1 and 0)
	 */
	public ExponentialMovingAveragePrice(final double weight) {

		smoothing = new SingleExponentialSmoothing();

		smoothing.setWeight(weight);

	}

	@Override
	protected void doInclude(final double quantity, final double price) {

		// calculates the new moving average
		setPrice(smoothing.calc(price));

	}

	@Override
	public Memento memento() {

		return new EMAPMemento().setState();

	}

	@Override
	public void restore(final Memento memento) {

		memento.getState(this);

	}

}
