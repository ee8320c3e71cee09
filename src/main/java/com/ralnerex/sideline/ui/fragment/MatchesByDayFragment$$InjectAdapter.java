/*
 * Supplies MatchesByDayFragment instances to the Dagger 1 object graph and fills their injected
 * fields. attach must run first, because it asks the linker for the ClubsControl and
 * AccountControl bindings and the members binding of LoadableListFragment. getDependencies reports
 * those three bindings so the linker can resolve them. get builds a fragment with the no-arg
 * constructor and passes it to injectMembers, which sets both control fields and then hands the
 * object to the supertype binding for inherited fields.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.ClubsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code MatchesByDayFragment}.
 */
public final class MatchesByDayFragment$$InjectAdapter extends Binding<MatchesByDayFragment> implements Provider<MatchesByDayFragment>, MembersInjector<MatchesByDayFragment> {
  private Binding<ClubsControl> clubsControl;
  private Binding<AccountControl> accountControl;
  private Binding<LoadableListFragment> supertype;

  public MatchesByDayFragment$$InjectAdapter() {
    // The first key names the type this binding provides, the second its members-injection key,
    // and false marks it as not a singleton.
    super("com.ralnerex.sideline.ui.fragment.MatchesByDayFragment", "members/com.ralnerex.sideline.ui.fragment.MatchesByDayFragment", false, MatchesByDayFragment.class);
  }

  @Override public void attach(Linker linker) {
    clubsControl =
            (Binding<ClubsControl>)linker.requestBinding(
                    "com.ralnerex.sideline.control.ClubsControl",
                    MatchesByDayFragment.class,
                    getClass().getClassLoader());
    accountControl =
            (Binding<AccountControl>)linker.requestBinding(
                    "com.ralnerex.sideline.control.AccountControl",
                    MatchesByDayFragment.class,
                    getClass().getClassLoader());
    supertype =
            (Binding<LoadableListFragment>)linker.requestBinding(
                    "members/com.ralnerex.base.ui.LoadableListFragment",
                    MatchesByDayFragment.class,
                    getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // getBindings is left empty because get uses the no-arg constructor and takes no injected
    // constructor arguments.
    injectMembersBindings.add(clubsControl);
    injectMembersBindings.add(accountControl);
    injectMembersBindings.add(supertype);
  }

  @Override public MatchesByDayFragment get() {
    MatchesByDayFragment result = new MatchesByDayFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(MatchesByDayFragment object) {
    // These direct field writes need the fragment's fields to be visible from this package, so
    // they cannot be private.
    object.clubsControl = clubsControl.get();
    object.accountControl = accountControl.get();
    // Inherited fields are injected after the subclass's own fields.
    supertype.injectMembers(object);
  }
}
