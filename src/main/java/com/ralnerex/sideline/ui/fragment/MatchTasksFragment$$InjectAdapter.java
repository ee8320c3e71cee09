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
 * A {@code Binding<MatchTasksFragment>} implementation which satisfies 
 * dependencies of instances of this class, as well as any {@code MemberInjector<MatchTasksFragment>}
 * needed to inject instances of subclasses.
 *
 * @see dagger.internal.Binding
 * @see dagger.internal.Linker
 */
public final class MatchTasksFragment$$InjectAdapter extends Binding<MatchTasksFragment>
implements Provider<MatchTasksFragment>, MembersInjector<MatchTasksFragment> {
  private Binding<TeamsControl> teamsControl;
  private Binding<AccountControl> accountControl;
  private Binding<LoadableFragment> supertype;

  /**
   * Creates a binding for instances of {@link MatchTasksFragment}.
   */
  public MatchTasksFragment$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, a non-singleton flag and the
    // class requiring the binding.
    super("com.ralnerex.sideline.ui.fragment.MatchTasksFragment", "members/com.ralnerex.sideline.ui.fragment.MatchTasksFragment", false, MatchTasksFragment.class);
  }

  /**
   * Used internally by the Linker to retrieve the implementations for this type's
   * dependencies.
   *
   * @param linker The linker that acts as the registry of dependencies.
   */
  @Override
  public void attach(Linker linker) {
    teamsControl = (Binding<TeamsControl>)linker.requestBinding("com.ralnerex.sideline.control.TeamsControl", MatchTasksFragment.class, getClass().getClassLoader());
    accountControl = (Binding<AccountControl>)linker.requestBinding("com.ralnerex.sideline.control.AccountControl", MatchTasksFragment.class, getClass().getClassLoader());
    // Requests only the members injection of LoadableFragment, so its own @Inject fields are
    // filled as well.
    supertype = (Binding<LoadableFragment>)linker.requestBinding("members/com.ralnerex.base.ui.LoadableFragment", MatchTasksFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally by the Linker to determine what additional objects and injection
   * members must be resolved for this implementation.
   *
   * @param getBindings The set to add object (not member injection) dependencies to.
   * @param injectMembersBindings The set to add member-injection dependencies to.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The controls are field dependencies, not constructor arguments, so all three go into the
    // members-injection set.
    injectMembersBindings.add(teamsControl);
    injectMembersBindings.add(accountControl);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MatchTasksFragment get() {
    // The no-arg constructor also calls ObjectGraphInjector.inject before injectMembers runs here.
    MatchTasksFragment result = new MatchTasksFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} parameter/annotated fields on {@code object} and its
   * supertypes.
   *
   * @param object The object whose fields/parameters to inject.
   * @throws NullPointerException if object is null
   */
  @Override
  public void injectMembers(MatchTasksFragment object) {
    // This class's fields are assigned first, then the supertype's members.
    object.teamsControl = teamsControl.get();
    object.accountControl = accountControl.get();
    supertype.injectMembers(object);
  }

}
