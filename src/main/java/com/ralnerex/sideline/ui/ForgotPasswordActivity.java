/*
 * Shows the forgot-password layout and closes itself when the action bar's home button is pressed.
 */
package com.ralnerex.sideline.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.ralnerex.sideline.R;

public class ForgotPasswordActivity extends FragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    setContentView(R.layout.forgot_password_activity);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean handled;
    switch (item.getItemId()) {
      // Home simply finishes this screen; every other item goes to the default handling.
      case android.R.id.home:
        finish();
        handled = true;
        break;
      default:
        handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }
}
