/*
 * Lets Dagger create and inject a ClubDetailFragment. attach asks the Linker for the bindings of
 * ClubsControl, AccountControl and LoadableFragment's members, and getDependencies reports all
 * three as member-injection dependencies. injectMembers copies the two controls into the
 * fragment's fields, then hands the object to the LoadableFragment binding. get builds a fresh
 * fragment and injects it the same way. attach must run before get or injectMembers, because the
 * three binding fields stay null until it does.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.ClubsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injection Binding for Dagger.
 */
public final class ClubDetailFragment$$InjectAdapter extends Binding<ClubDetailFragment> implements Provider<ClubDetailFragment>, MembersInjector<ClubDetailFragment> {
    private Binding<ClubsControl> clubsControl;
    private Binding<AccountControl> accountControl;
    private Binding<LoadableFragment> supertype;

    public ClubDetailFragment$$InjectAdapter() {
        // The plain key names the provider binding and the "members/" key names the
        // member-injection binding; false marks the binding as not a singleton.
        super("com.ralnerex.sideline.ui.fragment.ClubDetailFragment", "members/com.ralnerex.sideline.ui.fragment.ClubDetailFragment", false, ClubDetailFragment.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        clubsControl = (Binding<ClubsControl>) linker.requestBinding("com.ralnerex.sideline.control.ClubsControl", ClubDetailFragment.class, getClass().getClassLoader());
        accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", ClubDetailFragment.class, getClass().getClassLoader());
        // Uses the "members/" key, so only LoadableFragment's injectable fields are requested, not
        // a way to construct one.
        supertype = (Binding<LoadableFragment>) linker.requestBinding("members/com.ralnerex.base.ui.LoadableFragment", ClubDetailFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(clubsControl);
        injectMembersBindings.add(accountControl);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ClubDetailFragment get() {
        ClubDetailFragment result = new ClubDetailFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ClubDetailFragment object) {
        object.clubsControl = clubsControl.get();
        object.accountControl = accountControl.get();
        // Runs after this class's own fields are set, so the superclass's injected members are
        // filled last.
        supertype.injectMembers(object);
    }
}
