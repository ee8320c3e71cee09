package com.ralnerex.sideline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.ralnerex.sideline.AppTestSupport;
import com.ralnerex.sideline.R;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

public class AccountFlowTest extends AppTestSupport {

    @Test
    public void withNoClubChosenTheLauncherOpensTheClubPicker() throws Exception {
        final WelcomeActivity welcome = startWelcome(null);
        next(welcome, ClubsPickerActivity.class);
    }

    @Test
    public void aMemberLogsInAndReachesTheMainScreen() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        assertTrue(isShown(main, R.id.pager));
    }
}
