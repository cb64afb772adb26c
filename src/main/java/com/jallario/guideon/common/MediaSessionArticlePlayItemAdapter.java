/*
 * Adds nothing to ArticlePlayItemAdapter: the constructor passes its context, list and product id
 * straight up, and the superclass does all the row work.
 */
package com.jallario.guideon.common;

import android.content.Context;

import com.jallario.guideon.data.Article;

import java.util.List;

/**
 * The article rows of MediaSessionPlayActivity's list: the same rows as ArticlePlayItemAdapter.
 */
public class MediaSessionArticlePlayItemAdapter extends ArticlePlayItemAdapter {
    public MediaSessionArticlePlayItemAdapter(Context context, List<Article> list, String productId) {
        super(context, list, productId);
    }
}
