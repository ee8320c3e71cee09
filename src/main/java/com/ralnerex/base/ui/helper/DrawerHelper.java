/*
 * Decides whether to open the navigation drawer automatically. A stored preference, true until
 * markDrawerAsUsed writes false, is read once into a static flag that every helper in the process
 * shares. autoOpenDrawerIfNecessary opens the drawer only while that flag is true and then clears
 * it, so the drawer opens at most once per process. Example: on first launch no preference exists,
 * so the flag reads true and the first call opens the drawer; after markDrawerAsUsed, a new
 * process reads false and never opens it.
 */
package com.ralnerex.base.ui.helper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.widget.ListView;

public class DrawerHelper {

    private static final String TAG = DrawerHelper.class.getSimpleName();

    private static final String PREF_AUTO_OPEN_DRAWER = "PREF_AUTO_OPEN_DRAWER";

    /**
     * Null only until the first helper is built; later constructors keep the cached value even if
     * the preference has since changed.
     */
    private static Boolean autoOpenDrawer;

    private final SharedPreferences sharedPreferences;

    private boolean manualClosePerformed;
    private boolean autoOpenPerformed;

    public DrawerHelper(final Activity ownerActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ownerActivity.getApplicationContext());
        if (autoOpenDrawer == null) {
            autoOpenDrawer = getStoredAutoOpenDrawerValue();
        }
    }

    protected boolean getStoredAutoOpenDrawerValue() {
        return sharedPreferences.getBoolean(PREF_AUTO_OPEN_DRAWER, Boolean.TRUE);
    }

    public void markDrawerAsUsed() {
        if (getStoredAutoOpenDrawerValue()) {
            Log.d(TAG, "markDrawerAsUsed() called");
            sharedPreferences.edit().putBoolean(PREF_AUTO_OPEN_DRAWER, false).commit();
        }
    }

    public boolean autoOpenDrawerIfNecessary(final DrawerLayout drawerLayout, final ListView drawerList) {
        if (autoOpenDrawer == null || autoOpenDrawer) {
            Log.d(TAG, "autoOpenDrawer...");
            drawerLayout.openDrawer(drawerList);
            autoOpenDrawer = Boolean.FALSE;
            autoOpenPerformed = true;
            return true;
        }
        return false;
    }

    public void markManualCloseAsPerformed() {
        manualClosePerformed = true;
    }

    public boolean isManualClosePerformed() {
        return manualClosePerformed;
    }

    public boolean isAutoOpenPerformed() {
        return autoOpenPerformed;
    }
}
