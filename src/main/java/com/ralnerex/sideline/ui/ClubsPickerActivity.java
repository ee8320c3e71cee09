/*
 * Plain screen for picking a club: it sets the club picker layout, then lets the shared Customizer
 * adjust the activity.
 */
package com.ralnerex.sideline.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;

public class ClubsPickerActivity extends FragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    setContentView(getLayoutResId());
    // Customizing runs after setContentView, so any views it changes already exist.
    Customizer customizationEngine = SidelineInstancesHolder.getCustomizer();
    customizationEngine.customizeActivity(this);
  }

  protected int getLayoutResId() {
    return R.layout.club_picker_list;
  }
}
