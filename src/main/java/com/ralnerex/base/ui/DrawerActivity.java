package com.ralnerex.base.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.ui.drawer.DrawerAdapter;
import com.ralnerex.base.ui.drawer.DrawerItem;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.event.AccountEvent;
import com.ralnerex.sideline.model.Member;
import com.ralnerex.sideline.ui.AboutActivity;
import com.ralnerex.sideline.ui.ClubDetailActivity;
import com.ralnerex.sideline.ui.ClubsActivity;
import com.ralnerex.sideline.ui.DmfActivity;
import com.ralnerex.sideline.ui.DynamicLinksActivity;
import com.ralnerex.sideline.ui.MainActivity;
import com.ralnerex.sideline.ui.ResultsActivity;
import com.ralnerex.sideline.ui.SearchMemberActivity;
import com.ralnerex.sideline.ui.UpdateUserInfoActivity;
import com.ralnerex.sideline.util.AndroidUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity for screens that share the navigation drawer. findViewById runs right after
 * super.onCreate, so the content view holding drawer_layout and left_drawer_list must already be
 * set when super.onCreate returns.
 */
public abstract class DrawerActivity extends BaseFragmentActivity {

    /**
     * Delay before executing the selected drawer's action.
     */
    private static final int DELAY_RUN_DRAWER_ACTION = 300;

    /**
     * The {@link android.support.v4.widget.DrawerLayout}'s instance which is the root for the entire structure of the
     * navigation drawer
     */
    private DrawerLayout drawerLayout;

    /**
     * The {@link ListView}'s instance which contains the menu items of the navigation drawer.
     */
    private ListView drawerList;

    /**
     * The drawer's toggle instance which ties the ActionBar's home button to the navigation drawer.
     */
    private ManagedBehaviorActionBarDrawerToggle drawerToggle;

    /**
     * The member's data that is shown on the navigation header. Contains the member's name, email and avatar.
     */
    private View memberHeader;

    /**
     * Account control for getting club info and login status
     */
    private AccountControl accountControl;

    private final Handler drawerHandler = new Handler();

