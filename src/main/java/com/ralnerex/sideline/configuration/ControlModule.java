/*
 * Supplies the app's control objects to a Dagger object graph and lists every activity, fragment,
 * adapter, helper, handler and control the graph may inject into. Three controls (teams, agenda,
 * news) are created in init() and kept in fields, and their getters return those held objects. The
 * other four getters construct a new control on each call. Every provider is @Singleton, so the
 * graph keeps one instance of each type per graph. init() comes from
 * ObjectGraphInjector.ObjectGraphModule and must run before the field-backed controls are
 * requested, otherwise their getters return null.
 */
package com.ralnerex.sideline.configuration;

import com.ralnerex.sideline.AgendaSyncWakefulService;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.AgendaControl;
import com.ralnerex.sideline.control.ClubsControl;
import com.ralnerex.sideline.control.GcmControl;
import com.ralnerex.sideline.control.NewsControl;
import com.ralnerex.sideline.control.ResultsControl;
import com.ralnerex.sideline.control.SponsorsControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.gcm.handlers.FakeLisaGcmHandler;
import com.ralnerex.sideline.gcm.handlers.LisaGcmHandler;
import com.ralnerex.sideline.gcm.handlers.SidelineGcmHandler;
import com.ralnerex.sideline.rest.errorhandler.SidelineErrorHandler;
import com.ralnerex.sideline.rest.interceptor.SidelineRequestInterceptor;
import com.ralnerex.sideline.ui.AboutActivity;
import com.ralnerex.sideline.ui.AgendaDetailActivity;
import com.ralnerex.sideline.ui.ClubDetailActivity;
import com.ralnerex.sideline.ui.ClubTeamsActivity;
import com.ralnerex.sideline.ui.MainActivity;
import com.ralnerex.sideline.ui.MatchesByDayDetailActivity;
import com.ralnerex.sideline.ui.MatchesTrainingsDetailActivity;
import com.ralnerex.sideline.ui.NewsDetailActivity;
import com.ralnerex.sideline.ui.TeamStandingsActivity;
import com.ralnerex.sideline.ui.WelcomeActivity;
import com.ralnerex.sideline.ui.adapter.ClubAdapter;
import com.ralnerex.sideline.ui.adapter.CommentsAdapter;
import com.ralnerex.sideline.ui.adapter.TeamAdapter;
import com.ralnerex.sideline.ui.fragment.AgendaListFragment;
import com.ralnerex.sideline.ui.fragment.ClubDetailFragment;
import com.ralnerex.sideline.ui.fragment.ClubListFragment;
import com.ralnerex.sideline.ui.fragment.ClubTeamListFragment;
import com.ralnerex.sideline.ui.fragment.DynamicLinksListFragment;
import com.ralnerex.sideline.ui.fragment.LoginFragment;
import com.ralnerex.sideline.ui.fragment.MatchDetailFragment;
import com.ralnerex.sideline.ui.fragment.MatchTasksFragment;
import com.ralnerex.sideline.ui.fragment.MatchesByDayFragment;
import com.ralnerex.sideline.ui.fragment.MatchesByDayListFragment;
import com.ralnerex.sideline.ui.fragment.MatchesTrainingsListFragment;
import com.ralnerex.sideline.ui.fragment.MyTeamListFragment;
import com.ralnerex.sideline.ui.fragment.NewsDetailFragment;
import com.ralnerex.sideline.ui.fragment.NewsFragment;
import com.ralnerex.sideline.ui.fragment.NewsListFragment;
import com.ralnerex.sideline.ui.fragment.PlayerDetailFragment;
import com.ralnerex.sideline.ui.fragment.PoolResultListFragment;
import com.ralnerex.sideline.ui.fragment.PostNewsArticleFragment;
import com.ralnerex.sideline.ui.fragment.ResultListFragment;
import com.ralnerex.sideline.ui.fragment.SearchMemberFragment;
import com.ralnerex.sideline.ui.fragment.SponsorDetailFragment;
import com.ralnerex.sideline.ui.fragment.SponsorListFragment;
import com.ralnerex.sideline.ui.fragment.StandingListFragment;
import com.ralnerex.sideline.ui.fragment.TeamEmailFragment;
import com.ralnerex.sideline.ui.fragment.TeamEventAgendaDetailFragment;
import com.ralnerex.sideline.ui.fragment.TeamMemberListFragment;
import com.ralnerex.sideline.ui.fragment.TrainingDetailFragment;
import com.ralnerex.sideline.ui.fragment.UpdateUserInfoFragment;
import com.ralnerex.sideline.ui.fragment.WebDmfFragment;
import com.ralnerex.sideline.ui.helper.EventAttendanceHelper;
import com.ralnerex.sideline.ui.helper.SponsorBannersHelper;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * complete = false lets the graph accept unbound dependencies of the listed classes, which other
 * modules then have to provide. Each class that gets field injection through this module has to
 * appear in injects.
 */
