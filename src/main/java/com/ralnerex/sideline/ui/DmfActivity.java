/*
 * Web-based drawer screen for the digital match form, hosted in the fragment with the form's
 * fragment id.
 */
package com.ralnerex.sideline.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import com.ralnerex.base.ui.WebActivity;
import com.ralnerex.sideline.R;

public class DmfActivity extends WebActivity {

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // True as written, since getLayoutResId returns that same layout; a subclass returning another
    // layout would turn exit confirmation off.
    setRequireExitConfirmation(getLayoutResId() == R.layout.web_digital_match_form);
  }

  @Override
  protected int getCurrentDrawerItemId() {
    return R.id.drawer_digital_match_form;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.web_digital_match_form;
  }

  @Override
  public void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected int getWebFragmentId() {
    return R.id.digital_match_form_fragment;
  }
}