    /**
     * Schedule the action selected and then close the drawer.
     *
     * @param id
     *            Id of the selected drawer item
     */
    private void scheduleLaunchAndCloseDrawer(long id) {
        // Drops any drawer action still waiting, so quick repeated taps run only the last one.
        // Nothing else is posted to this handler, so clearing everything touches nothing else.
        drawerHandler.removeCallbacksAndMessages(null);
        // Run the specific action after a short delay
        drawerHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The drawer starts closing at once, and the action runs 300 ms later.
                onDrawerItemSelection(id);
            }
        }, DELAY_RUN_DRAWER_ACTION);
        // Close the navigation drawer
        drawerLayout.closeDrawers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setupNavigationDrawer, because the header and the permission-based
        // items both read accountControl.
        accountControl = ObjectGraphInjector.get(AccountControl.class);

        // The header is added here, before setAdapter. On platform versions before 4.4, ListView
        // rejects header views added after an adapter is set.
        setupNavigationDrawer();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Account events arrive only while the activity is resumed. The header is refreshed below
        // to catch changes made while it was paused.
        EventBus.getBus().register(this);

        // Configure member's information on the drawer header view
        configureDrawerMemberHeaderView();

        // Runs after the header is refreshed, so an auto-opened drawer shows current member data.
        drawerToggle.autoOpenDrawerIfNecessary(drawerLayout, drawerList);
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getBus().unregister(this);
    }

    /**
     * Setup the navigation drawer and its items.
     */
    private void setupNavigationDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer_list);

        // Set the background color for the drawer's list
        drawerList.setBackgroundColor(getCustomizer().generateBackgroundColor());

        // Configure the drawer's header
        configureDrawerMemberHeaderView();

        // Subclasses may override getDrawerItems. It runs during onCreate, before any subclass
        // fields set after super.onCreate exist.
        List<DrawerItem> drawerItems = getDrawerItems();

        DrawerAdapter drawerListAdapter = new DrawerAdapter(this, drawerItems);
        // Set the list's adapter
        drawerList.setAdapter(drawerListAdapter);
        drawerList.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDrawerItemClick(parent, view, position, id);
            }
        });

        // ActionBarDrawerToggle ties together the various pieces of a navigation drawer
        drawerToggle = new ManagedBehaviorActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_navigation_drawer,
                R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                Log.d(DrawerActivity.this.getClass().getSimpleName(), "onDrawerStateChanged() called with newState: "
                        + newState);
                // The subclass hook runs before the toggle handles the new state.
                DrawerActivity.this.onDrawerStateChanged(newState);
                super.onDrawerStateChanged(newState);
            }

        };

        // Set the drawer the ActionBar app icon toggle
        drawerLayout.setDrawerListener(drawerToggle);

        // Customize the ActionBar:
        // Enable the home-as-up button
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // Enable the navigation drawer toggle indicator (the hamburger icon) only when this activity has a drawer
        // item of its own
        if (getCurrentDrawerItemId() != -1) {
            drawerToggle.setDrawerIndicatorEnabled(true);
        } else {
            drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    /**
     * Check whether this drawer is opened.
     *
     * @return true if it's opened; false otherwise
     */
    protected final boolean isDrawerOpened() {
        return drawerLayout.isDrawerOpen(drawerList);
    }

    /**
     * Should action bar menu items for the given activity be hidden, including Overflow button.
     *
     * This is a proxy method to drawerToggle, which decides whether to hide or show the menu items including the
     * Overflow button.
     *
     * @return true if the menu items should be hidden; false otherwise
     */
    public final boolean shouldHideMenuItems() {
        return drawerToggle.shouldHideMenuItems();
    }

    /**
     * Returns null when no promotion package is configured. Callers must skip the item in that
     * case.
     */
    protected final DrawerItem getPromoAppDrawerItem() {
        DrawerItem drawerItem = null;
        String promoAppPackage = getString(R.string.config_club_promotion_app_package_name);
        if (!TextUtils.isEmpty(promoAppPackage)) {
            Intent appLauncherIntent = AndroidUtils.getLauncherIntentForPackage(getApplicationContext(),
                    promoAppPackage);
            Drawable drawerIcon;
            String drawerLabel;
            // Installed: use the app's own icon and name. Not installed: label it "Download
            // <name>" with a download icon.
            if (appLauncherIntent != null) {
                drawerIcon = AndroidUtils.getLauncherIconForPackage(getApplicationContext(), promoAppPackage);
                drawerLabel = getString(R.string.config_club_promotion_app_name);
            } else {
                drawerLabel = getString(R.string.download) + " " + getString(R.string.config_club_promotion_app_name);
                drawerIcon = getResources().getDrawable(R.drawable.ic_drawer_download_dark);
            }
            drawerItem = new DrawerItem(DrawerItem.Type.MAIN, R.id.drawer_promo_app, drawerIcon, drawerLabel, false);
            drawerItem.setSelectedLabelColor(getCustomizer().getAppPrimaryColor()).setSelectedIconDrawable(
                    getCustomizer().getDrawableInPrimaryColor(
                            getResources().getDrawable(R.drawable.ic_drawer_download_light)));
        }
        return drawerItem;
    }

    /**
     * Setup the navigation drawer header which includes the member's information like avatar, name and email.
     */
    protected void configureDrawerMemberHeaderView() {

        // Called from onCreate, onResume and account events. The view is inflated and added as a
        // list header only on the first call; later calls just refresh its contents.
        boolean addHeader = (memberHeader == null);
        if (addHeader) {
            memberHeader = View.inflate(this, R.layout.drawer_member_header, null);
        }
        // Re-applied on every call, so a changed primary color takes effect on refresh.
        memberHeader.setBackgroundColor(getCustomizer().darkenColor(getCustomizer().getAppPrimaryColor()));

        Member mainMemberInfo = accountControl.getActiveMember();

        TextView memberNameTextView = (TextView) memberHeader.findViewById(R.id.member_header_name);
        TextView memberEmailTextView = (TextView) memberHeader.findViewById(R.id.member_header_email);
        ImageView memberPhotoImageView = (ImageView) memberHeader.findViewById(R.id.member_header_photo);
        // Reset to the default avatar first, so a previous member's photo never remains when
        // the new one has no URL, or for a guest.
        memberPhotoImageView.setImageResource(R.drawable.default_avatar);
        if (mainMemberInfo != null) {
            memberNameTextView.setText(mainMemberInfo.getMemberName());

            String memberEmail = null;
            List<String> emails = mainMemberInfo.getEmails();
            // Only the first address is shown. A null or empty list hides the email line.
            if (emails != null && !emails.isEmpty()) {
                memberEmail = emails.get(0);
            }
            if (memberEmail != null) {
                memberEmailTextView.setVisibility(View.VISIBLE);
                memberEmailTextView.setText(memberEmail);
            } else {
                memberEmailTextView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mainMemberInfo.getPhotoUrl())) {
                Picasso picasso = Picasso.with(DrawerActivity.this);
                // Cancels an earlier load into this view, so a slow older request can't overwrite
                // the newer photo.
                picasso.cancelRequest(memberPhotoImageView);
                picasso.load(mainMemberInfo.getPhotoUrl()).fit().placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar).into(memberPhotoImageView);
            }

            memberHeader.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Perform the click action only if current Activity is
                    // not UpdateUserInfo.
                    if (!DrawerActivity.this.getClass().equals(UpdateUserInfoActivity.class)) {
                        openActivitySmoothly(new Intent(DrawerActivity.this, UpdateUserInfoActivity.class));
                    }
                }
            });
        } else {
            memberNameTextView.setText(R.string.guest_user);
            memberEmailTextView.setVisibility(View.GONE);
            // A load of a previous member's photo still under way is dropped too.
            Picasso.with(DrawerActivity.this).cancelRequest(memberPhotoImageView);
            // Guests get no header click action.
            memberHeader.setOnClickListener(null);
        }

        if (addHeader) {
            drawerList.addHeaderView(memberHeader);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Must run after onRestoreInstanceState, or the indicator can show the wrong open or
        // closed state.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred to sync the icon state
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to the ActionBarDrawerToggle, if it returns true, then it has handled the app icon touch
        // event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case android.R.id.home: {
                if (isRequireExitConfirmation()) {
                    showConfirmExitDialog(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
                // Leaves the switch, so the home case returns true below.
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Each entry in the navigation drawer will have an id in this Activity, which is used for identifying the current
     * item in a group.
     *
     * @return This Activity's drawer item's id. By default, -1 means there is no checked item in the drawer.
     */
    protected int getCurrentDrawerItemId() {
        return -1;
    }

    /**
     * Get the list of drawer items.
     */
    protected List<DrawerItem> getDrawerItems() {

        // Each item's selected flag is true only when its id equals this activity's id. With the
        // default -1, no item is selected.
        final int itemId = getCurrentDrawerItemId();

        Customizer customizer = getCustomizer();
        int labelSelectedColor = customizer.getAppPrimaryColor();

        // HOME
        List<DrawerItem> drawerItems = new ArrayList<DrawerItem>();

        // Items appear in the drawer in the order they are added here. The member header sits
        // above them, so click handling goes by item id, not position.
        DrawerItem homeDrawerItem = new DrawerItem(DrawerItem.Type.MAIN, R.id.drawer_home, getResources().getDrawable(
                R.drawable.ic_drawer_home_dark), getString(R.string.home), (itemId == R.id.drawer_home));
        homeDrawerItem.setSelectedLabelColor(labelSelectedColor).setSelectedIconDrawable(
                customizer.getDrawableInPrimaryColor(getResources().getDrawable(R.drawable.ic_drawer_home_light)));
        drawerItems.add(homeDrawerItem);

        // RESULTS
        DrawerItem resultsDrawerItem = new DrawerItem(DrawerItem.Type.MAIN, R.id.drawer_results,
                getResources().getDrawable(R.drawable.ic_drawer_results_dark), getString(R.string.results),
                (itemId == R.id.drawer_results));
        resultsDrawerItem.setSelectedLabelColor(labelSelectedColor).setSelectedIconDrawable(
                customizer.getDrawableInPrimaryColor(getResources().getDrawable(R.drawable.ic_drawer_results_light)));
        drawerItems.add(resultsDrawerItem);

        // CLUBS
        DrawerItem clubsDrawerItem = new DrawerItem(DrawerItem.Type.MAIN, R.id.drawer_clubs, getResources()
                .getDrawable(R.drawable.ic_drawer_clubs_dark), getString(R.string.clubs),
                (itemId == R.id.drawer_clubs));
        clubsDrawerItem.setSelectedLabelColor(labelSelectedColor).setSelectedIconDrawable(
                customizer.getDrawableInPrimaryColor(getResources().getDrawable(R.drawable.ic_drawer_clubs_light)));
        drawerItems.add(clubsDrawerItem);

        // MY CLUB
        DrawerItem myClubDrawerItem = new DrawerItem(DrawerItem.Type.MAIN, R.id.drawer_myclub, getResources()
                .getDrawable(R.drawable.ic_drawer_myclub_dark), getString(R.string.myclub),
                (itemId == R.id.drawer_myclub));
        myClubDrawerItem.setSelectedLabelColor(labelSelectedColor).setSelectedIconDrawable(
                customizer.getDrawableInPrimaryColor(getResources().getDrawable(R.drawable.ic_drawer_myclub_light)));
        drawerItems.add(myClubDrawerItem);

        // DMF
        if (accountControl.hasPermission(4)) {
            DrawerItem digitalMatchFormDrawerItem = new DrawerItem(DrawerItem.Type.MAIN,
                    R.id.drawer_digital_match_form, getResources().getDrawable(
                            R.drawable.ic_drawer_digital_match_form_dark), getString(R.string.digital_match_form),
                    (itemId == R.id.drawer_digital_match_form));
            digitalMatchFormDrawerItem.setSelectedLabelColor(labelSelectedColor).setSelectedIconDrawable(
                    customizer.getDrawableInPrimaryColor(getResources().getDrawable(
                            R.drawable.ic_drawer_digital_match_form_light)));
            drawerItems.add(digitalMatchFormDrawerItem);
        }

        // SEARCH MEMBER
        if (accountControl.hasPermission(2)) {
            DrawerItem searchDrawerItem = new DrawerItem(DrawerItem.Type.MAIN, R.id.drawer_search, getResources()
                    .getDrawable(R.drawable.ic_drawer_search_dark), getString(R.string.search_members),
                    (itemId == R.id.drawer_search));
            searchDrawerItem.setSelectedLabelColor(labelSelectedColor).setSelectedIconDrawable(
                    customizer.getDrawableInPrimaryColor(getResources().getDrawable(R.drawable.ic_drawer_search_light)));
            drawerItems.add(searchDrawerItem);
        }

        // DYNAMIC LINKS
        DrawerItem dynamicLinksDrawerItem = new DrawerItem(DrawerItem.Type.MAIN, R.id.drawer_dynamic_links,
                getResources().getDrawable(R.drawable.ic_drawer_links_dark), getString(R.string.dynamic_links),
                (itemId == R.id.drawer_dynamic_links));
        dynamicLinksDrawerItem.setSelectedLabelColor(labelSelectedColor).setSelectedIconDrawable(
                customizer.getDrawableInPrimaryColor(getResources().getDrawable(R.drawable.ic_drawer_links_light)));
        drawerItems.add(dynamicLinksDrawerItem);

        // PROMOTIONAL APP
        DrawerItem promoAppDrawerItem = getPromoAppDrawerItem();
        // Left out entirely when no promotion package is configured.
        if (promoAppDrawerItem != null) {
            drawerItems.add(promoAppDrawerItem);
        }

        // ABOUT
        DrawerItem aboutDrawerItem = new DrawerItem(DrawerItem.Type.EXTRA, R.id.drawer_extra_about, getResources()
                .getDrawable(R.drawable.ic_drawer_about_dark), getString(R.string.about),
                (itemId == R.id.drawer_extra_about));
        aboutDrawerItem.setSelectedLabelColor(labelSelectedColor).setSelectedIconDrawable(
                customizer.getDrawableInPrimaryColor(getResources().getDrawable(R.drawable.ic_drawer_about_light)));
        drawerItems.add(aboutDrawerItem);

        // LOGOUT
        DrawerItem logoutDrawerItem = new DrawerItem(DrawerItem.Type.EXTRA, R.id.drawer_extra_logout, getResources()
                .getDrawable(R.drawable.ic_drawer_logout_dark), getString(R.string.logout),
                (itemId == R.id.drawer_extra_logout));
        logoutDrawerItem.setSelectedLabelColor(labelSelectedColor).setSelectedIconDrawable(
                customizer.getDrawableInPrimaryColor(getResources().getDrawable(R.drawable.ic_drawer_logout_light)));
        drawerItems.add(logoutDrawerItem);

        return drawerItems;
    }

    protected void onDrawerStateChanged(int newState) {
        // do nothing
    }

    protected void onDrawerOpened() {
        // do nothing
    }

    protected void onDrawerClosed() {
        // do nothing
    }

    public void onDrawerItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleOnDrawerItemClicked(id);
    }

    /**
     * Handle on drawer item clicked
     *
     * @param id
     *            Id of the selected drawer item
     */
    protected void handleOnDrawerItemClicked(long id) {
        scheduleLaunchAndCloseDrawer(id);
    }

    private void onDrawerItemSelection(final long id) {
        // Drawer navigation also respects exit confirmation. The action runs only once the user
        // confirms.
        if (isRequireExitConfirmation()) {
            showConfirmExitDialog(new Runnable() {
                @Override
                public void run() {
                    performDrawerItemAction(id);
                }
            });
        } else {
            performDrawerItemAction(id);
        }
    }

    /**
     * Subclasses may override this to handle extra ids. Items for the current screen are mostly
     * ignored so the same activity isn't stacked again.
     */
    protected void performDrawerItemAction(long id) {
        if (id == R.id.drawer_home) {
            if (!getClass().equals(MainActivity.class)) {
                openActivitySmoothly(getGoHomeIntent());
            }
        } else if (id == R.id.drawer_results) {
            if (!getClass().equals(ResultsActivity.class)) {
                openActivitySmoothly(new Intent(this, ResultsActivity.class));
            }
        } else if (id == R.id.drawer_clubs) {
            if (!getClass().equals(ClubsActivity.class)) {
                openActivitySmoothly(new Intent(this, ClubsActivity.class));
            }
        } else if (id == R.id.drawer_myclub) {
            String clubId = getIntent().getStringExtra("param_id");
            // Opens My Club unless this screen is already ClubDetailActivity showing the account's
            // club. A missing param_id counts as a different club.
            if (!getClass().equals(ClubDetailActivity.class) || !accountControl.getClubId().equals(clubId)) {
                openActivitySmoothly(new Intent(this, ClubDetailActivity.class).putExtra(
                        "param_id", accountControl.getClubId()));
            }
        } else if (id == R.id.drawer_digital_match_form) {
            // Always opens, even from DmfActivity.
            openActivitySmoothly(new Intent(this, DmfActivity.class));
        } else if (id == R.id.drawer_search) {
            if (!(getClass().equals(SearchMemberActivity.class))) {
                // Start the search member activity if needed.
                openActivitySmoothly(new Intent(this, SearchMemberActivity.class));
            }
        } else if (id == R.id.drawer_extra_about) {
            if (!getClass().equals(AboutActivity.class)) {
                // Start the about activity if needed.
                startActivityForResult(new Intent(this, AboutActivity.class), REQUEST_APP_RESTART);
                // Turns off the transition animation for About, which is opened for a result
                // instead of through openActivitySmoothly.
                overridePendingTransition(0, 0);
            }
        } else if (id == R.id.drawer_dynamic_links) {

            if (!getClass().equals(DynamicLinksActivity.class)) {
                // Start the dynamic links activity if needed.
                openActivitySmoothly(new Intent(this, DynamicLinksActivity.class));
            }

        } else if (id == R.id.drawer_extra_logout) {
            logout();
        } else if (id == R.id.drawer_promo_app) {
            String promoAppPackage = getString(R.string.config_club_promotion_app_package_name);
            if (!TextUtils.isEmpty(promoAppPackage)) {
                Intent appLauncherIntent = AndroidUtils.getLauncherIntentForPackage(getApplicationContext(),
                        promoAppPackage);
                if (appLauncherIntent != null) {
                    startActivity(appLauncherIntent);
                } else {
                    // Package not installed, so its Google Play detail page is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AndroidUtils
                            .getGooglePlayDetailPage(promoAppPackage))));
                }
            }
        }
    }

    private void logout() {
        // The account is logged out before MainActivity opens, so home starts in the logged-out
        // state and also receives the LOGOUT extra.
        accountControl.logout();
        openActivitySmoothly(getGoHomeIntent().putExtra("MainActivity.LOGOUT", true));
    }

    @Override
    protected final Intent getGoHomeIntent() {
        // CLEAR_TOP returns to an existing MainActivity and finishes every activity above it.
        // NO_ANIMATION skips the transition.
        return new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Subscribe
    public void onAccountEvent(AccountEvent accountEvent) {
        // Only user info and photo updates refresh the header. Other account events are ignored.
        if (accountEvent.getType() == AccountEvent.EventType.USER_INFO_UPDATED
                || accountEvent.getType() == AccountEvent.EventType.USER_INFO_PHOTO_UPDATED) {
            // Header views may only be changed on the main thread, whatever thread posted the
            // event.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    configureDrawerMemberHeaderView();
                }
            });
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Guards a menu preparation that happens before setupNavigationDrawer has created the
        // toggle.
        if (drawerToggle != null) {
            hideMenuItems(menu, drawerToggle.shouldHideMenuItems());
        }

        return super.onPrepareOptionsMenu(menu);
    }

}
