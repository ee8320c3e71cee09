/*
 * Dagger binding that creates and fills a TrainingDetailFragment. attach resolves the
 * SponsorsControl binding and the members-only binding of TeamAttendanceDetailFragment.
 * getDependencies reports both for member injection. injectMembers assigns sponsorsControl, then
 * lets the superclass binding fill the inherited fields. get builds a new instance and injects it.
 * attach must run first, because both bindings are null until then.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.sideline.control.SponsorsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@link TrainingDetailFragment}'s members.
 */
public final class TrainingDetailFragment$$InjectAdapter extends Binding<TrainingDetailFragment> implements Provider<TrainingDetailFragment>, MembersInjector<TrainingDetailFragment> {
  private Binding<SponsorsControl> sponsorsControl;
  private Binding<TeamAttendanceDetailFragment> supertype;

  public TrainingDetailFragment$$InjectAdapter() {
    super("com.ralnerex.sideline.ui.fragment.TrainingDetailFragment", "members/com.ralnerex.sideline.ui.fragment.TrainingDetailFragment", false, TrainingDetailFragment.class);
  }

  /**
   * Used internally link bindings/provision methods.
   */
  @Override
  public void attach(Linker linker) {
    sponsorsControl = (Binding<SponsorsControl>)linker.requestBinding("com.ralnerex.sideline.control.SponsorsControl", TrainingDetailFragment.class, getClass().getClassLoader());
    // The "members/" key asks only for field injection of the superclass, not for construction.
    supertype = (Binding<TeamAttendanceDetailFragment>)linker.requestBinding("members/com.ralnerex.sideline.ui.fragment.TeamAttendanceDetailFragment", TrainingDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to get dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sponsorsControl);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TrainingDetailFragment get() {
    TrainingDetailFragment result = new TrainingDetailFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TrainingDetailFragment object) {
    object.sponsorsControl = sponsorsControl.get();
    // The own field is set before the inherited fields are injected into the same object.
    supertype.injectMembers(object);
  }

}
