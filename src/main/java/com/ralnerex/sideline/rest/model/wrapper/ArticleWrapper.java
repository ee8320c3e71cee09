/*
 * Read-only holder for the article list filled by the JSON converter; null when the response has
 * no articles key.
 */
package com.ralnerex.sideline.rest.model.wrapper;

import com.ralnerex.sideline.model.Article;

import java.util.List;

/**
 * News articles as returned by the news requests: {"articles": [...]}.
 */
public class ArticleWrapper {

	private List<Article> articles;

	public List<Article> getArticles() {
		return articles;
	}

	@Override
	public String toString() {
		return "ArticleWrapper [articles=" + articles + "]";
	}
}
