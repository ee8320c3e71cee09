/*
 * Adds what every Retrofit request of the app shares. intercept always writes the {api_version}
 * path value and the agent header. It then asks the lazily resolved AccountControl for the club id
 * and the api key, and adds each one only when it is non-empty. getAgent builds the agent string
 * from the app's package, version and device build on first use and keeps it in a volatile field
 * for later requests.
 */
package com.ralnerex.sideline.rest.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.util.AndroidUtils;

import dagger.Lazy;

import javax.inject.Inject;

import retrofit.RequestInterceptor;

/**
 * Fills what every request shares: the {api_version} and {club_id} path parts, the api key of an
 * open member session as the "api_key" query parameter, and the "x-sideline-agent" header.
 * A {club_id} given by the service method itself wins, since Retrofit replaces it first.
 */
public class SidelineRequestInterceptor implements RequestInterceptor {

    /**
     * Version written into {api_version}. Some service paths pin their own version.
     */
    public static final String API_VERSION = "1";

    /**
     * Lazy, because AccountControl's own RestAdapter is built with this interceptor.
     */
    @Inject
    Lazy<AccountControl> accountControlLazy;

    /**
     * Null until the first getAgent call; two threads may both build it, but they build the same
     * text.
     */
    private volatile String agent;

    public SidelineRequestInterceptor() {
        // nop: the injection adapter fills accountControlLazy
    }

    /**
     * Lets a caller set the control provider without going through the injection adapter.
     */
    protected void setAccountControlLazy(final Lazy<AccountControl> accountControlLazy) {
        this.accountControlLazy = accountControlLazy;
    }

    @Override
    public void intercept(final RequestFacade request) {
        request.addPathParam("api_version", API_VERSION);
        request.addHeader("x-sideline-agent", getAgent());

        // Before injection the lazy is null, so such a request carries only the version and the
        // agent header.
        final AccountControl accountControl = accountControlLazy != null ? accountControlLazy.get() : null;
        if (accountControl != null) {
            // Retrofit refuses null path values, so an unknown club leaves {club_id} as it is.
            final String clubId = accountControl.getClubId();
            if (!TextUtils.isEmpty(clubId)) {
                request.addPathParam("club_id", clubId);
            }
            final String apiKey = accountControl.getApiKey();
            if (!TextUtils.isEmpty(apiKey)) {
                request.addQueryParam("api_key", apiKey);
            }
        }
    }

    /**
     * For example "com.ralnerex.sideline/1.0 (Android 5.1; Acme Phone)".
     */
    protected String getAgent() {
        // The volatile field is read once into a local, so the null check and the return see the
        // same value.
        String result = agent;
        if (result == null) {
            final Context context = SidelineInstancesHolder.getContext();
            result = AndroidUtils.getAppPackageNameSafe(context) + "/" + AndroidUtils.getAppVersionNameSafe(context)
                    + " (Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")";
            agent = result;
        }
        return result;
    }
}
