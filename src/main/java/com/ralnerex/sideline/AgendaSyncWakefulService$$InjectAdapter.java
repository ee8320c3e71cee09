/*
 * Supplies dependency injection for AgendaSyncWakefulService. It resolves bindings for the
 * AgendaControl and AccountControl fields, reports them as members-injection dependencies, and
 * either fills an existing instance's fields or builds a new instance and fills it. attach must
 * run before get or injectMembers, since the two binding fields stay null until then.
 */
package com.ralnerex.sideline;

import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.AgendaControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injects the {@code @Inject} annotated fields in
 * {@link com.ralnerex.sideline.AgendaSyncWakefulService}.
 */
public final class AgendaSyncWakefulService$$InjectAdapter extends Binding<AgendaSyncWakefulService>
        implements Provider<AgendaSyncWakefulService>, MembersInjector<AgendaSyncWakefulService> {
    private Binding<AgendaControl> agendaControl;
    private Binding<AccountControl> accountControl;

    public AgendaSyncWakefulService$$InjectAdapter() {
        // The arguments give the provider key, the members key, false for not a singleton so that
        // get builds a new service on each call, and the class that requires these bindings.
        super("com.ralnerex.sideline.AgendaSyncWakefulService", "members/com.ralnerex.sideline.AgendaSyncWakefulService",
                false, AgendaSyncWakefulService.class);
    }

    @Override public void attach(Linker linker) {
        agendaControl = (Binding<AgendaControl>) linker.requestBinding(
                "com.ralnerex.sideline.control.AgendaControl", AgendaSyncWakefulService.class,
                getClass().getClassLoader());
        accountControl = (Binding<AccountControl>) linker.requestBinding(
                "com.ralnerex.sideline.control.AccountControl", AgendaSyncWakefulService.class,
                getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(agendaControl);
        injectMembersBindings.add(accountControl);
    }

    @Override public AgendaSyncWakefulService get() {
        AgendaSyncWakefulService result = new AgendaSyncWakefulService();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(AgendaSyncWakefulService object) {
        // Each field receives whatever the linked binding's get returns at this moment.
        object.agendaControl = agendaControl.get();
        object.accountControl = accountControl.get();
    }
}
