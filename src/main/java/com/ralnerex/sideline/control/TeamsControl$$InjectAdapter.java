/*
 * Dagger binding that both builds TeamsControl instances and fills their injected fields. attach
 * must run first: it resolves the AccountControl and SharedPreferences bindings and the members
 * binding of BaseControl. getDependencies reports all three as member-injection dependencies, and
 * get and injectMembers then read from them.
 */
package com.ralnerex.sideline.control;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TeamsControl$$InjectAdapter extends Binding<TeamsControl> implements Provider<TeamsControl>, MembersInjector<TeamsControl> {
  private Binding<AccountControl> accountControl;
  private Binding<android.content.SharedPreferences> sharedPreferences;
  private Binding<BaseControl> supertype;

  public TeamsControl$$InjectAdapter() {
    super("com.ralnerex.sideline.control.TeamsControl", "members/com.ralnerex.sideline.control.TeamsControl", false, TeamsControl.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", TeamsControl.class, getClass().getClassLoader());
    sharedPreferences = (Binding<android.content.SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", TeamsControl.class, getClass().getClassLoader());
    // Uses the members-only key of BaseControl, so this binding fills BaseControl's injectable
    // fields on an existing object instead of building a new one.
    supertype = (Binding<BaseControl>) linker.requestBinding("members/com.ralnerex.sideline.control.BaseControl", TeamsControl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountControl);
    injectMembersBindings.add(sharedPreferences);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TeamsControl get() {
    TeamsControl result = new TeamsControl();
    // The fields are filled only after the constructor has run, so nothing in the constructor can
    // see these injected values through this path.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TeamsControl object) {
    object.accountControl = accountControl.get();
    object.sharedPreferences = sharedPreferences.get();
    // The subclass fields are set first; the BaseControl fields follow through the supertype
    // binding.
    supertype.injectMembers(object);
  }
}
