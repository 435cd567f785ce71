/*
 * Decides at random, once while the class stays loaded, whether a full-screen feature is on, and
 * stores a positive outcome as "fullScreen".
 */
package garteto.rollout;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class FullScreenRollout {

    private static boolean decided = false;
    private static boolean enabled = false;

    public static boolean isDecided(){
        return decided;
    }

    public static boolean rollOut(Context ctx, int percent) {
        boolean result = false;
        // A draw happens only for percent 1 to 20 and only before any decision, and later calls
        // return false. Draws 12 through percent+10 enable it; for percent 5 that is 12 to 15,
        // four of 100 values.
        if(!enabled && !decided && percent <=20 && percent >=1) {
            int random = new Random().nextInt(100);
            decided = true;
            if(random>11 && random<percent+11) {
                enabled = true;
            }

            // Only a positive draw is saved, so a negative result is never written to the
            // "taldetor" preferences.
            if(enabled) {
                SharedPreferences sp = ctx.getSharedPreferences("taldetor", 0);
                sp.edit().putBoolean("fullScreen", enabled).commit();
            }
            result = enabled;
        }
        return result;
    }
}
