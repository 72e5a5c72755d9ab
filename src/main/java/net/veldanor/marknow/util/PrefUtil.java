/*
 * Stores and reads string, float and boolean values in one private SharedPreferences file named
 * "_data", opened through App.instance. Every method reopens that file by name, so getters see
 * what setters stored, and App.instance must be set before any call.
 */
package net.veldanor.marknow.util;

import android.content.Context;
import android.content.SharedPreferences;

import net.veldanor.marknow.App;

public class PrefUtil {

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = App.instance.getSharedPreferences("_data",
                Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background, so an immediate
        // getter sees the new value.
        editor.apply();
    }

    public static void putFloat(String key, float value) {
        SharedPreferences.Editor editor = App.instance.getSharedPreferences("_data",
                Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = App.instance.getSharedPreferences("_data",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = App.instance.getSharedPreferences("_data",
                Context.MODE_PRIVATE);
        // A missing key yields defValue; a key stored under another type makes the getter throw
        // ClassCastException.
        return sp.getString(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        SharedPreferences sp = App.instance.getSharedPreferences("_data",
                Context.MODE_PRIVATE);
        return sp.getFloat(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = App.instance.getSharedPreferences("_data",
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }
}
