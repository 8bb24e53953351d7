package rendanix.familyphotoframe.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small int and boolean settings kept in the app's SharedPreferences, such as the rate dialog's
 * visit count and whether the user has rated.
 */
public class SessionManager {
    private static final String PREF_NAME = "FamilyPhotoFramePref";

    /** When false, the rate dialog is built but not shown for the rest of this run. */
    public static boolean dialog = true;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads an int setting. An unset key reads 1, so on a fresh install "dialog_count" is 1 and
     * the rate dialog is scheduled.
     */
    public static int getPref(Context context, String key) {
        return prefs(context).getInt(key, 1);
    }

    public static void setPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Reads a boolean setting; an unset key reads false. */
    public static boolean getBoolPref(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBoolPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
