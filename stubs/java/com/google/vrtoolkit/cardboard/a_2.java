package com.google.vrtoolkit.cardboard;

/**
 * Stand-in for the Cardboard SDK's device parameters (the viewer's lens geometry), under its
 * shrunk name. Distances are in metres; the defaults are the first Cardboard's.
 */
public class a_2 {
    private float screenToLensDistance = 0.042f;
    private float interLensDistance = 0.06f;
    private float trayToLensDistance = 0.035f;
    private final Distortion distortion = new Distortion();

    /** setScreenToLensDistance */
    public void a(float distance) {
        screenToLensDistance = distance;
    }

    /** setInterLensDistance */
    public void c(float distance) {
        interLensDistance = distance;
    }

    /** getInterLensDistance */
    public float c() {
        return interLensDistance;
    }

    /** setVerticalDistanceToLensCenter, from the tray */
    public void b(float distance) {
        trayToLensDistance = distance;
    }

    /** getDistortion */
    public Distortion f() {
        return distortion;
    }
}
