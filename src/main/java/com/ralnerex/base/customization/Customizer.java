/*
 * Keeps the current club and an optional primary-colour override, both read once from the shared
 * preferences by load() and written back with commit() by setClub and setOverridePrimaryColor. The
 * colour getters parse the club's customization strings and fall back to the config_default_*
 * resources; the background and darkened colours are computed from those results. Logo addresses
 * prefer the club's own URLs and otherwise build a server path. The activity methods push the
 * colours onto the action bar and the window. Every read goes through SidelineInstancesHolder, so
 * nothing may be read before that holder is set up.
 */
package com.ralnerex.base.customization;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.BaseControl;
import com.ralnerex.sideline.model.Club;
import com.ralnerex.sideline.rest.interceptor.SidelineRequestInterceptor;
import com.ralnerex.sideline.util.AndroidUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

/**
 * Styles the screens after the club in use: its primary and secondary colours (or the primary
 * colour picked on the About screen, which overrides the club's), a light background made from the
 * primary colour, the club logos and the action bar. The club is kept in the shared preferences, so
 * the styling survives restarts. Without a club the config_default_* colours apply.
 */
public class Customizer {

    private static final String TAG = Customizer.class.getSimpleName();

    /**
     * These key strings are the storage format: renaming one makes the stored club or override
     * unreadable, and the app falls back to the default colours.
     */
    protected static final String PREF_CLUB = "Customizer.PREF_CLUB";
    protected static final String PREF_OVERRIDE_PRIMARY_COLOR = "Customizer.PREF_OVERRIDE_PRIMARY_COLOR";

    /**
     * Share of white mixed into the primary colour for backgrounds.
     */
    private static final float BACKGROUND_WHITE_RATIO = 0.9f;

    /**
     * Factor applied to the brightness (HSV value) by darkenColor.
     */
    private static final float DARKEN_FACTOR = 0.8f;

    /**
     * Which picture of a club: the full logo, or the small icon for action bars.
     */
    public enum LogoType {
        LOGO, ICON
    }

    /**
     * The same Gson writes the club in setClub and reads it back in load(), so the stored JSON
     * round-trips with one set of settings.
     */
    private final Gson gson = BaseControl.createGson();

    /**
     * The fields are volatile because getClub and getAppPrimaryColor read them without the lock,
     * while they are written under it; loaded guards the one-time read.
     */
    private volatile boolean loaded;
    private volatile Club club;
    private volatile Integer overridePrimaryColor;

    /**
     * Reads nothing yet: the object graph is still being built when this runs.
     */
    public Customizer() {
        // nop
    }

    // ------------------------------------------------------------------------------------------
    // club

    /**
     * The club the app is styled after, null before one was set.
     */
    public Club getClub() {
        // club stays null until load() has run, so the getter must load first.
        load();
        return club;
    }

    /**
     * Styles the app after this club from now on, and stores it.
     */
    public synchronized void setClub(final Club club) {
        // Loading first marks the stored state as read, so the lazy read cannot later replace the
        // club set here with an older stored one.
        load();
        this.club = club;
        final SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (club != null) {
            editor.putString(PREF_CLUB, gson.toJson(club));
        } else {
            editor.remove(PREF_CLUB);
        }
        // commit() writes synchronously and its result is not checked; the field already holds the
        // new club either way.
        editor.commit();
    }

    // ------------------------------------------------------------------------------------------
    // colours

    public int getAppPrimaryColor() {
        load();
        // The field is copied to a local once, so a concurrent setOverridePrimaryColor cannot make
        // the null check and the return see different values.
        final Integer override = overridePrimaryColor;
        if (override != null) {
            return override;
        }
        final Club.Customization customization = getCustomization();
        // For example, a club colour "#FF0000" gives 0xFFFF0000, while a null customization, null
        // string or "#12" gives config_default_primary_color.
        return parseColor(customization != null ? customization.getAppPrimaryColor() : null,
                getResourceColor(R.color.config_default_primary_color));
    }

    /**
     * There is no override for the secondary colour; load() still runs through getCustomization
     * and getClub.
     */
    public int getAppSecondaryColor() {
        final Club.Customization customization = getCustomization();
        return parseColor(customization != null ? customization.getAppSecondaryColor() : null,
                getResourceColor(R.color.config_default_secondary_color));
    }

