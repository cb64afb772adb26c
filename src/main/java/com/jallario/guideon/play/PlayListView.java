/*
 * Shows the shared article list and plays the article the user taps through the owning
 * PlayActivity. The constructor inflates the layout, wires the click listener and binds the
 * adapter over PlayArticleList. A tap loads the article at that position into the info page, calls
 * NextFlipper and starts its mp3, all between showing and unloading a ProgressView.
 */
package com.jallario.guideon.play;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jallario.guideon.R;
import com.jallario.guideon.common.ArticlePlayItemAdapter;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Article;
import com.jallario.guideon.framework.ProgressView;

import java.util.ArrayList;
import java.util.List;

public class PlayListView extends LinearLayout implements AdapterView.OnItemClickListener {

    private PlayActivity playActivity;
    
    private List<Article> filterArticleList = new ArrayList<Article>();
    
    private ListView articleListView;
    private ArticlePlayItemAdapter articlePlayItemAdapter;
    
    private ProgressView progressView;
    
    public PlayListView(PlayActivity playActivity) {
        super(playActivity);
        
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(playActivity).inflate(R.layout.play_list_view, null);
        addView(contentView);
        
        articleListView = (ListView) findViewById(R.id.articleListView);  
        articleListView.setOnItemClickListener(this);  
        
        this.playActivity = playActivity;
     
        loadArticleList();     
    }

    public void loadArticleList() {
        // With a null list no adapter is set, and the list stays empty.
        if (VariableHandler.PlayArticleList != null) {
            
            // 어댑터와 리스트를 연결한다.
            articlePlayItemAdapter = new ArticlePlayItemAdapter(playActivity, VariableHandler.PlayArticleList, VariableHandler.PlayGuide.ProductId);
            articleListView.setAdapter(articlePlayItemAdapter);
            
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // Only clicks from articleListView are handled.
        switch (parent.getId()) {
        
        case R.id.articleListView:
            
            progressView = new ProgressView(playActivity);
            progressView.show();
            
            // The position indexes PlayArticleList directly, so the adapter must keep the list's
            // order. The third argument is false here, where QR and NFC matches pass true.
            playActivity.PlayInfoView.SetData(VariableHandler.PlayArticleList.get(position), position,false,true);
            playActivity.PlayTypeView.NextFlipper();
            playActivity.PlayMP3(VariableHandler.PlayGuide.ProductId,VariableHandler.PlayArticleList.get(position).ArticleId);    
            // PlayMP3 prepares the file synchronously, so playback has already started by the time
            // the progress view is removed.
            progressView.Unload();  
            break;
        }
    }
    
}
