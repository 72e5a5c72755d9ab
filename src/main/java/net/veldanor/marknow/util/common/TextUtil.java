/*
 * Both methods return their argument unchanged, null included.
 */
package net.veldanor.marknow.util.common;

public class TextUtil {

    public static String keepText(String _raw) {
        return _raw;
    }

    public static String keepTextRaw(String _raw) {
        return _raw;
    }
}