    /**
     * Overrides the primary colour of the club (About screen colour picker); kept across restarts.
     */
    public synchronized void setOverridePrimaryColor(final int color) {
        load();
        overridePrimaryColor = color;
        getSharedPreferences().edit().putInt(PREF_OVERRIDE_PRIMARY_COLOR, color).commit();
    }

    /**
     * Background made from the current primary colour.
     */
    public int generateBackgroundColor() {
        // Uses getAppPrimaryColor, so the About override is included.
        return generateBackgroundColor(getAppPrimaryColor());
    }

    /**
     * A light, opaque tint of the colour: 90% white and 10% of the colour.
     */
    public static int generateBackgroundColor(final int color) {
        // Worked example for 0xFF3366CC: red 51*0.1 + 255*0.9 = 234.6 rounds to 235, green 102
        // gives 239.7 and 240, blue 204 gives 249.9 and 250. Color.rgb sets alpha to 255, so any
        // transparency in the input is dropped.
        final int r = mix(Color.red(color), 255, BACKGROUND_WHITE_RATIO);
        final int g = mix(Color.green(color), 255, BACKGROUND_WHITE_RATIO);
        final int b = mix(Color.blue(color), 255, BACKGROUND_WHITE_RATIO);
        return Color.rgb(r, g, b);
    }

    /**
     * The same hue and saturation with 80% of the brightness; alpha is kept.
     */
    public int darkenColor(final int color) {
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Index 2 is the HSV value. For example, pure red 0xFFFF0000 has value 1.0, which becomes
        // 0.8, giving 0xFFCC0000. The method uses no instance state.
        hsv[2] *= DARKEN_FACTOR;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Tints the drawable in the colour. The drawable is mutated first, so other users of the same
     * resource keep their look. Null gives null.
     */
    public static Drawable getDrawableInColor(final Drawable drawable, final int color) {
        if (drawable == null) {
            return null;
        }
        // The object mutate() returns is the one to use; it may be the same instance as the input.
        final Drawable result = drawable.mutate();
        // SRC_ATOP paints the colour only where the drawable has pixels, so its shape and
        // transparency are kept.
        result.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return result;
    }

    public Drawable getDrawableInPrimaryColor(final Drawable drawable) {
        return getDrawableInColor(drawable, getAppPrimaryColor());
    }

    // ------------------------------------------------------------------------------------------
    // pictures and labels

    public Picasso getPicasso(final Context context) {
        // Picasso.with returns the library's shared instance for the application, not a new one
        // per call.
        return Picasso.with(context);
    }

    /**
     * The club's own logo (LOGO) or small logo (ICON) address; when the club has none, the
     * server's address for that club's logo. Null for a null club.
     */
    public String getLogoUrl(final Club club, final LogoType logoType) {
        if (club == null) {
            return null;
        }
        // An empty own address counts as none, the same as null.
        final String own = ownLogoUrl(club, logoType);
        if (!TextUtils.isEmpty(own)) {
            return own;
        }
        // The id overload checks the current club again, so a club whose own logo is missing still
        // gets the current club's own logo when the ids match.
        return getLogoUrl(club.getClubId(), logoType);
    }

    /**
     * The server's address for a club's logo, for clubs known only by id (e.g. opponents):
     * {server}/api/{api_version}/club/{club_id}/logo, with "?type=icon" for ICON. Null for a null
     * id.
     */
    public String getLogoUrl(final String clubId, final LogoType logoType) {
        if (TextUtils.isEmpty(clubId)) {
            return null;
        }
        // The current club's own picture wins for its own id, so that club shows the same logo
        // whether it is looked up by object or by id.
        final Club current = getClub();
        if (current != null && clubId.equals(current.getClubId())) {
            final String own = ownLogoUrl(current, logoType);
            if (!TextUtils.isEmpty(own)) {
                return own;
            }
        }
        // Uri.encode escapes the id, so for example "ab c" becomes "ab%20c" and a slash becomes
        // "%2F", keeping the id one path segment.
        final StringBuilder url = new StringBuilder(getContext().getString(R.string.config_server_url))
                .append("/api/").append(SidelineRequestInterceptor.API_VERSION)
                .append("/club/").append(Uri.encode(clubId)).append("/logo");
        if (logoType == LogoType.ICON) {
            url.append("?type=icon");
        }
        return url.toString();
    }

    /**
     * Logo of the current club, null without a club.
     */
    public String getAppLogoUrl() {
        return getLogoUrl(getClub(), LogoType.LOGO);
    }

    /**
     * Picture for splash-like screens (About): the current club's logo, null without a club.
     */
    public String getAppSplashLogoUrl() {
        return getAppLogoUrl();
    }

    /**
     * The app's name, as shown in the action bar while the drawer is open.
     */
    public CharSequence getAppLabel() {
        return AndroidUtils.getAppNameSafe(getContext());
    }

    // ------------------------------------------------------------------------------------------
    // activities

    /**
     * Applies the action bar and window colours.
     */
    public void customizeActivity(final Activity activity) {
        // Both steps read getAppPrimaryColor, so they show the same colour.
        customizeActionBar(activity);
        customizeColors(activity);
    }

    /**
     * Action bar in the primary colour.
     */
    public void customizeActionBar(final Activity activity) {
        setActionBarColor(activity, getAppPrimaryColor());
    }

    /**
     * Window background made from the primary colour.
     */
    public void customizeColors(final Activity activity) {
        // With no activity or no window, nothing is changed.
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().getDecorView().setBackgroundColor(generateBackgroundColor());
        }
    }

