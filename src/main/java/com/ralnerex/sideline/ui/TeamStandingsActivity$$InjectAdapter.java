/*
 * Member-injects TeamStandingsActivity through Dagger without reflection. attach resolves the
 * three bindings by key, getDependencies reports them to the graph, and get and injectMembers copy
 * their values into the activity's fields. attach must have run first, since the binding fields
 * stay null until then.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.TabsDrawerActivity;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.TeamsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for TeamStandingsActivity. It sets teamsControl and accountControl, then passes
 * the object to the TabsDrawerActivity members binding.
 */
public final class TeamStandingsActivity$$InjectAdapter extends Binding<TeamStandingsActivity>
        implements Provider<TeamStandingsActivity>, MembersInjector<TeamStandingsActivity> {

  private Binding<TeamsControl> teamsControl;
  private Binding<AccountControl> accountControl;
  private Binding<TabsDrawerActivity> supertype;

  public TeamStandingsActivity$$InjectAdapter() {
    // The keys for providing and for member injection, false for not singleton so every get makes
    // a new activity, and the class as the requiring object.
    super("com.ralnerex.sideline.ui.TeamStandingsActivity", "members/com.ralnerex.sideline.ui.TeamStandingsActivity",
            false, TeamStandingsActivity.class);
  }

  @Override
  public void attach(final Linker linker) {
    // Bindings are requested by key string. The "members/" key for the supertype asks for member
    // injection of TabsDrawerActivity.
    teamsControl = (Binding<TeamsControl>) linker.requestBinding("com.ralnerex.sideline.control.TeamsControl",
            TeamStandingsActivity.class, getClass().getClassLoader());
    accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl",
            TeamStandingsActivity.class, getClass().getClassLoader());
    // The false flag lets this binding stand even when TabsDrawerActivity has no injected members
    // of its own.
    supertype = (Binding<TabsDrawerActivity>) linker.requestBinding("members/com.ralnerex.base.ui.TabsDrawerActivity",
            TeamStandingsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
    // All three are listed as members-injection dependencies, since get() only constructs and then
    // calls injectMembers.
    injectMembersBindings.add(teamsControl);
    injectMembersBindings.add(accountControl);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TeamStandingsActivity get() {
    TeamStandingsActivity result = new TeamStandingsActivity();
    // Fields are only ever set through injectMembers, so both ways of obtaining the activity fill
    // them alike.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(final TeamStandingsActivity object) {
    object.teamsControl = teamsControl.get();
    object.accountControl = accountControl.get();
    // The superclass fields are filled after this class's own two fields.
    supertype.injectMembers(object);
  }

}
