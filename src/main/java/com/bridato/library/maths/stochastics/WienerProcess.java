/*
 * Euler-stepped Wiener process with constant drift a and scale b: each step adds a·dt plus b times
 * the sqrt(dt)-scaled normal draw. Subclasses may override a() and b() to make them vary.
 */
package com.bridato.library.maths.stochastics;

public class WienerProcess
    extends BasicWienerProcess {

    private double a;

    private double b;

    public WienerProcess(double a,  // mean
                         double b,  // standard deviation
                         double startingvalue,
                         double dt) {

        super(startingvalue, dt);
        this.a = a;
        this.b = b;
    }

    protected double a() {
        return a;
    }

    protected double b() {
        return b;
    }

    protected void calc() {
        add(a() * dt() + b() * fdt());
    }
}
