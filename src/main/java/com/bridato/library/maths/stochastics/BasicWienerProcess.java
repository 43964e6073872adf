/*
 * Simulates a Wiener path. Each step adds a normal draw scaled by the square root of dt, and
 * reset() returns to the starting value and to time zero.
 */
package com.bridato.library.maths.stochastics;

import com.bridato.library.maths.distribution.NormalDistribution;

public class BasicWienerProcess
    extends AbstractStochasticProcess {

    private double rootdt;

    private double x;

    private double x0;

    public BasicWienerProcess(double startingvalue, double dt) {
        super(dt);
        this.x = this.x0 = startingvalue;
        // Computed once so that each increment costs a single multiply; with dt 0.01 each
        // increment is the draw times 0.1.
        rootdt = Math.sqrt(dt);
    }

    protected final void add(double value) {
        x += value;
    }

    protected void calc() {
        add(fdt());
    }

    protected double fdt() {
        return NormalDistribution.random() * rootdt;
    }

    public void reset() {
        x = x0;
        super.reset();
    }

    public double x() {
        return x;
    }
}
