/*
 * Base activity that sets up its layout, action bar and colours from a shared customizer on
 * creation. It reports start and stop to analytics tracking. It can also require the user to
 * confirm before Back closes the screen. The exit-confirmation flag survives recreation through
 * the saved-state bundle. An OK result for the restart request code finishes this activity and
 * opens the subclass's home intent.
 */
package com.ralnerex.base.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Menu;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.AndroidUtils;
import com.google.analytics.tracking.android.EasyTracker;

public abstract class BaseFragmentActivity extends FragmentActivity {
	
	protected static final String SAVED_PARAM_REQUIRE_EXIT_CONFIRMATION = "DrawerActivity.SAVED_PARAM_REQUIRE_EXIT_CONFIRMATION";
	
	/**
	 * Request code a subclass passes when starting an activity for result; an OK result with this
	 * code sends the app back to home.
	 */
	protected static final int REQUEST_APP_RESTART = 12345;
	
	protected abstract Intent getGoHomeIntent();
	
	protected abstract int getLayoutResId();
	
	private boolean requireExitConfirmation;
	
	private Customizer customizer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Removing the window background leaves only the layout's own backgrounds to be drawn.
		getWindow().setBackgroundDrawable(null);
        setContentView(getLayoutResId());

        // Must be assigned before setupActionBar and setupColors, since both call into the
        // customizer.
        this.customizer = SidelineInstancesHolder.getCustomizer();
		
        setupActionBar();
		setupColors();
	}
	
	protected String getRequestedActionBarIconUrl() {
		return getIntent().getStringExtra("param_actionbar_icon_url");
	}
	
	/**
	 * Prefers the intent extra, then falls back to the activity title. It returns null when that
	 * title equals the app name, so a screen titled with the app name gets no custom title.
	 */
	protected String getRequestedActionBarTitle() {
		String title = getIntent().getStringExtra("param_actionbar_title");
		if (TextUtils.isEmpty(title)) {
			title = (String) getTitle();
			String appName = AndroidUtils.getAppNameSafe(getApplicationContext());
			if (appName != null && appName.equals(title)) {
				title = null;
			}
		}
		return title;
	}
	
	public Customizer getCustomizer() {
		return customizer;
	}
	
	protected void setupColors() {
		customizer.customizeColors(this);
	}
	
	protected void setupActionBar() {
		customizer.customizeActionBar(this);
		
        final String title = getRequestedActionBarTitle();
        final String iconUrl = getRequestedActionBarIconUrl();
        // Title configuration runs only if a title or icon URL exists; otherwise the customizer's
        // own action bar setup is left unchanged.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(iconUrl)) {
        	ActivityUtils.configureActionBarTitle(this, customizer.getPicasso(this), title, iconUrl);
        }
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(SAVED_PARAM_REQUIRE_EXIT_CONFIRMATION, requireExitConfirmation);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Android calls this only when there is saved state, so the bundle is not null here.
		requireExitConfirmation = savedInstanceState.getBoolean(SAVED_PARAM_REQUIRE_EXIT_CONFIRMATION);
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	protected final boolean isRequireExitConfirmation() {
		return requireExitConfirmation;
	}
	
	public final void setRequireExitConfirmation(boolean requireExitConfirmation) {
		this.requireExitConfirmation = requireExitConfirmation;
	}
	
	@Override
	public void onBackPressed() {
		// While the flag is set, Back never finishes directly. Only the dialog's yes button calls
		// finish, and no just dismisses the dialog.
		if (isRequireExitConfirmation()) {
			showConfirmExitDialog(new Runnable() {
				@Override
				public void run() {
					BaseFragmentActivity.this.finish();
				}
			});
			return;
		}
		
		super.onBackPressed();
	}
	
	protected void showConfirmExitDialog(final Runnable positiveRunnable) {
		// The dialog is not cancelable, so the user must pick yes or no. The null negative
		// listener simply closes the dialog.
		new AlertDialog.Builder(this).setMessage(getExitConfirmationMessage()).setCancelable(false)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						positiveRunnable.run();
					}
				}).setNegativeButton(R.string.no, null).show();
	}
	
	/**
	 * The transition override takes effect only when called right after startActivity.
	 */
	protected void openActivitySmoothly(Intent intent) {
		startActivity(intent);
		//force immediate smooth transition
		overridePendingTransition(0, 0);
	}
	
	protected String getExitConfirmationMessage() {
		return getString(R.string.msg_exit_screen_question);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both checks are needed: other request codes or a cancelled result leave the activity
		// open. This one finishes before starting the home intent.
		if (resultCode == RESULT_OK && requestCode == REQUEST_APP_RESTART) {
			finish();
			
			startActivity(getGoHomeIntent());
		}
	}
	
	/**
	 * Sets each top-level item's visibility to the opposite of hide; for example, hide=true makes
	 * every item invisible.
	 */
	public void hideMenuItems(Menu menu, boolean hide) {
		for (int i = 0; i < menu.size(); i++)
			menu.getItem(i).setVisible(!hide);
	}
	
}
