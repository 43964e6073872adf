/*
 * Turns the constant-coefficient walk into an Ito process. The no-argument a() and b() used by
 * WienerProcess.calc are overridden to evaluate the subclass drift and diffusion at the current
 * value and time.
 */
package com.bridato.library.maths.stochastics;

public abstract class AbstractItoProcess
    extends WienerProcess {

    public AbstractItoProcess(double initialvalue,  double dt) {
        super(0d, 0d, initialvalue, dt);
    }

    protected double a() {
        return a(x(), t());
    }

    protected abstract double a(double xt, double t);

    protected double b() {
        return b(x(), t());
    }

    protected abstract double b(double xt, double t);
}
