/*
 * Session state is read lazily once from the shared preferences by loadSession into volatile
 * fields, and it is changed only by setClubId, openSession and closeSession, which hold the object
 * lock and commit at once. login and loginAsGuest block on the network and on ClubsControl, then
 * pass the club to the Customizer and post SESSION_CREATED. The other server calls are
 * asynchronous: callbacks turn their results into AccountEvents on the bus. Getters that expose
 * member data check the open flag, because the stored api key and login info are read even for a
 * closed session.
 */
package com.ralnerex.sideline.control;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.rest.callback.EventDrivenRequestCallback;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.Params;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.event.AccountEvent;
import com.ralnerex.sideline.model.Club;
import com.ralnerex.sideline.model.DynamicLink;
import com.ralnerex.sideline.model.LoginInfo;
import com.ralnerex.sideline.model.Member;
import com.ralnerex.sideline.model.Player;
import com.ralnerex.sideline.rest.AccountService;
import com.ralnerex.sideline.rest.callback.RestfulCallbackAdapter;
import com.ralnerex.sideline.rest.model.JsonString;
import com.ralnerex.sideline.rest.model.TypedByteArrayFile;
import com.ralnerex.sideline.util.EventBus;
import com.ralnerex.sideline.util.ParamsBuilder;
import com.ralnerex.sideline.util.SaneExecutor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Owns the account session: which club is in use, whether a session is open, and for a member
 * session the api key and the member's login info. A guest session has a club but no api key.
 * The session survives restarts in the shared preferences; checkSession() picks it up again.
 * Session changes are posted as AccountEvents: SESSION_CREATED, SESSION_RESUMED, LOGOUT and
 * SESSION_EXPIRED.
 */
public class AccountControl extends BaseControl<AccountService> {

    private static final String TAG = AccountControl.class.getSimpleName();

    /**
     * The club in use, kept after logout so the welcome screen offers it again.
     */
    protected static final String PREF_CLUB_ID = "AccountControl.PREF_CLUB_ID";
    /**
     * The club of the last session that was opened, shown on top of the club picker.
     */
    protected static final String PREF_LAST_CLUB_ID = "AccountControl.PREF_LAST_CLUB_ID";
    /**
     * True while a session (member or guest) is open.
     */
    protected static final String PREF_SESSION_OPEN = "AccountControl.PREF_SESSION_OPEN";
    /**
     * Api key of the open member session; absent for a guest.
     */
    protected static final String PREF_API_KEY = "AccountControl.PREF_API_KEY";
    /**
     * The member's LoginInfo as JSON; absent for a guest.
     */
    protected static final String PREF_LOGIN_INFO = "AccountControl.PREF_LOGIN_INFO";
    /**
     * Both are written only after a successful login and are kept by closeSession;
     * getLastUsedLoginId and getLastUsedPassword return them.
     */
    protected static final String PREF_LAST_LOGIN_ID = "AccountControl.PREF_LAST_LOGIN_ID";
    protected static final String PREF_LAST_PASSWORD = "AccountControl.PREF_LAST_PASSWORD";

    /**
     * Value sent as "push_type" with the push settings.
     */
    protected static final String PUSH_TYPE_GCM = "gcm";

    /**
     * Package-private so the injection adapter can assign them; both are null when the protected
     * constructor is used.
     */
    @Inject
    GcmControl gcmControl;

    @Inject
    SharedPreferences sharedPreferences;

    private final EventBus eventBus;

    /**
     * Writes LoginInfo in openSession and storeLoginInfo and reads it in loadSession, so the
     * stored JSON round-trips.
     */
    private final Gson gson = createGson();

    /**
     * These are volatile because getters read them without the lock; they are written under the
     * object lock.
     */
    private volatile boolean sessionLoaded;
    private volatile boolean sessionOpen;
    private volatile String clubId;
    private volatile String apiKey;
    private volatile LoginInfo loginInfo;

    /**
     * True once SESSION_CREATED or SESSION_RESUMED was posted for the open session, so that
     * checkSession() announces a stored session only once per process.
     */
    private volatile boolean sessionAnnounced;

    public AccountControl() {
        // The event bus is set before injection; injection then fills gcmControl and
        // sharedPreferences.
        this(EventBus.getBus());
        ObjectGraphInjector.inject(this);
    }

