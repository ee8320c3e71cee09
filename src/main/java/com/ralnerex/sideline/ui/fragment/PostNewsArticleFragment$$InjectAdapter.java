/*
 * Supplies Dagger with a way to build and fill a PostNewsArticleFragment. attach looks up the
 * bindings for TeamsControl, NewsControl, MediaAttachmentHelper and the members binding of
 * LoadableFragment. getDependencies reports all four as members-injection dependencies. get
 * creates a fragment with its no-argument constructor and passes it to injectMembers, which sets
 * the three fields and then lets the LoadableFragment binding fill the inherited members. attach
 * must run before get or injectMembers, because until then the binding fields are null.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.sideline.control.NewsControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.ui.helper.MediaAttachmentHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PostNewsArticleFragment$$InjectAdapter extends Binding<PostNewsArticleFragment> implements Provider<PostNewsArticleFragment>, MembersInjector<PostNewsArticleFragment> {
  private Binding<TeamsControl> teamsControl;
  private Binding<NewsControl> newsControl;
  private Binding<MediaAttachmentHelper> mediaAttachmentHelper;
  private Binding<LoadableFragment> supertype;

  public PostNewsArticleFragment$$InjectAdapter() {
    // Arguments are the provide key, the members key, a non-singleton flag and the class the
    // binding serves, so each get call builds a new fragment.
    super("com.ralnerex.sideline.ui.fragment.PostNewsArticleFragment", "members/com.ralnerex.sideline.ui.fragment.PostNewsArticleFragment", false, PostNewsArticleFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    teamsControl = (Binding<TeamsControl>) linker.requestBinding("com.ralnerex.sideline.control.TeamsControl", PostNewsArticleFragment.class, getClass().getClassLoader());
    newsControl = (Binding<NewsControl>) linker.requestBinding("com.ralnerex.sideline.control.NewsControl", PostNewsArticleFragment.class, getClass().getClassLoader());
    mediaAttachmentHelper = (Binding<MediaAttachmentHelper>) linker.requestBinding("com.ralnerex.sideline.ui.helper.MediaAttachmentHelper", PostNewsArticleFragment.class, getClass().getClassLoader());
    // The two flags say LoadableFragment need not have injectable members of its own and that its
    // binding is requested as a library binding.
    supertype = (Binding<LoadableFragment>) linker.requestBinding("members/com.ralnerex.base.ui.LoadableFragment", PostNewsArticleFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings because construction takes no injected arguments; every
    // dependency is a field or inherited member.
    injectMembersBindings.add(teamsControl);
    injectMembersBindings.add(newsControl);
    injectMembersBindings.add(mediaAttachmentHelper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PostNewsArticleFragment get() {
    PostNewsArticleFragment result = new PostNewsArticleFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PostNewsArticleFragment object) {
    object.teamsControl = teamsControl.get();
    object.newsControl = newsControl.get();
    object.mediaAttachmentHelper = mediaAttachmentHelper.get();
    // The fragment's own fields are set first, then the inherited members of LoadableFragment are
    // filled through the supertype binding.
    supertype.injectMembers(object);
  }

}
