package com.jallario.guideon.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.data.Article;

import java.io.File;
import java.util.List;

/**
 * Binds a player's article rows (PlayActivity's; the other players' through their subclasses) to
 * the caller's list reference, so a row position is the same index in
 * VariableHandler.PlayArticleList. A row whose mp3 is not on disk under files/<productId>/ is
 * drawn dimmed.
 */
public class ArticlePlayItemAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<Article> list;
    private String productId;

    public ArticlePlayItemAdapter(Context context, List<Article> list, String productId) {
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.productId = productId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Article info = (Article) getItem(position);

        ViewHolder holder;

        if(convertView == null){
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.common_article_item_view, null);

            holder.IRNoLayout = (LinearLayout) convertView.findViewById(R.id.IRNoLayout);
            holder.IRNoTextView = (TextView)convertView.findViewById(R.id.IRNoTextView);
            holder.articleNameTextView = (TextView)convertView.findViewById(R.id.articleNameTextView);
            holder.playTimeTextView = (TextView)convertView.findViewById(R.id.playTimeTextView);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        holder.IRNoLayout.setVisibility(View.VISIBLE);
        holder.IRNoTextView.setText(info.IRNo);
        holder.articleNameTextView.setText(info.ArticleName);
        // PlayTime comes as "mmss"; anything shorter shows "--".
        holder.playTimeTextView.setText(FunctionHandler.ConvertPlayTimeString(info.PlayTime));

        // Same path the player opens: files/<ProductId>/<ArticleId>.mp3.
        File mp3 = new File("/data/data/com.jallario.guideon/files/" + productId + "/" + info.ArticleId + ".mp3");
        convertView.setAlpha(mp3.exists() ? 1.0f : 0.5f);

        return convertView;
    }

    private class ViewHolder{
        LinearLayout IRNoLayout;
        TextView IRNoTextView;
        TextView articleNameTextView;
        TextView playTimeTextView;
    }
}
