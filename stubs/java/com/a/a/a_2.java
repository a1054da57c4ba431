package com.a.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the analytics SDK's device id helper, under its shrunk name: an id made once per
 * install and kept in the app's preferences.
 */
public class a_2 {

    public static String b(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("stats_install", Context.MODE_PRIVATE);
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", id).apply();
        }
        return id;
    }
}
