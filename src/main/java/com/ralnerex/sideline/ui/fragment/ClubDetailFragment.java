/*
 * Shows one club's details, where the club is chosen by the hosting activity's "param_id" extra.
 * onActivityCreated reads that id and calls loadData, which starts LoadJSONTask to fetch the club
 * through ClubsControl off the main thread; for the user's own club it also loads sponsor banners.
 * When the task finishes, onPostExecute stores the club and fills the header, map and contact
 * rows, or closes the activity with a toast if nothing was loaded. It then invalidates the options
 * menu, so onPrepareOptionsMenu recomputes which items show from clubId and the loaded club. The
 * menu items open the matches, teams, news and sponsors screens for the same club id.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.ClubsControl;
import com.ralnerex.sideline.model.BannerContext;
import com.ralnerex.sideline.model.Club;
import com.ralnerex.sideline.model.NewsType;
import com.ralnerex.sideline.ui.ClubNewsListActivity;
import com.ralnerex.sideline.ui.ClubTeamsActivity;
import com.ralnerex.sideline.ui.MatchByDayActivity;
import com.ralnerex.sideline.ui.SponsorsActivity;
import com.ralnerex.sideline.ui.helper.SponsorBannersHelper;
import com.ralnerex.sideline.util.ActivityUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class ClubDetailFragment extends LoadableFragment {
    private static final String TAG = ClubDetailFragment.class.getSimpleName();

    /**
     * Null until onActivityCreated copies it from the intent, and onPrepareOptionsMenu checks for
     * that null.
     */
    private String clubId;

    @Inject
    ClubsControl clubsControl;

    @Inject
    AccountControl accountControl;


    /**
     * Null until LoadJSONTask finishes, and stays null if loading returned null; the menu handlers
     * then send only the club id, without a title or icon.
     */
    private Club club;

    public ClubDetailFragment() {
        super(R.layout.club_detail_fragment);
        // Injecting in the constructor means clubsControl and accountControl are already set
        // before any lifecycle callback uses them.
        ObjectGraphInjector.inject(this);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu would never run for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.club_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // When the drawer activity asks for hidden items, every visibility rule below is skipped.
        if (getActivity() instanceof DrawerActivity && ((DrawerActivity) getActivity()).shouldHideMenuItems()) {
            ((DrawerActivity) getActivity()).hideMenuItems(menu, true);
        } else {
            // The matches item shows only for a managed club, so it stays hidden until the club
            // has loaded.
            menu.findItem(R.id.action_matches).setVisible((club != null ? club.isManaged() : false));
            menu.findItem(R.id.action_clubteams).setVisible((clubId != null));
            // News is hidden for the user's own club. getClubId() is dereferenced here and in
            // loadData, so it must not return null.
            menu.findItem(R.id.action_clubnews).setVisible(clubId != null && !accountControl.getClubId().equals(clubId));
            Activity activity = getActivity();
            // Reads "param_id" straight from the intent rather than clubId, so this check does not
            // depend on onActivityCreated having run; if the activity is not alive, the item keeps
            // its earlier visibility.
            if(ActivityUtils.isAlive(activity)) {
                // Sponsors are only shown for the user's own club
                menu.findItem(R.id.action_clubsponsors).setVisible(accountControl.getClubId().equals(activity.getIntent().getStringExtra("param_id")));
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        // Each case starts its screen with clubId as "param_id". The icon URL, and for teams and
        // news also the title, are added only once the club has loaded.
        switch (item.getItemId()) {
            case R.id.action_matches:
                intent = new Intent(getActivity(), MatchByDayActivity.class).putExtra("param_id", clubId);
                if (club != null) {
                    intent.putExtra("param_actionbar_icon_url", SidelineInstancesHolder.getCustomizer().getLogoUrl(club, Customizer.LogoType.ICON));
                }
                startActivity(intent);
                break;
            case R.id.action_clubteams:
                intent = new Intent(getActivity(), ClubTeamsActivity.class).putExtra("param_id", clubId);
                if (club != null) {
                    intent
                            .putExtra("param_actionbar_title", club.getName())
                            .putExtra("param_actionbar_icon_url", SidelineInstancesHolder.getCustomizer().getLogoUrl(club, Customizer.LogoType.ICON));
                }
                startActivity(intent);
                break;
            case R.id.action_clubnews:
                // The news type is passed as the enum's ordinal int, not as the enum itself.
                intent = new Intent(getActivity(), ClubNewsListActivity.class).putExtra("param_id", clubId).putExtra("NewsFragment.NEWS_TYPE", NewsType.CLUB.ordinal());
                if (club != null) {
                    intent
                            .putExtra("param_actionbar_title", club.getName())
                            .putExtra("param_actionbar_icon_url", SidelineInstancesHolder.getCustomizer().getLogoUrl(club, Customizer.LogoType.ICON));
                }
                startActivity(intent);
                break;
            case R.id.action_clubsponsors:
                intent = new Intent(getActivity(), SponsorsActivity.class).putExtra("param_id", clubId);
                if (club != null) {
                    intent.putExtra("param_actionbar_icon_url", SidelineInstancesHolder.getCustomizer().getLogoUrl(club, Customizer.LogoType.ICON));
                }
                startActivity(intent);
                break;
            default:
                break;
        }
        // Returns the superclass result even when an item was handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Activity activity = getActivity();
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
        clubId = activity.getIntent().getStringExtra("param_id");

        // Fails fast, because loadData, the menu and every screen launched from it need the id.
        if (clubId == null) {
            throw new IllegalArgumentException("PARAM_ID must be provided!");
        }

        loadData();
    }

    protected void loadData() {
        new LoadJSONTask(this).execute();
        // Banners appear only for the user's own club, which matches the sponsors menu rule; they
        // load alongside the club task.
        if(accountControl.getClubId().equals(clubId)) {
            new SponsorBannersHelper(getActivity()).loadSponsorBanners(findViewById(R.id.sponsor_banners), BannerContext.my_club);
        }
    }

    private void populateView(Club club) {
        setupHeader(club);
        ActivityUtils.configureLocationMap(this, getMainView(), club.getLocation(), false);
        setupContactInfo(club);
    }

    private void setupContactInfo(Club club) {
        configureTextView(R.id.club_detail_contact_info_district, R.id.club_detail_contact_info_district_value, club.getDistrict());
        configureTextView(R.id.club_detail_contact_info_website, R.id.club_detail_contact_info_website_value, club.getWebsite());
        // Multiple emails or phones are joined into one line; a null or empty list gives "", and
        // that hides the row.
        String emailList = concatenateItems(club.getEmail());
        configureTextView(R.id.club_detail_contact_info_email, R.id.club_detail_contact_info_email_value, emailList);
        String phoneList = concatenateItems(club.getPhone());
        configureTextView(R.id.club_detail_contact_info_phone, R.id.club_detail_contact_info_phone_value, phoneList);
    }

    /**
     * Joins items with " / " between neighbours only: ["a","b","c"] gives "a / b / c", ["a"] gives
     * "a", and null or empty gives "".
     */
    protected String concatenateItems(List<String> items) {
        StringBuffer itemsStringBuffer = new StringBuffer();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                String item = items.get(i);
                itemsStringBuffer.append(item);
                if (i < items.size() - 1) {
                    itemsStringBuffer.append(" / ");
                }
            }
        }
        return itemsStringBuffer.toString();
    }

    protected void configureTextView(int rowViewResId, int valueViewResId, String value) {
        View rowView = findViewById(rowViewResId);
        // TextUtils.isEmpty treats null and "" alike, so a missing district or website hides its
        // whole row, not just the value.
        if (!TextUtils.isEmpty(value)) {
            rowView.setVisibility(View.VISIBLE);
            TextView valueTextView = (TextView) findViewById(valueViewResId);
            valueTextView.setText(value);
        } else {
            rowView.setVisibility(View.GONE);
        }
    }

    private void setupHeader(Club club) {
        ImageView headerAvatar = (ImageView) findViewById(R.id.club_detail_header_avatar);
        TextView headerTitle = (TextView) findViewById(R.id.club_detail_header_name);

        String logoUrl = SidelineInstancesHolder.getCustomizer().getLogoUrl(club, Customizer.LogoType.LOGO);
        // Picasso loads the image asynchronously, showing the default club icon while loading and
        // on failure; the image is scaled into a header_height square with its aspect ratio kept.
        Picasso.with(getActivity())
                .load(logoUrl).centerInside()
                .resizeDimen(R.dimen.header_height, R.dimen.header_height)
                .placeholder(R.drawable.default_club_icon).error(R.drawable.default_club_icon)
                .into(headerAvatar);
        headerTitle.setText(club.getName());
    }

    private class LoadJSONTask extends LoadableAsyncTask<Void, Void, Club> {

        public LoadJSONTask(LoadableFragment formFragment) {
            super(formFragment);
        }

        @Override
        protected Club doInBackground(Void... params) {
            // Runs off the main thread; a null result is handled in onPostExecute.
            return ClubDetailFragment.this.clubsControl.loadClubById(ClubDetailFragment.this.clubId);
        }

        @Override
        protected void onPostExecute(Club club) {
            super.onPostExecute(club);
            // Stored before the alive check, so the next menu preparation sees the club even if
            // the views are not updated.
            ClubDetailFragment.this.club = club;

            Activity activity = ClubDetailFragment.this.getActivity();
            // Views and the action bar are touched only while the activity is still alive.
            if (ActivityUtils.isAlive(activity)) {
                if (club != null) {
                    ClubDetailFragment.this.findViewById(R.id.club_detail_content).setVisibility(View.VISIBLE);
                    ActivityUtils.configureActionBarTitle(activity, SidelineInstancesHolder.getCustomizer().getPicasso(activity), club.getName(), SidelineInstancesHolder.getCustomizer().getLogoUrl(club, Customizer.LogoType.ICON));
                    ClubDetailFragment.this.populateView(club);
                } else {
                    // A club that cannot be loaded leaves nothing to show, so the screen closes
                    // and a toast explains why.
                    activity.finish();
                    ActivityUtils.showToast(activity, R.string.error_unable_to_load_data, Toast.LENGTH_SHORT, TAG + ": error_unable_to_load_data");
                }
            }

            // The fragment may already be detached when loading finishes
            if (activity != null) {
                // Reruns onPrepareOptionsMenu so the items that depend on the loaded club, such as
                // matches, can now appear.
                activity.invalidateOptionsMenu();
            }
        }
    }
}
