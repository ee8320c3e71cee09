/*
 * Home screen with news, agenda and teams tabs. onCreate checks the session through the injected
 * AccountControl and sends the user to WelcomeActivity when there is none. onResume then acts on a
 * logout request or on a push-message type left in the launching intent: it opens DmfActivity or
 * ResultsActivity, or it switches to the agenda tab. The activity stays on the event bus from
 * onCreate to onDestroy, so an expired session reported as an AccountEvent also leads back to the
 * welcome screen with a message. The login menu item shows only while no member is active.
 */
package com.ralnerex.sideline.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.ralnerex.base.ui.TabsDrawerActivity;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.event.AccountEvent;
import com.ralnerex.sideline.gcm.GcmMessageType;
import com.ralnerex.sideline.gcm.handlers.LisaGcmHandler;
import com.ralnerex.sideline.model.NewsType;
import com.ralnerex.sideline.ui.adapter.TabSectionPagerAdapter;
import com.ralnerex.sideline.ui.fragment.AgendaListFragment;
import com.ralnerex.sideline.ui.fragment.NewsFragment;
import com.ralnerex.sideline.ui.fragment.TeamsFragment;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import java.util.Locale;

import javax.inject.Inject;

public class MainActivity extends TabsDrawerActivity {

  @Inject
  AccountControl accountControl;

  public static final String PARAM_LOGOUT = "MainActivity.LOGOUT";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Registration and injection come before super.onCreate because the session check needs
    // accountControl, and the theme must be set before the base class builds its views.
    EventBus.getBus().register(this);
    ObjectGraphInjector.inject(this);

    if (!accountControl.checkSession()) {
      // goToLoginScreen finishes this activity, but creation still continues through
      // super.onCreate below.
      goToLoginScreen();
    } else {
      setTheme(R.style.AppTheme);
    }
    super.onCreate(savedInstanceState);

