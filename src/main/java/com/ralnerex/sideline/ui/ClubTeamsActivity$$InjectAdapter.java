/*
 * Connects ClubTeamsActivity to the Dagger 1 object graph. attach looks up bindings for the two
 * control types and for the members of TabsDrawerActivity, and getDependencies reports them so the
 * graph can link and check them. injectMembers fills the activity's two package-private fields and
 * then runs the superclass's member injection. attach must run before get or injectMembers,
 * because both read the bindings it stores.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.TabsDrawerActivity;
import com.ralnerex.sideline.control.ClubsControl;
import com.ralnerex.sideline.control.TeamsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ClubTeamsActivity$$InjectAdapter extends Binding<ClubTeamsActivity>
        implements Provider<ClubTeamsActivity>, MembersInjector<ClubTeamsActivity> {

  private Binding<ClubsControl> clubsControl;
  private Binding<TeamsControl> teamControl;
  private Binding<TabsDrawerActivity> supertype;

  public ClubTeamsActivity$$InjectAdapter() {
    // The first key lets the graph provide new instances and the second names members-only
    // injection; false marks the binding as not a singleton.
    super("com.ralnerex.sideline.ui.ClubTeamsActivity", "members/com.ralnerex.sideline.ui.ClubTeamsActivity",
            false, ClubTeamsActivity.class);
  }

  @Override
  public void attach(final Linker linker) {
    clubsControl = (Binding<ClubsControl>) linker.requestBinding("com.ralnerex.sideline.control.ClubsControl",
            ClubTeamsActivity.class, getClass().getClassLoader());
    teamControl = (Binding<TeamsControl>) linker.requestBinding("com.ralnerex.sideline.control.TeamsControl",
            ClubTeamsActivity.class, getClass().getClassLoader());
    // Requested by its members key, so only field injection of the superclass runs; the trailing
    // arguments let it have no injectable members and mark it as a library binding.
    supertype = (Binding<TabsDrawerActivity>) linker.requestBinding("members/com.ralnerex.base.ui.TabsDrawerActivity",
            ClubTeamsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(clubsControl);
    injectMembersBindings.add(teamControl);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ClubTeamsActivity get() {
    ClubTeamsActivity result = new ClubTeamsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(final ClubTeamsActivity object) {
    object.clubsControl = clubsControl.get();
    object.teamControl = teamControl.get();
    supertype.injectMembers(object);
  }

}
