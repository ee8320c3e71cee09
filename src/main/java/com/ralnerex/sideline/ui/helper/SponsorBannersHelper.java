/*
 * Fetches sponsor banner HTML off the main thread and shows it in a WebView inside a container
 * view supplied by the caller. Taps on banner links go either to the in-app sponsor detail screen
 * or to an outside viewer. The constructor injects SponsorsControl through ObjectGraphInjector, so
 * each helper is ready to load as soon as it is built. Each load runs one AsyncTask whose result
 * is shown only while the owning activity is alive, and the optional callback runs after every
 * load.
 */
package com.ralnerex.sideline.ui.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.SponsorsControl;
import com.ralnerex.sideline.model.BannerContext;
import com.ralnerex.sideline.ui.SponsorDetailActivity;
import com.ralnerex.sideline.util.ActivityUtils;
import com.google.analytics.tracking.android.Log;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class SponsorBannersHelper {

    /**
     * Groups 2 and 3 take the numeric segments around "/sponsors/", and the sponsor id must be
     * followed by a slash. For example, "a/12/sponsors/345/x" gives club "12" and sponsor "345".
     * The leading group is greedy, so the last such pair in a URL wins.
     */
    private static Pattern SPONSOR_URL_PATTERN =
            Pattern.compile("(.*)/(\\d+)/sponsors/(\\d+)/(.*)");
    
    @Inject
    SponsorsControl sponsorsControl;
    
    private Activity activity;
    
    public SponsorBannersHelper(Activity activity) {
        this.activity = activity;
        ObjectGraphInjector.inject(this);
    }
    
    public void loadSponsorBanners(final View bannerContainerView, BannerContext bannerContext) {
        loadSponsorBanners(bannerContainerView, bannerContext, null);
    }
    
    /**
     * Returns (clubId, sponsorId) as strings, or null when the URL doesn't match. A null URL makes
     * matcher() throw, which is logged and also yields null.
     */
    protected Pair<String, String> extractClubIdAndSponsorIdFromUrl(String bannerUrl) {
        Pair<String, String> ret = null;
        try {
            Matcher matcher = SPONSOR_URL_PATTERN.matcher(bannerUrl);
            if (matcher.find()) {
                String clubId = matcher.group(2);
                String sponsorId = matcher.group(3);
                ret = new Pair<String, String>(clubId, sponsorId);
            }
        } catch (Exception e) {
            Log.e(e);
        }
        
        return ret;
    }
    
    public void loadSponsorBanners(final View bannerContainerView, final BannerContext bannerContext, 
            final Runnable postExecuteCommand) {
        
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs on the background thread, so a blocking network or database call here
                // doesn't freeze the UI.
                return sponsorsControl.loadSponsorsBanner(bannerContext);
            }
            
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A null or empty result, or a finishing or missing activity, leaves the
                // container's visibility as it was.
                if (ActivityUtils.isAlive(activity) && !TextUtils.isEmpty(result)) {
                    bannerContainerView.setVisibility(View.VISIBLE);
                    WebView webView = (WebView) bannerContainerView.findViewById(R.id.sponsor_banners_webview);
                    // Stretches tables to full width with no spacing and pins every image to 34px
                    // tall, with width scaled to keep its aspect ratio. This CSS replaces the
                    // default body styles rather than adding to them.
                    String cssBody = "table, td { " +
                            "table-layout : fixed; " +
                            "margin : 0; " +
                            "padding : 0; " +
                            "width: 100%; " +
                            "} " +
                            "img { " +
                            "min-height:34px; " +
                            "max-height:34px; " +
                            "height:auto !important;" +
                            "width:auto !important;" +
                            "}";
                    
                    WebViewClient webViewClient = new WebViewClient() {                    	
    					@Override
    					public boolean shouldOverrideUrlLoading(WebView view, String url) {
    					    Pair<String, String> clubIdAndSponsorId = extractClubIdAndSponsorIdFromUrl(url);
    					    if (clubIdAndSponsorId != null) {
    				            String clubId = clubIdAndSponsorId.first;
    				            String sponsorId = clubIdAndSponsorId.second;
    				            Intent intent = new Intent(activity, SponsorDetailActivity.class);
    				            intent.putExtra("param_club_id", clubId)
    				                .putExtra("param_id", sponsorId);
    				            activity.startActivity(intent);
    					    } else if (url != null && url.toLowerCase(Locale.ENGLISH).startsWith("http")) {
    					        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    					        activity.startActivity(intent);
    					    }
    					    
    					    return true;
    					}
                    };
                    
                    ActivityUtils.configureWebviewContent(activity, webView, result, webViewClient, cssBody);
                } 
                
                // Runs even when no banner was shown or the activity was finishing.
                if (postExecuteCommand != null) {
                    postExecuteCommand.run();
                }
            }
            
        }.execute();
    }
    
}
