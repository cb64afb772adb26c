/*
 * Lists the exhibits for one museum category and opens a detail screen for the tapped one.
 * MuseumName and MuseumCode are static and must be set with SetData before this activity starts;
 * onCreate shows the name as the title and fetches products for that code through
 * GetSaleProductByCategoryHandler, filling the list only on return code 0000. A tap loads the
 * exhibit's articles: a ProductKind 2 exhibit with no articles opens ExhibitFreeMainView,
 * otherwise the current server time is fetched first and ExhibitMainView opens with request code
 * 2. A successful result from that screen closes this one too.
 */
package com.jallario.guideon.exhibit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.common.ExhibitItemAdapter;
import com.jallario.guideon.common.VariableHandler;
import com.jallario.guideon.data.Exhibit;
import com.jallario.guideon.framework.ProgressView;
import com.jallario.guideon.protocol.GetCurrenServerTimeHandler;
import com.jallario.guideon.protocol.GetMobileArticleHandler;
import com.jallario.guideon.protocol.GetSaleProductByCategoryHandler;

import java.util.List;

public class ExhibitSubListView extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private TextView titleTextView;
	private ImageView previousImageView;

	/**
	 * Static so SetData can fill them without an instance; they keep the last values set, shared
	 * by every instance.
	 */
	private static String MuseumName = "";
	private static String MuseumCode = "";
	
	private ListView exhibitListView;
	
	private ExhibitItemAdapter exhibitItemAdapter;
	private List<Exhibit> exhibitList;
	//progressDialog
	private ProgressView progressView;
	private Exhibit selectedExhibit;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.setContentView(R.layout.exhibit_sublist_view);

		//action bar
		titleTextView = (TextView) this.findViewById(R.id.titleTextView);
		previousImageView = (ImageView) this.findViewById(R.id.previousImageView);
		previousImageView.setOnClickListener(this);

		titleTextView.setText(MuseumName);

		exhibitListView = (ListView) this.findViewById(R.id.load_small_image_list_view_pos);
		
    	exhibitListView.setOnItemClickListener(this);
    	
		// The progress view covers the product request and is closed in the callback's finally
		// block whatever the outcome.
		progressView = new ProgressView(this);
        progressView.show();
		
		GetSaleProductByCategoryHandler.instance.getSaleProductByCategoryHandler(this, String.valueOf(VariableHandler.LanguageCode), MuseumCode, new GetSaleProductByCategoryHandler.AsyncResult() {
            @Override
            public void downLoadComplete() {
            	try{
            		
				if (GetSaleProductByCategoryHandler.instance.GetReturnCode().equals("0000")) {
					// Kept so onItemClick can take the tapped exhibit by its row position.
					exhibitList = GetSaleProductByCategoryHandler.instance.GetList();
					exhibitItemAdapter = new ExhibitItemAdapter(ExhibitSubListView.this, GetSaleProductByCategoryHandler.instance.GetList());
					exhibitListView.setAdapter(exhibitItemAdapter);
				}
			} catch (Exception ex) {
                ex.getMessage();
            }finally{
                progressView.Unload();
            }
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.previousImageView:
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);  
				break;
		}
	}
	
	/**
	 * Call before starting this activity, since onCreate reads both values for the title and the
	 * product request.
	 */
	public static void SetData(String Iname, String Icode){
		MuseumName = Iname;
		MuseumCode = Icode;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("", "AudioGuidanceActivity onDestroy");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps from the exhibit list are handled; other parents fall through.
        switch (parent.getId()) {
            case R.id.load_small_image_list_view_pos:
            	selectedExhibit = exhibitList.get(position);
            	getArticleLoad();
                break;
        }
    }
	
	/**
	 * Shows a progress view and requests the articles of selectedExhibit by company code, product
	 * id and language, then picks the screen to open from the exhibit's kind and article count.
	 */
	private void getArticleLoad(){
        //loading dialog
        progressView = new ProgressView(this);
        progressView.show();
		GetMobileArticleHandler.instance.getMobileArticleHandler(this, selectedExhibit.CompanyCode, selectedExhibit.ProductId, String.valueOf(VariableHandler.LanguageCode), new GetMobileArticleHandler.AsyncResult() {
            @Override
            public void downLoadComplete() {
            	try {
            		if (GetMobileArticleHandler.instance.GetReturnCode().equals("0000")) {
            			// free products without articles open the free view directly
                		if(selectedExhibit.ProductKind.equals("2") && selectedExhibit.ArticleCount == 0){
                			ExhibitFreeMainView.SetData(selectedExhibit, GetMobileArticleHandler.instance.GetList());
							Intent intent = new Intent(ExhibitSubListView.this, ExhibitFreeMainView.class);
    						startActivity(intent);
                		}else{
	            			
	            			// Exhibits that are not free or that have articles need the server
	            			// time, which is stored on the exhibit before ExhibitMainView receives
	            			// it.
	            			GetCurrenServerTimeHandler.instance.getCurrenServerTimeHandler(ExhibitSubListView.this,new GetCurrenServerTimeHandler.AsyncResult() {
                	            @Override
                	            public void downLoadComplete() {
                	            	
	                     				try {
	                     					
	     									if (GetCurrenServerTimeHandler.instance.GetReturnCode().equals("0000")) {
	
	     										// Only the first entry of the returned list is used
	     										// as the current server time.
	     										String CurrentServerTime =  GetCurrenServerTimeHandler.instance.GetList().get(0).CurrentServerTime;
	     										
	     										selectedExhibit.CurrentServerTime = CurrentServerTime;
	                                			ExhibitMainView.SetData(selectedExhibit, GetMobileArticleHandler.instance.GetList());
	                							Intent intent = new Intent(ExhibitSubListView.this, ExhibitMainView.class);
	                        					// Request code 2 is what onActivityResult checks to
	                        					// close this screen after ExhibitMainView succeeds.
	                        					startActivityForResult(intent, 2);
	     									}
	                                        
	     									
	     								} catch (Exception ex) {
	     					            	 ex.getMessage();
	     								}
     			
                	            }
                	        });
                		}
            		}
            	} catch (Exception ex) {
	                ex.getMessage();
	            }finally{
	                // Closes the progress view once the article callback finishes, whichever
	                // branch ran or if it threw.
	                progressView.Unload();
	            }
            }
        });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes 2 and 1 both pass RESULT_OK back and close this screen.
		if(requestCode == 2 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();

		}else if(requestCode == 1 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();

		}
	}
}
