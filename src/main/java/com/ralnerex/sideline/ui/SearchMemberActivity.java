/*
 * A drawer screen showing the activity_search layout, with the search drawer entry marked as the
 * current item.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.R;

public class SearchMemberActivity extends DrawerActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    protected int getCurrentDrawerItemId() {
        return R.id.drawer_search;
    }
}
