/*
 * Supplies NewsListFragment instances to a Dagger 1 object graph and fills its NewsControl,
 * SponsorsControl and TeamsControl fields. It then hands the same instance to the members binding
 * of LoadableListFragment. attach must run before injectMembers or get, since both read the
 * bindings it resolves; getDependencies reports all four as members-injection dependencies.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.sideline.control.NewsControl;
import com.ralnerex.sideline.control.SponsorsControl;
import com.ralnerex.sideline.control.TeamsControl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NewsListFragment$$InjectAdapter extends Binding<NewsListFragment> implements Provider<NewsListFragment>, MembersInjector<NewsListFragment> {
    private Binding<NewsControl> newsControl;
    private Binding<SponsorsControl> sponsorsControl;
    private Binding<TeamsControl> teamsControl;
    private Binding<LoadableListFragment> supertype;

    public NewsListFragment$$InjectAdapter() {
        // false marks the binding as not a singleton, so each get builds a new fragment.
        super("com.ralnerex.sideline.ui.fragment.NewsListFragment", "members/com.ralnerex.sideline.ui.fragment.NewsListFragment", false, NewsListFragment.class);
    }

    /**
     * {@inheritDoc}
     *
     * <p>This method links bindings in a graph.
     */
    @Override
    public void attach(Linker linker) {
        newsControl = (Binding<NewsControl>) linker.requestBinding("com.ralnerex.sideline.control.NewsControl", NewsListFragment.class, getClass().getClassLoader());
        sponsorsControl = (Binding<SponsorsControl>) linker.requestBinding("com.ralnerex.sideline.control.SponsorsControl", NewsListFragment.class, getClass().getClassLoader());
        teamsControl = (Binding<TeamsControl>) linker.requestBinding("com.ralnerex.sideline.control.TeamsControl", NewsListFragment.class, getClass().getClassLoader());
        // Requested under the superclass members key; false lets LoadableListFragment have no
        // injected members of its own, and true marks it as a library binding.
        supertype = (Binding<LoadableListFragment>) linker.requestBinding("members/com.ralnerex.base.ui.LoadableListFragment", NewsListFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(newsControl);
        injectMembersBindings.add(sponsorsControl);
        injectMembersBindings.add(teamsControl);
        injectMembersBindings.add(supertype);
    }

    /**
     * Injects the bound dependencies into the given fragment, then the members of its supertype.
     */
    @Override
    public void injectMembers(NewsListFragment newsListFragment) {
        newsListFragment.newsControl = newsControl.get();
        newsListFragment.sponsorsControl = sponsorsControl.get();
        newsListFragment.teamsControl = teamsControl.get();
        // This class's own fields are set first, then the superclass's injectable fields on the
        // same object.
        supertype.injectMembers(newsListFragment);
    }

    /**
     * Creates a new fragment and injects its members.
     */
    @Override
    public NewsListFragment get() {
        // Builds with the no-arg constructor, then injects.
        NewsListFragment result = new NewsListFragment();
        injectMembers(result);
        return result;
    }
}
