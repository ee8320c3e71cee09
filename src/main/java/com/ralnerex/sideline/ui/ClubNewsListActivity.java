/*
 * Drawer screen whose only customization is the club news list layout.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.R;

public class ClubNewsListActivity extends DrawerActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.club_news_list;
    }
}
