/*
 * Dagger binding that builds and injects TeamEmailFragment. attach must run first: it looks up
 * bindings for TeamsControl, AccountControl and the members of LoadableFragment, and the fields
 * stay null until then. getDependencies reports all three as member-injection dependencies. get
 * creates the fragment with its no-argument constructor and passes it to injectMembers, which sets
 * the two control fields and then hands the object to the superclass binding.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.TeamsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<TeamEmailFragment>} implementation which satisfies
 * dependencies of the {@link TeamEmailFragment} class.
 * <p>
 * Note that this file should be regenerated if any changes are made to the
 * {@link TeamEmailFragment} class definition.
 */
public final class TeamEmailFragment$$InjectAdapter extends Binding<TeamEmailFragment>
    implements Provider<TeamEmailFragment>, MembersInjector<TeamEmailFragment> {
  private Binding<TeamsControl> teamControl;
  private Binding<AccountControl> accountControl;
  private Binding<LoadableFragment> supertype;

  public TeamEmailFragment$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get builds a new fragment.
    super(
        "com.ralnerex.sideline.ui.fragment.TeamEmailFragment", 
        "members/com.ralnerex.sideline.ui.fragment.TeamEmailFragment", 
        false, 
        TeamEmailFragment.class);
  }

  /**
   * {@inheritDoc}
   */ 
  @Override
  public void attach(Linker linker) {
    teamControl = (Binding<TeamsControl>) linker.requestBinding(
    "com.ralnerex.sideline.control.TeamsControl", 
    TeamEmailFragment.class, 
    getClass().getClassLoader());
    accountControl = (Binding<AccountControl>) linker.requestBinding(
    "com.ralnerex.sideline.control.AccountControl", 
    TeamEmailFragment.class, 
    getClass().getClassLoader());
    // The "members/" key requests the superclass's member injector rather than a provider of
    // LoadableFragment instances.
    supertype = (Binding<LoadableFragment>) linker.requestBinding(
    "members/com.ralnerex.base.ui.LoadableFragment", 
    TeamEmailFragment.class, 
    getClass().getClassLoader(), 
    false, 
    true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(
      Set<Binding<?>> getBindings, 
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(teamControl);
    injectMembersBindings.add(accountControl);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TeamEmailFragment get() {
    TeamEmailFragment result = new TeamEmailFragment();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void injectMembers(TeamEmailFragment object) {
    // These assignments work because the target fields are package-private, in the same package as
    // this class.
    object.teamControl = teamControl.get();
    object.accountControl = accountControl.get();
    // The superclass's members are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
