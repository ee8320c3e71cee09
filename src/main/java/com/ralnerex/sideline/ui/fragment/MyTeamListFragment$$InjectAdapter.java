/*
 * Creates MyTeamListFragment instances and fills their accountControl and teamControl fields from
 * the object graph, then hands the instance to the BaseTeamsListFragment members binding for the
 * inherited fields. attach must link all three bindings before get or injectMembers is used,
 * because those methods dereference the fields attach sets. getDependencies reports the same three
 * bindings as members-injection dependencies.
 */
package com.ralnerex.sideline.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MyTeamListFragment$$InjectAdapter extends Binding<MyTeamListFragment> implements Provider<MyTeamListFragment>, MembersInjector<MyTeamListFragment> {
  private Binding<com.ralnerex.sideline.control.AccountControl> accountControl;
  private Binding<com.ralnerex.sideline.control.TeamsControl> teamControl;
  private Binding<com.ralnerex.sideline.ui.fragment.BaseTeamsListFragment> supertype;

  public MyTeamListFragment$$InjectAdapter() {
    // The arguments are the provide key, the members key, false for not singleton, and the
    // requiring class.
    super("com.ralnerex.sideline.ui.fragment.MyTeamListFragment", "members/com.ralnerex.sideline.ui.fragment.MyTeamListFragment", false, MyTeamListFragment.class);
  }

  /**
   * Used internally to link bindings/provides together.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    accountControl = (Binding<com.ralnerex.sideline.control.AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", MyTeamListFragment.class, getClass().getClassLoader());
    teamControl = (Binding<com.ralnerex.sideline.control.TeamsControl>) linker.requestBinding("com.ralnerex.sideline.control.TeamsControl", MyTeamListFragment.class, getClass().getClassLoader());
    supertype = (Binding<com.ralnerex.sideline.ui.fragment.BaseTeamsListFragment>) linker.requestBinding("members/com.ralnerex.sideline.ui.fragment.BaseTeamsListFragment", MyTeamListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountControl);
    injectMembersBindings.add(teamControl);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MyTeamListFragment get() {
    // The no-arg constructor runs first, and it calls ObjectGraphInjector.inject itself before
    // these fields are assigned.
    MyTeamListFragment result = new MyTeamListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MyTeamListFragment object) {
    object.accountControl = accountControl.get();
    object.teamControl = teamControl.get();
    // The subclass fields are set before the superclass members.
    supertype.injectMembers(object);
  }

}
