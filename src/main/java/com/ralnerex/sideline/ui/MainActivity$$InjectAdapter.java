/*
 * Hooks MainActivity into the Dagger 1 object graph. attach requests the AccountControl binding
 * and the members binding of TabsDrawerActivity, and getDependencies reports both for linking.
 * injectMembers sets accountControl before handing the object to the superclass's member
 * injection.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.TabsDrawerActivity;
import com.ralnerex.sideline.control.AccountControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MainActivity$$InjectAdapter extends Binding<MainActivity> implements Provider<MainActivity>,
        MembersInjector<MainActivity> {

  private Binding<AccountControl> accountControl;
  private Binding<TabsDrawerActivity> supertype;

  public MainActivity$$InjectAdapter() {
    // Not a singleton, so get builds a new activity through the no-argument constructor on every
    // call.
    super("com.ralnerex.sideline.ui.MainActivity", "members/com.ralnerex.sideline.ui.MainActivity", false,
            MainActivity.class);
  }

  @Override
  public void attach(final Linker linker) {
    accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl",
            MainActivity.class, getClass().getClassLoader());
    // With the members-only key, only field injection of the superclass is requested, and it is
    // not required to have injectable members.
    supertype = (Binding<TabsDrawerActivity>) linker.requestBinding("members/com.ralnerex.base.ui.TabsDrawerActivity",
            MainActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountControl);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MainActivity get() {
    MainActivity result = new MainActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(final MainActivity object) {
    object.accountControl = accountControl.get();
    supertype.injectMembers(object);
  }

}
