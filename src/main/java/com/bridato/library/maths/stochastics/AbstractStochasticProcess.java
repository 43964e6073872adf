/*
 * A discrete-time clock: step() runs the subclass calc() before advancing t by dt, so calc sees
 * the time at the start of the step.
 */
package com.bridato.library.maths.stochastics;

public abstract class AbstractStochasticProcess {

    private double dt;

    private double t = 0d;

    public AbstractStochasticProcess(double dt) {
        this.dt = dt;
    }

    protected abstract void calc();

    public double dt() {
        return dt;
    }

    public void reset() {
        t = 0d;
    }

    public final void step() {
        calc();
        t += dt;
    }

    public double t() {
        return t;
    }
}
