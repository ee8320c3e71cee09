/*
 * Drawer screen that only supplies the match tasks layout to its base class.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.R;

public class MatchTasksActivity extends DrawerActivity {

  @Override
  protected int getLayoutResId() {
    return R.layout.match_tasks;
  }
}
