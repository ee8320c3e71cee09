/*
 * Searches the club's members from a SearchView in the action bar and opens a member's detail
 * screen on click. Typing or submitting at least two non-blank characters calls performQuery,
 * which empties the list, shows loading and starts a QueryTask. That task calls
 * clubsControl.searchMembers off the main thread with the account's club id, and its onPostExecute
 * stores that club id and installs a fresh TeamMembersAdapter. The fragment is retained across
 * activity recreation and is on the event bus from onActivityCreated to onDestroy, so it can hide
 * the keyboard when the drawer hides the menu. lastSavedQuery lets onPrepareOptionsMenu put the
 * typed text back into a rebuilt SearchView.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.SearchView;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.base.ui.ManagedBehaviorActionBarDrawerToggle;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.ClubsControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.model.Member;
import com.ralnerex.sideline.ui.PlayerDetailActivity;
import com.ralnerex.sideline.ui.adapter.TeamMembersAdapter;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.AndroidUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SearchMemberFragment extends LoadableListFragment {

  public static final String SAVED_PARAM_SEARCH_QUERY = "SearchMemberFragment.SAVED_PARAM_SEARCH_QUERY";
  /**
   * These fields are package-visible because SearchMemberFragment$$InjectAdapter.injectMembers
   * assigns them directly.
   */
  @Inject ClubsControl clubsControl;
  @Inject AccountControl accountControl;
  @Inject TeamsControl teamsControl;
  private SearchView searchView;
  private String clubId;
  /**
   * Updated on every text change, including to empty, but restored only when non-empty.
   */
  private String lastSavedQuery;
  private EventBus eventBus;

  /**
   * Constructor.
   */
  public SearchMemberFragment() {
    super(R.layout.search_member_fragment);
    ObjectGraphInjector.inject(this);
    setHasOptionsMenu(true);

    eventBus = EventBus.getBus();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps this instance, with clubId and lastSavedQuery, when the activity is recreated.
    setRetainInstance(true);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    eventBus.register(this);
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    eventBus.unregister(this);
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    inflater.inflate(R.menu.search_members, menu);
    final MenuItem searchItem = menu.findItem(R.id.action_search);
    searchView = (SearchView) searchItem.getActionView();
    searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    // The view starts collapsed if the activity is gone, if results are already listed, or if the
    // drawer asks to hide menu items, so it opens expanded only over an empty list.
    searchView.setIconified(!ActivityUtils.isAlive(getActivity())
        || (getListAdapter() != null && !getListAdapter().isEmpty())
        || ((DrawerActivity) getActivity()).shouldHideMenuItems());
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // The length check uses the trimmed text while the untrimmed text is sent: " a " is
        // ignored, "ab " is searched. A submit also hides the keyboard, and returning true marks
        // the submit as handled.
        if (!TextUtils.isEmpty(query) && query.trim().length() >= 2) {
          performQuery(query, true);
        }
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Every qualifying keystroke starts its own QueryTask, and the keyboard stays up while
        // typing.
        if (!TextUtils.isEmpty(newText) && newText.trim().length() >= 2) {
          performQuery(newText, false);
        }
        lastSavedQuery = newText;
        return false;
      }
    });
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // An open drawer hides the menu items; otherwise a remembered query is put back and the view
    // expanded.
    if (getActivity() instanceof DrawerActivity && ((DrawerActivity) getActivity()).shouldHideMenuItems()) {
      ((DrawerActivity) getActivity()).hideMenuItems(menu, true);
    } else if (!TextUtils.isEmpty(lastSavedQuery)) {
      searchView.setQuery(lastSavedQuery, false);
      searchView.setIconified(false);
    }
    super.onPrepareOptionsMenu(menu);
  }

  private void performQuery(String query, boolean hideKeyboard) {
    // An empty adapter replaces old results while the new search runs.
    showSearchResults(null);
    showLoading(true);
    new QueryTask(hideKeyboard).execute(query);
  }

  @Override
  protected View getEmptyView(View mainView) {
    return mainView.findViewById(android.R.id.empty);
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    // The cast holds because showSearchResults only ever fills the adapter from a Member list.
    Member member = (Member) getListAdapter().getItem(position);
    teamsControl.storeExtraMember(member.getMemberId(), member);
    Intent intent = new Intent(getActivity(), PlayerDetailActivity.class);
    intent.putExtra("param_id", member.getMemberId());
    intent.putExtra("param_club_id", clubId);
    intent.putExtra("param_force_be", false);
    startActivity(intent);
  }

  public void setClubId(final String clubId) {
    this.clubId = clubId;
  }
  
  private void hideKeyboard() {
    Activity activity = getActivity();
    if (ActivityUtils.isAlive(activity)) {
      AndroidUtils.hideKeyboard(activity);
    }
  }
  
  @Subscribe public void onMenuVisibilityChangeEvent(ManagedBehaviorActionBarDrawerToggle.MenuVisibilityChangeEvent event) {
    if (!event.isVisible()) {
      hideKeyboard();
    }
  }
  
  public void showSearchResults(List<Member> results) {
    findViewById(R.id.search_member_empty_results_label).setVisibility(View.VISIBLE);
    TeamMembersAdapter adapter = new TeamMembersAdapter(getActivity());
    // Null installs an empty adapter, which is how performQuery clears the list.
    if (results != null) {
      List<Object> mergedItems = new ArrayList<Object>();
      if (results != null) {
        mergedItems.addAll(results);
      }
      adapter.setItems(mergedItems);
    }
    setListAdapter(adapter);
  }

  private class QueryTask extends AsyncTask<String, Void, List<Member>> {

    private boolean hideKeyboard = false;

    public QueryTask(final boolean hideKeyboard) {
      this.hideKeyboard = hideKeyboard;
    }

    @Override
    protected List<Member> doInBackground(String... query) {
      // Only the first argument is used; performQuery always passes exactly one.
      return clubsControl.searchMembers(accountControl.getClubId(), query[0]);
    }

    @Override
    protected void onProgressUpdate(Void... progress) {
      // nothing
    }

    @Override
    protected void onPostExecute(List<Member> result) {
      // Loading is hidden even for a dead activity; the views are updated only when it is alive.
      showLoading(false);
      Activity activity = getActivity();
      if (ActivityUtils.isAlive(activity)) {
        setClubId(accountControl.getClubId());
        showSearchResults(result);
        if (hideKeyboard) {
          hideKeyboard();
        }
      }
    }
  }
}
