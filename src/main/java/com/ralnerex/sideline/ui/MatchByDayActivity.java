/*
 * Drawer screen that only supplies the match-by-day layout to its base class.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.R;

public class MatchByDayActivity extends DrawerActivity {

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_match_by_day;
  }
}
