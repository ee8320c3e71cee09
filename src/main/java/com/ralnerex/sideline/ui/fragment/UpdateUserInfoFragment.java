/*
 * Shows the active member's avatar and name, and lets the user edit four lists: contact emails,
 * billing emails, phone numbers and mobile numbers. onResume calls populateView, which binds each
 * list to an EntryFieldRowAdapter kept in adapterMap by section. The save menu action reads the
 * rows back into a new Member and hands it to AccountControl on a background task. A picked photo
 * arrives in onAttachmentReady, where it is shown at once and uploaded in the background. Results
 * come back as AccountEvent posts on the event bus and are handled on the UI thread, which finish
 * the activity, show an error or redraw the form.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.base.ui.StretchedListView;
import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.event.AccountEvent;
import com.ralnerex.sideline.model.Member;
import com.ralnerex.sideline.ui.UpdateUserInfoActivity;
import com.ralnerex.sideline.ui.helper.MediaAttachmentHelper;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.AndroidUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class UpdateUserInfoFragment extends LoadableFragment implements MediaAttachmentHelper.MediaAttachmentResultHandler {

    private static final String TAG = UpdateUserInfoFragment.class.getSimpleName();

    @Inject
    AccountControl accountControl;

    @Inject
    MediaAttachmentHelper mediaAttachmentHelper;

    private Member member;

    private EventBus eventBus;

    private ImageView headerAvatarView;

    private StretchedListView contactEmailListView;

    private StretchedListView billingEmailListView;

    private StretchedListView phoneListView;

    private StretchedListView mobileListView;

    /**
     * Non-null from the moment a picked photo is decoded until a photo update event clears it;
     * populateView shows it instead of the stored picture.
     */
    private volatile Bitmap photoDataBitmap;

    /**
     * Keys for adapterMap, one for each editable list, so that each list's adapter can be found
     * again when the view is rebuilt.
     */
    private enum EditableSection {
        CONTACT_EMAIL,
        BILLING_EMAIL,
        TELEPHONE,
        MOBILE
    }

    /**
     * Keeps each section's adapter across view rebuilds of this retained fragment; setupEntryList
     * reuses an entry only when it was made for the current activity.
     */
    private final Map<EditableSection, EntryFieldRowAdapter> adapterMap;

    public UpdateUserInfoFragment() {
        super(R.layout.user_info_fragment);
        // Injection runs in the constructor, so accountControl and mediaAttachmentHelper are set
        // before onCreate reads the active member.
        ObjectGraphInjector.inject(this);
        eventBus = EventBus.getBus();
        setHasOptionsMenu(true);
        adapterMap = new HashMap<EditableSection, EntryFieldRowAdapter>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps member, photoDataBitmap and adapterMap across a configuration
        // change, but its adapters still hold the old activity, which setupEntryList checks.
        setRetainInstance(true);
        member = accountControl.getActiveMember();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.user_info, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        // Events are delivered only between this registration and the unregister call in
        // onDestroy.
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each list is rebound from adapterMap rather than rebuilt from
        // member data.
        populateView();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case  R.id.action_save:
                // After save the call still falls through to the superclass handler.
                save();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        boolean goodToGo = true;
        // Only the id, name and photo URL are copied from the stored member; the four lists are
        // then taken from the adapters' current rows.
        final Member updateMember = new Member(member.getMemberId(), member.getMemberName());
        updateMember.setPhotoUrl(member.getPhotoUrl());

        List<String> contactEmails = getEntriesFromAdapter((EntryFieldRowAdapter) contactEmailListView.getAdapter());
        updateMember.setContactEmails(contactEmails);

        List<String> billingEmails = getEntriesFromAdapter((EntryFieldRowAdapter) billingEmailListView.getAdapter());
        updateMember.setBillingEmails(billingEmails);

        EntryFieldRowAdapter phoneAdapter = (EntryFieldRowAdapter) phoneListView.getAdapter();
        List<String> phones = getEntriesFromAdapter(phoneAdapter);
        updateMember.setPhoneNumbers(phones);

        EntryFieldRowAdapter mobileAdapter = (EntryFieldRowAdapter) mobileListView.getAdapter();
        List<String> mobiles = getEntriesFromAdapter(mobileAdapter);
        updateMember.setMobileNumbers(mobiles);


        if (goodToGo) {
            // doInBackground returns true whatever happens; the outcome of the update reaches the
            // screen later as an AccountEvent.
            LoadableAsyncTask<Void, Void, Boolean> sendTask = new LoadableAsyncTask<Void, Void, Boolean>(this, false) {
                @Override
                protected Boolean doInBackground(Void... params) {
                    accountControl.updateMemberInfo(updateMember);
                    return true;
                }
            };
            sendTask.execute();
        }
    }

    /**
     * Builds a fresh row view for each position through the adapter's getView, which fills the
     * EditText from the adapter's item, so the values come from the adapter data and not from the
     * rows on screen. Each value is trimmed and blanks are dropped: items "a@x", " " and "b@y "
     * give [a@x, b@y].
     */
    private List<String> getEntriesFromAdapter(EntryFieldRowAdapter adapter) {
        List<String> newItems = new ArrayList<String>();
        int itemsCount = adapter.getCount();
        for(int i = 0; i < itemsCount; i++) {
            View adapterView = adapter.getView(i, null, null);
            EditText textEdit = (EditText) adapterView.findViewById(R.id.user_info_edit_field);
            String entryValue = textEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(entryValue)) {
                newItems.add(entryValue);
            }
        }
        return newItems;
    }

    /**
     * Returns the trimmed text, or the empty string when nothing is left after trimming.
     */
    protected String getEditTextValue(EditText editText) {
        String result;
        result = editText.getText().toString().trim();
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }

    public MediaAttachmentHelper getMediaAttachmentHelper() {
        return mediaAttachmentHelper;
    }

    /**
     * Hides the loading indicator and, only when a member is present, fills the header and binds
     * the four lists. The list views and add buttons are looked up on each call because the view
     * may have been rebuilt since the last one.
     */
    private void populateView() {
        showLoading(false);
        if (member != null) {
            headerAvatarView = (ImageView) findViewById(R.id.user_info_header_avatar);
            TextView headerNameView = (TextView) findViewById(R.id.user_info_header_name);

            if(photoDataBitmap!=null){
                headerAvatarView.setImageBitmap(photoDataBitmap);
            } else {
                setOriginalPicture();
            }

            headerNameView.setText(member.getMemberName());

            headerAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a camera, a dialog lets the user choose the photo source; without one,
                    // the gallery opens directly.
                    if (AndroidUtils.isCameraAvailable(getActivity())) {
                        MediaAttachmentHelper.MediaAttachmentSelectorDialog mediaAttachmentSelectorDialog = new MediaAttachmentHelper.MediaAttachmentSelectorDialog();
                        mediaAttachmentSelectorDialog.show(getFragmentManager(), "photo_selector_dialog");
                    } else {
                        mediaAttachmentHelper.openGallery(getActivity());
                    }
                }
            });


            List<String> contactEmails = member.getContactEmails();
            contactEmailListView = (StretchedListView) findViewById(R.id.user_info_contact_email_list);
            setupEntryList(EditableSection.CONTACT_EMAIL, contactEmails, contactEmailListView, R.string.user_info_email_hint,
                    InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                    R.id.user_info_add_contact_email);

            List<String> billingEmails = member.getBillingEmails();
            billingEmailListView = (StretchedListView) findViewById(R.id.user_info_billing_email_list);
            setupEntryList(EditableSection.BILLING_EMAIL, billingEmails, billingEmailListView, R.string.user_info_email_hint,
                    InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                    R.id.user_info_add_billing_email);

            List<String> phones = member.getPhoneNumbers();
            phoneListView = (StretchedListView) findViewById(R.id.user_info_phone_list);
            setupEntryList(EditableSection.TELEPHONE, phones, phoneListView, R.string.user_info_phone_hint,
                            InputType.TYPE_CLASS_PHONE,
                            R.id.user_info_add_phone);
            List<String> mobilePhones = member.getMobileNumbers();
            mobileListView = (StretchedListView) findViewById(R.id.user_info_mobile_list);
            setupEntryList(EditableSection.MOBILE, mobilePhones, mobileListView, R.string.user_info_mobile_hint,
                            InputType.TYPE_CLASS_PHONE,
                            R.id.user_info_add_mobile);
        }
    }

    protected void setOriginalPicture() {
        // Loads the photo URL with Picasso, scaled to the header height in both dimensions, and
        // shows the default avatar while loading and on error; with no URL the default avatar is
        // set directly.
        if (!TextUtils.isEmpty(member.getPhotoUrl())) {
            Picasso.with(getActivity())
                    .load(member.getPhotoUrl())
                    .centerInside()
                    .resizeDimen(R.dimen.detail_header_height, R.dimen.detail_header_height)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(headerAvatarView);
        } else {
            headerAvatarView.setImageResource(R.drawable.default_avatar);
        }
    }

    private void setupEntryList(final EditableSection section, List<String> entries, final StretchedListView listView, int entryHint, int entryInputType, int addViewId) {
        EntryFieldRowAdapter listAdapter = adapterMap.get(section);
        // An adapter kept from an earlier activity of this retained fragment is built again for
        // this one, with its rows.
        if (listAdapter == null || listAdapter.ownerActivity != getActivity()) {
            // On first use the member's entries seed the adapter; on a rebuild the old adapter's
            // getOriginalItems list is passed instead.
            listAdapter = new EntryFieldRowAdapter(getActivity(),
                    listAdapter == null ? entries : listAdapter.getOriginalItems(), entryHint, entryInputType);
            adapterMap.put(section, listAdapter);
        }
        final EntryFieldRowAdapter adapter = listAdapter;

        listView.setAdapter(adapter);

        View addView = findViewById(addViewId);
        // Each click flags the activity for exit confirmation, adds a blank row unless the last
        // row is already blank, and scrolls to the last row.
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity instanceof UpdateUserInfoActivity) {
                    ((UpdateUserInfoActivity) activity).setRequireExitConfirmation(true);
                }
                adapter.addEmptyEntry();
                // The guard avoids selecting position -1 when the list is empty.
                if(listView.getCount()>0){
                    listView.setSelection(listView.getCount() - 1);
                }

            }
        });

    }

    @Subscribe
    public void onAccountEvent(final AccountEvent accountEvent) {
        final Activity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleOnAccountEvent(accountEvent, activity);
                }
            });
        }
    }

    /**
     * Success of the info update finishes the activity. Failure hides loading and shows a toast. A
     * photo update redraws the form from the reloaded member, and a failed photo update puts back
     * the stored picture.
     */
    protected void handleOnAccountEvent(AccountEvent accountEvent, Activity activity) {
        if (accountEvent.getType() == AccountEvent.EventType.USER_INFO_UPDATED) {
            ActivityUtils.showToast(activity, R.string.msg_changes_applied, Toast.LENGTH_SHORT);
            activity.finish();
        } else if (accountEvent.getType() == AccountEvent.EventType.USER_INFO_UPDATE_FAILED) {
            showLoading(false);
            ActivityUtils.showToast(activity, R.string.error_operation_failed, Toast.LENGTH_SHORT, TAG + ": " + "error_operation_failed");
        } else if (accountEvent.getType() == AccountEvent.EventType.USER_INFO_PHOTO_UPDATED) {
            // re-populate form
            photoDataBitmap = null;
            // Clearing photoDataBitmap first makes populateView take the setOriginalPicture path,
            // and reloading member gives it the new photo URL.
            member = accountControl.getActiveMember();
            populateView();

        } else if (accountEvent.getType() == AccountEvent.EventType.USER_INFO_PHOTO_UPDATE_FAILED) {
            photoDataBitmap = null;
            showLoading(false);
            setOriginalPicture();

            ActivityUtils.showToast(activity, R.string.error_operation_failed, Toast.LENGTH_SHORT, TAG + ": " + "error_operation_failed");
        }
    }

    @Override
    public void onAttachmentReady(final byte[] attachmentData) {
        // Null data is ignored. Otherwise the picture is shown before the upload starts, and the
        // upload's outcome arrives later as a USER_INFO_PHOTO_UPDATED or
        // USER_INFO_PHOTO_UPDATE_FAILED event.
        if (attachmentData != null) {
            photoDataBitmap = BitmapFactory.decodeByteArray(attachmentData, 0, attachmentData.length);
            headerAvatarView.setImageBitmap(photoDataBitmap);

            AsyncTask<Void, Void, Boolean> loadTask = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    accountControl.updateMemberPhoto(attachmentData);
                    return true;
                }
            };
            loadTask.execute();
        }
    }


    /**
     * String adapter with one editable row per item, which writes edits back into its items as the
     * user types. ownerActivity is the activity it was built with, compared by setupEntryList to
     * decide whether to reuse it. A list given as null or empty starts with one blank row.
     */
    public static class EntryFieldRowAdapter extends TypedBaseAdapter<String> {

        private final int hintResId;

        private final Activity ownerActivity;

        private final int inputType;

        /**
         * Error text by row position, applied to that row's EditText on the next getView; a
         * position with no entry yields null, which clears the field's error.
         */
        private final Map<Integer, String> errorMap = Collections.synchronizedMap(new HashMap<Integer, String>());

        public EntryFieldRowAdapter(Activity activity, List<String> items, int hintResId, int inputType) {
            super(activity, items);
            ownerActivity = activity;
            this.hintResId = hintResId;
            this.inputType = inputType;
            if (items == null || items.isEmpty()) {
                addEmptyEntry();
            }
        }

        public void setError(int position, String errorString) {
            errorMap.put(position, errorString);
        }


        public void clearErrors() {
            errorMap.clear();
        }

        /**
         * Adds a blank item only when the list is empty or its last item is non-empty, so repeated
         * clicks leave at most one trailing blank: [a] becomes [a, ""], and [a, ""] stays as it
         * is.
         */
        public void addEmptyEntry() {
            int count = getCount();
            if (count == 0 || !TextUtils.isEmpty(getItem(count - 1))) {
                addItem("");
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.user_info_entry_field_row, null);
            }

            EditText editText = (EditText) convertView.findViewById(R.id.user_info_edit_field);
            editText.setInputType(inputType);
            editText.setHint(hintResId);
            editText.setError(errorMap.get(position));
            String item = getItem(position);
            // The watcher of the row's earlier bind is removed and the text is set before this
            // bind's watcher is attached, so filling the row neither writes back nor flags an
            // unsaved change.
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
            editText.setText(item);
            final TextWatcher watcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String enteredValue = s.toString().trim();
                    // The trimmed value is stored at the position captured for this bind, and
                    // editing flags the activity for exit confirmation.
                    setItem(position, enteredValue, false);
                    if (ownerActivity instanceof UpdateUserInfoActivity) {
                        ((UpdateUserInfoActivity) ownerActivity).setRequireExitConfirmation(true);
                    }
                }
            };
            // Keeping the watcher in the view tag lets the next bind of a reused row remove it.
            editText.setTag(watcher);
            editText.addTextChangedListener(watcher);

            View removeIcon = convertView.findViewById(R.id.user_info_remove_icon);
            removeIcon.setVisibility(View.VISIBLE);
            removeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With one row left, removal clears it to an empty string instead, so each
                    // list always keeps at least one row.
                    if (getCount() == 1) {
                        // emptied last item, so replace it with empty string
                        setItem(position, "", true);
                    } else {
                        removeItem(position);
                    }

                    if (ownerActivity instanceof UpdateUserInfoActivity) {
                        ((UpdateUserInfoActivity) ownerActivity).setRequireExitConfirmation(true);
                    }


                }
            });
            return convertView;

        }
    }

}
