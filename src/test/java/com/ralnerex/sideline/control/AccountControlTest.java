package com.ralnerex.sideline.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnerex.sideline.AppTestSupport;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.ui.MainScreenTest;

import org.junit.Test;

import java.util.concurrent.Callable;

public class AccountControlTest extends AppTestSupport {

    @Test
    public void aMemberLogsInWithTheRightPasswordOnly() {
        final AccountControl accountControl = ObjectGraphInjector.get(AccountControl.class);
        // A wrong password leaves no session and no API key behind.
        assertFalse(accountControl.login(CLUB_ID, MEMBER_LOGIN_ID, "wrong"));
        assertFalse(accountControl.checkSession());
        assertNull(accountControl.getApiKey());

        assertTrue(accountControl.login(CLUB_ID, MEMBER_LOGIN_ID, MEMBER_PASSWORD));
        assertTrue(accountControl.isSessionLoggedIn());
        // In the data file, login id 100001 belongs to member 5001.
        assertEquals("5001", accountControl.getActiveMemberId());
        assertEquals("Anna Jansen", accountControl.getActiveMember().getMemberName());
        assertTrue(accountControl.hasPermission(4));
        assertTrue(accountControl.hasTreasurerRoleForTeam("1011"));
        assertFalse(accountControl.hasAssistantRoleForTeam("1012"));
        // the server takes the key: own info is readable
        assertEquals("5001", accountControl.getService().getCurrentMemberInfo().getMember().getMemberId());
    }

    @Test
    public void aGuestHasASessionWithoutKeyOrMember() {
        final AccountControl accountControl = ObjectGraphInjector.get(AccountControl.class);
        assertTrue(accountControl.loginAsGuest(CLUB_ID));
        assertTrue(accountControl.checkSession());
        assertFalse(accountControl.isSessionLoggedIn());
        assertNull(accountControl.getActiveMember());
        assertFalse(accountControl.hasPermission(1));
        assertEquals(CLUB_ID, accountControl.getClubId());
        // A guest login to an unknown club returns false.
        assertFalse(accountControl.loginAsGuest("999"));
    }

    @Test
    public void afterLogoutTheServerRefusesTheOldKey() throws Exception {
        final AccountControl accountControl = ObjectGraphInjector.get(AccountControl.class);
        assertTrue(accountControl.login(CLUB_ID, MEMBER_LOGIN_ID, MEMBER_PASSWORD));
        final String apiKey = accountControl.getApiKey();
        accountControl.logout();
        assertFalse(accountControl.checkSession());
        assertNull(accountControl.getApiKey());
        // Logout ends the session but keeps the chosen club.
        assertEquals(CLUB_ID, accountControl.getClubId());
        waitUntil("server logout", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Calls the server directly, outside the app, with the key saved before logout.
                return MainScreenTest.post(server.getBaseUrl() + "/api/1/club/101/member/logout?api_key=" + apiKey) == 401;
            }
        });
    }
}
