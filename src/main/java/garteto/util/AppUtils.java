/*
 * Static helpers for the game: piecewise-linear value scaling, screen-size table matching, error
 * and rating dialogs, toasts, MD5 hashing, repeating alarms, referrer parsing, path and timestamp
 * handling, duration and number formatting, ellipse hit tests and weighted random picks. Several
 * of them keep process-wide static state: a cached device id, one reused Toast and its typeface,
 * and a lazily built number format. findClosestScreenSizeAdjusted also writes the screen diagonal
 * into GameState.scale. The dialog builders attach this package's listener classes to
 * ConfirmDialog buttons, and those listeners do the quitting, restarting, retrying, dismissing or
 * store opening.
 */
package garteto.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.calnoria.android.game.viking.AlarmReceiver;
import com.calnoria.android.game.viking.VikingGame;
import com.calnoria.viking.R;
import com.taldetor.android.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import garteto.battle.UserDataManager;
import garteto.campaign.ConfirmDialog;
import garteto.campaign.ShareDialog;
import garteto.resources.StorageUtils;

public class AppUtils {
    private static Random random = new Random();
    /**
     * Cached result of getHashedDeviceId; stays null until an encryption succeeds.
     */
    private static String hashedDeviceId;
    private static DecimalFormat decimalFormat = null;

    /**
     * One Toast reused by every showToast call and created with the context of the first call; it
     * is null until then, and getToast returns it as is.
     */
    private static Toast toast;

    /**
     * Draws from min inclusive to max exclusive, so randomRange(3, 6) yields 3, 4 or 5; max must
     * exceed min, or nextInt throws.
     */
    public static int randomRange(int min, int max) {
        return random.nextInt(max - min) + min;
    }

