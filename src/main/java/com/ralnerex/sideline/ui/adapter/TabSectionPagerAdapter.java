/*
 * Holds an ordered list of tab descriptions and turns each into a fragment for a ViewPager.
 * Subclasses call addTab in order, which fixes each tab's position. getItem builds that tab's
 * fragment by reflection and hands it to onFragmentInstantiated. getPageTitle and getPageName read
 * the stored strings.
 */
package com.ralnerex.sideline.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment pager holding multiple fragments that represent a tab
 */
public class TabSectionPagerAdapter extends FragmentPagerAdapter {

    private final List<TabHolder> tabFragments = new ArrayList<TabHolder>();

    /**
     * Holds one tab's fragment class, display title and separate name. Only addTab sets these
     * fields.
     */
    private static class TabHolder {
        private String name, title;
        private Class type;
    }

    public TabSectionPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    protected void addTab(Class type, String title, String name) {
        final TabHolder th = new TabHolder();
        th.name = name;
        th.title = title;
        th.type = type;
        tabFragments.add(th);
    }

    /**
     * Create a fragment instance of the tab's class by reflection
     */
    private Fragment createFragment(int position) {
        Fragment fragment = null;
        try {
            // newInstance needs an accessible no-argument constructor. If it fails, the error is
            // logged, the callback is skipped and null is returned.
            fragment = (Fragment) tabFragments.get(position).type.newInstance();
            onFragmentInstantiated(position, fragment);
        } catch (IllegalAccessException iae) {
            Log.e("SectionsPagerAdapter", "No fragment found: " + iae.getMessage());
            iae.printStackTrace();
        } catch (InstantiationException ie) {
            Log.e("SectionsPagerAdapter", "No fragment found: " + ie.getMessage());
            ie.printStackTrace();
        }
        return fragment;
    }

    /**
     * Callback when a fragment was instantiated
     */
    protected void onFragmentInstantiated(int position, Fragment fragment) {
        // Override to use
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabFragments.get(position).title;
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so each
     * call builds a new instance.
     */
    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return tabFragments.size();
    }

    /**
     * The name is kept apart from the title shown on the tab.
     */
    public CharSequence getPageName(int position) {
        return tabFragments.get(position).name;
    }
}
