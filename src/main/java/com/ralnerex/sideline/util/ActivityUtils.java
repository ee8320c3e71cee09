/*
 * Static helpers shared by screens. They share text, check that an activity is still usable, set
 * the action bar title and a remotely loaded icon, fill WebViews with HTML or a URL, and show
 * toasts that can also send an analytics event. They also fill a location detail view with name,
 * address, a call button and a map. The icon download and the coordinate lookup run on
 * SaneExecutor or an AsyncTask, and the code checks isAlive again before touching the UI
 * afterwards. The WebView helpers funnel into the five-argument configureWebviewContent or the
 * four-argument configureWebviewUrl. Both turn on JavaScript and app cache, set a 14px default
 * font, and install clients through setupWebViewClient.
 */
package com.ralnerex.sideline.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.Location;
import com.ralnerex.sideline.ui.fragment.SidelineMapFragment;
import com.ralnerex.sideline.ui.fragment.SidelineMapFragment.OnTouchListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public final class ActivityUtils {

    private static final String TAG = ActivityUtils.class.getSimpleName();

    private ActivityUtils() {}

    /**
     * Used whenever configureWebviewContent gets a null cssBody: dark grey text, a light
     * sans-serif font and 1.5 line height.
     */
    private static final String DEFAULT_CSS_BODY = "body{" +
                                                     "color: #202020; " +
                                                     "font-family: sans-serif-light; " +
                                                     "line-height: 1.5;" +
                                                   "}";
    
    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity Context such as the application
     * context.
     */
    public static void sendShareAction(Context context, String shareText, String shareSubject) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sharingIntent);
    }

    /**
     * True only for a non-null activity that isn't finishing. It guards UI work that may run after
     * the user has left the screen.
     */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
    
    /**
     * Configures the actionbar title.
     */
    public static void configureActionBarTitle(Activity activity, Picasso picasso, CharSequence title, String logoUrl) {
        // A null or empty title leaves the current title in place. A non-null logo URL starts an
        // asynchronous load, so the icon appears later.
        if (isAlive(activity)) {
            if (!TextUtils.isEmpty(title)) {
                activity.getActionBar().setTitle(title);
            }
            if (logoUrl != null) {
                setLogoUrlAsActionBarIcon(activity, picasso, logoUrl);
            }
        }
    }
    
    public static void setLogoUrlAsActionBarIcon(final Activity activity, final Picasso picasso, final String logoUrl) {

        // Picasso's get() blocks and is refused on the main thread, so the download runs on
        // SaneExecutor and the result is posted back through setActivityActionBarIcon.
        SaneExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (isAlive(activity)) {
                    Drawable iconDrawable = downloadActionBarIconDrawable(activity.getApplicationContext(), picasso, logoUrl);
                    setActivityActionBarIcon(activity, iconDrawable);
                }
            }
        });

    }

    public static void setActivityActionBarIcon(final Activity activity, final Drawable iconDrawable) {
        if (isAlive(activity) && iconDrawable != null) {
            // setIcon must run on the UI thread. A null drawable, from a failed download, leaves
            // the current icon.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.getActionBar().setIcon(iconDrawable);
                }
            });
        }
    }

    /**
     * Loads the logo into a square sized from 32 dip and fits it inside without cropping. Any
     * failure is logged and gives null instead of throwing.
     */
    public static Drawable downloadActionBarIconDrawable(Context context, Picasso picasso, String logoUrl) {
        Drawable iconDrawable = null;
        Bitmap logoTempBitmap = null;
        try {
            int sizePx = AndroidUtils.getDimensionInUnit(context.getApplicationContext(),
                TypedValue.COMPLEX_UNIT_DIP, 32);

            logoTempBitmap = picasso.load(logoUrl).resize(sizePx, sizePx).centerInside().get();
        } catch (Exception e) {
            Log.e(TAG, "Error fetching logo", e);
        }

        if (logoTempBitmap != null) {
            // Built with the context's resources so the drawable is scaled for the screen density.
            iconDrawable = new BitmapDrawable(context.getResources(), logoTempBitmap);
        }
        return iconDrawable;
    }

    public static void configureWebviewContent(final Activity activity, WebView webview, String content) {
        // Uses the default CSS and the default link client from the four-argument overload.
        configureWebviewContent(activity, webview, content, null);
    }

    /**
     * Configure the webview content
     * 
     * @param cssBody The CSS body
     */
    public static void configureWebviewContent(final Activity activity, WebView webView, String content, String cssBody) {
        // Consumes every link so the WebView never navigates by itself. http and https links,
        // matched case-insensitively, open through ACTION_VIEW, and other schemes such as mailto
        // are dropped.
        WebViewClient client = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // anything http* will be passed to outside app/browser
                Log.d(TAG, "shouldOverrideUrlLoading --> " + url);
                if (url != null && url.toLowerCase(Locale.ENGLISH).startsWith("http")) {
                	activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }
        };

        configureWebviewContent(activity, webView, content, client, cssBody);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebviewContent(final Activity activity, WebView webview, 
            String content, WebViewClient client, String cssBody) {
        // A caller's cssBody replaces the default styles entirely rather than adding to them.
        String css = (cssBody != null) ? cssBody : DEFAULT_CSS_BODY;
        // The content is inserted as-is, so it must be markup that can sit in the body. Null
        // content inserts the text "null".
        String htmlContent = "<html><body>" +
                "<head>" +
                "<style type=\"text/css\">" + css + "</style>" +
                "</head>" +
                content +
                "</body></html>";

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDefaultFontSize(14);

        // Installed before loading so links in the new content already go through the client.
        setupWebViewClient(activity, webview, client);

        // Loaded as data, not as a data: URL, so a '#' in a colour or the content starts no fragment.
        webview.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
    }

    public static void configureWebviewUrl(final Activity activity, WebView webView, String url) {

        // Same link handling as the HTML variant: http/https go to an outside viewer, and
        // everything is consumed.
        WebViewClient client = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // anything http* will be passed to outside app/browser
                Log.d(TAG, "shouldOverrideUrlLoading --> " + url);
                if (url != null && url.toLowerCase(Locale.ENGLISH).startsWith("http")) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }
        };

        configureWebviewUrl(activity, webView, url, client);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebviewUrl(final Activity activity, WebView webview, String url,
            WebViewClient client) {
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Unlike the HTML variant, this one points the app cache at the activity's cache directory
        // before enabling it.
        webSettings.setAppCachePath(activity.getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setDefaultFontSize(14);

        setupWebViewClient(activity, webview, client);

        // The initial loadUrl doesn't pass through shouldOverrideUrlLoading, so the page itself
        // loads in the WebView and only later navigations are handed out.
        webview.loadUrl(url);
    }

    public static void showToast(Activity activity, int stringId, int duration) {
        showToast(activity, stringId, duration, null);
    }

    /**
     * When a label is given, the toast is also recorded as an analytics event.
     */
    public static void showToast(Activity activity, int stringId, int duration, String label) {
        Toast.makeText(activity, stringId, duration).show();
        if (label != null) {
            sendAnalyticsEvent(activity, label);
        }
    }

    public static void sendAnalyticsEvent(Activity activity, String label) {
        EasyTracker easyTracker = EasyTracker.getInstance(activity);
        if (easyTracker != null) {
            // Category "error_action", action "toast", the caller's label and no numeric value. A
            // null tracker skips the event.
            MapBuilder eventBuilder = MapBuilder.createEvent("error_action", "toast", label, null);
            easyTracker.send(eventBuilder.build());
        }
    }

    protected static void setupWebViewClient(final Activity activity, WebView webview, WebViewClient client) {
        // A new WebChromeClient is set on every call. A null client keeps whatever WebViewClient
        // the view already had.
        webview.setWebChromeClient(new WebChromeClient());

        if (client != null) {
            webview.setWebViewClient(client);
        }
    }

    public static void configureLocationMap(final Fragment ownerFragment, View fragmentMainView, Location location) {
        // The call button is offered by default.
        configureLocationMap(ownerFragment, fragmentMainView, location, true);
    }

    /**
     * Configure the location parameters into the given fragment main view
     */
    public static void configureLocationMap(final Fragment ownerFragment, View fragmentMainView, Location location,
            boolean showCall) {
        View locationInfoView = fragmentMainView.findViewById(R.id.location_detail);
        View locationCallButton = fragmentMainView.findViewById(R.id.location_detail_call);
        TextView locationNameTextView = (TextView) fragmentMainView.findViewById(R.id.location_detail_name);
        TextView locationAddressTextView = (TextView) fragmentMainView.findViewById(R.id.location_detail_address);
        View locationFooterView = fragmentMainView.findViewById(R.id.location_detail_footer);
        // The footer starts hidden and is shown only once a location is present.
        locationFooterView.setVisibility(View.GONE);

        if (location != null) {
            locationFooterView.setVisibility(View.VISIBLE);

            final String phone = location.getPhone();
            // The call button needs both a phone number and showCall. The activity is looked up
            // when clicked, because getActivity() returns null once the fragment is detached.
            if (phone != null && showCall) {
                locationCallButton.setVisibility(View.VISIBLE);
                locationCallButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        FragmentActivity activity = ownerFragment.getActivity();
                        if (isAlive(activity)) {
                            // ACTION_DIAL only opens the dialer with the number filled in and
                            // places no call, so no call permission is needed.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            activity.startActivity(intent);
                        }

                    }
                });
            } else {
                locationCallButton.setVisibility(View.GONE);
            }

            Log.d(TAG, "displaying Location: " + location);

            locationInfoView.setVisibility(View.VISIBLE);
            String nameText = location.getName();
            if (!TextUtils.isEmpty(nameText)) {
                locationNameTextView.setVisibility(View.VISIBLE);
                locationNameTextView.setText(nameText);
            } else {
                // INVISIBLE, unlike GONE, keeps the name row's space, so the address stays in the
                // same place.
                locationNameTextView.setVisibility(View.INVISIBLE);
            }

            locationAddressTextView.setVisibility(View.VISIBLE);
            String addressText = location.getAddress();
            if (!TextUtils.isEmpty(addressText)) {
                locationAddressTextView.setText(addressText);
            } else {
                // The address row is always shown, with a fallback text when no address is set.
                locationAddressTextView.setText(R.string.location_no_address_available);
            }

            // The scroll view is passed down so a map fragment can stop it from taking drag
            // gestures.
            ScrollView sv = (ScrollView) fragmentMainView.findViewById(R.id.sv_container);
            loadMapForLocation(ownerFragment, fragmentMainView.findViewById(R.id.location_detail_map),
                fragmentMainView.findViewById(R.id.location_detail_pin), location, sv);

        } else {
            locationInfoView.setVisibility(View.GONE);
        }
    }

    private static void loadMapForLocation(final Fragment ownerFragment, final View locationMapContainerView,
            final View locationPinView, final Location location, final ScrollView scrollView) {
        // Resolves coordinates off the main thread. Stored lat/lon strings take precedence, and
        // otherwise the address is geocoded through SidelineMapFragment. With neither, the result
        // is null and nothing map-related is changed.
        new AsyncTask<Location, Integer, Pair<Double, Double>>() {

            @Override
            protected Pair<Double, Double> doInBackground(Location... params) {
                Pair<Double, Double> ret = null;
                Location location = params[0];
                String address = location.getAddress();
                // Both strings must be non-empty. One alone falls through to the address lookup.
                if (!TextUtils.isEmpty(location.getGeoLat()) && !TextUtils.isEmpty(location.getGeoLon())) {
                    Double latitude = Double.valueOf(location.getGeoLat());
                    Double longitude = Double.valueOf(location.getGeoLon());
                    ret = new Pair<Double, Double>(latitude, longitude);
                } else if (!TextUtils.isEmpty(address)) {
                    FragmentActivity activity = ownerFragment.getActivity();
                    if (isAlive(activity)) {
                        ret = SidelineMapFragment.getAddressCoordinates(activity, address);
                    }
                }

                return ret;
            }

            @Override
            protected void onPostExecute(Pair<Double, Double> result) {
                // Checks the result and a live activity again, because the fragment may have been
                // detached while the lookup ran.
                if (result != null) {
                    FragmentActivity activity = ownerFragment.getActivity();
                    if (isAlive(activity)) {
                        final Double lat = result.first;
                        final Double lng = result.second;
                        OnClickListener onClickOpenMap = new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                FragmentActivity activity = ownerFragment.getActivity();
                                if (isAlive(activity)) {
                                    AndroidUtils.openGoogleMaps(activity, lat, lng);
                                }
                            }
                        };

                        locationMapContainerView.setVisibility(View.VISIBLE);

                        // An interactive map fragment is used only on API 16+ outside the
                        // emulator. Otherwise a static map image is loaded into a new ImageView.
                        boolean useMapFragment =
                                !AndroidUtils.isEmulator() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

                        if (useMapFragment) {
                            // loading map fragment to display
                            loadMapFragment(ownerFragment, locationMapContainerView, lat, lng, scrollView);
                        } else {

                            final float density = AndroidUtils.getDensity(activity);
                            Pair<Integer, Integer> screenDimen = AndroidUtils.getScreenDimensions(activity);
                            // For example, with screenDimen.first of 1080 and density 2.0, this
                            // gives (int)(1080 * 2.0 / 2) = 1080. The height is computed the same
                            // way from detail_map_view_height.
                            final int maxWidth = (int) (screenDimen.first.intValue() * density / 2.0f);
                            final int maxHeight =
                                    (int) (activity.getResources().getDimensionPixelSize(R.dimen.detail_map_view_height) * density / 2.0f);
                            // Clear the location map container
                            ViewGroup vg = (ViewGroup) locationMapContainerView;
                            // Clears the container so repeated calls don't stack images.
                            vg.removeAllViews();

                            ImageView imageView = new ImageView(activity);
                            imageView.setOnClickListener(onClickOpenMap);
                            vg.addView(imageView);

                            // on emulators and pre-JellyBean devices, loading a static map image instead
                            final StringBuffer staticUrl =
                                    new StringBuffer(
                                        "http://maps.googleapis.com/maps/api/staticmap?zoom=14&scale=2&maptype=roadmap&sensor=false");
                            staticUrl.append("&size=").append(maxWidth).append("x").append(maxHeight);
                            staticUrl.append("&key=").append(
                                activity.getString(R.string.config_googlemaps_static_map_api_key));
                            String latString = String.valueOf(lat);
                            String longString = String.valueOf(lng);
                            staticUrl.append("&center=").append(latString).append(",").append(longString);
                            // A marker is added only when the location has a name. Otherwise only
                            // the map center is set.
                            if (!TextUtils.isEmpty(location.getName())) {
                                staticUrl.append("&markers=color:red")
                                    .append(Uri.encode("|"))
                                    .append(Uri.encode("|"))
                                    .append(latString).append(",").append(longString);
                            }
                            // the URL holds the API key, so only the center is logged
                            Log.d(TAG, "static map center: " + latString + "," + longString);

                            // fit() waits until the ImageView is measured, then scales and crops
                            // the image to fill it.
                            Picasso.with(activity).load(staticUrl.toString()).fit().centerCrop().into(imageView);
                        }

                        // In both branches the pin opens the external maps app at the resolved
                        // coordinates.
                        locationPinView.setOnClickListener(onClickOpenMap);
                    }
                }
            }
        }.execute(location);
    }

    /**
     * Load a map fragment into the locationMap container view.
     */
    private static void loadMapFragment(final Fragment ownerFragment, View locationMapContainerView,
            Double latitude, Double longitude, final ScrollView scrollView) {

        FragmentManager fragmentManager = ownerFragment.getChildFragmentManager();
        // A map fragment already held under the container id is reused. Only a missing one is
        // created with these coordinates, and an existing one is not given the new coordinates
        // here.
        SidelineMapFragment mapFragment = (SidelineMapFragment) fragmentManager.findFragmentById(R.id.location_detail_map);
        if (mapFragment == null) {
            mapFragment = SidelineMapFragment.getInstance(latitude, longitude);
        }
        // On touch, the ScrollView is told not to intercept, so drags pan the map instead of
        // scrolling the page.
        mapFragment.setListener(new OnTouchListener() {

            @Override
            public void onTouch() {
                if (scrollView != null) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            }
        });

        locationMapContainerView.setVisibility(View.VISIBLE);
        // commitAllowingStateLoss lets this run from an async callback after the state was saved,
        // but the transaction may be lost if the activity is recreated.
        fragmentManager.beginTransaction().replace(R.id.location_detail_map, mapFragment).commitAllowingStateLoss();
    }

}
