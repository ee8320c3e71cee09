/*
 * Binding that lets the injection graph create and fill an AccountControl. attach() looks up the
 * bindings for the two fields and for BaseControl's members, getDependencies reports them to the
 * graph, and injectMembers assigns the fields before handing the object to the BaseControl
 * injector.
 */
package com.ralnerex.sideline.control;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding that builds AccountControl, sets its gcmControl and sharedPreferences fields, then runs
 * BaseControl's members injection.
 */
public final class AccountControl$$InjectAdapter extends Binding<AccountControl> implements Provider<AccountControl>, MembersInjector<AccountControl> {
  private Binding<GcmControl> gcmControl;
  private Binding<SharedPreferences> sharedPreferences;
  private Binding<BaseControl> supertype;

  public AccountControl$$InjectAdapter() {
    // The third argument, false, means no singleton: each get() creates a new AccountControl.
    super("com.ralnerex.sideline.control.AccountControl", "members/com.ralnerex.sideline.control.AccountControl", false, AccountControl.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Bindings are looked up by key, here the fully qualified type name, so a renamed or moved
    // type needs a matching key.
    gcmControl = (Binding<GcmControl>) linker.requestBinding("com.ralnerex.sideline.control.GcmControl", AccountControl.class, getClass().getClassLoader());
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", AccountControl.class, getClass().getClassLoader());
    // The "members/" prefix requests BaseControl's field injector rather than a provider, because
    // the object already exists when it is used.
    supertype = (Binding<BaseControl>) linker.requestBinding("members/com.ralnerex.sideline.control.BaseControl", AccountControl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go in the members-injection set and none in the get set, because the constructor
    // takes no injected arguments.
    injectMembersBindings.add(gcmControl);
    injectMembersBindings.add(sharedPreferences);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AccountControl get() {
    // The constructor already calls ObjectGraphInjector.inject, and injectMembers then assigns the
    // same fields again.
    AccountControl result = new AccountControl();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AccountControl object) {
    // The subclass fields are set first and BaseControl's fields after them.
    object.gcmControl = gcmControl.get();
    object.sharedPreferences = sharedPreferences.get();
    supertype.injectMembers(object);
  }
}
