package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.NewsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Generated binding that performs dependency injection for {@link NewsDetailFragment}.
 */
public final class NewsDetailFragment$$InjectAdapter extends Binding<NewsDetailFragment> implements Provider<NewsDetailFragment>, MembersInjector<NewsDetailFragment> {
    private Binding<NewsControl> newsControl;
    private Binding<AccountControl> accountControl;
    private Binding<LoadableFragment> supertype;

    public NewsDetailFragment$$InjectAdapter() {
        // Keys for provision and for members injection; false marks the binding as not a
        // singleton.
        super("com.ralnerex.sideline.ui.fragment.NewsDetailFragment", "members/com.ralnerex.sideline.ui.fragment.NewsDetailFragment", false, NewsDetailFragment.class);
    }

    /**
     * Requests the bindings for the injected fields and for the supertype's members.
     */
    @Override public void attach(Linker linker) {
        newsControl = (Binding<NewsControl>) linker.requestBinding("com.ralnerex.sideline.control.NewsControl", NewsDetailFragment.class, getClass().getClassLoader());
        accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", NewsDetailFragment.class, getClass().getClassLoader());
        // The supertype is requested by its "members/" key, so LoadableFragment's injected fields
        // are filled as well.
        supertype = (Binding<LoadableFragment>) linker.requestBinding("members/com.ralnerex.base.ui.LoadableFragment", NewsDetailFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Populates all of the dependencies of this binding's instance to be injected.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(newsControl);
        injectMembersBindings.add(accountControl);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns a new instance created with the parameterless constructor, with its members injected.
     */
    @Override public NewsDetailFragment get() {
        // The no-argument constructor is used, then fields are assigned through injectMembers.
        NewsDetailFragment result = new NewsDetailFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Injects each field whose binding was requested in {@link #attach}.
     */
    @Override public void injectMembers(NewsDetailFragment object) {
        object.newsControl = newsControl.get();
        object.accountControl = accountControl.get();
        // This class's fields are set first, then the supertype's members.
        supertype.injectMembers(object);
    }
}
