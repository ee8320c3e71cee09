/*
 * Creates ClubTeamListFragment instances for the Dagger object graph and injects their teamControl
 * field. attach resolves TeamsControl and the members binding of BaseTeamsListFragment, and
 * getDependencies reports both. injectMembers sets teamControl and then lets the superclass
 * binding inject the inherited fields. attach must have run before get or injectMembers is called.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.sideline.control.TeamsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injection adapter for {@link ClubTeamListFragment} to instantiate injectable fields.
 */
public final class ClubTeamListFragment$$InjectAdapter extends Binding<ClubTeamListFragment> implements Provider<ClubTeamListFragment>, MembersInjector<ClubTeamListFragment> {

    private Binding<TeamsControl> teamControl;

    private Binding<BaseTeamsListFragment> supertype;

    public ClubTeamListFragment$$InjectAdapter() {
        // The first key is the provided type and the second the members-injection key; false means
        // no singleton.
        super("com.ralnerex.sideline.ui.fragment.ClubTeamListFragment", "members/com.ralnerex.sideline.ui.fragment.ClubTeamListFragment", false, ClubTeamListFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        teamControl = (Binding<TeamsControl>) linker.requestBinding("com.ralnerex.sideline.control.TeamsControl", ClubTeamListFragment.class, getClass().getClassLoader());
        // Requested with mustHaveInjections false and library true, so a superclass without
        // injected fields is still accepted.
        supertype = (Binding<BaseTeamsListFragment>) linker.requestBinding("members/com.ralnerex.sideline.ui.fragment.BaseTeamsListFragment", ClubTeamListFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(teamControl);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ClubTeamListFragment get() {
        // Builds the fragment with its no-argument constructor and then injects it, the same path
        // the constructor's own injection relies on.
        ClubTeamListFragment result = new ClubTeamListFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ClubTeamListFragment object) {
        object.teamControl = teamControl.get();
        supertype.injectMembers(object);
    }

}
