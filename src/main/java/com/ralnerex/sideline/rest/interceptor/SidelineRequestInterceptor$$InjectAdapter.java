/*
 * Registers SidelineRequestInterceptor with a Dagger 1 graph under its provide and members keys,
 * and injects the Lazy<AccountControl> field after construction. The Lazy wrapper means
 * AccountControl is built only when get is first called on it. attach must run before get or
 * injectMembers, because the binding stays null until it is linked.
 */
package com.ralnerex.sideline.rest.interceptor;

import com.ralnerex.sideline.control.AccountControl;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Supplies SidelineRequestInterceptor to the object graph and fills its injected
 * Lazy<AccountControl> field.
 */
public final class SidelineRequestInterceptor$$InjectAdapter extends Binding<SidelineRequestInterceptor> implements Provider<SidelineRequestInterceptor>, MembersInjector<SidelineRequestInterceptor> {
  private Binding<Lazy<AccountControl>> accountControlLazy;

  public SidelineRequestInterceptor$$InjectAdapter() {
    // false marks the binding as not a singleton, so every get call returns a new interceptor.
    super("com.ralnerex.sideline.rest.interceptor.SidelineRequestInterceptor", "members/com.ralnerex.sideline.rest.interceptor.SidelineRequestInterceptor", false, SidelineRequestInterceptor.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Requests the binding by its string key; that key must match how Lazy<AccountControl> is
    // bound in the graph, or linking fails.
    accountControlLazy = (Binding<Lazy<AccountControl>>) linker.requestBinding("dagger.Lazy<com.ralnerex.sideline.control.AccountControl>", SidelineRequestInterceptor.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountControlLazy);
  }

  @Override
  public SidelineRequestInterceptor get() {
    SidelineRequestInterceptor result = new SidelineRequestInterceptor();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SidelineRequestInterceptor object) {
    // Assigns the package-private field directly, which relies on the adapter being in the
    // interceptor's package.
    object.accountControlLazy = accountControlLazy.get();
  }

}
