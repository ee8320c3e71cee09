/*
 * Dagger binding for NewsControl: attach requests the AccountControl binding and the members-only
 * binding of BaseControl, and injectMembers sets accountControl before delegating to the supertype
 * binding so BaseControl's injected fields are filled as well. get constructs with the no-argument
 * constructor and then injects members.
 */
package com.ralnerex.sideline.control;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NewsControl$$InjectAdapter extends Binding<NewsControl> implements Provider<NewsControl>, MembersInjector<NewsControl> {
  private Binding<AccountControl> accountControl;
  private Binding<BaseControl> supertype;

  public NewsControl$$InjectAdapter() {
    super("com.ralnerex.sideline.control.NewsControl", "members/com.ralnerex.sideline.control.NewsControl", false, NewsControl.class);
  }

  @Override
  public void attach(Linker linker) {
    accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", NewsControl.class, getClass().getClassLoader());
    // The members/ key asks only for field injection of the superclass, not for a way to construct
    // BaseControl.
    supertype = (Binding<BaseControl>) linker.requestBinding("members/com.ralnerex.sideline.control.BaseControl", NewsControl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountControl);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NewsControl get() {
    NewsControl result = new NewsControl();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NewsControl object) {
    object.accountControl = accountControl.get();
    supertype.injectMembers(object);
  }

}
