/*
 * Builds and fills WelcomeActivity for Dagger's object graph. attach looks up a binding for each
 * of the three injected fields by its type-name key. getDependencies reports those bindings as
 * members-injection dependencies. injectMembers copies each binding's value into the activity's
 * package-visible fields, and get constructs a new activity and runs that injection. attach must
 * run before get or injectMembers, because the binding fields stay null until it does.
 */
package com.ralnerex.sideline.ui;

import android.content.SharedPreferences;

import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.ClubsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-class Dagger adapter.
 */
public final class WelcomeActivity$$InjectAdapter extends Binding<WelcomeActivity> implements Provider<WelcomeActivity>, MembersInjector<WelcomeActivity> {
  private Binding<AccountControl> accountControl;
  private Binding<ClubsControl> clubsControl;
  private Binding<SharedPreferences> sharedPreferences;

  public WelcomeActivity$$InjectAdapter() {
    // The first key is the provide key and the second is the members-injection key; false marks
    // the binding as not a singleton, so each get call builds a new activity.
    super("com.ralnerex.sideline.ui.WelcomeActivity", "members/com.ralnerex.sideline.ui.WelcomeActivity", false, WelcomeActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified type names, WelcomeActivity.class is named as the requester, and
    // this adapter's class loader resolves the bindings.
    accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", WelcomeActivity.class, getClass().getClassLoader());
    clubsControl = (Binding<ClubsControl>) linker.requestBinding("com.ralnerex.sideline.control.ClubsControl", WelcomeActivity.class, getClass().getClassLoader());
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", WelcomeActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go to injectMembersBindings and none to getBindings, because they fill fields and
    // the constructor takes no arguments.
    injectMembersBindings.add(accountControl);
    injectMembersBindings.add(clubsControl);
    injectMembersBindings.add(sharedPreferences);
  }

  @Override
  public WelcomeActivity get() {
    WelcomeActivity result = new WelcomeActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(WelcomeActivity object) {
    object.accountControl = accountControl.get();
    object.clubsControl = clubsControl.get();
    object.sharedPreferences = sharedPreferences.get();
  }

}