    /**
     * Action bar in the club's primary colour, before the club becomes the current one (login
     * screens). Without club colours the current primary colour applies.
     */
    public static void customizeActionBarColor(final Activity activity, final Club club) {
        // The current primary colour, including the About override, is only the fallback here. A
        // parsable club colour replaces it even when an override is set, unlike
        // getAppPrimaryColor.
        final Customizer customizer = SidelineInstancesHolder.getCustomizer();
        int color = customizer.getAppPrimaryColor();
        final Club.Customization customization = club != null ? club.getCustomization() : null;
        if (customization != null) {
            color = parseColor(customization.getAppPrimaryColor(), color);
        }
        setActionBarColor(activity, color);
    }

    // ------------------------------------------------------------------------------------------
    // internals

    private static void setActionBarColor(final Activity activity, final int color) {
        if (activity == null) {
            return;
        }
        // Activities whose theme has no action bar return null here and are left unchanged.
        final ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    private static String ownLogoUrl(final Club club, final LogoType logoType) {
        // Only ICON selects the small logo; LOGO and null both select the full logo.
        return logoType == LogoType.ICON ? club.getSmallLogoUrl() : club.getLogoUrl();
    }

    private Club.Customization getCustomization() {
        final Club current = getClub();
        return current != null ? current.getCustomization() : null;
    }

    /**
     * Colours come as "#RRGGBB" or "#AARRGGBB"; anything else gives the fallback.
     */
    private static int parseColor(final String color, final int fallback) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                // A bad value is only logged at debug level, and the fallback is returned below.
                Log.d(TAG, "not a colour: " + color);
            }
        }
        return fallback;
    }

    private static int mix(final int value, final int other, final float otherRatio) {
        // Linear blend, where otherRatio is the share of other, from 0 to 1; for example, mix(0,
        // 255, 0.9f) = round(229.5) = 230.
        return Math.round(value * (1f - otherRatio) + other * otherRatio);
    }

    private int getResourceColor(final int colorRes) {
        return getContext().getResources().getColor(colorRes);
    }

    private Context getContext() {
        return SidelineInstancesHolder.getContext();
    }

    private SharedPreferences getSharedPreferences() {
        return SidelineInstancesHolder.getSharedPreferences();
    }

    /**
     * Reads the stored club and colour override once.
     */
    private void load() {
        // Double-checked lazy load: loaded is volatile and is written last, so a reader that sees
        // it true also sees club and override.
        if (loaded) {
            return;
        }
        synchronized (this) {
            if (loaded) {
                return;
            }
            final SharedPreferences prefs = getSharedPreferences();
            final String clubJson = prefs.getString(PREF_CLUB, null);
            try {
                // Unreadable JSON is logged and treated as no club; the bad string stays stored
                // until setClub overwrites or removes it.
                club = clubJson != null ? gson.fromJson(clubJson, Club.class) : null;
            } catch (Exception e) {
                Log.e(TAG, "stored club unreadable, dropped", e);
                club = null;
            }
            // contains() tells "no override" apart from a stored 0, which is a valid transparent
            // colour, so getInt's default never becomes an override.
            overridePrimaryColor = prefs.contains(PREF_OVERRIDE_PRIMARY_COLOR)
                    ? Integer.valueOf(prefs.getInt(PREF_OVERRIDE_PRIMARY_COLOR, 0)) : null;
            loaded = true;
        }
    }
}
