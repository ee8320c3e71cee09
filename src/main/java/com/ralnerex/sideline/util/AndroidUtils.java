/*
 * Static helpers that wrap Android platform services: package manager lookups, display metrics,
 * the soft keyboard, connectivity, bitmap mirroring and this app's own version and name. Most
 * lookups catch any exception, log it and return a fallback (null, -1 or, for the network check,
 * true), so callers must handle those values. The three enableComponent overloads all end in the
 * ComponentName overload. getShareBodySuffix builds its text from getAppNameSafe and
 * getGooglePlayDetailPage.
 */
package com.ralnerex.sideline.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ralnerex.sideline.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;

public final class AndroidUtils {

    private static final String TAG = AndroidUtils.class.getSimpleName();

    private static final String GOOGLE_PLAY_DETAIL_URL = "https://play.google.com/store/apps/details?id=";

    private AndroidUtils() {
        // hidden constructor
    }

    public static void strikethruTextView(final TextView textView) {
        // The flag is OR-ed onto the current paint flags, so flags already set, such as underline
        // or anti-alias, are kept.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public static String[] extractLinks(final String text) {
        final List<String> links = new ArrayList<String>();
        // Each WEB_URL match is collected in text order. Duplicates are kept, and text with no
        // links yields an empty array.
        final Matcher matcher = Patterns.WEB_URL.matcher(text);
        String url;
        while (matcher.find()) {
            url = matcher.group();
            links.add(url);
        }

        Log.d(TAG, "extracted links: " + links);
        final String[] array = new String[links.size()];
        // Because the array is sized exactly, toArray fills and returns that same array.
        return links.toArray(array);
    }

    public static String getGooglePlayDetailPage(final String packageName) {
        // The package name is appended as given, with no URL encoding.
        return GOOGLE_PLAY_DETAIL_URL + packageName;
    }

    public static void enableComponent(final Context ctx, final Class<?> receiver, final boolean enableComponent) {
        Log.d(TAG, "Changing state for receiver " + receiver.getName() + " to " + String.valueOf(enableComponent));
        // The ComponentName is built from the application context, so the class is looked up in
        // the app's package.
        final ComponentName componentName = new ComponentName(ctx.getApplicationContext(), receiver);
        enableComponent(ctx, componentName, enableComponent);
    }

    public static void enableComponent(final Context ctx, final String className, final boolean enableComponent) {
        // The class name is resolved within ctx's package, not in any other app's package.
        final ComponentName componentName = new ComponentName(ctx, className);
        Log.d(TAG, "enableComponent...componentName: " + componentName);
        enableComponent(ctx, componentName, enableComponent);
    }

    public static void enableComponent(final Context ctx, final ComponentName componentName, final boolean enableComponent) {
        final PackageManager pckManager = ctx.getPackageManager();
        // false maps to DISABLED, not DEFAULT, so this overrides the manifest setting either way.
        // DONT_KILL_APP keeps the app's process running while the state changes.
        pckManager.setComponentEnabledSetting(componentName,
            enableComponent ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP);
    }

    public static Intent getLauncherIntentForPackage(final Context ctx, final String packageName) {
        Intent intent = null;
        try {
            final PackageManager manager = ctx.getPackageManager();
            // Returns null when the package has no launcher activity. It also returns null when
            // the lookup throws, so callers must check.
            intent = manager.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            // eat it
            Log.e(TAG, "Error while trying to getLauncherIntentForPackage", e);
        }
        return intent;
    }

    public static Drawable getLauncherIconForPackage(final Context ctx, final String packageName) {
        Drawable icon = null;
        try {
            final PackageManager manager = ctx.getPackageManager();
            // Throws NameNotFoundException for a package that is not installed, which leaves icon
            // null.
            icon = manager.getApplicationIcon(packageName);
        } catch (Exception e) {
            // eat it
            Log.e(TAG, "Error while trying to getLauncherIconForPackage", e);
        }
        return icon;
    }

