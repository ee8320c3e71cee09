/*
 * Fetches a club's sponsor banner, sponsor categories and single sponsors through a
 * SponsorsService REST client, which is built from the inherited restAdapter. Each load catches
 * any exception, logs it and returns null or an empty list instead of throwing. Only the category
 * load reports its outcome on the event bus. The public constructor takes the shared bus and fills
 * accountControl from the object graph, while the protected constructor and setter let a caller
 * supply both.
 */
package com.ralnerex.sideline.control;

import android.util.Log;

import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.event.ClubEvent;
import com.ralnerex.sideline.model.BannerContext;
import com.ralnerex.sideline.model.Sponsor;
import com.ralnerex.sideline.model.SponsorCategory;
import com.ralnerex.sideline.rest.SponsorsService;
import com.ralnerex.sideline.util.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SponsorsControl extends BaseControl<SponsorsService> {

    static final String TAG = SponsorsControl.class.getSimpleName();

    @Inject
    AccountControl accountControl;

    private EventBus eventBus;

    public SponsorsControl() {
        this(EventBus.getBus());
        ObjectGraphInjector.inject(this);
    }

    protected SponsorsControl(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    protected void setAccountControl(AccountControl control) {
        accountControl = control;
    }

    /**
     * Uses the signed-in account's club id, so accountControl must already be injected or set.
     */
    public String loadSponsorsBanner(BannerContext context) {
        return loadSponsorsBanner(accountControl.getClubId(), context);
    }

    public String loadSponsorsBanner(String clubId, BannerContext context) {
        Log.d(TAG, "loading sponsor banner: " + clubId + ", context: " + context);
        String bannerData = null;
        try {
            // The enum constant's name is sent as the context value. A null context throws here
            // and is caught, so the method returns null.
            bannerData = getService().getSponsorsBanner(clubId, context.name()).getBanner();
        } catch (Exception e) {
            Log.e(TAG, "problem loading sponsor banner with clubId: " + clubId + ", context: " + context, e);
        }
        Log.d(TAG, "banner loaded: " + bannerData);
        return bannerData;

    }

    public List<SponsorCategory> loadSponsorCategories(String clubId) {
        Log.d(TAG, "loading sponsors");
        List<SponsorCategory> resultList = new ArrayList<SponsorCategory>();
        try {
            // On success, the method returns the list exactly as the service gives it. The empty
            // list made above is returned only when the call fails.
            resultList = getService().listSponsors(clubId).getCategories();
            // This is posted only after the service call returns. If the post itself throws, the
            // catch also posts the failure event.
            eventBus.post(new ClubEvent(ClubEvent.EventType.SPONSOR_LIST_LOADED));
        } catch (Exception e) {
            Log.e(TAG, "problem loading sponsors from network", e);
            eventBus.post(new ClubEvent(ClubEvent.EventType.SPONSOR_LIST_LOAD_FAILED));
        }
        return resultList;
    }

    public Sponsor loadSponsorById(String clubId, String sponsorId) {
        Log.d(TAG, "loading sponsor clubId: " + clubId + ", sponsorId: " + sponsorId);
        Sponsor sponsor = null;
        try {
            // Any failure, including a service error, leaves the result as null.
            sponsor = getService().retrieveSponsorById(clubId, sponsorId);
        } catch (Exception e) {
            Log.e(TAG, "problem loading sponsor with clubId: " + clubId + ", sponsorId: " + sponsorId, e);
        }

        return sponsor;
    }

    @Override
    protected SponsorsService createService() {
        return restAdapter.create(SponsorsService.class);
    }

}
