/*
 * Dagger 1 binding that builds ClubDetailActivity instances and fills their injected fields.
 * attach must run first to resolve the AccountControl binding and the members binding of
 * DrawerActivity. injectMembers then sets accountControl and passes the same object up to the
 * DrawerActivity binding, and get pairs a no-argument construction with that injection.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.control.AccountControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a single entry point.
 */
public final class ClubDetailActivity$$InjectAdapter extends Binding<ClubDetailActivity> implements Provider<ClubDetailActivity>, MembersInjector<ClubDetailActivity> {
    private Binding<AccountControl> accountControl;
    private Binding<DrawerActivity> supertype;

    public ClubDetailActivity$$InjectAdapter() {
        // The first key serves requests for instances and the members/ key serves field injection
        // into existing ones. false means not a singleton, so each get returns a new activity.
        super("com.ralnerex.sideline.ui.ClubDetailActivity", "members/com.ralnerex.sideline.ui.ClubDetailActivity", false, ClubDetailActivity.class);
    }

    /**
     * Used internally to link bindings/provides together.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", ClubDetailActivity.class, getClass().getClassLoader());
        supertype = (Binding<DrawerActivity>) linker.requestBinding("members/com.ralnerex.base.ui.DrawerActivity", ClubDetailActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to retrieve injection dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings are member-injection dependencies, because the no-argument constructor
        // takes nothing injected. getBindings is left untouched.
        injectMembersBindings.add(accountControl);
        injectMembersBindings.add(supertype);
    }

    /**
   * Get new instance.
   */
    @Override
    public ClubDetailActivity get() {
        ClubDetailActivity result = new ClubDetailActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ClubDetailActivity object) {
        object.accountControl = accountControl.get();
        supertype.injectMembers(object);
    }
}
