/*
 * Dagger members-injection binding for ClubAdapter. It fills the annotated accountControl field
 * and then runs the injection of the TypedBaseAdapter superclass. attach has to run before
 * injectMembers, because it is attach that resolves the two bindings injectMembers reads.
 */
package com.ralnerex.sideline.ui.adapter;

import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.control.AccountControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for the injectable members of {@code com.ralnerex.sideline.ui.adapter.ClubAdapter}.
 */
public final class ClubAdapter$$InjectAdapter extends Binding<ClubAdapter>
    implements MembersInjector<ClubAdapter> {
  private Binding<AccountControl> accountControl;
  private Binding<TypedBaseAdapter> supertype;

  public ClubAdapter$$InjectAdapter() {
    // Registered only under the members key, with no provide key; it is not a singleton and is
    // required by ClubAdapter.
    super(null, "members/com.ralnerex.sideline.ui.adapter.ClubAdapter", false, ClubAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    accountControl = (Binding<AccountControl>) linker.requestBinding(
        "com.ralnerex.sideline.control.AccountControl", ClubAdapter.class,
        getClass().getClassLoader());
    // Requests the superclass members binding, so that fields ClubAdapter inherits are injected as
    // well.
    supertype = (Binding<TypedBaseAdapter>) linker.requestBinding(
        "members/com.ralnerex.base.ui.adapter.TypedBaseAdapter", ClubAdapter.class,
        getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are listed as member-injection dependencies only, because the adapter is never
    // built through a provided constructor.
    injectMembersBindings.add(accountControl);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(ClubAdapter object) {
    // Assigns the field first and then delegates to the superclass injection.
    object.accountControl = accountControl.get();
    supertype.injectMembers(object);
  }
}
