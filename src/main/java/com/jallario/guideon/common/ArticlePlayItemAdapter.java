/*
 * Extends the shared article row for the player screens. getView lets the superclass build or
 * recycle the row, then adds the formatted play time and the download look. The productId fixed at
 * construction picks the folder that is checked for each article's file.
 */
package com.jallario.guideon.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.data.Article;

import java.io.File;
import java.util.List;

/**
 * Binds a player's article rows (PlayActivity's; the other players' through their subclasses) to
 * the caller's list reference, so a row position is the same index in
 * VariableHandler.PlayArticleList. The rows are ArticleItemAdapter's with the play time shown; a
 * row whose mp3 is not on disk under files/<productId>/ is drawn dimmed.
 */
public class ArticlePlayItemAdapter extends ArticleItemAdapter {
    private String productId;

    public ArticlePlayItemAdapter(Context context, List<Article> list, String productId) {
        super(context, list, false);
        this.productId = productId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Article info = (Article) getItem(position);
        convertView = super.getView(position, convertView, parent);

        // PlayTime comes as "mmss"; anything shorter shows "--".
        ((TextView) convertView.findViewById(R.id.playTimeTextView)).setText(FunctionHandler.ConvertPlayTimeString(info.PlayTime));

        // Same path the player opens: files/<ProductId>/<ArticleId>.mp3.
        File mp3 = new File("/data/data/com.jallario.guideon/files/" + productId + "/" + info.ArticleId + ".mp3");
        // Alpha is set in both cases because convertView may be a recycled row that was dimmed for
        // a different article.
        convertView.setAlpha(mp3.exists() ? 1.0f : 0.5f);

        return convertView;
    }
}
