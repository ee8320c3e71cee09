/*
 * Dagger binding for GcmControl: attach asks the linker for a Lazy<AccountControl> binding,
 * getDependencies reports it as a field dependency, and get builds a GcmControl with its
 * no-argument constructor and then fills that field through injectMembers.
 */
package com.ralnerex.sideline.control;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GcmControl$$InjectAdapter extends Binding<GcmControl> implements Provider<GcmControl>, MembersInjector<GcmControl> {
  private Binding<Lazy<AccountControl>> accountControlLazy;

  public GcmControl$$InjectAdapter() {
    super("com.ralnerex.sideline.control.GcmControl", "members/com.ralnerex.sideline.control.GcmControl", false, GcmControl.class);
  }

  @Override
  public void attach(Linker linker) {
    // Requesting the Lazy wrapper rather than AccountControl itself means the account control is
    // only resolved when GcmControl calls get() on it.
    accountControlLazy = (Binding<Lazy<AccountControl>>) linker.requestBinding("dagger.Lazy<com.ralnerex.sideline.control.AccountControl>", GcmControl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountControlLazy);
  }

  @Override
  public GcmControl get() {
    GcmControl result = new GcmControl();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GcmControl object) {
    object.accountControlLazy = accountControlLazy.get();
  }

}
