/*
 * Supplies PoolResultListFragment instances to a Dagger object graph and fills in their injected
 * fields. attach resolves the bindings for ResultsControl, TeamsControl and the
 * LoadableListFragment members, and getDependencies reports them to the linker. get and
 * injectMembers then read from those bindings, so attach must run before either of them.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.sideline.control.ResultsControl;
import com.ralnerex.sideline.control.TeamsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PoolResultListFragment$$InjectAdapter extends Binding<PoolResultListFragment> implements Provider<PoolResultListFragment>, MembersInjector<PoolResultListFragment> {
  private Binding<ResultsControl> resultsControl;
  private Binding<TeamsControl> teamsControl;
  private Binding<LoadableListFragment> supertype;

  public PoolResultListFragment$$InjectAdapter() {
    // The first key is used for provision and the "members/" key for field injection. The false
    // flag means the binding is not a singleton, so each get() builds a new fragment.
    super("com.ralnerex.sideline.ui.fragment.PoolResultListFragment", "members/com.ralnerex.sideline.ui.fragment.PoolResultListFragment", false, PoolResultListFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    resultsControl = (Binding<ResultsControl>) linker.requestBinding("com.ralnerex.sideline.control.ResultsControl", PoolResultListFragment.class, getClass().getClassLoader());
    teamsControl = (Binding<TeamsControl>) linker.requestBinding("com.ralnerex.sideline.control.TeamsControl", PoolResultListFragment.class, getClass().getClassLoader());
    // Because the "members/" key requests the superclass's field injector rather than a provider,
    // the @Inject fields inherited from LoadableListFragment are filled too.
    supertype = (Binding<LoadableListFragment>) linker.requestBinding("members/com.ralnerex.base.ui.LoadableListFragment", PoolResultListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three bindings count as members-injection dependencies and none as get dependencies,
    // since the fragment is built with its no-argument constructor.
    injectMembersBindings.add(resultsControl);
    injectMembersBindings.add(teamsControl);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PoolResultListFragment get() {
    PoolResultListFragment result = new PoolResultListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PoolResultListFragment object) {
    object.resultsControl = resultsControl.get();
    object.teamsControl = teamsControl.get();
    // The superclass fields are injected after this class's own two fields.
    supertype.injectMembers(object);
  }

}
