/*
 * Assigns the static preferences that other classes use to write the code, then puts a fresh
 * CutomerDetails in fragment_container. Each of the three buttons replaces the container's
 * fragment with a new instance of its screen. Back reads Utils.currentFrag, so the screens must
 * keep that value current. No transaction goes on the back stack, so without the override back
 * would always close the activity.
 */
package tracker.wiseapps.com.waassure;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import tracker.wiseapps.com.waassure.Utils.Utils;
import tracker.wiseapps.com.waassure.fragments.CutomerDetails;
import tracker.wiseapps.com.waassure.fragments.OurApps;
import tracker.wiseapps.com.waassure.fragments.Rewards;

/**
 * The app's start: shows the customer's details and switches between the three screens.
 */
public class MainActivity extends Activity {

    /** Holds "userCode", the code LoginActivity stores. */
    public static SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Assigned on every onCreate, before the first transaction is committed and before
        // LoginActivity can write through it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Each switch builds a new instance, so nothing is kept from an earlier visit to the same
        // screen.
        switchFragment(new CutomerDetails());
        findViewById(R.id.btn_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(new CutomerDetails());
            }
        });
        findViewById(R.id.btn_our_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(new OurApps());
            }
        });
        findViewById(R.id.btn_rewards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(new Rewards());
            }
        });
    }

    /** Back leaves the app from the details screen and returns to it from the others. */
    @Override
    public void onBackPressed() {
        // currentFrag starts as an empty string, so before the details screen sets it, back
        // returns to details instead of closing.
        if (Utils.currentFrag.equals("dash")) {
            super.onBackPressed();
        } else {
            switchFragment(new CutomerDetails());
        }
    }

    public void switchFragment(Fragment fragment) {
        // commit() only schedules the replace on the main looper, so the new fragment appears
        // after the current call returns.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
