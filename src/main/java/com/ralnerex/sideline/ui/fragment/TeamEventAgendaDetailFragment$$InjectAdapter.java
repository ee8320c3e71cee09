/*
 * Dagger binding that creates and fills a TeamEventAgendaDetailFragment. attach resolves two
 * bindings: AgendaControl, and the members-only binding of TeamAttendanceDetailFragment.
 * getDependencies reports both as member-injection dependencies. injectMembers sets this class's
 * agendaControl field and then hands the object to the superclass binding. get builds a new
 * instance with the no-argument constructor and injects it. attach has to run before get or
 * injectMembers, because both binding fields stay null until then.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.sideline.control.AgendaControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of {@link TeamEventAgendaDetailFragment}'s members.
 */
public final class TeamEventAgendaDetailFragment$$InjectAdapter extends Binding<TeamEventAgendaDetailFragment> implements Provider<TeamEventAgendaDetailFragment>, MembersInjector<TeamEventAgendaDetailFragment> {
  /**
   * Resolved in attach; its get supplies the value copied into the fragment's agendaControl field.
   */
  private Binding<AgendaControl> agendaControl;
  private Binding<TeamAttendanceDetailFragment> supertype;

  public TeamEventAgendaDetailFragment$$InjectAdapter() {
    super("com.ralnerex.sideline.ui.fragment.TeamEventAgendaDetailFragment", "members/com.ralnerex.sideline.ui.fragment.TeamEventAgendaDetailFragment", false, TeamEventAgendaDetailFragment.class);
  }

  /**
   * Used internally link bindings/provision methods.
   */
  @Override
  public void attach(Linker linker) {
    agendaControl = (Binding<AgendaControl>)linker.requestBinding("com.ralnerex.sideline.control.AgendaControl", TeamEventAgendaDetailFragment.class, getClass().getClassLoader());
    // Uses the "members/" key, so this binding injects only TeamAttendanceDetailFragment's fields
    // and does not construct an instance.
    supertype = (Binding<TeamAttendanceDetailFragment>)linker.requestBinding("members/com.ralnerex.sideline.ui.fragment.TeamAttendanceDetailFragment", TeamEventAgendaDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to get dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(agendaControl);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TeamEventAgendaDetailFragment get() {
    TeamEventAgendaDetailFragment result = new TeamEventAgendaDetailFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TeamEventAgendaDetailFragment object) {
    object.agendaControl = agendaControl.get();
    // The subclass field is set first, then the superclass binding fills the inherited fields of
    // the same object.
    supertype.injectMembers(object);
  }

}
