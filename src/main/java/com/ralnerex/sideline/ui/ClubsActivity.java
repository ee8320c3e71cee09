/*
 * Drawer screen that shows the club list layout and marks the clubs entry as current.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.R;

public class ClubsActivity extends DrawerActivity {

  @Override
  protected int getCurrentDrawerItemId() {
    return R.id.drawer_clubs;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.club_list;
  }
}
