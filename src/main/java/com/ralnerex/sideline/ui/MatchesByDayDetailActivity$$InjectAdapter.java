/*
 * Builds and injects MatchesByDayDetailActivity for Dagger. attach resolves a binding for
 * ClubsControl and a members binding for GenericViewPagerActivity, getDependencies reports both,
 * and injectMembers fills the clubsControl field before handing the object to the superclass
 * binding. attach must run before get or injectMembers, because both bindings stay null until
 * then.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.GenericViewPagerActivity;
import com.ralnerex.sideline.control.ClubsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of <code>com.ralnerex.sideline.ui.MatchesByDayDetailActivity</code> and its
 * supertypes. Use this binding as a <code>MembersInjector&lt;MatchesByDayDetailActivity&gt;</code>.
 */
public final class MatchesByDayDetailActivity$$InjectAdapter extends Binding<MatchesByDayDetailActivity> implements Provider<MatchesByDayDetailActivity>, MembersInjector<MatchesByDayDetailActivity> {
    private Binding<ClubsControl> clubsControl;
    private Binding<GenericViewPagerActivity> supertype;

    public MatchesByDayDetailActivity$$InjectAdapter() {
        // The false flag leaves this binding unscoped, so each get call builds a new activity.
        super("com.ralnerex.sideline.ui.MatchesByDayDetailActivity", "members/com.ralnerex.sideline.ui.MatchesByDayDetailActivity", false, MatchesByDayDetailActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        clubsControl = (Binding<ClubsControl>) linker.requestBinding("com.ralnerex.sideline.control.ClubsControl", MatchesByDayDetailActivity.class, getClass().getClassLoader());
        // The members key covers only the injected fields of GenericViewPagerActivity, not a new
        // instance of it.
        supertype = (Binding<GenericViewPagerActivity>) linker.requestBinding("members/com.ralnerex.base.ui.GenericViewPagerActivity", MatchesByDayDetailActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both go into the members set and none into the get set, because the activity is built
        // with its no-argument constructor.
        injectMembersBindings.add(clubsControl);
        injectMembersBindings.add(supertype);
    }

    @Override
    public MatchesByDayDetailActivity get() {
        MatchesByDayDetailActivity result = new MatchesByDayDetailActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MatchesByDayDetailActivity object) {
        object.clubsControl = clubsControl.get();
        // This class's own field is set first, then the superclass chain is injected.
        supertype.injectMembers(object);
    }
}
