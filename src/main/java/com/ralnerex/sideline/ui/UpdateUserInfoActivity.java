/*
 * Shows the member's own info form and routes the results of the screens it starts to that form's
 * media helper.
 */
package com.ralnerex.sideline.ui;

import android.content.Intent;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.ui.fragment.UpdateUserInfoFragment;

/**
 * Own info screen, opened from the drawer's member header. UpdateUserInfoFragment, held by the
 * layout, asks for exit confirmation through setRequireExitConfirmation once a field changes.
 */
public class UpdateUserInfoActivity extends DrawerActivity {

    private UpdateUserInfoFragment fragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.user_info;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The photo picker, camera and crop screens are started from this activity, so their
        // results arrive here and are passed to the fragment's media helper.
        if (fragment == null) {
            fragment = (UpdateUserInfoFragment) getSupportFragmentManager().findFragmentById(R.id.update_user_info_fragment);
        }
        if (fragment != null) {
            // The base handling runs first; the helper then gets this activity, the fragment and
            // the raw request code, result code and data.
            fragment.getMediaAttachmentHelper().handleOnActivityResult(this, fragment, requestCode, resultCode, data);
        }
    }
}
