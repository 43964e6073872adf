/*
 * Geometric Brownian motion for a price: drift and diffusion are both proportional to the current
 * price, so each step adds price times (periodReturn·dt + periodVolatility·dW).
 */
package com.bridato.library.maths.stochastics;

public class EquityPriceModel
    extends AbstractItoProcess {

    private double periodReturn;

    private double periodVolatility;

    public EquityPriceModel(double periodreturn,
                            double periodvolatility,
                            double initialprice,
                            double dt) {

        super(initialprice, dt);
        this.periodReturn = periodreturn;
        this.periodVolatility = periodvolatility;
    }

    /**
     * Example: at price 100 with periodReturn 0.05 and dt 0.1, the drift part of a step is
     * 0.05·100·0.1 = 0.5.
     */
    protected double a(double xt, double t) {
        return periodReturn * xt;
    }

    protected double b(double xt, double t) {
        return periodVolatility * xt;
    }

    public double price() {
        return x();
    }
}
