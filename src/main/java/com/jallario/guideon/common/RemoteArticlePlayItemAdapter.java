/*
 * A subclass with no behavior of its own: it forwards context, list and product id to
 * ArticlePlayItemAdapter, which builds every row.
 */
package com.jallario.guideon.common;

import android.content.Context;

import com.jallario.guideon.data.Article;

import java.util.List;

/**
 * The article rows of RemotePlayActivity's list: the same rows as ArticlePlayItemAdapter.
 */
public class RemoteArticlePlayItemAdapter extends ArticlePlayItemAdapter {
    public RemoteArticlePlayItemAdapter(Context context, List<Article> list, String productId) {
        super(context, list, productId);
    }
}
