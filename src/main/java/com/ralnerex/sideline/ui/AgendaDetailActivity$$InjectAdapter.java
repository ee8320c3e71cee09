/*
 * Dagger 1 binding that builds AgendaDetailActivity instances and fills their injected fields.
 * attach must run first to resolve the AgendaControl binding and the members binding of
 * GenericViewPagerActivity. injectMembers then sets agendaControl and passes the object up to the
 * GenericViewPagerActivity binding, and get pairs a no-argument construction with that injection.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.GenericViewPagerActivity;
import com.ralnerex.sideline.control.AgendaControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a single entry point.
 */
public final class AgendaDetailActivity$$InjectAdapter extends Binding<AgendaDetailActivity> implements Provider<AgendaDetailActivity>, MembersInjector<AgendaDetailActivity> {
    private Binding<AgendaControl> agendaControl;
    private Binding<GenericViewPagerActivity> supertype;

    public AgendaDetailActivity$$InjectAdapter() {
        // The first key serves requests for instances and the members/ key serves field injection
        // into existing ones. false means not a singleton, so each get returns a new activity.
        super("com.ralnerex.sideline.ui.AgendaDetailActivity", "members/com.ralnerex.sideline.ui.AgendaDetailActivity", false, AgendaDetailActivity.class);
    }

    /**
     * Used internally to link bindings/provides together.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        agendaControl = (Binding<AgendaControl>) linker.requestBinding("com.ralnerex.sideline.control.AgendaControl", AgendaDetailActivity.class, getClass().getClassLoader());
        supertype = (Binding<GenericViewPagerActivity>) linker.requestBinding("members/com.ralnerex.base.ui.GenericViewPagerActivity", AgendaDetailActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to retrieve injection dependencies.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings belong to member injection, since the no-argument constructor takes
        // nothing injected. getBindings stays empty.
        injectMembersBindings.add(agendaControl);
        injectMembersBindings.add(supertype);
    }

    /**
   * Get new instance.
   */
    @Override
    public AgendaDetailActivity get() {
        AgendaDetailActivity result = new AgendaDetailActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AgendaDetailActivity object) {
        object.agendaControl = agendaControl.get();
        supertype.injectMembers(object);
    }
}
