/*
 * Tells the object graph how to fill the four Lazy fields of SidelineInstancesHolder. attach()
 * must run first: it looks up one binding per field by its Lazy key string. getDependencies() then
 * reports those bindings as member-injection dependencies, and injectMembers() copies each
 * binding's value into its field. get() builds a holder with the no-argument constructor and then
 * injects it.
 */
package com.ralnerex.sideline.configuration.holder;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.sideline.ui.helper.MediaAttachmentHelper;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder
 */
public final class SidelineInstancesHolder$$InjectAdapter extends Binding<SidelineInstancesHolder>
    implements Provider<SidelineInstancesHolder>, MembersInjector<SidelineInstancesHolder> {
  private Binding<Lazy<Context>> context;
  private Binding<Lazy<SharedPreferences>> sharedPreferences;
  private Binding<Lazy<MediaAttachmentHelper>> mediaAttachmentHelper;
  private Binding<Lazy<Customizer>> customizer;

  public SidelineInstancesHolder$$InjectAdapter() {
    // Arguments are the provide key, the member key, false so that each get() builds a new holder
    // instead of reusing one, and the class that requires the bindings.
    super("com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder", "members/com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder", false, SidelineInstancesHolder.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each key wraps its type in dagger.Lazy, so the holder receives a handle and the real object
    // is only provided when get() is called on that handle. The class loader used is this
    // adapter's own.
    context = (Binding<Lazy<Context>>) linker.requestBinding("dagger.Lazy<android.content.Context>", SidelineInstancesHolder.class, getClass().getClassLoader());
    sharedPreferences = (Binding<Lazy<SharedPreferences>>) linker.requestBinding("dagger.Lazy<android.content.SharedPreferences>", SidelineInstancesHolder.class, getClass().getClassLoader());
    mediaAttachmentHelper = (Binding<Lazy<MediaAttachmentHelper>>) linker.requestBinding("dagger.Lazy<com.ralnerex.sideline.ui.helper.MediaAttachmentHelper>", SidelineInstancesHolder.class, getClass().getClassLoader());
    customizer = (Binding<Lazy<Customizer>>) linker.requestBinding("dagger.Lazy<com.ralnerex.base.customization.Customizer>", SidelineInstancesHolder.class, getClass().getClassLoader());
  }

  /**
   * Only the member set is filled, because the constructor takes no injected arguments.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(context);
    injectMembersBindings.add(sharedPreferences);
    injectMembersBindings.add(mediaAttachmentHelper);
    injectMembersBindings.add(customizer);
  }

  @Override public SidelineInstancesHolder get() {
    SidelineInstancesHolder result = new SidelineInstancesHolder();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(SidelineInstancesHolder object) {
    // Writing the fields directly requires the holder's fields to stay non-private and in this
    // package.
    object.context = context.get();
    object.sharedPreferences = sharedPreferences.get();
    object.mediaAttachmentHelper = mediaAttachmentHelper.get();
    object.customizer = customizer.get();
  }
}
