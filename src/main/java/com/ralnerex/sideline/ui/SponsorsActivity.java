/*
 * Drawer screen that only names its layout; the sponsor list and its reading of the club id live
 * in the fragment that layout holds.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.R;

/**
 * Lists a club's sponsors (its layout holds SponsorListFragment, which reads the club id from the
 * intent extra "param_id"). Only supplies its layout; everything else comes from DrawerActivity.
 */
public class SponsorsActivity extends DrawerActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.sponsor_list;
    }
}
