/*
 * Supplies Dagger with the member-injection step for EventAttendanceHelper. attach asks the linker
 * for the TeamsControl binding, getDependencies reports that binding as a members dependency, and
 * injectMembers copies its current instance into the helper's package-visible teamsControl field.
 * attach must run before injectMembers, because until then the binding field is null.
 */
package com.ralnerex.sideline.ui.helper;

import com.ralnerex.sideline.control.TeamsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Binding of {@link EventAttendanceHelper} for injecting members.
 */
public final class EventAttendanceHelper$$InjectAdapter extends Binding<EventAttendanceHelper> implements MembersInjector<EventAttendanceHelper> {
  private Binding<TeamsControl> teamsControl;

  public EventAttendanceHelper$$InjectAdapter() {
    super(null, "members/com.ralnerex.sideline.ui.helper.EventAttendanceHelper", false, EventAttendanceHelper.class);
  }

  @Override
  public void attach(Linker linker) {
    teamsControl = (Binding<TeamsControl>) linker.requestBinding("com.ralnerex.sideline.control.TeamsControl", EventAttendanceHelper.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(teamsControl);
  }

  @Override
  public void injectMembers(EventAttendanceHelper object) {
    // Each call reads the binding afresh, so the helper gets whatever instance the TeamsControl
    // binding provides at injection time.
    object.teamsControl = teamsControl.get();
  }

}
