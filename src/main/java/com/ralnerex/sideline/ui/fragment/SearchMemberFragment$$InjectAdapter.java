package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.ClubsControl;
import com.ralnerex.sideline.control.TeamsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Adapter for a {@link dagger.ObjectGraph}.
 */
public final class SearchMemberFragment$$InjectAdapter
    extends Binding<SearchMemberFragment> implements Provider<SearchMemberFragment>, MembersInjector<SearchMemberFragment> {
  private Binding<ClubsControl> clubsControl;
  private Binding<AccountControl> accountControl;
  private Binding<TeamsControl> teamsControl;
  private Binding<LoadableListFragment> supertype;

  public SearchMemberFragment$$InjectAdapter() {
    // Dagger 1 binding for SearchMemberFragment. False marks it as not a singleton, so each get()
    // builds a new fragment.
    super("com.ralnerex.sideline.ui.fragment.SearchMemberFragment", "members/com.ralnerex.sideline.ui.fragment.SearchMemberFragment", false, SearchMemberFragment.class);
  }

  /**
   * Invoked to inject the linked bindings into the binding.
   *
   * @param linker The linker to use to satisfy {@code required} bindings.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Keys are fully qualified class names and must match a binding in the object graph, or
    // linking fails.
    clubsControl = (Binding<ClubsControl>) linker.requestBinding("com.ralnerex.sideline.control.ClubsControl", SearchMemberFragment.class, getClass().getClassLoader());
    accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", SearchMemberFragment.class, getClass().getClassLoader());
    teamsControl = (Binding<TeamsControl>) linker.requestBinding("com.ralnerex.sideline.control.TeamsControl", SearchMemberFragment.class, getClass().getClassLoader());
    // The "members/" key requests the superclass's field injector. The first false allows
    // LoadableListFragment to have no @Inject members.
    supertype = (Binding<LoadableListFragment>) linker.requestBinding("members/com.ralnerex.base.ui.LoadableListFragment", SearchMemberFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds the binding to {@code getBindings} if the binding should
   * be linked or {@code injectMembersBindings} if only its members
   * should be linked.
   *
   * @param getBindings the set of "get" bindings
   * @param injectMembersBindings the set of "injectMembers" bindings
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All dependencies are field injections, so they go in the members set, not the get set.
    injectMembersBindings.add(clubsControl);
    injectMembersBindings.add(accountControl);
    injectMembersBindings.add(teamsControl);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully injected instance of the class this binding controls.
   *
   * @return an injected instance of T.
   */
  @Override public SearchMemberFragment get() {
    // The fragment's constructor already calls ObjectGraphInjector.inject, so its fields are
    // assigned twice on this path.
    SearchMemberFragment result = new SearchMemberFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependency bindings into the given instance.
   *
   * @param object an existing instance to inject members into.
   */
  @Override public void injectMembers(SearchMemberFragment object) {
    // Direct assignment requires these fields to stay non-private. Superclass members are injected
    // after this class's fields.
    object.clubsControl = clubsControl.get();
    object.accountControl = accountControl.get();
    object.teamsControl = teamsControl.get();
    supertype.injectMembers(object);
  }
}