    Log.d(getClass().getSimpleName(), "isRoot? " + isTaskRoot());
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
  }

  @Override
  protected void onDestroy() {
    EventBus.getBus().unregister(this);
    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    boolean result = true;
    boolean showLogin = accountControl.getActiveMember() == null;
    menu.findItem(R.id.action_login).setVisible(showLogin && !shouldHideMenuItems());
    MenuItem searchMenu = menu.findItem(R.id.action_search);
    if (searchMenu != null) {
      // Search is offered only on the tab at index 2, which is Teams in SectionsPagerAdapter.
      searchMenu.setVisible(getPager().getCurrentItem() == 2 && !shouldHideMenuItems());
    } else {
      // The default result is used only when the menu has no search item.
      result = super.onPrepareOptionsMenu(menu);
    }
    return result;
  }

  @Override
  public void hideMenuItems(Menu menu, boolean hide) {
    super.hideMenuItems(menu, hide);
    boolean showLogin = accountControl.getActiveMember() == null;
    menu.findItem(R.id.action_login).setVisible(showLogin && !hide);
  }

  @Override
  protected int getCurrentDrawerItemId() {
    return R.id.drawer_home;
  }

  @Override
  public void onResume() {
    super.onResume();
    final boolean logoutRequested = getIntent().getBooleanExtra(PARAM_LOGOUT, false);
    if (logoutRequested) {
      // The extra is removed before leaving, so coming back to this screen does not log out again.
      getIntent().removeExtra(PARAM_LOGOUT);
      goToLoginScreen();
    } else {
      // checking for pending intents from GCM
      final Intent intent = getIntent();
      // A value of -1 means no push message is pending.
      final int pushMsgType = intent.getIntExtra("param_push_message_type", -1);
      if (pushMsgType != -1) {
        // The stored number is checked against GcmMessageType for cancelled matches and pool
        // results, and against LisaPushType for the match form.
        if (GcmMessageType.valueOf(pushMsgType) == GcmMessageType.MATCH_CANCELED) {
          handleMatchCanceledPush(intent);
        }
        if (GcmMessageType.valueOf(pushMsgType) == GcmMessageType.POULE_TEAM_RESULT) {
          handlePoolResultsPush(intent);
        }
        if (LisaGcmHandler.LisaPushType.valueOf(pushMsgType) == LisaGcmHandler.LisaPushType.DMF) {
          handleDmfPush(intent);
        }
      }
    }
  }

  private void handleDmfPush(Intent intent) {
    final Intent dmfIntent = new Intent(this, DmfActivity.class);
    // The whole push intent travels as one extra, so the form screen can read the pushed values.
    dmfIntent.putExtra("ResultsActivity.PUSHED_EXTRAS", intent);
    openActivitySmoothly(dmfIntent);
    // Opened once: coming back to this screen does not open it again.
    intent.removeExtra("param_push_message_type");
  }

  /**
   * Opens the results screen for a pool-result push, then drops the push type the same way
   * handleDmfPush does.
   */
  private void handlePoolResultsPush(Intent intent) {
    final Intent resultsIntent = new Intent(this, ResultsActivity.class);
    resultsIntent.putExtra("ResultsActivity.PUSHED_EXTRAS", intent);
    openActivitySmoothly(resultsIntent);
    intent.removeExtra("param_push_message_type");
  }

  private void handleMatchCanceledPush(Intent intent) {
    // Only switches tabs; the push type stays in the intent.
    getPager().setCurrentItem(findIndexOfFragmentType(AgendaListFragment.class));
  }

  private int findIndexOfFragmentType(Class<?> fragmentType) {
    int index = 0;
    // Walks the adapter's items and returns the first position whose fragment is of the given type
    // or a subclass of it. It returns 0 when nothing matches.
    FragmentPagerAdapter adapter = (FragmentPagerAdapter) getPager().getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      Fragment fragment = adapter.getItem(i);
      if (fragmentType.isAssignableFrom(fragment.getClass())) {
        index = i;
        break;
      }
    }
    return index;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_login:
        // The current club id goes to the login screen, and this activity finishes so it is not
        // left behind login.
        final Intent intent = new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("param_club_id", accountControl.getClubId());
        startActivity(intent);
        finish();
        break;
      default:
        // other menu actions are handled by the superclass
    }
    // Every item, including login, is also passed on to the superclass.
    return super.onOptionsItemSelected(item);
  }

  protected void goToLoginScreen() {
    goToLoginScreen(null);
  }

  protected void goToLoginScreen(final String msg) {
    final Intent intent = new Intent(this, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    //do not forget about push-notifications!
    intent.putExtras(getIntent());
    // A null or empty message adds no extra, so the no-argument variant only forwards the intent's
    // extras.
    if (!TextUtils.isEmpty(msg)) {
      intent.putExtra("WelcomeActivity.PARAMS_MESSAGE_FROM_MAIN", msg);
    }
    startActivity(intent);
    finish();
  }

  @Subscribe
  @SuppressWarnings("unused")
  @Override
  public void onAccountEvent(final AccountEvent accountEvent) {
    super.onAccountEvent(accountEvent);
    // The event may arrive off the UI thread, so the redirect runs through runOnUiThread; other
    // event types get only the superclass handling.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (accountEvent.getType() == AccountEvent.EventType.SESSION_EXPIRED) {
          goToLoginScreen(getString(R.string.error_session_expired));
        }
      }
    });
  }

  @Override
  protected TabSectionPagerAdapter createPagerAdapter() {
    return new SectionsPagerAdapter(getSupportFragmentManager());
  }

  public class SectionsPagerAdapter extends TabSectionPagerAdapter {
    public SectionsPagerAdapter(final FragmentManager fm) {
      super(fm);

      // Tab order fixes the positions used elsewhere: 0 is news, 1 is agenda and 2 is teams. Each
      // tab gets an upper-cased title and a second string.
      addTab(NewsFragment.class, getString(R.string.title_section_news).toUpperCase(Locale.getDefault()), getString(R.string.MainActivity_Tab_Nieuws));
      addTab(AgendaListFragment.class, getString(R.string.title_section_agenda).toUpperCase(Locale.getDefault()), getString(R.string.MainActivity_Tab_Agenda));
      addTab(TeamsFragment.class, getString(R.string.teams).toUpperCase(Locale.getDefault()), getString(R.string.MainActivity_Tab_Teams));
    }

    @Override
    public Fragment getItem(final int position) {
      Fragment fragment = super.getItem(position);
      switch (position) {
        // Only the news tab gets arguments; they select club news for NewsFragment by the NewsType
        // ordinal.
        case 0: {
          Bundle args = new Bundle();
          args.putInt("NewsFragment.NEWS_TYPE", NewsType.CLUB.ordinal());
          fragment.setArguments(args);
          break;
        }
      }
      return fragment;
    }
  }
}