    /**
     * Returns the app's display label, or null on lookup failure.
     */
    public static String getLauncherNameForPackage(final Context ctx, final String packageName) {
        String name = null;
        try {
            final PackageManager packageManager = ctx.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            // The label may be a string resource or the package name, depending on what the
            // manifest declares.
            name = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            // eat it
            Log.e(TAG, "Error while trying to getLauncherNameForPackage", e);
        }
        return name;
    }

    public static Pair<Integer, Integer> getScreenDimensions(final Activity ctx) {
        final Display display = ctx.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        // Fills size in pixels, x being width and y height, which becomes the pair's first and
        // second value.
        display.getSize(size);
        return new Pair<Integer, Integer>(size.x, size.y);
    }

    /**
     * Retrieves the ID of a resource.
     *
     * @param ctx
     *            the context of the package
     * @param resourceName
     *            the name of the resource which is to be looked up
     * @param defType
     *            the type of the resource which is to be looked up
     * @return returns the ID of the resource (if found). 0 if no resource was found.
     */
    public static int getResourceId(final Context ctx, final String resourceName, final String defType) {
        // The package comes from the owner of this app's R resources rather than from
        // ctx.getPackageName().
        final String pkgName = getPackageNameForResourceLookup(ctx);
        return ctx.getResources().getIdentifier(resourceName, defType, pkgName);
    }

