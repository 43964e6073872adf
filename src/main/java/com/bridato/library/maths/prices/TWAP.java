package com.bridato.library.maths.prices;

import com.bridato.library.pattern.Memento;
import com.bridato.library.pattern.MementoOriginator;
import com.bridato.library.util.Bytes;

/**
 * Calculates the time-weighted average price (TWAP). Prices are assumed to last until the next price is recorded.
 * The TWAP is not most recent price for the elapsed period, but includes all price changes over an elapsed time.
 */
public class TWAP extends AbstractAveragePrice {

	/**
	 * An external representation of the current object state.
	 */
	public class TWAPMemento implements Memento {

		// fields representing the state of TWAP
		private double cumulativeValue;
		private double elapsed;
		private boolean isClosed;
		private double last;
		private double lastAt;
		private long openAt;

		@Override
		public void getState(final MementoOriginator originator) {

			// this implementation requires a TWAP originator, this method does not guarantee this condition
			TWAP x = (TWAP) originator;

			// restores the state of the originator
			x.cumulativeValue = cumulativeValue;
			x.elapsed = elapsed;
			x.last = last;
			x.lastAt = lastAt;
			x.openAt = openAt;
			x.setPrice(elapsed > 0 ? cumulativeValue / elapsed : last);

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
			cumulativeValue = Bytes.toDouble(bytes, ++p);
			elapsed = Bytes.toDouble(bytes, p += 8);
			last = Bytes.toDouble(bytes, p += 8);
			lastAt = Bytes.toDouble(bytes, p += 8);
			openAt = Bytes.toLong(bytes, p += 8);

		}

		@Override
		public byte[] save() {

			return Bytes.join(new Object[] {

				Bytes.toByteArray(isClosed),
				Bytes.toByteArray(cumulativeValue),
				Bytes.toByteArray(elapsed),
				Bytes.toByteArray(last),
				Bytes.toByteArray(lastAt),
				Bytes.toByteArray(openAt),

			});

		}

		@Override
		public Memento setState() {

			// copies the state of the originator into this memento
			cumulativeValue = TWAP.this.cumulativeValue;
			elapsed = TWAP.this.elapsed;
			last = TWAP.this.last;
			lastAt = TWAP.this.lastAt;
			openAt = TWAP.this.openAt;

			isClosed = isClosed();

			return this;
		}

	}

	private double cumulativeValue;
	private double elapsed;
	private double last;
	private double lastAt;
	private long openAt;

	// accumulates the elapsed time and cumulative value for time-series prices
	private void accumulate(final double millis) {

		// calculates the time elapsed between now and the last call
		double timeInEffect = millis - lastAt;

		// increase the cumulative value by applying the latest value to the time that has elapsed
		cumulativeValue += last * timeInEffect;

		// increases the total time elapsed by the due to this change
		elapsed += timeInEffect;

		// establishes starting point for a future calculation
		lastAt = millis;

	}

	@Override
	public synchronized void close() {

		if (openAt > 0) {

			// calculates the snapshot price using the cumulative price and time elapsed
			accumulate(System.currentTimeMillis());
			setPrice(elapsed > 0 ? cumulativeValue / elapsed : last);

		}

		// closes this twap
		super.close();

	}

	@Override
	protected void doInclude(final double quantity, final double price) {

		long now = System.currentTimeMillis();

		if (openAt > 0) {

			// increases cumulated values by applying last price to time since last call
			accumulate(now);

		} else {

			// this is the first price, and so both the open time and the last accumulation time is now
			openAt = now;
			lastAt = now;

		}

		// the new last price is how this instance is updated
		last = price;

	}

	/**
	 * Returns the time, in milliseconds, of the last call.
	 * @return the time, in milliseconds, of the last call
	 */
	public long getLastAt() {

		return (long) lastAt;

	}

	/**
	 * Returns the time, in milliseconds, of the first call.
	 * @return the time, in milliseconds, of the first call
	 */
	public long getOpenAt() {

		return openAt;

	}

	@Override
	public synchronized double getPrice() {

		if (isClosed()) {

			// once closed, return the snapshot price
			return super.getPrice();

		} else if (openAt == 0) {

			// if no calls to include and not closed, return 0
			return 0.0;

		}

		// calculates time elapsed since last call to now
		accumulate(System.currentTimeMillis());

		return elapsed > 0 ? cumulativeValue / elapsed : last;

	}

	@Override
	public Memento memento() {

		return new TWAPMemento().setState();

	}

	@Override
	public void restore(final Memento memento) {

		memento.getState(this);

	}

}
