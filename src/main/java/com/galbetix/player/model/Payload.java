/*
 * A small tagged value: an int type plus optional data, built by the two of() factories. The
 * one-argument form leaves data null.
 */
package com.galbetix.player.model;

public class Payload {
    public int type;
    public Object data;

    public static Payload of(int type) {
        Payload payload = new Payload();
        payload.type = type;
        return payload;
    }

    public static Payload of(int type, Object data) {
        Payload payload = new Payload();
        payload.type = type;
        payload.data = data;
        return payload;
    }
}
