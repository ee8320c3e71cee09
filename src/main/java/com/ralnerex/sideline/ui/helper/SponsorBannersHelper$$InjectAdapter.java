/*
 * Supplies a SponsorBannersHelper with its SponsorsControl for the dagger object graph. attach
 * asks the Linker for the SponsorsControl binding, getDependencies reports it as a
 * members-injection dependency, and injectMembers writes its current value into the helper's
 * package-private field. attach must run before injectMembers, because the binding field stays
 * null until then.
 */
package com.ralnerex.sideline.ui.helper;

import com.ralnerex.sideline.control.SponsorsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SponsorBannersHelper$$InjectAdapter extends Binding<SponsorBannersHelper> implements MembersInjector<SponsorBannersHelper> {
  private Binding<SponsorsControl> sponsorsControl;

  public SponsorBannersHelper$$InjectAdapter() {
    // A null provide key with a "members/" key means this binding only injects fields into
    // existing instances and never constructs one.
    super(null, "members/com.ralnerex.sideline.ui.helper.SponsorBannersHelper", false, com.ralnerex.sideline.ui.helper.SponsorBannersHelper.class);
  }
  @Override public void attach(Linker linker) {
    sponsorsControl = (Binding<SponsorsControl>) linker.requestBinding("com.ralnerex.sideline.control.SponsorsControl", com.ralnerex.sideline.ui.helper.SponsorBannersHelper.class, getClass().getClassLoader());
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sponsorsControl);
  }
  @Override public void injectMembers(SponsorBannersHelper object) {
    object.sponsorsControl = sponsorsControl.get();
  }
}
