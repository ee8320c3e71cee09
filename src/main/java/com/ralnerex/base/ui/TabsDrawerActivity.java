package com.ralnerex.base.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.astuetz.PagerSlidingTabStrip;
import com.ralnerex.base.customization.Customizer;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.ui.adapter.TabSectionPagerAdapter;
import com.ralnerex.sideline.util.AndroidUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * This is a generic tab/drawer managed activity: a drawer activity whose content is a pager with a tab strip. A descendant needs to provide the tabs through {@link #createPagerAdapter()}.
 * <p>
 * Tab changes are tracked. You can override {@link #onTabChanged(int)} to react to tab changes.
 * 
 */
public abstract class TabsDrawerActivity extends DrawerActivity {

    protected TabSectionPagerAdapter pagerAdapter;
    private ViewPager pager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When super.onCreate leaves the activity finishing, pager setup and tracking are skipped.
        // pagerAdapter and pager then stay null.
        if (!isFinishing()) {
            pagerAdapter = createPagerAdapter();
            pager = (ViewPager) findViewById(R.id.pager);
            pager.setAdapter(pagerAdapter);
            configureTabs();
            // The listener fires only on changes, so the initial tab is tracked here.
            trackScreen(pager.getCurrentItem());
        }
    }

    public TabSectionPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public ViewPager getPager() {
        return pager;
    }

    public int getTabsCount() {
        // Fails if onCreate skipped setup because the activity was finishing.
        return pagerAdapter.getCount();
    }

    /**
     * This method will configure the tab strip component and attach it to the pager.
     */
    protected void configureTabs() {
        Customizer customizationEngine = SidelineInstancesHolder.getCustomizer();
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setBackgroundColor(customizationEngine.darkenColor(customizationEngine.getAppPrimaryColor()));

        // Attach the view pager to the tab strip
        tabs.setShouldExpand(true);
        // The strip installs its own listener on the pager. Page changes must therefore be
        // observed through tabs.setOnPageChangeListener, not on the pager directly.
        tabs.setViewPager(pager);

        final int appHighlightColor = customizationEngine.getAppPrimaryColor();
        final int dividersHeight = AndroidUtils.getDimensionInUnit(getApplicationContext(), TypedValue.COMPLEX_UNIT_PX, 3);
        tabs.setUnderlineHeight(dividersHeight);
        tabs.setUnderlineColor(appHighlightColor);
        tabs.setDividerColor(appHighlightColor);
        tabs.setTextColor(getResources().getColor(R.color.white));

        final int indicatorHeight = AndroidUtils.getDimensionInUnit(getApplicationContext(), TypedValue.COMPLEX_UNIT_DIP, 6);
        tabs.setIndicatorHeight(indicatorHeight);
        tabs.setIndicatorColor(appHighlightColor);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {

                // track change of screen
                trackScreen(position);

                // notify descendant about tab change event
                onTabChanged(position);
            }

            @Override
            public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(final int arg0) {
            }
        });
    }

    /**
     * Called when the selected tab changes.
     * 
     * @param position The position of the newly selected tab.
     */
    protected void onTabChanged(final int position) {
        // do nothing, let descendants to specialize this method
    }

    /**
     * Report the screen for the given tab as an app view.
     * 
     * @param currentTabPosition The position of the current tab.
     */
    private void trackScreen(final int currentTabPosition) {
        final Tracker easyTracker = EasyTracker.getInstance(this);
        // "&cd" is the Analytics screen-name field. If no string resource matches the class name,
        // the name starts with "null".
        easyTracker.set("&cd", getActivityNameForTracking() + " - " + "Tab: " + getTabName(currentTabPosition));
        easyTracker.send(MapBuilder.createAppView().build());
    }

    /**
     * @return The string resource named after this activity's class, or null if there is none.
     */
    private String getActivityNameForTracking() {
        // The fully qualified class name is used as the resource name.
        return getStringResourceByName(getClass().getName());
    }

    /**
     * @param position The position of the tab.
     * @return The name of the tab, or a generic name built from its position.
     */
    private String getTabName(final int position) {
        final CharSequence pageName = pagerAdapter.getPageName(position);
        // Unnamed tabs are reported by index, e.g. "Position 2".
        return pageName != null ? pageName.toString() : "Position " + position;
    }

    /**
     * @param className The name of the string resource.
     * @return The string resource with the given name, or null if there is none.
     */
    private String getStringResourceByName(final String className) {
        final String packageName = getPackageName();
        final int resId = getResources().getIdentifier(className, "string", packageName);
        // getIdentifier returns 0 when no resource has that name.
        if (resId != 0) {
            return getString(resId);
        } else {
            return null;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_generic_tabs_and_drawer;
    }

    /**
     * This method allow descendants to provide their specific set of tab-s.
     * 
     * @return The adapter providing the tabs.
     */
    protected abstract TabSectionPagerAdapter createPagerAdapter();

}
