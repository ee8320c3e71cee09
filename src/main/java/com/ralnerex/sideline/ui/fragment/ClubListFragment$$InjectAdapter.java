/*
 * Supplies ClubListFragment instances to the Dagger object graph and fills their injected fields.
 * attach resolves bindings for ClubsControl, AccountControl and the members of
 * LoadableListFragment through the Linker, and getDependencies reports them. get builds a
 * fragment, and injectMembers sets the two control fields and then delegates to the superclass
 * binding. attach must run before get or injectMembers, because the binding fields stay null until
 * then.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.ClubsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injection adapter for {@link ClubListFragment} to instantiate injectable fields.
 */
public final class ClubListFragment$$InjectAdapter extends Binding<ClubListFragment> implements Provider<ClubListFragment>, MembersInjector<ClubListFragment> {

    private Binding<ClubsControl> clubControl;

    private Binding<AccountControl> accountControl;

    private Binding<LoadableListFragment> supertype;

    public ClubListFragment$$InjectAdapter() {
        // The first key names the provided type and the second the members-injection key; false
        // marks this binding as not a singleton.
        super("com.ralnerex.sideline.ui.fragment.ClubListFragment", "members/com.ralnerex.sideline.ui.fragment.ClubListFragment", false, ClubListFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        clubControl = (Binding<ClubsControl>) linker.requestBinding("com.ralnerex.sideline.control.ClubsControl", ClubListFragment.class, getClass().getClassLoader());
        accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", ClubListFragment.class, getClass().getClassLoader());
        // The superclass is requested by its members key with mustHaveInjections false and library
        // true, so a superclass without injected fields of its own is still accepted.
        supertype = (Binding<LoadableListFragment>) linker.requestBinding("members/com.ralnerex.base.ui.LoadableListFragment", ClubListFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(clubControl);
        injectMembersBindings.add(accountControl);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ClubListFragment get() {
        ClubListFragment result = new ClubListFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ClubListFragment object) {
        object.clubControl = clubControl.get();
        object.accountControl = accountControl.get();
        // Own fields are set first, then the superclass binding injects the inherited fields.
        supertype.injectMembers(object);
    }

}
