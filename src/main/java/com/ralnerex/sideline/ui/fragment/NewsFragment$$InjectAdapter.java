/*
 * Supplies NewsFragment instances to a Dagger 1 object graph and fills the fragment's TeamsControl
 * and AccountControl fields. The graph must call attach first, which resolves both bindings
 * through the Linker by key. getDependencies then reports those bindings, and injectMembers or get
 * read them; if attach had not run, they would read null fields.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.TeamsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NewsFragment$$InjectAdapter extends Binding<NewsFragment> implements Provider<NewsFragment>, MembersInjector<NewsFragment> {
    private Binding<TeamsControl> teamsControl;
    private Binding<AccountControl> accountControl;

    public NewsFragment$$InjectAdapter() {
        // The provide key and the members key name the same class, and false marks the binding as
        // not a singleton, so each get builds a new fragment.
        super("com.ralnerex.sideline.ui.fragment.NewsFragment", "members/com.ralnerex.sideline.ui.fragment.NewsFragment", false, NewsFragment.class);
    }

    /**
     * {@inheritDoc}
     *
     * <p>This method links bindings in a graph.
     */
    @Override
    public void attach(Linker linker) {
        teamsControl = (Binding<TeamsControl>) linker.requestBinding("com.ralnerex.sideline.control.TeamsControl", NewsFragment.class, getClass().getClassLoader());
        accountControl = (Binding<AccountControl>) linker.requestBinding("com.ralnerex.sideline.control.AccountControl", NewsFragment.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both are field injections, so they go into the members set and getBindings stays empty.
        injectMembersBindings.add(teamsControl);
        injectMembersBindings.add(accountControl);
    }

    /**
     * Injects the bound dependencies into the given fragment.
     */
    @Override
    public void injectMembers(NewsFragment newsFragment) {
        newsFragment.teamsControl = teamsControl.get();
        newsFragment.accountControl = accountControl.get();
    }

    /**
     * Creates a new fragment and injects its members.
     */
    @Override
    public NewsFragment get() {
        NewsFragment result = new NewsFragment();
        injectMembers(result);
        return result;
    }
}
