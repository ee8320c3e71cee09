/*
 * Dagger binding that builds SponsorsControl objects and fills their injected fields. attach
 * resolves the AccountControl binding and the members-only binding for BaseControl, and must run
 * before get or injectMembers, because both read those fields. get constructs the object with its
 * no-argument constructor, then hands it to injectMembers.
 */
package com.ralnerex.sideline.control;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a type that can be injected.
 */
public final class SponsorsControl$$InjectAdapter extends Binding<SponsorsControl>
        implements Provider<SponsorsControl>, MembersInjector<SponsorsControl> {
    private Binding<AccountControl> accountControl;
    private Binding<BaseControl> supertype;

    public SponsorsControl$$InjectAdapter() {
        // The arguments are the provide key, the members key, a false singleton flag and the class
        // that requires it, so each get yields a new instance.
        super("com.ralnerex.sideline.control.SponsorsControl", "members/com.ralnerex.sideline.control.SponsorsControl", false, SponsorsControl.class);
    }

    @Override
    public void attach(Linker linker) {
        accountControl = (Binding<AccountControl>)linker.requestBinding("com.ralnerex.sideline.control.AccountControl", SponsorsControl.class, getClass().getClassLoader());
        // The members key resolves a binding that injects BaseControl's fields but never
        // constructs a BaseControl.
        supertype = (Binding<BaseControl>)linker.requestBinding("members/com.ralnerex.sideline.control.BaseControl", SponsorsControl.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings go in the members set because neither is a constructor argument; the
        // getBindings set stays empty.
        injectMembersBindings.add(accountControl);
        injectMembersBindings.add(supertype);
    }

    @Override
    public SponsorsControl get() {
        SponsorsControl result = new SponsorsControl();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SponsorsControl object) {
        object.accountControl = accountControl.get();
        // Fields declared in BaseControl are filled after the subclass field.
        supertype.injectMembers(object);
    }

}
