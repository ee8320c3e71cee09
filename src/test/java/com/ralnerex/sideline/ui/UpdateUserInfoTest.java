/*
 * Robolectric tests for editing the logged-in member's own info. Each test opens the info screen
 * from the main screen's header, then checks what is saved to the fake server and read back into
 * AccountControl's active member. The tests also cover edits across a screen rotation and a
 * gallery picture that is cropped to a square and uploaded. openOwnInfo supplies the screen, type
 * writes into the first row of an edit list, and member finds a stored member in a server
 * snapshot.
 */
package com.ralnerex.sideline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralnerex.sideline.AppTestSupport;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.model.Member;
import com.ralnerex.sideline.ui.helper.MediaAttachmentHelper;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

import eu.janmuller.android.simplecropimage.CropImage;

public class UpdateUserInfoTest extends AppTestSupport {

    /**
     * Returns the controller rather than the activity so that a test can apply a configuration
     * change to the same screen.
     */
    private ActivityController<UpdateUserInfoActivity> openOwnInfo() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        assertEquals("Anna Jansen", text(main, R.id.member_header_name));
        // The tap goes to the parent of the photo view, the header as a whole.
        final View header = (View) main.findViewById(R.id.member_header_photo).getParent();
        assertTrue(header.performClick());
        // The started intent is only recorded, so the info screen is built from it and set up by
        // hand.
        final Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateUserInfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateUserInfoActivity.class, intent).setup();
    }

    private static void type(final Activity activity, final int listId, final String value) {
        final ListView list = (ListView) activity.findViewById(listId);
        // Uses the laid-out first row when there is one. Otherwise it binds a fresh view for item
        // 0, whose edit field still writes to item 0, as the rotation test checks.
        final View row = list.getChildCount() > 0 ? list.getChildAt(0) : list.getAdapter().getView(0, null, list);
        ((EditText) row.findViewById(R.id.user_info_edit_field)).setText(value);
    }

    /**
     * Values typed into the email, phone and mobile lists are saved as each list's first entry,
     * the screen finishes, and the active member holds the new values.
     */
    @Test
    public void ownEmailAndPhonesAreSavedAndReadBack() throws Exception {
        final UpdateUserInfoActivity info = openOwnInfo().get();
        assertEquals("Anna Jansen", text(info, R.id.user_info_header_name));
        type(info, R.id.user_info_contact_email_list, "anna@new.example");
        type(info, R.id.user_info_phone_list, "+32 3 555 99 99");
        type(info, R.id.user_info_mobile_list, "+32 470 99 88 77");
        // Saving finishes the screen, and the wait below depends on that.
        Shadows.shadowOf(info).clickMenuItem(R.id.action_save);
        waitUntil("saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.isFinishing();
            }
        });
        // Member 5001 is the stored record of the member who logged in.
        final JsonObject stored = member(server.snapshot(), "5001");
        assertEquals("anna@new.example", stored.getAsJsonArray("contact_emails").get(0).getAsString());
        assertEquals("+32 3 555 99 99", stored.getAsJsonArray("phone_numbers").get(0).getAsString());
        assertEquals("+32 470 99 88 77", stored.getAsJsonArray("mobile_numbers").get(0).getAsString());
        // the app read its own info back from /info
        final Member member = ObjectGraphInjector.get(AccountControl.class).getActiveMember();
        assertEquals(Arrays.asList("anna@new.example"), member.getContactEmails());
        assertEquals(Arrays.asList("+32 3 555 99 99"), member.getPhoneNumbers());
    }

    /**
     * After a rotation, an unsaved change keeps Back from closing the screen. A row view reused
     * for another position writes only to the item it is currently bound to.
     */
    @Test
    public void afterTheScreenTurnsEachRowWritesItsOwnEntryAndLeavingAsksFirst() throws Exception {
        final ActivityController<UpdateUserInfoActivity> controller = openOwnInfo();
        final Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        final UpdateUserInfoActivity info = controller.get();
        type(info, R.id.user_info_phone_list, "+32 3 555 99 99");
        info.onBackPressed();
        // A pending phone change keeps the screen open on Back.
        assertFalse(info.isFinishing());

        // the second phone row, bound again for the first, writes only the first
        info.findViewById(R.id.user_info_add_phone).performClick();
        final ListView phones = (ListView) info.findViewById(R.id.user_info_phone_list);
        // Binds a view for the new second row, then passes it as convertView for position 0,
        // checking that the adapter reuses it.
        final View row = phones.getAdapter().getView(1, null, phones);
        assertEquals(row, phones.getAdapter().getView(0, row, phones));
        ((EditText) row.findViewById(R.id.user_info_edit_field)).setText("+32 3 555 00 00");
        // The edit lands in item 0, and item 1 keeps the "" of the added empty row.
        assertEquals(Arrays.asList("+32 3 555 00 00", ""),
                Arrays.asList(phones.getAdapter().getItem(0), phones.getAdapter().getItem(1)));
    }

    /**
     * A camera result without a saved output address starts nothing. Picking from the gallery
     * starts CropImage, and the cropped picture is uploaded and read back as the member's photo.
     */
    @Test
    public void aPictureFromTheGalleryIsCroppedAndUploaded() throws Exception {
        final UpdateUserInfoActivity info = openOwnInfo().get();
        // a camera photo whose address was lost while the app restarted is let go
        ReflectionHelpers.setStaticField(MediaAttachmentHelper.class, "cameraOutputUri", null);
        Shadows.shadowOf(info).clearNextStartedActivities();
        // A RESULT_OK with an empty Intent and a null cameraOutputUri must not start the crop
        // step.
        Shadows.shadowOf(info).callOnActivityResult(MediaAttachmentHelper.REQUEST_CODE_TAKE_PICTURE, Activity.RESULT_OK, new Intent());
        assertNull(Shadows.shadowOf(info).getNextStartedActivityForResult());

        info.findViewById(R.id.user_info_header_avatar).performClick();
        final ShadowActivity.IntentForResult pick = Shadows.shadowOf(info).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A 300 x 200 PNG is registered under a content address so that the app can read it
        // through the content resolver.
        final Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        final Uri uri = Uri.parse("content://media/external/images/media/77");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        Shadows.shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        final Intent crop = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // Setting CropImage up is enough for it to set RESULT_OK, and its result intent is passed
        // back to the info screen.
        final CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(cropper).getResultCode());
        Shadows.shadowOf(info).receiveResult(crop, Activity.RESULT_OK, Shadows.shadowOf(cropper).getResultIntent());

        // First the server stores a photo, then the app reads its own info again; the photo URL
        // taken below depends on both.
        waitUntil("photo uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return member(server.snapshot(), "5001").get("photo_url").getAsString().contains("/photos/");
            }
        });
        waitUntil("own info read back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ObjectGraphInjector.get(AccountControl.class).getActiveMember().getPhotoUrl().contains("/photos/");
            }
        });
        // the server holds the cropped (square) picture
        final String photoUrl = ObjectGraphInjector.get(AccountControl.class).getActiveMember().getPhotoUrl();
        final byte[] stored = IOUtils.toByteArray(new URL(photoUrl));
        final Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // A square crop of the 300 x 200 picture has a side equal to the shorter edge: min(300,
        // 200) = 200.
        assertEquals(200, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
    }

    /**
     * Scans the members array in a snapshot and fails the test, rather than returning null, when
     * the id is absent.
     */
    static JsonObject member(final JsonObject store, final String memberId) {
        for (com.google.gson.JsonElement element : store.getAsJsonArray("members")) {
            if (memberId.equals(element.getAsJsonObject().get("member_id").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError("no member " + memberId);
    }
}