    /**
     * Reads ANDROID_ID, AES-encrypts it, hex-encodes the bytes and caches the result for later
     * calls. When enableSocial is false, or when encryption throws, nothing is cached and null is
     * returned, so a later call can still succeed.
     */
    public static String getHashedDeviceId(Context context, boolean enableSocial) {
        if (hashedDeviceId == null) {
            String deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (enableSocial) {
                try {
                    byte[] encrypted;
                    encrypted = AesCipher.getInstance().encrypt(deviceId);
                    hashedDeviceId = AesCipher.toHex(encrypted);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return hashedDeviceId;
    }

    /**
     * Uppercases only the first character and keeps the rest; an empty string throws, since
     * substring(0, 1) needs one character.
     */
    public static String capitalize(String str) {
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Resolves through the running game's activity, so VikingGame.getInstance() and its activity
     * must already be set.
     */
    public static String getStringResource(int resId) {
        VikingGame vikingGame = VikingGame.getInstance();
        Context context = vikingGame.activity.getApplicationContext();
        return context.getResources().getString(resId);
    }

    /**
     * Maps val onto a rounded piecewise-linear curve with breakpoints 160, 240, 3600, 86400 and
     * 604800. bArr holds each segment's value at its start, so the pieces join without gaps: 240
     * maps to 3, 3600 to 24, and 86400 to 282.75, rounded to 283.
     */
    public static int roundScaledValue(final float val) {
        int ret = 0;
        final int[] sArr = new int[]{160, 240, 3600, 86400, 604800};
        final float[] aArr = new float[]{1.0f, 0.0125f, 0.00625f, 0.003125f, 0.0015625f};
        final float[] bArr = new float[]{2.0f, 0.0f, 3.0f, 24.0f, 282.75f};

        // Zero maps to 0, but every other value up to 160, negatives included, maps to 2.
        if (val != 0) {
            if (val <= sArr[0]) {
                ret = MathUtils.round(bArr[0]);
            } else {
                for (int i = 0; i < sArr.length - 1; i++) {
                    float localVal = val - sArr[i];
                    // The first sloped segment scales val itself rather than val - 160; 0.0125 *
                    // 160 = 2 matches the flat part below it.
                    if (i == 0) {
                        localVal = val;
                    }
                    if (val > sArr[i] && val <= sArr[i + 1]) {
                        // Example: val 1000 falls in (240, 3600], giving 0.00625 * 760 + 3 = 7.75,
                        // which rounds to 8.
                        ret = MathUtils.round(aArr[i + 1] * localVal + bArr[i + 1]);
                        break;
                    }
                }
                // Past the last breakpoint the final segment's formula keeps going; at exactly
                // 604800 it gives the same result as the loop.
                if (val >= sArr[sArr.length - 1]) {
                    ret = MathUtils.round(
                            aArr[sArr.length - 1] * (val - sArr[sArr.length - 2]) + bArr[sArr.length - 1]);
                }
            }
        }
        return ret;
    }

    public static Toast getToast() {
        return toast;
    }

    private static Typeface typeface;

    /**
     * Uses the same piecewise-linear scheme as roundScaledValue, with breakpoints 1000 through
     * 10000000. Values up to 1000, other than 0, give 5. After that the slope halves on each
     * segment, while bArr keeps the joins continuous at 27.5, 140 and 702.5. Example: 5000 gives
     * 0.0025 * 4000 + 5 = 15.
     */
    public static int computeScaledCount(final int val) {
        int ret = 0;
        final int[] sArr = new int[]{1000, 10000, 100000, 1000000, 10000000};
        final float[] aArr = new float[]{0, 0.0025f, 0.00125f, 0.000625f, 0.0003125f};
        final float[] bArr = new float[]{5f, 5f, 27.5f, 140f, 702.5f};

        if (val != 0) {
            if (val <= sArr[0]) {
                ret = MathUtils.round(bArr[0]);
            } else {
                for (int i = 0; i < sArr.length - 1; i++) {
                    float localVal = val - sArr[i];
                    if (val > sArr[i] && val <= sArr[i + 1]) {
                        ret = MathUtils.round(aArr[i + 1] * localVal + bArr[i + 1]);
                        break;
                    }
                }
                if (val >= sArr[sArr.length - 1]) {
                    ret = MathUtils.round(
                            aArr[sArr.length - 1] * (val - sArr[sArr.length - 2]) + bArr[sArr.length - 1]);
                }
            }
        }
        return ret;
    }

    /**
     * Only stops the tweens that target the actor in the game's tween manager; the actor itself is
     * left in place. Any exception from the lookup or the kill is swallowed.
     */
    public static void removeActorSafely(Actor actor) {
        try {
            if (VikingGame.getInstance().tweenManager.containsTarget(actor)) {
                VikingGame.getInstance().tweenManager.killTarget(actor);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the baseScreenSizes entry for the current display; entries are stored as {height,
     * width}. An exact match on both sides wins, and otherwise the entry is chosen by height
     * alone. The display parameters and the diagonal are only logged here.
     */
    public static final int[] findClosestScreenSize(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Diagonal in inches: each side in pixels is divided by its dpi, and the two are combined
        // by Pythagoras.
        float scale = (float) Math.sqrt(
                dm.widthPixels / dm.xdpi * dm.widthPixels / dm.xdpi +
                        dm.heightPixels / dm.ydpi * dm.heightPixels
                                / dm.ydpi);
        Log.d("devuser", "DISPLAY PARAMS");
        Log.d("devuser", "screen:        " + width + "x" + height);
        Log.d("devuser", "density:       " + dm.density);
        Log.d("devuser", "densityDpi:    " + dm.densityDpi);
        Log.d("devuser", "XYdpi:         " + dm.xdpi + "x" + dm.ydpi);
        Log.d("devuser", "scaledDensity: " + dm.scaledDensity);
        Log.d("devuser", "diagonal:      " + scale);
        Log.d("devuser", "==============");
        for (int i = 0; i < ScreenConstants.baseScreenSizes.length; i++) {
            int[] current = ScreenConstants.baseScreenSizes[i];
            if (current[1] == width && current[0] == height) {
                return current;
            }
        }
        int[] lastScreenSize = ScreenConstants.baseScreenSizes[0];
        // Walks the entries in stored order, remembering the last one shorter than the screen and
        // stopping at the first taller one; an equal height returns at once. If no entry is
        // shorter, entry 0 is returned, and the nearest smaller height is found only when the
        // table is in ascending height order.
        for (int i = 0; i < ScreenConstants.baseScreenSizes.length; i++) {
            int[] current = ScreenConstants.baseScreenSizes[i];
            if (current[0] == height) {
                return current;
            } else if (current[0] < height) {
                lastScreenSize = current;
                continue;
            } else if (current[0] > height) {
                return lastScreenSize;
            }
        }

        return lastScreenSize;
    }

    /**
     * Works like findClosestScreenSize but over ScreenConstants.screenSizes, with one size rule
     * added: a match on entry 2 is replaced by entry 1 when the diagonal is under 7 inches.
     */
    public static final int[] findClosestScreenSizeAdjusted(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float scale = (float) Math.sqrt(
                dm.widthPixels / dm.xdpi * dm.widthPixels / dm.xdpi +
                        dm.heightPixels / dm.ydpi * dm.heightPixels
                                / dm.ydpi);
        // Stores the diagonal as shared state for any code that reads GameState.scale.
        GameState.scale = scale;
        for (int i = 0; i < ScreenConstants.screenSizes.length; i++) {
            int[] current = ScreenConstants.screenSizes[i];
            if (current[1] == width && current[0] == height) {
                if (current == ScreenConstants.screenSizes[2] && scale < 7) {
                    current = ScreenConstants.screenSizes[1];
                }
                return current;
            }
        }
        int[] lastScreenSize = ScreenConstants.screenSizes[0];
        for (int i = 0; i < ScreenConstants.screenSizes.length; i++) {
            int[] current = ScreenConstants.screenSizes[i];
            if (current[0] == height) {
                lastScreenSize = current;
                break;
            } else if (current[0] < height) {
                lastScreenSize = current;
            } else if (current[0] > height) {
                break;
            }
        }
        // equals on int arrays compares identity, which works here because lastScreenSize always
        // refers to a table element.
        if (lastScreenSize.equals(ScreenConstants.screenSizes[2]) && scale < 7) {
            lastScreenSize = ScreenConstants.screenSizes[1];
        }
        return lastScreenSize;
    }

    /**
     * Builds a non-cancelable error dialog whose text is picked by purpose: 0 unknown, 1 JSON, 2
     * client protocol, 3 I/O (with its own text when no SD card is mounted), 4 a general error.
     * Purpose 4 offers try-again and quit buttons. Every other code, unknown ones included, gets
     * quit and restart buttons, and an unknown code sets no text.
     */
    public static ConfirmDialog buildErrorDialog(final Activity activity, final int purpose) {
        ConfirmDialog dialog = new ConfirmDialog(activity);

        dialog.setCancelable(false);

        if (purpose == 2) {
            dialog.setExplainResource(R.string.error_client_protocol);
        } else if (purpose == 3) {
            if (!StorageUtils.isSdCardMounted()) {
                dialog.setExplainResource(R.string.error_io_no_sdcard);
            } else {
                dialog.setExplainResource(R.string.error_io);
            }
        } else if (purpose == 0) {
            dialog.setExplainResource(R.string.error_unknown);
        } else if (purpose == 1) {
            dialog.setExplainResource(R.string.error_json);
        } else if (purpose == 4) {
            dialog.setExplainResource(R.string.error);
            // Try again goes through RetryClickListener, which toasts while offline and otherwise
            // wakes the request queue; Quit saves user state and kills the process.
            dialog.setSkipButtonResource(R.string.try_again, new RetryClickListener(activity, dialog))
                    .setBuyButton("Quit", new ExitClickListener());
            return dialog;
        }
        // Quit saves user state and kills the process; Restart hands over to the game's
        // restartApp.
        dialog = dialog.setSkipButtonResource(R.string.quit, new KillProcessClickListener())
                .setBuyButtonResource(R.string.restart, new RestartClickListener());

        return dialog;
    }

    /**
     * Inflates a fresh toast view on each call, applies the font and text, and shows it centered
     * through the shared Toast, so every message goes through one Toast object.
     */
    public static void showToast(Context context, String message, int duration) {
        typeface = FontCache.getRisqueFont(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        TextView text = (TextView) inflater.inflate(
                R.layout.toast,
                null);

        text.setTypeface(typeface);
        text.setText(message);

        if (toast == null) {
            toast = new Toast(context);
        }

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(text);

        toast.show();
    }

    public static void showToastResource(Context context, int message, int duration) {
        showToast(context, context.getResources().getString(message), duration);
    }

    /**
     * Cancel only dismisses the dialog; OK dismisses it and opens the store page through
     * MarketClickListener.
     */
    public static void showRatingDialog(Context context) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setExplainText(context.getString(R.string.rating_note)).setSkipButtonResource(
                R.string.cancel,
                new DismissClickListener(dialog)).setBuyButtonResource(R.string.ok, new MarketClickListener(dialog, context));

        dialog.show();
    }

    /**
     * Hashes the bytes of input in the platform default charset and returns 32 lowercase hex
     * digits; a null input throws.
     */
    public static String md5(String input) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(input.getBytes());
            byte[] messageDigest = md.digest();
            BigInteger number = new BigInteger(1, messageDigest);
            md5 = number.toString(16);

            // BigInteger.toString drops leading zeros, so the hex is padded on the left back to 32
            // digits.
            while (md5.length() < 32)
                md5 = "0" + md5;
            return md5.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, and returns the empty string.
        return md5;
    }

    /**
     * Sets a repeating RTC alarm that broadcasts to AlarmReceiver, first 5 seconds from now and
     * then every time seconds. time * 1000 is int arithmetic, so time must stay at or below
     * 2147483.
     */
    public static void scheduleAlarm(Context context, int time) {
        PendingIntent pendingIntent;
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        // Request code 1 and this intent must match cancelAlarm's, so that cancelAlarm finds the
        // same PendingIntent.
        pendingIntent = PendingIntent.getBroadcast(context, 1, alarmIntent, 0);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        alarmManager.setRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + 5000, time * 1000,
                pendingIntent);
    }

    public static void cancelAlarm(Context context) {
        PendingIntent pendingIntent;
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context, 1, alarmIntent, 0);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(pendingIntent);
    }

    /**
     * Splits a query-style string into key/value pairs. The map is returned only if from, to,
     * campaign and a non-empty user_id are all present; otherwise the method logs and returns
     * null. Example: "from=a&to=b&campaign=c&user_id=7" yields four entries.
     */
    public static HashMap parseReferrer(String referrer) {
        String[] rawParts = referrer.split("&");
        HashMap parts = new HashMap();
        for (String rawPart : rawParts) {
            String[] fields = rawPart.split("=");
            // ensure there is a key and value
            if (fields.length != 2) {
                // Stops at the first piece that is not exactly key=value, such as a bare key or a
                // value containing '='. All later pairs are dropped, which can then fail the
                // checks below.
                break;
            }
            parts.put(fields[0], fields[1]);
        }

        boolean hasFrom = parts.get("from") != null;
        boolean hasTo = parts.get("to") != null;
        boolean hasCampaign = parts.get("campaign") != null;
        boolean hasUserId = parts.get("user_id") != null && !parts.get("user_id").equals("");
        if (!hasFrom || !hasTo || !hasCampaign || !hasUserId) {
            Logger.log("Badly formatted referrer missing campaign, from or to");
            return null;
        }
        return parts;
    }

    public static String stackTraceToString(Throwable e) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        return stringWriter.toString();
    }

    public static ShareDialog createTransparentDialog(Activity context) {
        return new ShareDialog(context, R.style.Theme_Transparent);
    }

    /**
     * Returns the text after the last '/', so "a/b/c.png" gives "c.png"; with no slash,
     * lastIndexOf returns -1 and the whole string comes back.
     */
    public static String fileNameFromPath(String filePath) {
        String result = filePath.substring(filePath.lastIndexOf("/") + 1, filePath
                .length());
        return result;
    }

    /**
     * Keeps the last directory plus the file name: "a/b/c.png" gives "b" plus "/c.png", which is
     * "b/c.png". A path without '/' makes substring(0, -1) throw.
     */
    public static String parentAndFileName(String filePath) {
        String parentPath = filePath.substring(0, filePath.lastIndexOf("/"));
        parentPath = parentPath.substring(parentPath.lastIndexOf("/") + 1, parentPath.length());
        String snapName = filePath.substring(filePath.lastIndexOf("/"), filePath.length());
        return parentPath + snapName;
    }

    /**
     * Formats the current local time using the default locale; secondsSince parses this pattern
     * back.
     */
    public static String currentTimestamp() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
                .format(new Date());
    }

    /**
     * Parses both timestamps with the Date(String) constructor in the local time zone, so
     * oldTimestamp should come from currentTimestamp; the gap is truncated to whole seconds.
     */
    public static int secondsSince(String oldTimestamp) {
        String currentTimestamp = AppUtils.currentTimestamp();
        Date current = new Date(currentTimestamp);
        Date old = new Date(oldTimestamp);

        long millis = current.getTime() - old.getTime();
        int seconds = (int) (millis / 1000);
        return seconds;
    }

    /**
     * Shows the largest non-zero unit and, when it is non-zero, the next unit down; smaller units
     * are dropped. For example, 90061 seconds splits into 1 day, 1 hour, 1 minute and 1 second and
     * gives "1d 1h ". Most results end with a space, but whole days such as "2d" and the
     * one-second case "1s" do not.
     */
    public static String formatDuration(int seconds) {
        String duration = "";
        int secs = (int) seconds % 60;
        int temp = (int) seconds / 60;
        int mins = (int) temp % 60;
        temp = temp / 60;
        int hours = (int) temp % 24;
        int days = (int) temp / 24;
        if (days != 0) {
            if (hours != 0) {
                duration += "" + days + "d " + hours + "h ";
            } else {
                duration += "" + days + "d";
            }
        } else {
            if (hours != 0) {
                if (mins != 0) {
                    duration += "" + hours + "h " + mins + "m ";
                } else {
                    duration += "" + hours + "h ";
                }
            } else {
                if (mins != 0) {
                    if (secs != 0) {
                        duration += "" + mins + "m " + secs + "s ";
                    } else {
                        duration += "" + mins + "m ";
                    }
                } else {
                    if (secs == 1) {
                        duration = "1s";
                    } else {
                        duration += "" + secs + "s ";
                    }

                }
            }
        }
        return duration;
    }

    /**
     * Splits the same way as formatDuration, except that 0 seconds gives "instant" and one second
     * gives "1s " with the trailing space.
     */
    public static String formatInstantDuration(int seconds) {
        String duration = "";
        int secs = (int) seconds % 60;
        int temp = (int) seconds / 60;
        int mins = (int) temp % 60;
        temp = temp / 60;
        int hours = (int) temp % 24;
        int days = (int) temp / 24;
        if (days != 0) {
            if (hours != 0) {
                duration += "" + days + "d " + hours + "h ";
            } else {
                duration += "" + days + "d";
            }
        } else {
            if (hours != 0) {
                if (mins != 0) {
                    duration += "" + hours + "h " + mins + "m ";
                } else {
                    duration += "" + hours + "h ";
                }
            } else {
                if (mins != 0) {
                    if (secs != 0) {
                        duration += "" + mins + "m " + secs + "s ";
                    } else {
                        duration += "" + mins + "m ";
                    }
                } else {
                    if (secs == 0) {
                        duration = "instant";
                    } else {
                        duration += "" + secs + "s ";
                    }
                }
            }
        }
        return duration;
    }

    /**
     * long version of the same splitting; whole days keep the trailing space ("2d "), and 0 gives
     * "0s ".
     */
    public static String formatLongDuration(long seconds) {
        String duration = "";
        long secs = seconds % 60;
        long temp = seconds / 60;
        long mins = temp % 60;
        temp = temp / 60;
        long hours = temp % 24;
        long days = temp / 24;
        if (days != 0) {
            if (hours != 0) {
                duration += "" + days + "d " + hours + "h ";
            } else {
                duration += "" + days + "d ";
            }
        } else {
            if (hours != 0) {
                if (mins != 0) {
                    duration += "" + hours + "h " + mins + "m ";
                } else {
                    duration += "" + hours + "h ";
                }
            } else {
                if (mins != 0) {
                    if (secs != 0) {
                        duration += "" + mins + "m " + secs + "s ";
                    } else {
                        duration += "" + mins + "m ";
                    }
                } else {
                    duration += "" + secs + "s ";
                }
            }
        }
        return duration;
    }

    /**
     * Built once and shared: the default locale's pattern with a space as the grouping separator
     * and '.' as the decimal separator.
     */
    public static DecimalFormat getNumberFormat() {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat();
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator(' ');
            symbols.setDecimalSeparator('.');
            decimalFormat.setDecimalFormatSymbols(symbols);
        }
        return decimalFormat;
    }

    /**
     * When the locale pattern groups digits by three, 1234567 prints as "1 234 567".
     */
    public static String formatNumber(int num) {
        DecimalFormat decimalFormat = getNumberFormat();
        return decimalFormat.format(num);
    }

    public static boolean isInsideEllipse(float ex, float ey, float ox, float oy, int index) {
        return isInsideEllipseScaled(ex, ey, ox, oy, index, true);
    }

    /**
     * Tests whether (ox, oy) lies inside an axis-aligned ellipse centered on (ex, ey), whose
     * half-axes are 64 and 32 units per slotIndex and are halved when doScale is set. Example:
     * slotIndex 2 with scaling gives half-axes 64 and 32, and an offset of (32, 0) scores 0.25,
     * which is inside. slotIndex 0 makes both axes zero, so the division yields NaN or infinity
     * and the test is false.
     */
    public static boolean isInsideEllipseScaled(float ex, float ey, float ox, float oy, int slotIndex, boolean doScale) {
        float w = 64.0f * slotIndex;
        float h = slotIndex * 32.0f;
        if (doScale) {
            w = w / 2;
            h = h / 2;
        }
        return (Math.pow(ox - ex, 2) / Math.pow(w, 2) + Math.pow(oy - ey, 2) / Math.pow(h, 2)) <= 1;
    }

    /**
     * Compares chance with the Elo-style expected score 1 / (10^(-prize / eloFFactor) + 1), scales
     * the difference by 24 and truncates toward zero. Example: prize 0 makes the expected score
     * 0.5, so chance 0.8 gives 24 * 0.3 = 7.2, which becomes 7.
     */
    public static int computeProbabilityLevel(float chance, int prize) {

        int level = (int) (24 * (chance - (1 / (Math.pow(10, (-prize / UserDataManager.getInstance().userData.gameConfig.eloFFactor))
                + 1))));
        // The level may not point against the side of 0.5 that chance lies on: above 0.5 it is at
        // least 0, and below 0.5 it is at most 0.
        if (chance > 0.5 && level < 0) {
            level = 0;
        }
        if (chance < 0.5 && level > 0) {
            level = 0;
        }
        return level;
    }

    /**
     * Total weight must be positive, or nextInt throws and index 0 is returned. The draw lies in
     * 1..total, so each index is chosen in proportion to its weight.
     */
    public static int weightedRandomIndex(int[] probabs) {
        int index = 0;
        Random random = new Random();
        int total = 0;

        try {

            for (int i = 0; i < probabs.length; i++) {
                total += probabs[i];
            }

            int rand = random.nextInt((total)) + 1;

            int i = 0;
            int sum = 0;

            // Adds weights until the running sum reaches rand and returns the index of the weight
            // that got it there. Example: weights {1, 3} give a total of 4; rand 1 returns 0, and
            // rand 2 to 4 return 1.
            while (sum < rand) {
                index = i + 1;
                sum += probabs[i];
                i = i + 1;
            }
            return  i - 1 ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }
}
