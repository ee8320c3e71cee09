/*
 * A drawer screen that only supplies the sponsor_detail layout to DrawerActivity.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.R;

public class SponsorDetailActivity extends DrawerActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.sponsor_detail;
    }
}
