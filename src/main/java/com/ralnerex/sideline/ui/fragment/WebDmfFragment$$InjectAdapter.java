package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.base.ui.WebFragment;
import com.ralnerex.sideline.control.AccountControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binder of the com.ralnerex.sideline.ui.fragment.WebDmfFragment class for use by dependency injection.
 */
public final class WebDmfFragment$$InjectAdapter extends Binding<WebDmfFragment> implements Provider<WebDmfFragment>, MembersInjector<WebDmfFragment> {
  private Binding<AccountControl> accountControl;
  private Binding<WebFragment> supertype;

  public WebDmfFragment$$InjectAdapter() {
    // The provides key is the class name and the members key is the same name with a "members/"
    // prefix. false means a new instance per request.
    super("com.ralnerex.sideline.ui.fragment.WebDmfFragment", "members/com.ralnerex.sideline.ui.fragment.WebDmfFragment", false, WebDmfFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", WebDmfFragment.class, getClass().getClassLoader());
    // Bound by the WebFragment members key so its own injected fields are filled too. It need not
    // have injectable members.
    supertype = (Binding<WebFragment>) linker.requestBinding("members/com.ralnerex.base.ui.WebFragment", WebDmfFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(accountControl);
    injectMembersBindings.add(supertype);
  }

  @Override
  public WebDmfFragment get() {
    // The constructor already injects through ObjectGraphInjector, so accountControl is assigned
    // twice on this path.
    WebDmfFragment result = new WebDmfFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(WebDmfFragment object) {
    object.accountControl = accountControl.get();
    // The subclass field is set before the supertype's.
    supertype.injectMembers(object);
  }

}
