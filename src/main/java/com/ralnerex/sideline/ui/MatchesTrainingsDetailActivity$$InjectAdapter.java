/*
 * Builds and injects MatchesTrainingsDetailActivity for Dagger. attach looks up bindings for
 * AccountControl, TeamsControl and the GenericViewPagerActivity members, and getDependencies lists
 * all three as members dependencies. injectMembers copies the two services into the activity's
 * fields and then lets the superclass binding inject its own members. attach has to run first,
 * because get and injectMembers call through bindings that are only assigned there.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.GenericViewPagerActivity;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.TeamsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of <code>com.ralnerex.sideline.ui.MatchesTrainingsDetailActivity</code> and its
 * supertypes. Use this binding as a <code>MembersInjector&lt;MatchesTrainingsDetailActivity&gt;</code>.
 */
public final class MatchesTrainingsDetailActivity$$InjectAdapter extends Binding<MatchesTrainingsDetailActivity> implements Provider<MatchesTrainingsDetailActivity>, MembersInjector<MatchesTrainingsDetailActivity> {
    private Binding<AccountControl> accountControl;
    private Binding<TeamsControl> teamControl;
    private Binding<GenericViewPagerActivity> supertype;

    public MatchesTrainingsDetailActivity$$InjectAdapter() {
        // The false flag leaves the binding unscoped, so get returns a new activity each time
        // rather than sharing one.
        super("com.ralnerex.sideline.ui.MatchesTrainingsDetailActivity", "members/com.ralnerex.sideline.ui.MatchesTrainingsDetailActivity", false, MatchesTrainingsDetailActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", MatchesTrainingsDetailActivity.class, getClass().getClassLoader());
        teamControl = (Binding<TeamsControl>) linker.requestBinding("com.ralnerex.sideline.control.TeamsControl", MatchesTrainingsDetailActivity.class, getClass().getClassLoader());
        // The members key covers only the superclass's injected fields.
        supertype = (Binding<GenericViewPagerActivity>) linker.requestBinding("members/com.ralnerex.base.ui.GenericViewPagerActivity", MatchesTrainingsDetailActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every dependency is a members dependency, since the activity is created through its
        // no-argument constructor and needs nothing to be built.
        injectMembersBindings.add(accountControl);
        injectMembersBindings.add(teamControl);
        injectMembersBindings.add(supertype);
    }

    @Override
    public MatchesTrainingsDetailActivity get() {
        MatchesTrainingsDetailActivity result = new MatchesTrainingsDetailActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MatchesTrainingsDetailActivity object) {
        object.accountControl = accountControl.get();
        object.teamControl = teamControl.get();
        // Superclass members are injected after this class's own fields.
        supertype.injectMembers(object);
    }
}
