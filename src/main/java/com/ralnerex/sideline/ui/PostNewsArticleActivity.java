/*
 * A drawer screen holding PostNewsArticleFragment, to which it forwards activity results for media
 * attachments.
 */
package com.ralnerex.sideline.ui;

import android.content.Intent;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.ui.fragment.PostNewsArticleFragment;

public class PostNewsArticleActivity extends DrawerActivity {

    private PostNewsArticleFragment fragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.news_post_article;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The fragment is looked up once and cached; if it is not found, the result is dropped.
        if (fragment == null) {
            fragment = (PostNewsArticleFragment) getSupportFragmentManager().findFragmentById(R.id.post_news_article_fragment);
        }
        if (fragment != null) {
            fragment.getMediaAttachmentHelper().handleOnActivityResult(this, fragment, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // When this is the last activity in its task and is finishing, the intent from
        // getGoHomeIntent is opened before teardown.
        if (isTaskRoot() && isFinishing()) {
            openActivitySmoothly(getGoHomeIntent());
        }
        super.onDestroy();

    }
}
