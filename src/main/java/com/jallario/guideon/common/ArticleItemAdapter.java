/*
 * Binds a list of Article records to list-view rows, showing each article's IR number and name.
 * Each row uses the view-holder pattern: the first inflation looks up the child views once and
 * stores them as the row's tag, and recycled rows read them back from that tag instead of
 * searching again.
 */
package com.jallario.guideon.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.data.Article;

import java.util.List;

public class ArticleItemAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private boolean isExhibitList = false;
    private List<Article> list;

    public ArticleItemAdapter(Context context, List<Article> list, boolean isExhibitList) {
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.isExhibitList = isExhibitList;
    }

    /**
     * Returns the same list the adapter reads, so after changing it call notifyDataSetChanged to
     * make the list view query getCount and getView again.
     */
    public List<Article> getList() {
        return list;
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
        // The position serves as the id, so an item's id changes when items are inserted or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Article info = (Article) getItem(position);

        ViewHolder holder;

        // When convertView is null a new row is needed; otherwise the holder saved by an earlier
        // call is reused.
        if(convertView == null){
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.common_article_item_view, null);

            holder.IRNoLayout = (LinearLayout) convertView.findViewById(R.id.IRNoLayout);

            holder.IRNoTextView = (TextView)convertView.findViewById(R.id.IRNoTextView);
            holder.articleNameTextView = (TextView)convertView.findViewById(R.id.articleNameTextView);
            holder.playTimeTextView = (TextView)convertView.findViewById(R.id.playTimeTextView);

        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // Visibility is set on every bind, so a recycled row always shows the IR number area.
        holder.IRNoLayout.setVisibility(View.VISIBLE);
        holder.IRNoTextView.setText(info.IRNo);
        holder.articleNameTextView.setText(info.ArticleName);

        // This runs for new and recycled rows alike, so a newly inflated row keeps its holder for
        // the next time it is recycled.
        convertView.setTag(holder);

        return convertView;
    }

    private class ViewHolder{
        LinearLayout IRNoLayout;
        ImageView articleImageView;
        TextView IRNoTextView;
        TextView articleNameTextView;
        TextView playTimeTextView;
    }
}
