/*
 * Hosts the news screen: a spinner above a child NewsListFragment. The spinner switches between
 * the configured news sources and the user's personal teams, and the child shows the chosen feed.
 * onActivityCreated builds the spinner, places the child for the type and team from the arguments,
 * then registers on the event bus; a MY_TEAMS_LOADED event rebuilds the spinner so team entries
 * appear. Each spinner change updates newsType and teamId, replaces the child and refreshes the
 * options menu, whose post-article item depends on that pair.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.TeamEvent;
import com.ralnerex.sideline.model.NewsType;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.ui.PostNewsArticleActivity;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.AndroidUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class NewsFragment extends Fragment {

    /**
     * NewsListFragment uses the same key strings, so the bundle built here is read there
     * unchanged.
     */
    public static final String NEWS_TYPE = "NewsFragment.NEWS_TYPE";
    public static final String TEAM_ID = "NewsFragment.TEAM_ID";
    
    private View mainView;
    private NewsType newsType;
    private String teamId;
    /**
     * Spinner position of the current selection; -1 means no build has chosen one yet.
     */
    private int selectedPosition = -1;
    
    private EventBus eventBus;
    
    
    @Inject TeamsControl teamsControl;
    @Inject AccountControl accountControl;
    
    /**
     * Takes collaborators directly without running injection; setHasOptionsMenu is what lets the
     * menu callbacks below reach this fragment.
     */
    protected NewsFragment(EventBus eventBus, TeamsControl teamsControl, AccountControl accountControl) {
        this.eventBus = eventBus;
        this.teamsControl = teamsControl;
        this.accountControl = accountControl;
        setHasOptionsMenu(true);
    }
    
    /**
     * Passes null controls and lets ObjectGraphInjector fill the injected fields afterwards.
     */
    public NewsFragment() {
        this(EventBus.getBus(), null, null);
        ObjectGraphInjector.inject(this);
    }

    protected void setMainView(View mainView) {
        this.mainView = mainView;
    }
    
    public View getMainView() {
        return this.mainView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across activity recreation, so newsType, teamId and selectedPosition survive a
        // rotation.
        setRetainInstance(true);
        // The type is stored as an ordinal and a missing entry falls back to CLUB; a fragment with
        // no arguments fails here with a NullPointerException.
        this.newsType = NewsType.values()[getArguments().getInt(NEWS_TYPE, NewsType.CLUB.ordinal())];
        this.teamId = getArguments().getString(TEAM_ID, null);
        if (this.newsType == NewsType.TEAM && teamId == null) {
            throw new IllegalArgumentException("TEAM_ID must be provided for NewsType.TEAM");
        }
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view.
        mainView = inflater.inflate(R.layout.news_fragment_holder, container, false);
        
        return mainView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // setupSpinner reads mainView, so this must follow onCreateView; registering last keeps a
        // team event from rebuilding the spinner before its first build.
        setupSpinner();
        
        configureChildFragment();
        
        eventBus.register(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }
    
    @Subscribe
    public void onTeamEvent(final TeamEvent teamEvent) {
        // Only a load of the personal teams matters, since that is what adds team entries to the
        // spinner.
        if (TeamEvent.EventType.MY_TEAMS_LOADED == teamEvent.getType() && ActivityUtils.isAlive(getActivity())) {
            setupSpinner();
        }
    }
    
    /**
     * Replaces whatever sits in news_fragment_layout with a fresh list for the current newsType
     * and teamId; runs on first setup and after each spinner change.
     */
    protected void configureChildFragment() {
        Bundle args = new Bundle();
        args.putInt(NEWS_TYPE, this.newsType.ordinal());
        args.putString(TEAM_ID, this.teamId);

        Fragment fragment = new NewsListFragment();
        fragment.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.news_fragment_layout, fragment).commit();        
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.news_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }    
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // A DrawerActivity that asks to hide menu items gets them hidden, and the post item is not
        // evaluated.
        if (getActivity() instanceof DrawerActivity && ((DrawerActivity) getActivity()).shouldHideMenuItems()) {
            ((DrawerActivity) getActivity()).hideMenuItems(menu, true);
        } else {
            // Posting is offered for club news with permission 1, or for a team feed when the
            // account holds the assistant role for that team; federation news never shows the
            // item.
            boolean postArticle = (accountControl.hasPermission(1) && newsType == NewsType.CLUB)
                    || (newsType == NewsType.TEAM && teamId != null && accountControl.hasAssistantRoleForTeam(teamId));
            
            menu.findItem(R.id.action_post_article).setVisible(postArticle);
        }
        
        super.onPrepareOptionsMenu(menu);
    }    

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_post_article:
                // The new article targets the current team when one is set; club posts carry no
                // team id.
                Intent i = new Intent(getActivity(), PostNewsArticleActivity.class);
                if(!TextUtils.isEmpty(teamId)) {
                    i.putExtra("param_team_id", teamId);
                }
                startActivity(i);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a list fragment with the same arguments as configureChildFragment but leaves adding
     * it to the caller.
     */
    public ListFragment getFragment() {
        Bundle args = new Bundle();
        args.putInt(NEWS_TYPE, this.newsType.ordinal());
        args.putString(TEAM_ID, this.teamId);
        
        NewsListFragment fragment = new NewsListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Entries are the configured news sources followed by the personal team names, and the
     * listener maps position 0 to CLUB, 1 to FEDERATION and each later position p to teams.get(p -
     * 2). Intent extras param_newstype and param_team_id choose the initial entry; without them
     * the first build uses the fragment's own type and team, and later builds keep
     * selectedPosition.
     */
    private void setupSpinner() {
        final Activity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {
            // check for caller activity params
            NewsType requestedNewsType = null;
            // The extra holds an enum name; a name that matches no constant makes valueOf throw.
            String newsTypeExtra = activity.getIntent().getStringExtra("param_newstype");
            if (newsTypeExtra != null) {
                requestedNewsType = NewsType.valueOf(newsTypeExtra);
            }

            final Spinner spinner = (Spinner) mainView.findViewById(R.id.news_spinner);
            // retrieve source of news items from config file
            final Resources resources = getResources();
            // The config string names an array resource holding the fixed source entries; both
            // must exist or setup throws.
            final String newsSourceKey = resources.getString(R.string.config_federation_news_source_key);
            if (TextUtils.isEmpty(newsSourceKey)) {
                throw new IllegalArgumentException("'config_federation_news_source_key' must be provided!");
            }

            // populate spinner
            final int newsSourcesArrayId = AndroidUtils.getResourceId(activity, newsSourceKey, "array");
            if (newsSourcesArrayId == 0) {
                throw new IllegalArgumentException("invalid array provided in configuration files: 'config_federation_news_source_key' = " + newsSourceKey);
            }

            List<CharSequence> fullList = new ArrayList<CharSequence>();
            final CharSequence[] preloadedNewsArray = getResources().getTextArray(newsSourcesArrayId);
            fullList.addAll(Arrays.asList(preloadedNewsArray));
            
            String requestedTeamId = activity.getIntent().getStringExtra("param_team_id");
            // Without a request in the intent, the first build shows the type and team of the
            // arguments.
            if (requestedNewsType == null && selectedPosition == -1) {
                requestedNewsType = newsType;
                requestedTeamId = teamId;
            }
            
            // A team position can only be looked up for a TEAM request that names a team.
            boolean lookUpForTeam = NewsType.TEAM.equals(requestedNewsType) && requestedTeamId != null;
            int requestedTeamIdx = -1;
            
            int idx = 0;
            // May be null before the teams load; the spinner then shows only the fixed sources
            // until MY_TEAMS_LOADED rebuilds it.
            final List<Team> teams = teamsControl.getPersonalTeams();
            if (teams != null) { 
                for (Team team : teams) {
                    fullList.add(team.getTeamName());
                    // The first team with a matching id wins; idx counts every team, so it stays
                    // aligned with the appended names.
                    if (lookUpForTeam && requestedTeamIdx == -1) {
                        if (team.getTeamId().equals(requestedTeamId)) {
                            requestedTeamIdx = idx;
                        }
                    }
                    idx++;
                } 
            }
            
            // determine selected news type from caller parameters
            // default was already set on previous initializations
            if (NewsType.CLUB.equals(requestedNewsType)) {
                selectedPosition = 0;
            } else if (NewsType.TEAM.equals(requestedNewsType) && requestedTeamIdx != -1) {
                // With two fixed entries and the requested team second in the list (idx 1), the
                // position is 2 + 1 = 3, which the listener maps back to teams.get(1). A TEAM
                // request whose team is not found leaves selectedPosition unchanged.
                selectedPosition = preloadedNewsArray.length + requestedTeamIdx;
            } else if (NewsType.FEDERATION.equals(requestedNewsType)) {
                selectedPosition = 1;
            }
            
            // The adapter shows fullList in order, so positions match the mapping used by the
            // listener.
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                    activity, 
                    R.layout.spinner_item_view,
                    fullList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // With no position chosen yet (-1) the spinner keeps its first entry: selecting -1
            // would hand -1 to the listener of the previous build, which reads it as a team.
            if (selectedPosition != -1) {
                spinner.setSelection(selectedPosition);
            }
            // The spinner also reports its initial or restored selection here, so the check below
            // stops a report that matches the current state from rebuilding the child.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onNothingSelected(AdapterView<?> parent) {                    
                }

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    NewsType selectedType;
                    switch(pos) {
                        case 0:
                            selectedType = NewsType.CLUB;
                            break;
                        case 1:
                            selectedType = NewsType.FEDERATION;
                            break;
                        default:
                            selectedType = NewsType.TEAM;
                    }
                    
                    // Positions 0 and 1 have no team; later positions read the list captured by
                    // this build.
                    String teamId = pos > 1 ? teams.get(pos - 2).getTeamId() : null;
                    
                    // Rebuilds only on a change. Going from team A at position 2 to team B at
                    // position 3 keeps TEAM but changes the id, so it rebuilds. Picking position 0
                    // while newsType is CLUB and teamId is null does nothing.
                    if (!selectedType.equals(newsType)
                            || (NewsFragment.this.teamId != null && !NewsFragment.this.teamId.equals(teamId))) {                        
                        newsType = selectedType;
                        // the selected item may be a club, in which case teamId is null
                        NewsFragment.this.teamId = teamId;
                        
                        configureChildFragment();
                        // Recorded so later rebuilds of the spinner restore this entry.
                        selectedPosition = pos;
                        
                        // Invalidating the menu makes onPrepareOptionsMenu recompute the
                        // post-article item for the new type and team.
                        if (ActivityUtils.isAlive(activity)) {
                            ((FragmentActivity) activity).supportInvalidateOptionsMenu();
                        }
                    }
                }
            });
        }
    }

}
