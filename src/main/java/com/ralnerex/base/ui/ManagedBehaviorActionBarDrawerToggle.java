package com.ralnerex.base.ui;

import android.content.pm.PackageManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.event.BaseEvent;
import com.ralnerex.base.ui.helper.DrawerHelper;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.util.EventBus;

/**
 * This helper class deals with showing/hiding menu according to drawer state. I.e. Opening the drawer should change menu items visibility, while closing it will restore whatever was there before drawer
 * opened.
 * <p>
 * <b>INFO</b>: You can customize this component default behavior if needed.
 * 
 */
public class ManagedBehaviorActionBarDrawerToggle extends ActionBarDrawerToggle {

    private final DrawerActivity ownerActivity;
    private final DrawerHelper drawerHelper;
    private final Customizer customizer;

    /**
     * Title saved when the drawer opens and restored when it closes. It stays null until the first
     * open.
     */
    private CharSequence originalActionBarLabel;

    /**
     * Offset from the previous slide event, used to tell direction. It starts at 0, i.e. closed.
     */
    private float previousDrawerSlidingOffset;

    /**
     * True while menu items should be hidden. The activity reads it through shouldHideMenuItems
     * when rebuilding the menu.
     */
    private boolean hideMenuItems;

    public ManagedBehaviorActionBarDrawerToggle(final DrawerActivity activity, final DrawerLayout drawerLayout, final int drawerImageRes, final int openDrawerContentDescRes,
            final int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);

        this.ownerActivity = activity;
        this.customizer = SidelineInstancesHolder.getCustomizer();
        this.drawerHelper = new DrawerHelper(activity);
    }

    public DrawerHelper getDrawerHelper() {
        return drawerHelper;
    }

    @Override
    public void onDrawerClosed(final View view) {

        // restore flags and fields
        drawerHelper.markManualCloseAsPerformed();
        restoreOriginalActionBarTitle();
        hideMenuItems = false;

        // show menu items
        ownerActivity.invalidateOptionsMenu();
        ownerActivity.onDrawerClosed();

        // super runs last, after the flags and title are reset.
        super.onDrawerClosed(view);
    }

    @Override
    public void onDrawerOpened(final View drawerView) {

        // mark drawer as used
        if (!drawerHelper.isAutoOpenPerformed() || drawerHelper.isManualClosePerformed()) {
            // The automatic first open alone does not count as use. Any open after a manual close,
            // or when no auto-open happened, does.
            drawerHelper.markDrawerAsUsed();
        }

        // hide menu items
        changeMenuVisibility(false);

        // update current label
        originalActionBarLabel = ownerActivity.getActionBar().getTitle();
        ownerActivity.getActionBar().setTitle(customizer.getAppLabel());
        ownerActivity.onDrawerOpened();

        super.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerSlide(final View drawerView, final float slideOffset) {
        // Items hide as soon as the offset grows, but return only when it shrinks below half-open.
        // So 0.8 to 0.6 keeps them hidden, while 0.6 to 0.4 shows them.
        super.onDrawerSlide(drawerView, slideOffset);

        // check current drawer state and trigger proper action
        if ((slideOffset > previousDrawerSlidingOffset) && !hideMenuItems) {

            // drawer is opening, hide menu items
            changeMenuVisibility(false);
        } else if ((previousDrawerSlidingOffset > slideOffset) && (slideOffset < 0.5f) && hideMenuItems) {

            // drawer is mostly closed, show menu items again
            changeMenuVisibility(true);
        }

        // update saved flag for next check
        previousDrawerSlidingOffset = slideOffset;
    }

    protected final void changeMenuVisibility(final boolean visible) {

        // The flag is set before invalidateOptionsMenu, so the rebuilt menu reads the new value.
        hideMenuItems = !visible;

        // update menu visibility
        ownerActivity.invalidateOptionsMenu();

        // launch event bus notification
        EventBus.getBus().post(new MenuVisibilityChangeEvent(visible));
    }

    /**
     * Check backing stuff and reset to initial drawer label.
     */
    protected void restoreOriginalActionBarTitle() {
        CharSequence title = originalActionBarLabel;

        // ensure current label is not null, if no label was saved before drawer's first display
        if (title == null) {
            // Stays -1 if the lookup fails. A labelRes of 0 means no label is declared. Either way
            // the title is left unchanged.
            int labelRes = -1;

            try {

                // query activity label
                labelRes = ownerActivity.getPackageManager().getActivityInfo(ownerActivity.getComponentName(), 0).labelRes;
            } catch (final PackageManager.NameNotFoundException e) {
                // should not happen unless this activity is not declared in manifest; keep the current title
            }

            if (labelRes > 0) {
                title = ownerActivity.getString(labelRes);
            }
        }

        // update action bar
        if (title != null) {
            ownerActivity.getActionBar().setTitle(title);
        }
    }

    /**
     * Let the drawer helper open the drawer automatically if needed, then update the menu visibility according to the resulting drawer state.
     * 
     * @param drawerLayout Main layout containing the drawer.
     * @param drawerList Content view of the drawer.
     */
    public void autoOpenDrawerIfNecessary(final DrawerLayout drawerLayout, final ListView drawerList) {

        // check whether we need to show the drawer open by default
        drawerHelper.autoOpenDrawerIfNecessary(drawerLayout, drawerList);
        // Read after the helper may have opened the drawer, so the menu matches the real state.
        boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
        Log.d(getClass().getSimpleName(), "drawer opened: " + drawerOpen);

        // determine whether the caller activity would hide menu or not
        changeMenuVisibility(!drawerOpen);
    }

    public boolean shouldHideMenuItems() {
        return hideMenuItems;
    }

    /**
     * Specific {@link BaseEvent} to relay whether the menu should be visible or not.
     * 
     */
    public static class MenuVisibilityChangeEvent extends BaseEvent<Boolean> {

        /**
         * Protected, so these events are created only within this package or by subclasses.
         */
        protected MenuVisibilityChangeEvent(final boolean visible) {
            super(visible);
        }

        public boolean isVisible() {
            return getData();
        }

    }

}