@dagger.Module(injects = {ClubAdapter.class, AgendaSyncWakefulService.class, TeamEmailFragment.class,
  ResultsControl.class, SponsorsControl.class, SponsorBannersHelper.class,
  TeamEventAgendaDetailFragment.class, DynamicLinksListFragment.class,
  FakeLisaGcmHandler.class, SidelineGcmHandler.class, LisaGcmHandler.class, NewsFragment.class, MatchesByDayDetailActivity.class, MatchesTrainingsDetailActivity.class,
  AccountControl.class, GcmControl.class, ResultsControl.class, AboutActivity.class, AgendaDetailActivity.class, CommentsAdapter.class, GcmControl.class, LoginFragment.class,
  MatchTasksFragment.class, MatchesByDayFragment.class, MatchesByDayListFragment.class, MatchTasksFragment.class, AgendaListFragment.class, ClubDetailActivity.class,
  ClubDetailFragment.class, ClubListFragment.class, ClubTeamListFragment.class, ClubTeamListFragment.class, ClubTeamsActivity.class, SearchMemberFragment.class,
  EventAttendanceHelper.class,
  WelcomeActivity.class, MainActivity.class, MatchDetailFragment.class, MatchesTrainingsListFragment.class, MyTeamListFragment.class,
  NewsDetailActivity.class, NewsDetailFragment.class, NewsListFragment.class, PlayerDetailFragment.class, PoolResultListFragment.class, PostNewsArticleFragment.class,
  ResultListFragment.class, SidelineErrorHandler.class, SidelineRequestInterceptor.class, SponsorDetailFragment.class, SponsorListFragment.class, StandingListFragment.class,
  TeamAdapter.class, TeamMemberListFragment.class, TeamsControl.class, TeamStandingsActivity.class, TrainingDetailFragment.class,
  UpdateUserInfoFragment.class, WebDmfFragment.class
}, complete = false)
public class ControlModule implements ObjectGraphInjector.ObjectGraphModule {

  // These three fields are set only by init() and returned as they are by their getters; until
  // init() runs they are null.
  private TeamsControl teamsControl;
  private AgendaControl agendaControl;
  private NewsControl newsControl;

  // Each call creates new instances of all three. The graph keeps whichever instance it read
  // first, so calling init() again after that changes the fields but not what is already injected.
  @Override
  public void init() {
    teamsControl = new TeamsControl();
    agendaControl = new AgendaControl();
    newsControl = new NewsControl();
  }

  // Returns the field instead of building an object, so the injected NewsControl is the one init()
  // created and the module keeps a direct reference to it.
  @Provides
  @Singleton
  public NewsControl getNewsControl() {
    return newsControl;
  }

  // Builds a new ResultsControl per call; @Singleton makes the graph call this once and reuse the
  // result for every injection site.
  @Provides
  @Singleton
  public ResultsControl getResultsControl() {
    return new ResultsControl();
  }

  @Provides
  @Singleton
  public AgendaControl getAgendaControl() {
    return agendaControl;
  }

  // The method name differs from the returned type, and the graph binds by return type,
  // AccountControl.
  @Provides
  @Singleton
  public AccountControl getLoginControl() {
    return new AccountControl();
  }

  @Provides
  @Singleton
  public TeamsControl getTeamControl() {
    return teamsControl;
  }

  // Unlike the field-backed getters, this does not depend on init() having run.
  @Provides
  @Singleton
  public ClubsControl getClubControl() {
    return new ClubsControl();
  }

  // Constructs a new SponsorsControl; the graph's singleton cache keeps it to one instance per
  // graph.
  @Provides
  @Singleton
  public SponsorsControl getSponsorsControl() {
    return new SponsorsControl();
  }

}
