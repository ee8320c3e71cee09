/*
 * Drawer screen that shows the dynamic links list layout with its drawer entry marked as current.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.R;

public class DynamicLinksActivity extends DrawerActivity {

  @Override
  protected int getLayoutResId() {
    return R.layout.dynamic_links_list;
  }

  @Override
  protected int getCurrentDrawerItemId() {
    return R.id.drawer_dynamic_links;
  }
}
