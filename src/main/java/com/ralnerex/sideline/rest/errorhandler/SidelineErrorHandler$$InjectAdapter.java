/*
 * Wires SidelineErrorHandler into a Dagger 1 graph: attach looks up the Lazy<AccountControl>
 * binding by its key, getDependencies reports it as a members dependency, and get builds a handler
 * with the no-arg constructor and then fills its field. attach must run before get or
 * injectMembers, because the binding field is null until then.
 */
package com.ralnerex.sideline.rest.errorhandler;

import com.ralnerex.sideline.control.AccountControl;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Supplies SidelineErrorHandler to the object graph and fills its injected
 * Lazy<AccountControl> field.
 */
public final class SidelineErrorHandler$$InjectAdapter extends Binding<SidelineErrorHandler> implements Provider<SidelineErrorHandler>, MembersInjector<SidelineErrorHandler> {
  private Binding<Lazy<AccountControl>> accountControlLazy;

  public SidelineErrorHandler$$InjectAdapter() {
    // The first key serves provision and the second members injection; false means not a
    // singleton, so each get builds a new handler.
    super("com.ralnerex.sideline.rest.errorhandler.SidelineErrorHandler", "members/com.ralnerex.sideline.rest.errorhandler.SidelineErrorHandler", false, SidelineErrorHandler.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    accountControlLazy = (Binding<Lazy<AccountControl>>) linker.requestBinding("dagger.Lazy<com.ralnerex.sideline.control.AccountControl>", SidelineErrorHandler.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountControlLazy);
  }

  @Override
  public SidelineErrorHandler get() {
    SidelineErrorHandler result = new SidelineErrorHandler();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SidelineErrorHandler object) {
    // Writes the package-private field directly, which works because the adapter is in the
    // handler's package; the Lazy delays creating AccountControl until its get is first called.
    object.accountControlLazy = accountControlLazy.get();
  }

}
