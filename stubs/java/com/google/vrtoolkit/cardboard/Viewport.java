package com.google.vrtoolkit.cardboard;

/**
 * Stand-in for the Cardboard SDK's viewport, handed to the renderer at the end of each frame.
 */
public class Viewport {
}
