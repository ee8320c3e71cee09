/*
 * Shows a web fragment inside the drawer screen and sends Back to that fragment's page history
 * first.
 */
package com.ralnerex.base.ui;

import com.ralnerex.sideline.R;

public class WebActivity extends DrawerActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.generic_web_activity;
    }

    protected int getWebFragmentId() {
        return R.id.web_fragment;
    }

    @Override
    public void onBackPressed() {
        WebFragment webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(getWebFragmentId());
        // Back reaches the activity only when the fragment is missing or has no earlier page.
        if ((webFragment != null) && webFragment.canGoBack()) {
            webFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
