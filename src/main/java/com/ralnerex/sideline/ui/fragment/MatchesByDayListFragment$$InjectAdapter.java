/*
 * Lets the Dagger 1 object graph build MatchesByDayListFragment and fill its injected fields.
 * attach must run before the other methods, because it requests the ClubsControl binding and the
 * LoadableListFragment members binding, and getDependencies reports both. get constructs the
 * fragment with the no-arg constructor and then calls injectMembers, which sets clubsControl and
 * passes the object on to the supertype binding for inherited fields.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.sideline.control.ClubsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code MatchesByDayListFragment}.
 */
public final class MatchesByDayListFragment$$InjectAdapter extends Binding<MatchesByDayListFragment> implements Provider<MatchesByDayListFragment>, MembersInjector<MatchesByDayListFragment> {
  private Binding<ClubsControl> clubsControl;
  private Binding<LoadableListFragment> supertype;

  public MatchesByDayListFragment$$InjectAdapter() {
    super("com.ralnerex.sideline.ui.fragment.MatchesByDayListFragment", "members/com.ralnerex.sideline.ui.fragment.MatchesByDayListFragment", false, MatchesByDayListFragment.class);
  }

  @Override public void attach(Linker linker) {
    clubsControl =
            (Binding<ClubsControl>)linker.requestBinding(
                    "com.ralnerex.sideline.control.ClubsControl",
                    MatchesByDayListFragment.class,
                    getClass().getClassLoader());
    supertype =
            (Binding<LoadableListFragment>)linker.requestBinding(
                    "members/com.ralnerex.base.ui.LoadableListFragment",
                    MatchesByDayListFragment.class,
                    getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members-injection dependencies exist, because construction takes no injected arguments.
    injectMembersBindings.add(clubsControl);
    injectMembersBindings.add(supertype);
  }

  @Override public MatchesByDayListFragment get() {
    MatchesByDayListFragment result = new MatchesByDayListFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(MatchesByDayListFragment object) {
    // The subclass field is set before the supertype binding injects the inherited fields.
    object.clubsControl = clubsControl.get();
    supertype.injectMembers(object);
  }
}
