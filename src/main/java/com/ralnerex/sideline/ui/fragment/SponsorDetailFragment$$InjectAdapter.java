package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.sideline.control.SponsorsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Adapter for a {@link dagger.ObjectGraph}.
 */
public final class SponsorDetailFragment$$InjectAdapter
    extends Binding<SponsorDetailFragment> implements Provider<SponsorDetailFragment>, MembersInjector<SponsorDetailFragment> {
  private Binding<SponsorsControl> sponsorsControl;
  private Binding<LoadableFragment> supertype;

  public SponsorDetailFragment$$InjectAdapter() {
    // Dagger 1 binding for SponsorDetailFragment. False marks it as not a singleton, so each get()
    // builds a new fragment.
    super("com.ralnerex.sideline.ui.fragment.SponsorDetailFragment", "members/com.ralnerex.sideline.ui.fragment.SponsorDetailFragment", false, SponsorDetailFragment.class);
  }

  /**
   * Invoked to inject the linked bindings into the binding.
   *
   * @param linker The linker to use to satisfy {@code required} bindings.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // The key is the fully qualified class name and must match a binding in the graph, or linking
    // fails.
    sponsorsControl = (Binding<SponsorsControl>) linker.requestBinding("com.ralnerex.sideline.control.SponsorsControl", SponsorDetailFragment.class, getClass().getClassLoader());
    // The "members/" key requests LoadableFragment's field injector. The first false allows it to
    // have no @Inject members.
    supertype = (Binding<LoadableFragment>) linker.requestBinding("members/com.ralnerex.base.ui.LoadableFragment", SponsorDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds the binding to {@code getBindings} if the binding should
   * be linked or {@code injectMembersBindings} if only its members
   * should be linked.
   *
   * @param getBindings the set of "get" bindings
   * @param injectMembersBindings the set of "injectMembers" bindings
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sponsorsControl);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully injected instance of the class this binding controls.
   *
   * @return an injected instance of T.
   */
  @Override public SponsorDetailFragment get() {
    // The fragment's constructor already calls ObjectGraphInjector.inject, so sponsorsControl is
    // assigned twice on this path.
    SponsorDetailFragment result = new SponsorDetailFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependency bindings into the given instance.
   *
   * @param object an existing instance to inject members into.
   */
  @Override public void injectMembers(SponsorDetailFragment object) {
    // Direct assignment requires sponsorsControl to stay non-private. Superclass members are
    // injected afterwards.
    object.sponsorsControl = sponsorsControl.get();
    supertype.injectMembers(object);
  }
}