    /**
     * Does not inject: gcmControl stays null and the preferences come from the shared holder,
     * unless the setters below are used.
     */
    protected AccountControl(final EventBus eventBus) {
        this.eventBus = eventBus;
    }

    protected void setGcmControl(final GcmControl gcmControl) {
        this.gcmControl = gcmControl;
    }

    protected void setSharedPreferences(final SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public GcmControl getGcmControl() {
        return gcmControl;
    }

    // ------------------------------------------------------------------------------------------
    // session

    /**
     * Returns whether a session (member or guest) is open. A session stored by an earlier run is
     * taken up again and announced once with SESSION_RESUMED. Reads preferences only, no network.
     */
    public boolean checkSession() {
        // The decision to announce is made under the lock, so two threads cannot both post
        // SESSION_RESUMED; the post itself happens outside the lock.
        loadSession();
        boolean announce = false;
        synchronized (this) {
            if (sessionOpen && !sessionAnnounced) {
                sessionAnnounced = true;
                announce = true;
            }
        }
        if (announce) {
            Log.d(TAG, "session resumed for club: " + clubId);
            eventBus.post(new AccountEvent(AccountEvent.EventType.SESSION_RESUMED));
        }
        return sessionOpen;
    }

    /**
     * True only for a member session, i.e. one holding an api key; false for a guest.
     */
    public boolean isSessionLoggedIn() {
        loadSession();
        // A guest session is open but has an empty api key, so it returns false here.
        return sessionOpen && !TextUtils.isEmpty(apiKey);
    }

    /**
     * Logs a member in with the club's login id and password. Blocks, so call it off the main
     * thread. The password goes out only as its hash (see {@link #hashPassword(String)}). On
     * success the session is stored, the club is loaded for the styling, and SESSION_CREATED is
     * posted.
     */
    public boolean login(final String clubId, final String loginId, final String password) {
        Log.d(TAG, "login() called for club: " + clubId + ", loginId: " + loginId);
        boolean success = false;
        try {
            // {club_id} of the login path is filled from the club in use.
            setClubId(clubId);
            final Map<String, Object> body = new ParamsBuilder<String, Object>()
                    .put(Params.Rest.LOGIN_ID, loginId)
                    .put(Params.Rest.PASSWORD_HASH, hashPassword(password))
                    .put(Params.Rest.DEVICE, getDeviceName())
                    .build();
            // Blocking call; any exception, including a null password failing in hashPassword, is
            // caught below and the method returns false.
            final LoginInfo info = getService().login(body);
            // The login succeeds only when the response carries a non-empty api key; a response
            // without one counts as refused.
            if (info != null && !TextUtils.isEmpty(info.getApiKey())) {
                getSharedPreferences().edit()
                        .putString(PREF_LAST_LOGIN_ID, loginId)
                        .putString(PREF_LAST_PASSWORD, password)
                        .commit();
                // The session is stored before the club is loaded, and success does not depend on
                // applyClubCustomization, so a member can be logged in while the styling keeps its
                // old club.
                openSession(clubId, info.getApiKey(), info);
                success = true;
            } else {
                Log.d(TAG, "login refused, no api key in: " + info);
            }
        } catch (Exception e) {
            Log.d(TAG, "login failed for loginId: " + loginId, e);
        }
        // The event is posted after the styling step, so listeners that react to SESSION_CREATED
        // read the new club's colours when its load succeeded.
        if (success) {
            applyClubCustomization(clubId);
            announceSessionCreated();
        }
        return success;
    }

    /**
     * Opens a guest session for the club; nothing is sent to log in. Blocks while the club is
     * loaded, which must succeed. Posts SESSION_CREATED.
     */
    public boolean loginAsGuest(final String clubId) {
        Log.d(TAG, "loginAsGuest() called for club: " + clubId);
        // An empty id fails without touching any state.
        if (TextUtils.isEmpty(clubId)) {
            return false;
        }
        setClubId(clubId);
        // For a guest the club must load. If it does not, the club id is already changed but no
        // session is opened.
        if (!applyClubCustomization(clubId)) {
            return false;
        }
        // Null api key and null info make this a guest session; openSession removes any stored key
        // and info.
        openSession(clubId, null, null);
        announceSessionCreated();
        return true;
    }

    /**
     * Ends the session at once and posts LOGOUT; for a member the server is told in the background
     * with the api key the session had. Safe to call on the main thread.
     */
    public void logout() {
        Log.d(TAG, "logout() called");
        loadSession();
        // Both values are captured before closeSession clears the api key and before LOGOUT is
        // posted.
        final String oldApiKey = apiKey;
        final String pushDestination = gcmControl != null ? gcmControl.getRegistrationId() : null;
        closeSession();
        // Posted before the request: GcmControl drops the registration on LOGOUT.
        eventBus.post(new AccountEvent(AccountEvent.EventType.LOGOUT));
        // A guest has no api key, so nothing is sent to the server.
        if (!TextUtils.isEmpty(oldApiKey)) {
            try {
                final ParamsBuilder<String, Object> body = new ParamsBuilder<String, Object>();
                if (!TextUtils.isEmpty(pushDestination)) {
                    body.put(Params.Rest.PUSH_DESTINATION, pushDestination);
                }
                // Asynchronous: the session is already closed locally, so a failed server logout
                // is only logged.
                getService().logout(oldApiKey, body.build(), new LoggingCallback("logout"));
            } catch (Exception e) {
                Log.d(TAG, "problem logging out on the server", e);
            }
        }
    }

    /**
     * Closes an open member session because the server refused its api key. Returns whether there
     * was one to close; the caller posts SESSION_EXPIRED.
     */
    public boolean expireSession() {
        loadSession();
        synchronized (this) {
            // Guest sessions and closed sessions are left alone, and the method returns false for
            // them.
            if (!sessionOpen || TextUtils.isEmpty(apiKey)) {
                return false;
            }
            closeSession();
        }
        return true;
    }

    /**
     * Asks the server to send the member a new password. The outcome is posted as
     * REQUEST_PASSWORD or REQUEST_PASSWORD_FAILED.
     */
    public void requestPassword(final String clubId, final String loginId, final String email) {
        Log.d(TAG, "requestPassword() called for club: " + clubId + ", loginId: " + loginId);
        try {
            final Map<String, Object> body = new ParamsBuilder<String, Object>()
                    .put(Params.Rest.LOGIN_ID, loginId)
                    .put(Params.Rest.EMAIL, email)
                    .build();
            // The club id is passed explicitly rather than taken from setClubId. The body is
            // serialized with a default Gson rather than createGson(), so that Gson's settings do
            // not apply here.
            getService().forgotPassword(clubId, new JsonString(new GsonBuilder().create().toJson(body)),
                    new EventDrivenRequestCallback<Object>(
                            new AccountEvent(AccountEvent.EventType.REQUEST_PASSWORD),
                            new AccountEvent(AccountEvent.EventType.REQUEST_PASSWORD_FAILED)));
        } catch (Exception e) {
            Log.e(TAG, "problem requesting password", e);
            eventBus.post(new AccountEvent(AccountEvent.EventType.REQUEST_PASSWORD_FAILED, e));
        }
    }

    // ------------------------------------------------------------------------------------------
    // clubs and member

    /**
     * The club in use: the session's club, or the one chosen last when no session is open. Null
     * before any club was chosen.
     */
    public String getClubId() {
        loadSession();
        // The club id survives logout, so this can be non-null with no session open.
        return clubId;
    }

    /**
     * The club of the last session opened on this device, kept after logout.
     */
    public String getLastClubIdReference() {
        return getSharedPreferences().getString(PREF_LAST_CLUB_ID, null);
    }

    /**
     * The club a club build of the app is fixed to (config_preloaded_club_id), or null.
     */
    public String getPreloadedClubId() {
        // An empty resource value means the build is not fixed to a club.
        final String preloaded = context.getString(R.string.config_preloaded_club_id);
        return TextUtils.isEmpty(preloaded) ? null : preloaded;
    }

    /**
     * Api key of the open member session, null for a guest or without a session.
     */
    public String getApiKey() {
        loadSession();
        // The open check keeps a key that loadSession read for a closed session from leaking out.
        return sessionOpen ? apiKey : null;
    }

    public String getLastUsedLoginId() {
        return getSharedPreferences().getString(PREF_LAST_LOGIN_ID, null);
    }

    public String getLastUsedPassword() {
        return getSharedPreferences().getString(PREF_LAST_PASSWORD, null);
    }

    /**
     * The logged-in member, null for a guest.
     */
    public Member getActiveMember() {
        final LoginInfo info = getLoginInfo();
        return info != null ? info.getMember() : null;
    }

    public String getActiveMemberId() {
        final Member member = getActiveMember();
        return member != null ? member.getMemberId() : null;
    }

    public boolean isMe(final String memberId) {
        return memberId != null && memberId.equals(getActiveMemberId());
    }

    /**
     * Permissions are bits of LoginInfo.permissions: 1 post club news, 2 search members, 4 digital
     * match form. A guest has none.
     */
    public boolean hasPermission(final int permission) {
        final LoginInfo info = getLoginInfo();
        // Every requested bit must be set. For example, permissions 5 (1|4) pass for 4, fail for
        // 2, and fail for 3, because 5 & 3 = 1.
        return info != null && (info.getPermissions() & permission) == permission;
    }

    public boolean hasAssistantRoleForTeam(final String teamId) {
        final LoginInfo info = getLoginInfo();
        return info != null && contains(info.getAssistantTeamIds(), teamId);
    }

    public boolean hasTreasurerRoleForTeam(final String teamId) {
        final LoginInfo info = getLoginInfo();
        return info != null && contains(info.getTreasurerTeamIds(), teamId);
    }

    public String getDigitalMatchFormUrl() {
        final LoginInfo info = getLoginInfo();
        return info != null ? info.getDigitalMatchFormUrl() : null;
    }

    /**
     * Another member's details from the server. Blocks; throws when the request fails.
     */
    public Player getMemberInfo(final String memberId) {
        return getService().getMemberInfo(memberId);
    }

    /**
     * Null when loading fails.
     */
    public List<DynamicLink> loadDynamicLinks() {
        try {
            // Failures, including a null response wrapper, are logged and give null.
            return getService().getDynamicLinks().getDynamicLinks();
        } catch (Exception e) {
            Log.e(TAG, "problem loading dynamic links", e);
            return null;
        }
    }

    /**
     * Sends the member's e-mails and phone numbers. On success the own info is read again before
     * USER_INFO_UPDATED is posted; otherwise USER_INFO_UPDATE_FAILED.
     */
    public void updateMemberInfo(final Member member) {
        try {
            // A null member throws inside the try block and is reported as
            // USER_INFO_UPDATE_FAILED, like a failed request.
            final Map<String, Object> body = new ParamsBuilder<String, Object>()
                    .put(Params.Rest.CONTACT_EMAILS, member.getContactEmails())
                    .put(Params.Rest.BILLING_EMAILS, member.getBillingEmails())
                    .put(Params.Rest.PHONE_PHONES, member.getPhoneNumbers())
                    .put(Params.Rest.MOBILE_PHONES, member.getMobileNumbers())
                    .build();
            getService().setMemberInfo(body, new RefreshingCallback(AccountEvent.EventType.USER_INFO_UPDATED,
                    AccountEvent.EventType.USER_INFO_UPDATE_FAILED));
        } catch (Exception e) {
            Log.e(TAG, "problem updating member info", e);
            eventBus.post(new AccountEvent(AccountEvent.EventType.USER_INFO_UPDATE_FAILED, e));
        }
    }

    /**
     * Uploads the member's photo (JPEG bytes). Reported as USER_INFO_PHOTO_UPDATED or
     * USER_INFO_PHOTO_UPDATE_FAILED, like updateMemberInfo.
     */
    public void updateMemberPhoto(final byte[] photoData) {
        try {
            // The file name and MIME type are fixed; the bytes are not checked to be JPEG.
            getService().setMemberPhoto(new TypedByteArrayFile("member_photo.jpg", "image/jpeg", photoData),
                    new RefreshingCallback(AccountEvent.EventType.USER_INFO_PHOTO_UPDATED,
                            AccountEvent.EventType.USER_INFO_PHOTO_UPDATE_FAILED));
        } catch (Exception e) {
            Log.e(TAG, "problem updating member photo", e);
            eventBus.post(new AccountEvent(AccountEvent.EventType.USER_INFO_PHOTO_UPDATE_FAILED, e));
        }
    }

    /**
     * Sends this device's push registration for the open session (a guest's too, without api
     * key). Reported as PUSH_REGISTERED or PUSH_REGISTRATION_FAILED.
     */
    public void setPushSettings(final String registrationId) {
        try {
            final Map<String, Object> body = new ParamsBuilder<String, Object>()
                    .put(Params.Rest.PUSH_DESTINATION, registrationId)
                    .put(Params.Rest.PUSH_TYPE, PUSH_TYPE_GCM)
                    .put(Params.Rest.DEVICE, getDeviceName())
                    .build();
            getService().setPushSettings(body, new EventDrivenRequestCallback<Object>(
                    new AccountEvent(AccountEvent.EventType.PUSH_REGISTERED),
                    new AccountEvent(AccountEvent.EventType.PUSH_REGISTRATION_FAILED)));
        } catch (Exception e) {
            Log.e(TAG, "problem sending push settings", e);
            eventBus.post(new AccountEvent(AccountEvent.EventType.PUSH_REGISTRATION_FAILED, e));
        }
    }

    /**
     * The password hash sent as "password_hash": SHA-256 over the UTF-8 bytes of the password,
     * written as 64 lower-case hex digits.
     */
    public static String hashPassword(final String password) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // SHA-256 of the UTF-8 bytes; for example, "abc" gives
            // ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad. A null password
            // also ends in the IllegalStateException below.
            final byte[] hash = digest.digest(password.getBytes(Charset.forName("UTF-8")));
            final StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xff turns the signed byte into 0 to 255, so for example -1 prints as "ff"
                // and each byte gives exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("SHA-256 not available", e);
        }
    }

    @Override
    protected AccountService createService() {
        // restAdapter comes from BaseControl.
        return restAdapter.create(AccountService.class);
    }

    // ------------------------------------------------------------------------------------------
    // internals

    protected SharedPreferences getSharedPreferences() {
        // When the fields were not injected, the shared holder's preferences are taken and kept.
        if (sharedPreferences == null) {
            sharedPreferences = SidelineInstancesHolder.getSharedPreferences();
        }
        return sharedPreferences;
    }

    private LoginInfo getLoginInfo() {
        loadSession();
        // loadSession also reads stored login info when the stored session is closed, so the open
        // flag gates it here.
        return sessionOpen ? loginInfo : null;
    }

    /**
     * Reads the stored session once.
     */
    private void loadSession() {
        if (sessionLoaded) {
            return;
        }
        synchronized (this) {
            if (sessionLoaded) {
                return;
            }
            final SharedPreferences prefs = getSharedPreferences();
            clubId = prefs.getString(PREF_CLUB_ID, null);
            // A session counts as open only when both a club id and the open flag are stored; for
            // example, the flag set but no club id means closed.
            sessionOpen = clubId != null && prefs.getBoolean(PREF_SESSION_OPEN, false);
            apiKey = prefs.getString(PREF_API_KEY, null);
            final String loginInfoJson = prefs.getString(PREF_LOGIN_INFO, null);
            try {
                loginInfo = loginInfoJson != null ? gson.fromJson(loginInfoJson, LoginInfo.class) : null;
            } catch (Exception e) {
                Log.e(TAG, "stored login info unreadable, dropped", e);
                loginInfo = null;
            }
            sessionLoaded = true;
        }
    }

    /**
     * Writes the club id alone; the open flag and PREF_LAST_CLUB_ID are not changed.
     */
    private synchronized void setClubId(final String clubId) {
        loadSession();
        this.clubId = clubId;
        getSharedPreferences().edit().putString(PREF_CLUB_ID, clubId).commit();
    }

    private synchronized void openSession(final String clubId, final String apiKey, final LoginInfo info) {
        loadSession();
        this.clubId = clubId;
        this.apiKey = apiKey;
        this.loginInfo = info;
        this.sessionOpen = true;
        final SharedPreferences.Editor editor = getSharedPreferences().edit()
                .putString(PREF_CLUB_ID, clubId)
                .putString(PREF_LAST_CLUB_ID, clubId)
                .putBoolean(PREF_SESSION_OPEN, true);
        // Removing the keys keeps a guest session opened after a member session from inheriting
        // the old api key or login info.
        if (apiKey != null) {
            editor.putString(PREF_API_KEY, apiKey);
        } else {
            editor.remove(PREF_API_KEY);
        }
        if (info != null) {
            editor.putString(PREF_LOGIN_INFO, gson.toJson(info));
        } else {
            editor.remove(PREF_LOGIN_INFO);
        }
        editor.commit();
    }

    /**
     * Keeps the club and the last used login details.
     */
    private synchronized void closeSession() {
        loadSession();
        sessionOpen = false;
        // Cleared so that a session opened later is announced again.
        sessionAnnounced = false;
        apiKey = null;
        loginInfo = null;
        // PREF_CLUB_ID and the last login id and password stay stored.
        getSharedPreferences().edit()
                .putBoolean(PREF_SESSION_OPEN, false)
                .remove(PREF_API_KEY)
                .remove(PREF_LOGIN_INFO)
                .commit();
    }

    /**
     * Replaces the member's info after an update; the api key stays.
     */
    private synchronized void storeLoginInfo(final LoginInfo info) {
        // Only an open member session takes the new info; for a guest, a closed session or a null
        // reload result, nothing changes.
        if (sessionOpen && info != null && !TextUtils.isEmpty(apiKey)) {
            loginInfo = info;
            getSharedPreferences().edit().putString(PREF_LOGIN_INFO, gson.toJson(info)).commit();
        }
    }

    private void announceSessionCreated() {
        // The flag is set before posting, so a checkSession call from a listener does not also
        // post SESSION_RESUMED.
        sessionAnnounced = true;
        eventBus.post(new AccountEvent(AccountEvent.EventType.SESSION_CREATED));
    }

    /**
     * Loads the club and hands it to the Customizer. Blocks; returns false when the club could not
     * be loaded.
     */
    private boolean applyClubCustomization(final String clubId) {
        try {
            // Blocking load through the injection graph; any failure is caught below and gives
            // false.
            final Club club = ObjectGraphInjector.get(ClubsControl.class).loadClubById(clubId);
            if (club != null) {
                final Customizer customizer = SidelineInstancesHolder.getCustomizer();
                // A missing Customizer still counts as success, because the club itself was
                // loaded.
                if (customizer != null) {
                    customizer.setClub(club);
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "problem loading club: " + clubId, e);
        }
        return false;
    }

    private static boolean contains(final List<String> ids, final String id) {
        // A null list or a null id gives false.
        return ids != null && id != null && ids.contains(id);
    }

    private static String getDeviceName() {
        // Manufacturer and model joined by a space, sent as the device name with login and push
        // settings.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * After a successful update, reads the own info again (off the main thread) so that
     * getActiveMember() shows the server's copy, then posts the success event.
     */
    private class RefreshingCallback extends RestfulCallbackAdapter<Object> {
        private final AccountEvent.EventType successType;
        private final AccountEvent.EventType failureType;

        RefreshingCallback(final AccountEvent.EventType successType, final AccountEvent.EventType failureType) {
            this.successType = successType;
            this.failureType = failureType;
        }

        @Override
        public void onSuccess(final Object ignored, final Response response) {
            // The reload runs on SaneExecutor, so the blocking getCurrentMemberInfo call does not
            // run on the callback's thread.
            SaneExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        storeLoginInfo(getService().getCurrentMemberInfo());
                    } catch (Exception e) {
                        Log.e(TAG, "problem reloading own info", e);
                    }
                    // The success event is posted even when the reload fails, because the update
                    // itself was accepted.
                    eventBus.post(new AccountEvent(successType));
                }
            });
        }

        @Override
        public void onFailure(final RetrofitError error) {
            Log.d(TAG, "update failed: " + successType, error);
            eventBus.post(new AccountEvent(failureType, error));
        }

        @Override
        public void onNetworkError(final RetrofitError error) {
            // A network error is reported with the same failure event as a server refusal.
            onFailure(error);
        }
    }

    /**
     * For requests whose outcome only matters to the log.
     */
    private static class LoggingCallback extends RestfulCallbackAdapter<Object> {
        /**
         * Label that the log lines start with, such as "logout".
         */
        private final String what;

        LoggingCallback(final String what) {
            this.what = what;
        }

        @Override
        public void onSuccess(final Object ignored, final Response response) {
            Log.d(TAG, what + " done");
        }

        @Override
        public void onFailure(final RetrofitError error) {
            Log.d(TAG, what + " failed", error);
        }

        @Override
        public void onNetworkError(final RetrofitError error) {
            Log.d(TAG, what + " failed, no network", error);
        }
    }
}
