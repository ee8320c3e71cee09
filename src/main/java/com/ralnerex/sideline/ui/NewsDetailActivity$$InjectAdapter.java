/*
 * Builds and injects NewsDetailActivity for Dagger. attach looks up the NewsControl binding and
 * the members binding of DrawerActivity, and getDependencies reports both as members dependencies.
 * injectMembers sets newsControl and then has the DrawerActivity binding inject the inherited
 * members. Both bindings are assigned only in attach, so it must run before get or injectMembers.
 */
package com.ralnerex.sideline.ui;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.control.NewsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of <code>com.ralnerex.sideline.ui.NewsDetailActivity</code> and its
 * supertypes. Use this binding as a <code>MembersInjector&lt;NewsDetailActivity&gt;</code>.
 */
public final class NewsDetailActivity$$InjectAdapter extends Binding<NewsDetailActivity> implements Provider<NewsDetailActivity>, MembersInjector<NewsDetailActivity> {
    private Binding<NewsControl> newsControl;
    private Binding<DrawerActivity> supertype;

    public NewsDetailActivity$$InjectAdapter() {
        // The false flag leaves the binding unscoped, so each get call builds and injects a new
        // activity.
        super("com.ralnerex.sideline.ui.NewsDetailActivity", "members/com.ralnerex.sideline.ui.NewsDetailActivity", false, NewsDetailActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        newsControl = (Binding<NewsControl>) linker.requestBinding("com.ralnerex.sideline.control.NewsControl", NewsDetailActivity.class, getClass().getClassLoader());
        supertype = (Binding<DrawerActivity>) linker.requestBinding("members/com.ralnerex.base.ui.DrawerActivity", NewsDetailActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // There are no get dependencies, since construction takes no arguments.
        injectMembersBindings.add(newsControl);
        injectMembersBindings.add(supertype);
    }

    @Override
    public NewsDetailActivity get() {
        NewsDetailActivity result = new NewsDetailActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(NewsDetailActivity object) {
        object.newsControl = newsControl.get();
        // This class's own field is set first, then the DrawerActivity chain.
        supertype.injectMembers(object);
    }
}
