/*
 * Registers SidelineModule's four provided types with Dagger's object graph. getBindings adds one
 * adapter per type under its fully qualified type name, and each adapter keeps the module instance
 * and forwards get() to the matching module method. INJECTS gives the member-injection keys of the
 * twelve classes the module declares it can inject. The constructor passes the module's
 * complete=false setting on, so validation does not demand that this module bind every dependency.
 * A request such as dagger.Lazy<android.content.Context> from SidelineInstancesHolder is resolved
 * through the android.content.Context key registered here.
 */
package com.ralnerex.sideline.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.sideline.ui.helper.MediaAttachmentHelper;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for SidelineModule.
 */
public final class SidelineModule$$ModuleAdapter extends ModuleAdapter<SidelineModule> {
  /**
   * Each entry is "members/" followed by a class name, one for each class in the module's injects
   * list. A class left out here is not registered as an injection entry point of this module.
   */
  private static final String[] INJECTS = { "members/com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder", "members/com.ralnerex.sideline.ui.fragment.LoginFragment", "members/com.ralnerex.base.customization.Customizer", "members/com.ralnerex.sideline.ui.fragment.PostNewsArticleFragment", "members/com.ralnerex.sideline.ui.fragment.UpdateUserInfoFragment", "members/com.ralnerex.sideline.control.NewsControl", "members/com.ralnerex.sideline.control.TeamsControl", "members/com.ralnerex.sideline.rest.interceptor.SidelineRequestInterceptor", "members/com.ralnerex.sideline.control.ClubsControl", "members/com.ralnerex.sideline.control.AgendaControl", "members/com.ralnerex.sideline.control.AccountControl", "members/com.ralnerex.sideline.ui.WelcomeActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] { };

  public SidelineModule$$ModuleAdapter() {
    // Arguments in order: module class, entry points, no static injections, overrides=false, no
    // includes, complete=false and library=false.
    super(SidelineModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false /*complete*/, false /*library*/);
  }

  /**
   * Keys are exact type-name strings. If a provided class is renamed or moved and its key here
   * stays the same, requests for the new name go unbound.
   */
  @Override public void getBindings(BindingsGroup map, SidelineModule module) {
    map.contributeProvidesBinding("android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.SharedPreferences", new ProvideSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralnerex.sideline.ui.helper.MediaAttachmentHelper", new ProvideMediaAttachmentHelperProvidesAdapter(module));
    map.contributeProvidesBinding("com.ralnerex.base.customization.Customizer", new ProvideCustomizationEngineProvidesAdapter(module));
  }

  /**
   * Provides @Provides methods for injecting {@code
   * com.ralnerex.sideline.configuration.SidelineModule.provideApplicationContext()}
   */
  public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context>
      implements Provider<Context> {
    private final SidelineModule module;

    public ProvideApplicationContextProvidesAdapter(SidelineModule module) {
      // The true flag marks this binding as singleton, mirroring @Singleton on
      // provideApplicationContext. The last two strings name the module class and method that the
      // binding comes from.
      super("android.content.Context", true, "com.ralnerex.sideline.configuration.SidelineModule", "provideApplicationContext");
      this.module = module;
      setLibrary(false);
    }

    @Override public Context get() {
      // Calls the module each time it runs. Any reuse of one instance comes from the graph's
      // singleton handling, not from this adapter.
      return module.provideApplicationContext();
    }
  }

  /**
   * Provides @Provides methods for injecting {@code
   * com.ralnerex.sideline.configuration.SidelineModule.provideSharedPreferences()}
   */
  public static final class ProvideSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences>
      implements Provider<SharedPreferences> {
    private final SidelineModule module;

    public ProvideSharedPreferencesProvidesAdapter(SidelineModule module) {
      // Marked singleton like the others. The module builds preferences from its own application
      // context, so this adapter asks the graph for no further bindings.
      super("android.content.SharedPreferences", true, "com.ralnerex.sideline.configuration.SidelineModule", "provideSharedPreferences");
      this.module = module;
      setLibrary(false);
    }

    @Override public SharedPreferences get() {
      return module.provideSharedPreferences();
    }
  }

  /**
   * Provides @Provides methods for injecting {@code
   * com.ralnerex.sideline.configuration.SidelineModule.provideMediaAttachmentHelper()}
   */
  public static final class ProvideMediaAttachmentHelperProvidesAdapter extends ProvidesBinding<MediaAttachmentHelper>
      implements Provider<MediaAttachmentHelper> {
    private final SidelineModule module;

    public ProvideMediaAttachmentHelperProvidesAdapter(SidelineModule module) {
      super("com.ralnerex.sideline.ui.helper.MediaAttachmentHelper", true, "com.ralnerex.sideline.configuration.SidelineModule", "provideMediaAttachmentHelper");
      this.module = module;
      setLibrary(false);
    }

    @Override public MediaAttachmentHelper get() {
      return module.provideMediaAttachmentHelper();
    }
  }

  /**
   * Provides @Provides methods for injecting {@code
   * com.ralnerex.sideline.configuration.SidelineModule.provideCustomizationEngine()}
   */
  public static final class ProvideCustomizationEngineProvidesAdapter extends ProvidesBinding<Customizer>
      implements Provider<Customizer> {
    private final SidelineModule module;

    public ProvideCustomizationEngineProvidesAdapter(SidelineModule module) {
      super("com.ralnerex.base.customization.Customizer", true, "com.ralnerex.sideline.configuration.SidelineModule", "provideCustomizationEngine");
      this.module = module;
      setLibrary(false);
    }

    @Override public Customizer get() {
      // Returns whatever the module's init() stored, which is null if init() has not run yet.
      return module.provideCustomizationEngine();
    }
  }
}
