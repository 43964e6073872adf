package com.bridato.library.maths.prices;

import com.bridato.library.pattern.MementoOriginator;

/**
 * Calculates the average of prices included over time.
 */
public abstract class AbstractAveragePrice implements MementoOriginator {

	private boolean isClosed;
	private double price;

	/**
	 * Closes the calculator, and uses the last price as the average price. Subsequent calls to include have no effect.
	 */
	public synchronized void close() {

		isClosed = true;

	}

	/**
	 * Calculates the next value. Called by include after checking calculator is not closed.
	 * @param quantity the quantity associated with this price
	 * @param price the price to include
	 */
	protected abstract void doInclude(double quantity, double price);

	/**
	 * Returns the latest price from the last operation. Must check isClosed first value is definitive.
	 * @return the last generated average price
	 */
	public synchronized double getPrice() {

		return price;

	}

	/**
	 * Includes the given price in the calculation of the average price, if not closed.
	 * @param quantity the quantity associated with this price
	 * @param price the price to include
	 */
	public synchronized void include(final double quantity, final double price) {

		if (isClosed) {

			return;

		}

		doInclude(quantity, price);

	}

	/**
	 * Returns true if the calculator has been closed, otherwise false.
	 *
	 * The calculator is closed by the close method. Once closed it may return a snapshot price if
	 * required, but cannot accept any further prices.
	 *
	 * @return true if the calculator has been closed, otherwise false
	 */
	public synchronized boolean isClosed() {

		return isClosed;

	}

	/**
	 * Sets the close status of this average price.
	 * @param truth the close status of this average price
	 */
	protected void setClosed(final boolean truth) {

		isClosed = truth;

	}

	/**
	 * Sets the current price of this average price.
	 * @param price the price to set
	 */
	protected void setPrice(final double price) {

		this.price = price;

	}

}
