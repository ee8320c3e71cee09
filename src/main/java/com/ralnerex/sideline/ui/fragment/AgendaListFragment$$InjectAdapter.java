/*
 * Builds AgendaListFragment instances for the Dagger 1 object graph and fills their injected
 * fields. attach asks the Linker for the bindings of both controls and for the members-only
 * binding of LoadableListFragment, and getDependencies reports those three so the graph can be
 * checked. get constructs a fragment and passes it to injectMembers, which sets the two control
 * fields and then lets the supertype binding inject the inherited members. attach must run before
 * get or injectMembers, because the binding fields stay null until it does.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.AgendaControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.ralnerex.sideline.ui.fragment.AgendaListFragment}'s
 * members.
 *
 * <ul>
 *     <li>Injects {@link com.ralnerex.sideline.control.AgendaControl}
 *     <li>Injects {@link com.ralnerex.sideline.control.AccountControl}
 * </ul>
 */
public final class AgendaListFragment$$InjectAdapter extends Binding<AgendaListFragment>
    implements Provider<AgendaListFragment>, MembersInjector<AgendaListFragment> {
  private Binding<AgendaControl> agendaControl;
  private Binding<AccountControl> accountControl;
  private Binding<LoadableListFragment> supertype;

  public AgendaListFragment$$InjectAdapter() {
    // The plain key lets get() provide the type itself, and the "members/" key lets injectMembers
    // serve instances that were created elsewhere.
    super("com.ralnerex.sideline.ui.fragment.AgendaListFragment", "members/com.ralnerex.sideline.ui.fragment.AgendaListFragment", false, AgendaListFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    agendaControl = (Binding<AgendaControl>) linker.requestBinding("com.ralnerex.sideline.control.AgendaControl", AgendaListFragment.class, getClass().getClassLoader());
    accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", AgendaListFragment.class, getClass().getClassLoader());
    // The "members/" key of the superclass is requested so that injections declared in
    // LoadableListFragment are applied to this subclass as well.
    supertype = (Binding<LoadableListFragment>) linker.requestBinding("members/com.ralnerex.base.ui.LoadableListFragment", AgendaListFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(agendaControl);
    injectMembersBindings.add(accountControl);
    injectMembersBindings.add(supertype);
  }

  @Override public AgendaListFragment get() {
    AgendaListFragment result = new AgendaListFragment();
    injectMembers(result);
    return result;
  }

  /**
   * The subclass fields are set first and the inherited members after them, through the supertype
   * binding.
   */
  @Override public void injectMembers(AgendaListFragment object) {
    object.agendaControl = agendaControl.get();
    object.accountControl = accountControl.get();
    supertype.injectMembers(object);
  }

}
