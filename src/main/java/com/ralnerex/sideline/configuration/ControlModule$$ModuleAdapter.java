/*
 * Connects ControlModule's seven provider methods to Dagger's object graph through plain method
 * calls. The constructor hands the module's injects list and flags to ModuleAdapter. newModule
 * creates the module instance. getBindings registers one ProvidesBinding per provided control type
 * under its class-name key. Each nested binding keeps the module it was built with and calls the
 * matching getter on it when the graph asks for a value, so the module's own fields and
 * constructors decide which instance comes back. Every binding is flagged singleton, which leaves
 * caching to the graph.
 */
package com.ralnerex.sideline.configuration;

import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.AgendaControl;
import com.ralnerex.sideline.control.ClubsControl;
import com.ralnerex.sideline.control.NewsControl;
import com.ralnerex.sideline.control.ResultsControl;
import com.ralnerex.sideline.control.SponsorsControl;
import com.ralnerex.sideline.control.TeamsControl;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class ControlModule$$ModuleAdapter extends ModuleAdapter<ControlModule> {
  /**
   * Members-injection keys, each "members/" plus a fully qualified class name, in the same order
   * as the injects list on ControlModule. The graph uses them to know which classes this module
   * may inject fields into, so a class added to the annotation needs a matching key here.
   */
  private static final String[] INJECTS = { "members/com.ralnerex.sideline.ui.adapter.ClubAdapter", "members/com.ralnerex.sideline.AgendaSyncWakefulService", "members/com.ralnerex.sideline.ui.fragment.TeamEmailFragment", "members/com.ralnerex.sideline.control.ResultsControl", "members/com.ralnerex.sideline.control.SponsorsControl", "members/com.ralnerex.sideline.ui.helper.SponsorBannersHelper", "members/com.ralnerex.sideline.ui.fragment.TeamEventAgendaDetailFragment", "members/com.ralnerex.sideline.ui.fragment.DynamicLinksListFragment", "members/com.ralnerex.sideline.gcm.handlers.FakeLisaGcmHandler", "members/com.ralnerex.sideline.gcm.handlers.SidelineGcmHandler", "members/com.ralnerex.sideline.gcm.handlers.LisaGcmHandler", "members/com.ralnerex.sideline.ui.fragment.NewsFragment", "members/com.ralnerex.sideline.ui.MatchesByDayDetailActivity", "members/com.ralnerex.sideline.ui.MatchesTrainingsDetailActivity", "members/com.ralnerex.sideline.control.AccountControl", "members/com.ralnerex.sideline.control.GcmControl", "members/com.ralnerex.sideline.control.ResultsControl", "members/com.ralnerex.sideline.ui.AboutActivity", "members/com.ralnerex.sideline.ui.AgendaDetailActivity", "members/com.ralnerex.sideline.ui.adapter.CommentsAdapter", "members/com.ralnerex.sideline.control.GcmControl", "members/com.ralnerex.sideline.ui.fragment.LoginFragment", "members/com.ralnerex.sideline.ui.fragment.MatchTasksFragment", "members/com.ralnerex.sideline.ui.fragment.MatchesByDayFragment", "members/com.ralnerex.sideline.ui.fragment.MatchesByDayListFragment", "members/com.ralnerex.sideline.ui.fragment.MatchTasksFragment", "members/com.ralnerex.sideline.ui.fragment.AgendaListFragment", "members/com.ralnerex.sideline.ui.ClubDetailActivity", "members/com.ralnerex.sideline.ui.fragment.ClubDetailFragment", "members/com.ralnerex.sideline.ui.fragment.ClubListFragment", "members/com.ralnerex.sideline.ui.fragment.ClubTeamListFragment", "members/com.ralnerex.sideline.ui.fragment.ClubTeamListFragment", "members/com.ralnerex.sideline.ui.ClubTeamsActivity", "members/com.ralnerex.sideline.ui.fragment.SearchMemberFragment", "members/com.ralnerex.sideline.ui.helper.EventAttendanceHelper", "members/com.ralnerex.sideline.ui.WelcomeActivity", "members/com.ralnerex.sideline.ui.MainActivity", "members/com.ralnerex.sideline.ui.fragment.MatchDetailFragment", "members/com.ralnerex.sideline.ui.fragment.MatchesTrainingsListFragment", "members/com.ralnerex.sideline.ui.fragment.MyTeamListFragment", "members/com.ralnerex.sideline.ui.NewsDetailActivity", "members/com.ralnerex.sideline.ui.fragment.NewsDetailFragment", "members/com.ralnerex.sideline.ui.fragment.NewsListFragment", "members/com.ralnerex.sideline.ui.fragment.PlayerDetailFragment", "members/com.ralnerex.sideline.ui.fragment.PoolResultListFragment", "members/com.ralnerex.sideline.ui.fragment.PostNewsArticleFragment", "members/com.ralnerex.sideline.ui.fragment.ResultListFragment", "members/com.ralnerex.sideline.rest.errorhandler.SidelineErrorHandler", "members/com.ralnerex.sideline.rest.interceptor.SidelineRequestInterceptor", "members/com.ralnerex.sideline.ui.fragment.SponsorDetailFragment", "members/com.ralnerex.sideline.ui.fragment.SponsorListFragment", "members/com.ralnerex.sideline.ui.fragment.StandingListFragment", "members/com.ralnerex.sideline.ui.adapter.TeamAdapter", "members/com.ralnerex.sideline.ui.fragment.TeamMemberListFragment", "members/com.ralnerex.sideline.control.TeamsControl", "members/com.ralnerex.sideline.ui.TeamStandingsActivity", "members/com.ralnerex.sideline.ui.fragment.TrainingDetailFragment", "members/com.ralnerex.sideline.ui.fragment.UpdateUserInfoFragment", "members/com.ralnerex.sideline.ui.fragment.WebDmfFragment", };
  /**
   * Both arrays are empty: the module asks for no static-field injection and includes no other
   * modules.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ControlModule$$ModuleAdapter() {
    // overrides false means these bindings cannot replace bindings from other modules. complete
    // false lets the graph accept dependencies that this module does not bind itself, which then
    // have to come from other modules. library false matches the setLibrary(false) call made on
    // each binding below.
    super(ControlModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, false /*library*/);
  }

  /**
   * The module comes back without init() having run on it here. Its field-backed getters for
   * teams, agenda and news return null unless init() is called on this same instance before they
   * are read.
   */
  @Override public ControlModule newModule() {
    return new ControlModule();
  }

  /**
   * Each key must equal the fully qualified name of the provided type, because injection sites
   * look bindings up by that string. All seven bindings share the one module instance, so they
   * read the same fields.
   */
  @Override public void getBindings(BindingsGroup map, ControlModule module) {
    map.contributeProvidesBinding("com.ralnerex.sideline.control.NewsControl", new GetNewsControlProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralnerex.sideline.control.ResultsControl", new GetResultsControlProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralnerex.sideline.control.AgendaControl", new GetAgendaControlProvidesAdapter(module));
    // The key follows the return type, AccountControl, and not the method name getLoginControl.
    map.contributeProvidesBinding("com.ralnerex.sideline.control.AccountControl", new GetLoginControlProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralnerex.sideline.control.TeamsControl", new GetTeamControlProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralnerex.sideline.control.ClubsControl", new GetClubControlProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralnerex.sideline.control.SponsorsControl", new GetSponsorsControlProvidesAdapter(module));
  }

  /**
   * Provides the implementations for {@code com.ralnerex.sideline.configuration.ControlModule.getSponsorsControl()}.
   */
  public static final class GetSponsorsControlProvidesAdapter extends ProvidesBinding<SponsorsControl> implements Provider<SponsorsControl> {
    /**
     * The module whose getter this binding calls; the same object is shared with the other
     * bindings created in the same getBindings call.
     */
    private final ControlModule module;

    public GetSponsorsControlProvidesAdapter(ControlModule module) {
      // The arguments are the key this binding satisfies, true to flag it singleton as @Singleton
      // on the method requires, and the declaring module class and method name, which identify
      // where the binding comes from.
      super("com.ralnerex.sideline.control.SponsorsControl", true, "com.ralnerex.sideline.configuration.ControlModule", "getSponsorsControl");
      this.module = module;
      // Matches the library=false flag passed for the whole module.
      setLibrary(false);
    }

    /**
     * Delegates straight to the module. Since the binding is singleton, the graph keeps the first
     * result, so the new SponsorsControl() in the getter runs once per graph.
     */
    @Override public SponsorsControl get() {
      return module.getSponsorsControl();
    }
  }

  /**
   * Provides the implementations for {@code com.ralnerex.sideline.configuration.ControlModule.getClubControl()}.
   */
  public static final class GetClubControlProvidesAdapter extends ProvidesBinding<ClubsControl> implements Provider<ClubsControl> {
    private final ControlModule module;

    public GetClubControlProvidesAdapter(ControlModule module) {
      // Same pattern as the sponsors binding: key, singleton flag, then module class and method
      // name.
      super("com.ralnerex.sideline.control.ClubsControl", true, "com.ralnerex.sideline.configuration.ControlModule", "getClubControl");
      this.module = module;
      setLibrary(false);
    }

    @Override public ClubsControl get() {
      // getClubControl builds a fresh ClubsControl each call; only the graph's singleton caching
      // makes it one instance per graph.
      return module.getClubControl();
    }
  }

  /**
   * Provides the implementations for {@code com.ralnerex.sideline.configuration.ControlModule.getTeamControl()}.
   */
  public static final class GetTeamControlProvidesAdapter extends ProvidesBinding<TeamsControl> implements Provider<TeamsControl> {
    private final ControlModule module;

    public GetTeamControlProvidesAdapter(ControlModule module) {
      super("com.ralnerex.sideline.control.TeamsControl", true, "com.ralnerex.sideline.configuration.ControlModule", "getTeamControl");
      this.module = module;
      setLibrary(false);
    }

    @Override public TeamsControl get() {
      // getTeamControl returns the module's teamsControl field, so the graph hands out the object
      // init() created, or null if init() has not run.
      return module.getTeamControl();
    }
  }

  /**
   * Provides the implementations for {@code com.ralnerex.sideline.configuration.ControlModule.getLoginControl()}.
   */
  public static final class GetLoginControlProvidesAdapter extends ProvidesBinding<AccountControl> implements Provider<AccountControl> {
    private final ControlModule module;

    public GetLoginControlProvidesAdapter(ControlModule module) {
      super("com.ralnerex.sideline.control.AccountControl", true, "com.ralnerex.sideline.configuration.ControlModule", "getLoginControl");
      this.module = module;
      setLibrary(false);
    }

    @Override public AccountControl get() {
      // getLoginControl constructs a new AccountControl each time; the graph's singleton handling
      // limits that to one per graph.
      return module.getLoginControl();
    }
  }

  /**
   * Provides the implementations for {@code com.ralnerex.sideline.configuration.ControlModule.getAgendaControl()}.
   */
  public static final class GetAgendaControlProvidesAdapter extends ProvidesBinding<AgendaControl> implements Provider<AgendaControl> {
    private final ControlModule module;

    public GetAgendaControlProvidesAdapter(ControlModule module) {
      super("com.ralnerex.sideline.control.AgendaControl", true, "com.ralnerex.sideline.configuration.ControlModule", "getAgendaControl");
      this.module = module;
      setLibrary(false);
    }

    @Override public AgendaControl get() {
      // Returns the module's agendaControl field, so whether init() has run decides whether this
      // is the init-created object or null.
      return module.getAgendaControl();
    }
  }

  /**
   * Provides the implementations for {@code com.ralnerex.sideline.configuration.ControlModule.getResultsControl()}.
   */
  public static final class GetResultsControlProvidesAdapter extends ProvidesBinding<ResultsControl> implements Provider<ResultsControl> {
    private final ControlModule module;

    public GetResultsControlProvidesAdapter(ControlModule module) {
      super("com.ralnerex.sideline.control.ResultsControl", true, "com.ralnerex.sideline.configuration.ControlModule", "getResultsControl");
      this.module = module;
      setLibrary(false);
    }

    @Override public ResultsControl get() {
      // getResultsControl constructs a new ResultsControl per call, which the graph caches.
      return module.getResultsControl();
    }
  }

  /**
   * Provides the implementations for {@code com.ralnerex.sideline.configuration.ControlModule.getNewsControl()}.
   */
  public static final class GetNewsControlProvidesAdapter extends ProvidesBinding<NewsControl> implements Provider<NewsControl> {
    private final ControlModule module;

    public GetNewsControlProvidesAdapter(ControlModule module) {
      super("com.ralnerex.sideline.control.NewsControl", true, "com.ralnerex.sideline.configuration.ControlModule", "getNewsControl");
      this.module = module;
      setLibrary(false);
    }

    @Override public NewsControl get() {
      // Returns the newsControl field set in init(), so a null comes back if init() was skipped on
      // this module instance.
      return module.getNewsControl();
    }
  }
}