    @SuppressWarnings("null")
    public static String getPackageNameForResourceLookup(final Context ctx) {
        // Asks which package defines a fixed id resource, which yields the package that R was
        // generated for.
        return ctx.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval);
    }

    public static float getDensity(final Activity ctx) {
        final DisplayMetrics metrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // This is the scale factor from dp to px: 1.0 at 160 dpi and 2.0 at 320 dpi.
        return metrics.density;
    }

    public static void openGoogleMaps(final Activity ctx, final double latitude, final double longitude) {
        if (ActivityUtils.isAlive(ctx)) {
            // Locale.ENGLISH keeps '.' as the decimal separator even in comma locales. %f prints
            // six decimals, so (48.2, 16.37) becomes "geo:0,0?q=48.200000,16.370000&z=14".
            final String locationString = String.format(Locale.ENGLISH, "geo:0,0?q=%f,%f&z=14", latitude, longitude);
            Log.d(TAG, "opening Google Maps with: " + locationString);

            // The ACTION_VIEW geo URI can be handled by any app that registered for it, not only a
            // maps app.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(locationString));
            ctx.startActivity(intent);
        } else {
            Log.d(TAG, "unable to open Google Maps! Activity is dead.");
        }
    }

    public static boolean isCameraAvailable(final Context ctx) {
        // FEATURE_CAMERA refers to a back-facing camera, so a device with only a front camera
        // reports false.
        return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static void hideKeyboard(final Activity activity) {
        // Passing null makes the other overload fall back to the view that currently has focus.
        hideKeyboard(activity, null);
    }

    public static void hideKeyboard(final Activity activity, @SuppressWarnings("AndroidLintInlinedApi") View currentView) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        Log.d(TAG, "hideKeyboard() called...view: " + currentView);
        if (currentView == null) {
            // If no view has focus either, currentView stays null and nothing is hidden.
            currentView = activity.getCurrentFocus();
        }

        if (currentView != null) {
            Log.d(TAG, "hiding keyboard for view: " + currentView);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isNetworkAvailable(final Context context) {
        // Starting at true means an exception while querying is reported as "available". A missing
        // or disconnected network yields false.
        boolean networkAvailable = true;
        try {
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                networkAvailable = true;
            } else {
                networkAvailable = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "error retrieving network status...assuming 'true'", e);
        }

        return networkAvailable;
    }

    public static BitmapDrawable mirror(final Resources resources, final BitmapDrawable drawable) {
        final Matrix matrix = new Matrix();
        // preScale(-1, 1) flips x only, so the copy is a horizontal mirror image.
        matrix.preScale(-1.0f, 1.0f);
        final Bitmap bmp = drawable.getBitmap();
        final Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
        // The new bitmap is marked as 160 dpi, so BitmapDrawable scales it from that density to
        // the density of the given resources.
        newBmp.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return new BitmapDrawable(resources, newBmp);
    }

    /**
     * Converts from DIP to PX or SP to PX
     * 
     * @param ctx
     *            the context to retrieve the display metrics
     * @param dimensionUnit
     *            which dimension unit should be converted (e.g. TypedValue.COMPLEX_UNIT_DIP or TypedValue.COMPLEX_UNIT_SP)
     * @param value
     *            the dimension value
     * @return the pixel value
     */
    public static int getDimensionInUnit(final Context ctx, final int dimensionUnit, final int value) {
        // The cast truncates. For example, 10 dp at density 1.5 gives 15.0, which becomes 15, and
        // 3 dp gives 4.5, which becomes 4.
        return (int) TypedValue.applyDimension(dimensionUnit, value, ctx.getResources().getDisplayMetrics());
    }

    public static int getAppVersionCodeSafe(final Context ctx) {
        // -1 is returned when the package info can't be read.
        int res = -1;

        try {
            final PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            res = pInfo.versionCode;
        } catch (Exception e) {
            // catch all to be safe
            Log.e(TAG, "Error while trying to retrieve app version code.");
        }

        return res;
    }

    public static String getAppVersionNameSafe(final Context ctx) {
        String res = null;

        try {
            final PackageInfo pInfo = getPackageInfo(ctx);
            // The result is null if the lookup fails or no versionName is declared.
            res = pInfo.versionName;
        } catch (Exception e) {
            // catch all to be safe
            Log.e(TAG, "Error while trying to retrieve app version name.");
        }

        return res;
    }

    public static String getAppNameSafe(final Context ctx) {
        String res = null;

        try {
            final PackageInfo pInfo = getPackageInfo(ctx);
            // String.valueOf turns the CharSequence label into a String.
            res = String.valueOf(ctx.getPackageManager().getApplicationLabel(pInfo.applicationInfo));
        } catch (Exception e) {
            // catch all to be safe
            Log.e(TAG, "Error while trying to retrieve app name.");
        }

        return res;
    }

    public static String getAppPackageNameSafe(final Context ctx) {
        String res = null;

        try {
            final PackageInfo pInfo = getPackageInfo(ctx);
            // This reads back this app's own package name through the package manager, and returns
            // null on failure.
            res = pInfo.packageName;
        } catch (Exception e) {
            // catch all to be safe
            Log.e(TAG, "Error while trying to retrieve app package name.");
        }

        return res;
    }

    public static String getShareBodySuffix(final Context ctx) {
        final StringBuilder body = new StringBuilder();

        // The result reads: ... <R.string.by text> "<app name>" <store URL>. If getAppNameSafe
        // returns null, StringBuilder appends the literal text null between the quotes.
        body.append("... ").append(ctx.getString(R.string.by)).append(" \"").append(getAppNameSafe(ctx))
            .append("\"");
        body.append(" ").append(getGooglePlayDetailPage(ctx.getApplicationInfo().packageName));
        return body.toString();
    }

    private static PackageInfo getPackageInfo(final Context context) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException. Each caller in this class catches it along with any other
        // exception.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static Set<String> getApplicationsInstalled(final Context context, final String... applicationPackages) {
        final Set<String> installedAppsSet = new HashSet<String>();

        // Every installed package name is collected first.
        final List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (final ApplicationInfo packageInfo : packages) {
            installedAppsSet.add(packageInfo.packageName);
        }

        if (applicationPackages != null && applicationPackages.length > 0) {
            // Only the requested names that are installed are kept. With no names, or null, the
            // full installed set is returned, and names that are not installed are simply absent.
            installedAppsSet.retainAll(Arrays.asList(applicationPackages));
        }

        return installedAppsSet;
    }

    public static boolean isSDCardAvailable() {
        // Returns true only for MEDIA_MOUNTED, so read-only or removed storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Indicates if the app is running on an emulator or not.
     *
     * @return {@code true} if running on an emulator, {@code false} otherwise.
     */
    public static boolean isEmulator() {
        // A null product counts as an emulator, as does any product name containing "sdk".
        return Build.PRODUCT == null || Build.PRODUCT.contains("sdk");
    }
}
