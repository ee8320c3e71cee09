/*
 * Supplies LoginFragment instances and sets their injected fields. attach looks up the
 * ClubsControl, AccountControl and SharedPreferences bindings and a members-only binding for
 * LoadableFragment, and it has to run before get or injectMembers. getDependencies lists those
 * four as member-injection dependencies. get constructs the fragment and then routes it through
 * injectMembers.
 */
package com.ralnerex.sideline.ui.fragment;

import android.content.SharedPreferences;

import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.ClubsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LoginFragment$$InjectAdapter extends Binding<LoginFragment> implements Provider<LoginFragment>, MembersInjector<LoginFragment> {
  private Binding<ClubsControl> clubsControl;
  private Binding<AccountControl> accountControl;
  private Binding<SharedPreferences> sharedPreferences;
  private Binding<LoadableFragment> supertype;

  public LoginFragment$$InjectAdapter() {
    // Not a singleton: each get call constructs a new LoginFragment rather than reusing one.
    super("com.ralnerex.sideline.ui.fragment.LoginFragment", "members/com.ralnerex.sideline.ui.fragment.LoginFragment", false, com.ralnerex.sideline.ui.fragment.LoginFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    clubsControl = (Binding<ClubsControl>) linker.requestBinding("com.ralnerex.sideline.control.ClubsControl", com.ralnerex.sideline.ui.fragment.LoginFragment.class, getClass().getClassLoader());
    accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", com.ralnerex.sideline.ui.fragment.LoginFragment.class, getClass().getClassLoader());
    sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", com.ralnerex.sideline.ui.fragment.LoginFragment.class, getClass().getClassLoader());
    // Requests only LoadableFragment's member injection, which is applied to the same
    // LoginFragment object.
    supertype = (Binding<LoadableFragment>) linker.requestBinding("members/com.ralnerex.base.ui.LoadableFragment", com.ralnerex.sideline.ui.fragment.LoginFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(clubsControl);
    injectMembersBindings.add(accountControl);
    injectMembersBindings.add(sharedPreferences);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.ralnerex.sideline.ui.fragment.LoginFragment get() {
    // The no-argument constructor has already pulled both controls from ObjectGraphInjector; the
    // injection that follows replaces them with the bound instances.
    com.ralnerex.sideline.ui.fragment.LoginFragment result = new com.ralnerex.sideline.ui.fragment.LoginFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.ralnerex.sideline.ui.fragment.LoginFragment object) {
    // Each binding here was assigned in attach; without it these calls fail with a
    // NullPointerException. The fragment's own fields are filled before the supertype's.
    object.clubsControl = clubsControl.get();
    object.accountControl = accountControl.get();
    object.sharedPreferences = sharedPreferences.get();
    supertype.injectMembers(object);
  }

}
