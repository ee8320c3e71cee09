/*
 * Dagger binding that builds a SponsorListFragment and fills its injected members. attach must run
 * first: it looks up the SponsorsControl binding and the LoadableListFragment members binding by
 * key, and getDependencies reports both as member dependencies. get creates the fragment with its
 * no-arg constructor and passes it to injectMembers. injectMembers sets sponsorsControl and then
 * lets the superclass binding inject the inherited fields.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.sideline.control.SponsorsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/** Implementation for {@code com.ralnerex.sideline.ui.fragment.SponsorListFragment}. */
public final class SponsorListFragment$$InjectAdapter extends Binding<SponsorListFragment>
    implements Provider<SponsorListFragment>, MembersInjector<SponsorListFragment> {
  private Binding<SponsorsControl> sponsorsControl;

  private Binding<LoadableListFragment> supertype;

  public SponsorListFragment$$InjectAdapter() {
    // The first key serves requests for the fragment itself and the "members/" key serves member
    // injection; false marks the binding as not a singleton, so every get builds a new fragment.
    super("com.ralnerex.sideline.ui.fragment.SponsorListFragment", "members/com.ralnerex.sideline.ui.fragment.SponsorListFragment", false, SponsorListFragment.class);
  }

  /** {@inheritDoc} */
  @Override public void attach(Linker linker) {
    sponsorsControl = (Binding<SponsorsControl>) linker.requestBinding("com.ralnerex.sideline.control.SponsorsControl", SponsorListFragment.class, getClass().getClassLoader());
    // The "members/" key asks for the superclass's member injector rather than a provider, so
    // inherited @Inject fields are filled without creating a LoadableListFragment.
    supertype = (Binding<LoadableListFragment>) linker.requestBinding("members/com.ralnerex.base.ui.LoadableListFragment", SponsorListFragment.class, getClass().getClassLoader(), false, true);
  }

  /** {@inheritDoc} */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings feed only injectMembers, never a constructor, so they go in the
    // member-injection set and getBindings stays empty.
    injectMembersBindings.add(sponsorsControl);
    injectMembersBindings.add(supertype);
  }

  /** {@inheritDoc} */
  @Override public SponsorListFragment get() {
    SponsorListFragment result = new SponsorListFragment();
    injectMembers(result);
    return result;
  }

  /** {@inheritDoc} */
  @Override public void injectMembers(SponsorListFragment object) {
    // This class's own field is set before the supertype injects the inherited fields.
    object.sponsorsControl = sponsorsControl.get();
    supertype.injectMembers(object);
  }
}
