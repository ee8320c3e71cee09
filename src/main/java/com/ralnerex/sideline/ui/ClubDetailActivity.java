/*
 * Club detail screen on the drawer, highlighting the drawer_myclub entry when it shows the
 * account's own club.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;

import javax.inject.Inject;

public class ClubDetailActivity extends DrawerActivity {

    @Inject AccountControl accountControl;

    public ClubDetailActivity() {
        ObjectGraphInjector.inject(this);
    }

    @Override
    protected int getCurrentDrawerItemId() {
        // Example: with account club c1 and param_id c1 the result is drawer_myclub. Any other id
        // falls back to the base choice.
        return accountControl.getClubId().equals(getIntent().getStringExtra("param_id")) ? R.id.drawer_myclub : super.getCurrentDrawerItemId();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.club_detail;
    }
}
