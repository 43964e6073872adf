package com.bridato.library.maths.prices;

import com.bridato.library.pattern.Memento;
import com.bridato.library.pattern.MementoOriginator;
import com.bridato.library.util.Bytes;

/**
 * Calculates the volume-weighted average price (VWAP). Each price is weighted by the quantity associated
 * with it.
 */
public class VWAP extends AbstractAveragePrice {

	/**
	 * An external representation of the current object state.
	 */
	public class VWAPMemento implements Memento {

		// fields representing the state of VWAP
		private double cumulativeQuantity;
		private double cumulativeValue;
		private boolean isClosed;

		@Override
		public void getState(final MementoOriginator originator) {

			// this implementation requires a VWAP originator, this method does not guarantee this condition
			VWAP x = (VWAP) originator;

			// restores the state of the originator
			x.cumulativeQuantity = cumulativeQuantity;
			x.cumulativeValue = cumulativeValue;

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
			cumulativeQuantity = Bytes.toDouble(bytes, ++p);
			cumulativeValue = Bytes.toDouble(bytes, p += 8);

		}

		@Override
		public byte[] save() {

			return Bytes.join(new Object[] {

				Bytes.toByteArray(isClosed),
				Bytes.toByteArray(cumulativeQuantity),
				Bytes.toByteArray(cumulativeValue),

			});

		}

		@Override
		public Memento setState() {

			// copies the state of the originator into this memento
			cumulativeQuantity = VWAP.this.cumulativeQuantity;
			cumulativeValue = VWAP.this.cumulativeValue;
			isClosed = isClosed();

			return this;
		}

	}

	private double cumulativeQuantity;
	private double cumulativeValue;

	// calculates new price
	private void calc() {

		// if there is no cumulative quantity then there is no VWAP to calculate
		if (cumulativeQuantity > 0.0) {

			setPrice(cumulativeValue / cumulativeQuantity);

		}

	}

	@Override
	protected void doInclude(final double quantity, final double price) {

		// summarises the post trade exchange rate using price including quantity just traded
		cumulativeQuantity += quantity;
		cumulativeValue += price * quantity;

		calc();

	}

	/**
	 * Returns the snapshot of the summary by quantity.
	 * @return the snapshot of the summary by quantity
	 */
	public double getQuantity() {

		return cumulativeQuantity;

	}

	@Override
	public Memento memento() {

		return new VWAPMemento().setState();

	}

	@Override
	public void restore(final Memento memento) {

		memento.getState(this);

	}

}
