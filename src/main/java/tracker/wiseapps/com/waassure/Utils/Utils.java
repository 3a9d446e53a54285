package tracker.wiseapps.com.waassure.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import tracker.wiseapps.com.waassure.Models.AppModel;
import tracker.wiseapps.com.waassure.Models.CustomerDetailsModel;

/**
 * State the screens share, and the device and storage helpers they call.
 */
public class Utils {

    /** "dash" while CutomerDetails shows, empty on the other screens; MainActivity's back reads it. */
    public static String currentFrag = "";
    /** The customer record of the last login answer. */
    public static CustomerDetailsModel customerDetails;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /** The apps list stored by storeApps, or null while nothing is stored. */
    public static List<AppModel> getApps(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("apps", null);
        return new Gson().fromJson(json, new TypeToken<List<AppModel>>() {}.getType());
    }

    public static void storeApps(Context context, List<AppModel> apps) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("apps", new Gson().toJson(apps)).apply();
    }
}
