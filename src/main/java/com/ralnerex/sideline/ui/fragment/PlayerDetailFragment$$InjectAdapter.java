/*
 * Dagger binding that builds PlayerDetailFragment and fills its injected fields. attach must run
 * first: it looks up the bindings for TeamsControl, AccountControl and the members of
 * LoadableFragment, and until then all three fields are null. get() builds the fragment with its
 * no-argument constructor and passes it to injectMembers, which copies one instance from each
 * control binding into the fragment's package-visible fields and lets the supertype binding inject
 * what LoadableFragment declares.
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

public final class PlayerDetailFragment$$InjectAdapter extends Binding<PlayerDetailFragment> implements Provider<PlayerDetailFragment>, MembersInjector<PlayerDetailFragment> {
  private Binding<TeamsControl> teamControl;
  private Binding<AccountControl> accountControl;
  private Binding<LoadableFragment> supertype;

  public PlayerDetailFragment$$InjectAdapter() {
    // Registers both the provide key and the "members/" key for the fragment; the false flag means
    // get() builds a new fragment on each call.
    super("com.ralnerex.sideline.ui.fragment.PlayerDetailFragment", "members/com.ralnerex.sideline.ui.fragment.PlayerDetailFragment", false, PlayerDetailFragment.class);
  }

  /**
   * Used internally link bindings/provides methods.
   */
  @Override public void attach(Linker linker) {
    teamControl = (Binding<TeamsControl>) linker.requestBinding("com.ralnerex.sideline.control.TeamsControl", PlayerDetailFragment.class, getClass().getClassLoader());
    accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", PlayerDetailFragment.class, getClass().getClassLoader());
    supertype = (Binding<LoadableFragment>) linker.requestBinding("members/com.ralnerex.base.ui.LoadableFragment", PlayerDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to gather dependencies for sub-graph extension.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go in the members-injection set because the fragment is built with its plain
    // constructor and needs nothing at construction time.
    injectMembersBindings.add(teamControl);
    injectMembersBindings.add(accountControl);
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally creating instances of types that need injection.
   */
  @Override public PlayerDetailFragment get() {
    PlayerDetailFragment result = new PlayerDetailFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally injecting fields (and optionally methods) of instances that need injection.
   */
  @Override public void injectMembers(PlayerDetailFragment object) {
    object.teamControl = teamControl.get();
    object.accountControl = accountControl.get();
    supertype.injectMembers(object);
  }

}
