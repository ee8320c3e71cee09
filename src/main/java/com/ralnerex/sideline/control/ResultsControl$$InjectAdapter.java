/*
 * Dagger binding for ResultsControl: attach requests a TeamsControl binding and the members-only
 * binding of BaseControl, getDependencies reports both as field dependencies, and injectMembers
 * sets teamsControl and then lets the supertype binding fill BaseControl's injected fields. get
 * creates the instance with the no-argument constructor before injecting.
 */
package com.ralnerex.sideline.control;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ResultsControl$$InjectAdapter extends Binding<ResultsControl> implements Provider<ResultsControl>, MembersInjector<ResultsControl> {
  private Binding<TeamsControl> teamsControl;
  private Binding<BaseControl> supertype;

  public ResultsControl$$InjectAdapter() {
    super("com.ralnerex.sideline.control.ResultsControl", "members/com.ralnerex.sideline.control.ResultsControl", false, ResultsControl.class);
  }

  @Override
  public void attach(Linker linker) {
    teamsControl = (Binding<TeamsControl>) linker.requestBinding("com.ralnerex.sideline.control.TeamsControl", ResultsControl.class, getClass().getClassLoader());
    // Only the superclass's field injection is requested here, through the members/ key.
    supertype = (Binding<BaseControl>) linker.requestBinding("members/com.ralnerex.sideline.control.BaseControl", ResultsControl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(teamsControl);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ResultsControl get() {
    ResultsControl result = new ResultsControl();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ResultsControl object) {
    object.teamsControl = teamsControl.get();
    supertype.injectMembers(object);
  }

}
