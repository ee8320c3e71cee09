/*
 * Builds and fills SidelineGcmHandler instances for the Dagger object graph. attach looks up the
 * AccountControl binding through the linker, and getDependencies reports it as a members
 * dependency. get constructs a handler and hands it to injectMembers, which assigns the current
 * AccountControl to the handler's package-visible field. attach must run before get or
 * injectMembers, since until then the binding field is null.
 */
package com.ralnerex.sideline.gcm.handlers;

import com.ralnerex.sideline.control.AccountControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a means to construct and inject instances of {@link SidelineGcmHandler}.
 */
public final class SidelineGcmHandler$$InjectAdapter extends Binding<SidelineGcmHandler> implements Provider<SidelineGcmHandler>, MembersInjector<SidelineGcmHandler> {
  private Binding<AccountControl> accountControl;

  /**
   * Creates a new binding to {@link SidelineGcmHandler}, injecting to members directly or via {@link #get()}.
   */
  public SidelineGcmHandler$$InjectAdapter() {
    // The first key serves get and the second serves members injection. false marks the binding as
    // not a singleton, so each get call builds a new handler.
    super("com.ralnerex.sideline.gcm.handlers.SidelineGcmHandler", "members/com.ralnerex.sideline.gcm.handlers.SidelineGcmHandler", false, SidelineGcmHandler.class);
  }

  @Override
  public void attach(Linker linker) {
    accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", SidelineGcmHandler.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountControl);
  }

  @Override
  public SidelineGcmHandler get() {
    SidelineGcmHandler result = new SidelineGcmHandler();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SidelineGcmHandler object) {
    object.accountControl = accountControl.get();
  }

}
