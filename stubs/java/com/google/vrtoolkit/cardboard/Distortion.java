package com.google.vrtoolkit.cardboard;

/**
 * Stand-in for the Cardboard SDK's lens distortion: the coefficients of its polynomial.
 */
public class Distortion {
    private float[] coefficients = {0.441f, 0.156f};

    public void setCoefficients(float[] coefficients) {
        this.coefficients = coefficients.clone();
    }
}
