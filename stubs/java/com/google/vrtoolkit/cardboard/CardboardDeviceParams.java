package com.google.vrtoolkit.cardboard;

/**
 * Stand-in for the Cardboard SDK's device parameters (the viewer's lens geometry). Distances are
 * in metres; the defaults are the first Cardboard's.
 */
public class CardboardDeviceParams {
    private float screenToLensDistance = 0.042f;
    private float interLensDistance = 0.06f;
    private float trayToLensDistance = 0.035f;
    private final Distortion distortion = new Distortion();

    public void setScreenToLensDistance(float distance) {
        screenToLensDistance = distance;
    }

    public void setInterLensDistance(float distance) {
        interLensDistance = distance;
    }

    public float getInterLensDistance() {
        return interLensDistance;
    }

    /**
     * From the tray.
     */
    public void setVerticalDistanceToLensCenter(float distance) {
        trayToLensDistance = distance;
    }

    public Distortion getDistortion() {
        return distortion;
    }
}
