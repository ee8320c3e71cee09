/*
 * Shows the login layout. Both home and back go through handleBackPress, which opens
 * WelcomeActivity instead of leaving when this is the only screen in its task.
 */
package com.ralnerex.sideline.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.ralnerex.sideline.R;

public class LoginActivity extends FragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    setContentView(R.layout.login_activity);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean handled;
    switch (item.getItemId()) {
      case android.R.id.home:
        // When handleBackPress has not already redirected and finished, home just closes the
        // screen.
        if (!handleBackPress()) {
          finish();
        }
        handled = true;
        break;
      default:
        handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @Override
  public void onBackPressed() {
    if (!handleBackPress()) {
      super.onBackPressed();
    }
  }

  protected boolean handleBackPress() {
    boolean handled = false;
    // Only the task root redirects; otherwise the caller falls back to a normal back or finish.
    // FLAG_ACTIVITY_CLEAR_TOP reuses a WelcomeActivity already in the task by clearing what sits
    // above it.
    if (isTaskRoot()) {
      final Intent intent = new Intent(this, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
      handled = true;
    }
    return handled;
  }
}
