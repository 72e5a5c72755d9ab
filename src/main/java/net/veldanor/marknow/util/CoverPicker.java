/*
 * Picks one of six bundled cover drawables at random and returns its resource id.
 */
package net.veldanor.marknow.util;

import java.util.Random;

import net.veldanor.marknow.R;

public class CoverPicker {

    public static int randomCoverResId() {
        int drawable = 0;
        // A new Random seeded with the current millisecond time is built on each call, so two
        // calls within the same millisecond pick the same cover. nextInt(6) yields 0 to 5, and
        // each value has a case, so the initial 0 is never returned.
        int i = new Random(System.currentTimeMillis()).nextInt(6);
        switch (i) {
            case 0:
                drawable = R.drawable.pic_advanture;
                break;
            case 1:
                drawable = R.drawable.pic_starrynight;
                break;
            case 2:
                drawable = R.drawable.pic_sunrise;
                break;
            case 3:
                drawable = R.drawable.pic_aurora;
                break;
            case 4:
                drawable = R.drawable.pic_autum;
                break;
            case 5:
                drawable = R.drawable.pic_moutain;
                break;
        }
        return drawable;
    }
}
