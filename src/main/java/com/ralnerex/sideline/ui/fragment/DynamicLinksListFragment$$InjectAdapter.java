/*
 * Supplies DynamicLinksListFragment instances to the Dagger object graph and fills the
 * accountControl field. attach resolves AccountControl and the members binding of
 * LoadableListFragment through the Linker, and getDependencies lists both as members-injection
 * dependencies. get creates the fragment and injectMembers sets its field before the superclass
 * binding injects the inherited ones. The binding fields are null until attach has run.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.sideline.control.AccountControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injection adapter for {@link DynamicLinksListFragment} to instantiate injectable fields.
 */
public final class DynamicLinksListFragment$$InjectAdapter extends Binding<DynamicLinksListFragment> implements Provider<DynamicLinksListFragment>, MembersInjector<DynamicLinksListFragment> {

    private Binding<AccountControl> accountControl;

    private Binding<LoadableListFragment> supertype;

    public DynamicLinksListFragment$$InjectAdapter() {
        // The first key is the provided type and the second the members-injection key; false means
        // no singleton.
        super("com.ralnerex.sideline.ui.fragment.DynamicLinksListFragment", "members/com.ralnerex.sideline.ui.fragment.DynamicLinksListFragment", false, DynamicLinksListFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", DynamicLinksListFragment.class, getClass().getClassLoader());
        // Requested with mustHaveInjections false and library true, so the superclass is accepted
        // even without injected fields.
        supertype = (Binding<LoadableListFragment>) linker.requestBinding("members/com.ralnerex.base.ui.LoadableListFragment", DynamicLinksListFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(accountControl);
        injectMembersBindings.add(supertype);
    }

    @Override
    public DynamicLinksListFragment get() {
        DynamicLinksListFragment result = new DynamicLinksListFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(DynamicLinksListFragment object) {
        // The own field is set first; the superclass binding then injects the inherited fields.
        object.accountControl = accountControl.get();
        supertype.injectMembers(object);
    }

}
