/*
 * Web fragment whose page address comes from AccountControl.getDigitalMatchFormUrl. It listens on
 * the event bus from onActivityCreated until onDestroy and hides the soft keyboard when a
 * MenuVisibilityChangeEvent arrives with isVisible false.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.ralnerex.base.ui.ManagedBehaviorActionBarDrawerToggle;
import com.ralnerex.base.ui.WebFragment;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.AndroidUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class WebDmfFragment extends WebFragment {

    protected static final String TAG = WebDmfFragment.class.getSimpleName();

    @Inject
    AccountControl accountControl;

    private EventBus eventBus;

    public WebDmfFragment() {
        // Injection runs in the constructor, so accountControl is set before retrieveUrl can be
        // called.
        ObjectGraphInjector.inject(this);
        eventBus = EventBus.getBus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    protected String retrieveUrl() {
        return accountControl.getDigitalMatchFormUrl();
    }

    private void hideKeyboard() {
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached, so the keyboard is hidden only while
        // ActivityUtils.isAlive accepts the activity.
        if (ActivityUtils.isAlive(activity)) {
            AndroidUtils.hideKeyboard(activity);
        }
    }

    @Subscribe
    public void onMenuVisibilityChangeEvent(ManagedBehaviorActionBarDrawerToggle.MenuVisibilityChangeEvent event) {
        if (!event.isVisible()) {
            hideKeyboard();
        }
    }

}
