/*
 * Dagger binding that creates UpdateUserInfoFragment and fills its injected fields. attach asks
 * the linker for bindings of AccountControl, MediaAttachmentHelper and the members of
 * LoadableFragment, and getDependencies reports all three as member-injection dependencies. get
 * builds a fragment with the no-argument constructor and passes it to injectMembers. attach must
 * run before get or injectMembers, because both read the three binding fields that attach sets.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.ui.helper.MediaAttachmentHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binder of the com.ralnerex.sideline.ui.fragment.UpdateUserInfoFragment class for use by dependency injection.
 */
public final class UpdateUserInfoFragment$$InjectAdapter extends Binding<UpdateUserInfoFragment> implements Provider<UpdateUserInfoFragment>, MembersInjector<UpdateUserInfoFragment> {
  private Binding<AccountControl> accountControl;
  private Binding<MediaAttachmentHelper> mediaAttachmentHelper;
  private Binding<LoadableFragment> supertype;

  public UpdateUserInfoFragment$$InjectAdapter() {
    // The first key is the provider key and the second, prefixed members/, is the
    // members-injection key; false marks the binding as not a singleton.
    super("com.ralnerex.sideline.ui.fragment.UpdateUserInfoFragment", "members/com.ralnerex.sideline.ui.fragment.UpdateUserInfoFragment", false, UpdateUserInfoFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", UpdateUserInfoFragment.class, getClass().getClassLoader());
    mediaAttachmentHelper = (Binding<MediaAttachmentHelper>) linker.requestBinding("com.ralnerex.sideline.ui.helper.MediaAttachmentHelper", UpdateUserInfoFragment.class, getClass().getClassLoader());
    // The superclass is requested by its members/ key, so its binding fills the inherited fields
    // of an existing object rather than building a new one.
    supertype = (Binding<LoadableFragment>) linker.requestBinding("members/com.ralnerex.base.ui.LoadableFragment", UpdateUserInfoFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountControl);
    injectMembersBindings.add(mediaAttachmentHelper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public UpdateUserInfoFragment get() {
    UpdateUserInfoFragment result = new UpdateUserInfoFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UpdateUserInfoFragment object) {
    object.accountControl = accountControl.get();
    object.mediaAttachmentHelper = mediaAttachmentHelper.get();
    // The superclass fields are injected after this class's own two fields.
    supertype.injectMembers(object);
  }

}
