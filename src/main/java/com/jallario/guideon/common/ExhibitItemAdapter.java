/*
 * Fills a list view with exhibit rows. Each getView call reads VariableHandler.listViewMode to
 * pick a small or big layout and image, and VariableHandler.LanguageCode to pick the label texts
 * and date format. Every row shows the product name, with an optional free or paid label, plus a
 * D-day line, the place, the display period and an audio-guide count line. Images load through the
 * shared ImageLoader set up in the constructor. Because both global settings are read on each
 * call, a change shows up the next time a row is drawn.
 */
package com.jallario.guideon.common;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.data.Exhibit;
import com.jallario.guideon.exhibit.ExhibitMainView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ExhibitItemAdapter extends BaseAdapter implements View.OnClickListener{
	
	private LayoutInflater layoutInflater;
	/**
	 * Kept so onClick can start an activity.
	 */
	private Context context;
    protected ImageLoader imageLoader;
	private List<Exhibit> list;
	/**
	 * Overwritten on every getView call, so it only ever holds the image view of the row bound
	 * most recently.
	 */
	private ImageView mImageView;

	public ExhibitItemAdapter(Context context, List<Exhibit> list){
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;

        // The singleton must be initialised here, before getView calls displayImage.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

    /**
     * This is the list the adapter reads, so call notifyDataSetChanged after changing it.
     */
    public List<Exhibit> getList() {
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
		// The id is the position, so it is not stable when items are inserted or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Exhibit info = (Exhibit)getItem(position);
		// A new holder and a new row are built on every call, and convertView is never reused. As
		// a result the row's layout always matches the current listViewMode.
		ViewHolder viewHolder = new ViewHolder();
		View view = null;
		
		// Mode "0" selects the small list-item layout, and any other value selects
		// cell_product_big.
		if(VariableHandler.listViewMode.equals("0")){
			view = layoutInflater.inflate(R.layout.load_small_image_list_item, null);
		}
		else{
			view = layoutInflater.inflate(R.layout.cell_product_big, null);
		}
		
	 	// The same id is looked up in both layouts, so cell_product_big must also define
	 	// load_small_image_list_item_image_view, or findViewById returns null.
	 	mImageView = (ImageView) view.findViewById(R.id.load_small_image_list_item_image_view);
	 	if(VariableHandler.listViewMode.equals("0")){
	 		
	 	}
	 	
	 	viewHolder.productNameTextView = (TextView)view.findViewById(R.id.productNameTextView);
		viewHolder.productSpotTextView = (TextView)view.findViewById(R.id.productSpotTextView);
		viewHolder.productDdayTextView = (TextView)view.findViewById(R.id.productDdayTextView);
		viewHolder.productPeriodTextView = (TextView)view.findViewById(R.id.productPeriodTextView);
        viewHolder.articleCountTextView = (TextView)view.findViewById(R.id.articleCountTextView);


        // The small layout shows ProductListImg and the big layout shows ProductBodyImg.
        // displayImage loads the image asynchronously into the view.
        if(VariableHandler.listViewMode.equals("0")){
            imageLoader.displayImage(info.ProductListImg, mImageView);
        }
        else{
            imageLoader.displayImage(info.ProductBodyImg, mImageView);
        }

        // Every language branch uses the same rules. The free label applies when ProductKind is
        // "2" or BaseCourseFee is 0, and the paid label applies otherwise. The label is cleared
        // when Article_Count_Option is not "N" or ArticleCount is 0, and it appears only when
        // Promotion is "1". For example, with kind "1", fee 3000, option "N", count 5 and
        // Promotion "1", the name is followed by a space and the paid label. With option "Y", the
        // name is followed by a single space only.
        String strPromotion = "";
        switch (VariableHandler.LanguageCode) {
            // The KOR branch uses Korean labels.
            case TitleHandler.LANGUAGE_KOR_INDEX:
                if(info.ProductKind.equals("2") || info.BaseCourseFee == 0) {
                    strPromotion = "[무료]";
                }
                else {
                    strPromotion = "[유료]";
                }

                if(!info.Article_Count_Option.equals("N") || info.ArticleCount == 0){
                    strPromotion = "";
                }

                if(info.Promotion.equals("1")){
                    viewHolder.productNameTextView.setText(info.ProductName + " " + Html.fromHtml("<B>" + strPromotion + "</B>"));
                }
                else{
                    viewHolder.productNameTextView.setText(info.ProductName);
                }
                break;
            case TitleHandler.LANGUAGE_ENG_INDEX:
                if(info.ProductKind.equals("2") || info.BaseCourseFee == 0) {
                    strPromotion = "[FREE]";
                }
                else {
                    strPromotion = "[CHARED]";
                }

                if(!info.Article_Count_Option.equals("N") || info.ArticleCount == 0){
                    strPromotion = "";
                }

                if(info.Promotion.equals("1")){
                    viewHolder.productNameTextView.setText(info.ProductName + " " + Html.fromHtml("<B>" + strPromotion + "</B>"));
                }
                else{
                    viewHolder.productNameTextView.setText(info.ProductName);
                }
                break;
            // The JPN and CHN branches reuse the English labels.
            case TitleHandler.LANGUAGE_JPN_INDEX:
                if(info.ProductKind.equals("2") || info.BaseCourseFee == 0) {
                    strPromotion = "[FREE]";
                }
                else {
                    strPromotion = "[CHARED]";
                }

                if(!info.Article_Count_Option.equals("N") || info.ArticleCount == 0){
                    strPromotion = "";
                }

                if(info.Promotion.equals("1")){
                    viewHolder.productNameTextView.setText(info.ProductName + " " + Html.fromHtml("<B>" + strPromotion + "</B>"));
                }
                else{
                    viewHolder.productNameTextView.setText(info.ProductName);
                }
                break;
            case TitleHandler.LANGUAGE_CHN_INDEX:
                if(info.ProductKind.equals("2") || info.BaseCourseFee == 0) {
                    strPromotion = "[FREE]";
                }
                else {
                    strPromotion = "[CHARED]";
                }

                if(!info.Article_Count_Option.equals("N") || info.ArticleCount == 0){
                    strPromotion = "";
                }

                if(info.Promotion.equals("1")){
                    viewHolder.productNameTextView.setText(info.ProductName + " " + Html.fromHtml("<B>" + strPromotion + "</B>"));
                }
                else{
                    viewHolder.productNameTextView.setText(info.ProductName);
                }
                break;
            // Unrecognised language codes repeat the Korean branch.
            default:
                if(info.ProductKind.equals("2") || info.BaseCourseFee == 0) {
                    strPromotion = "[무료]";
                }
                else {
                    strPromotion = "[유료]";
                }

                if(!info.Article_Count_Option.equals("N") || info.ArticleCount == 0){
                    strPromotion = "";
                }

                if(info.Promotion.equals("1")){
                    viewHolder.productNameTextView.setText(info.ProductName + " " + Html.fromHtml("<B>" + strPromotion + "</B>"));
                }
                else{
                    viewHolder.productNameTextView.setText(info.ProductName);
                }
                break;
        }

        // A promoted exhibit shows DDay inside square brackets. Otherwise the view is GONE, so it
        // takes up no space.
        if(info.Promotion.equals("1")){
			viewHolder.productDdayTextView.setVisibility(View.VISIBLE);
			viewHolder.productDdayTextView.setText("[" + info.DDay + "]");
		}else{
			viewHolder.productDdayTextView.setVisibility(View.GONE);
		}


        // When Article_Count_Option is "N", built-in text is used: a no-guide message for a count
        // of 0, or a language tag plus the count. Any other option shows Article_Count_Desc as
        // given, whatever the count. For example, English with count 12 and option "N" gives
        // "[English] 12 Audio Guides", and count 0 with option "N" gives "No Audio Guide".
        String ArticleCntString = "";

        switch (VariableHandler.LanguageCode) {
            case TitleHandler.LANGUAGE_KOR_INDEX:
                if(info.ArticleCount == 0){
                    if(info.Article_Count_Option.equals("N")){
                        ArticleCntString = "오디오 가이드는 제공하지 않습니다";
                    }
                    else{
                        ArticleCntString  = info.Article_Count_Desc;
                    }
                }
                else{
                    if(info.Article_Count_Option.equals("N")){
                        ArticleCntString = "[국문] " + String.valueOf(info.ArticleCount) + "개 오디오 가이드";
                    }
                    else{
                        ArticleCntString  = info.Article_Count_Desc;
                    }
                }

                viewHolder.productSpotTextView.setText( "장소 : " + info.ProductSpot);
                // Korean uses ConvertPeriodDateString over DisplayStartDate and DisplayEndDate.
                viewHolder.productPeriodTextView.setText("기간 : " + FunctionHandler.ConvertPeriodDateString(info.DisplayStartDate, info.DisplayEndDate));
                break;
            case TitleHandler.LANGUAGE_ENG_INDEX:
                if(info.ArticleCount == 0){
                    if(info.Article_Count_Option.equals("N")){
                        ArticleCntString = "No Audio Guide";
                    }
                    else{
                        ArticleCntString  = info.Article_Count_Desc;
                    }
                }
                else{
                    if(info.Article_Count_Option.equals("N")){
                        ArticleCntString = "[English] " + String.valueOf(info.ArticleCount) + " Audio Guides";
                    }
                    else{
                        ArticleCntString  = info.Article_Count_Desc;
                    }
                }

                viewHolder.productSpotTextView.setText( "Where : " + info.ProductSpot);
                // The ENG, JPN and CHN branches all format the period with
                // ConvertEngPeriodDateString, and only the prefix differs.
                viewHolder.productPeriodTextView.setText("When : " + FunctionHandler.ConvertEngPeriodDateString(info.DisplayStartDate, info.DisplayEndDate));
                break;
            case TitleHandler.LANGUAGE_JPN_INDEX:
                if(info.ArticleCount == 0){
                    if(info.Article_Count_Option.equals("N")){
                        ArticleCntString = "No Audio Guide";
                    }
                    else{
                        ArticleCntString  = info.Article_Count_Desc;
                    }
                }
                else{
                    if(info.Article_Count_Option.equals("N")){
                        ArticleCntString = "[Japanese] " + String.valueOf(info.ArticleCount) + " 個の案内ガイド";
                    }
                    else{
                        ArticleCntString  = info.Article_Count_Desc;
                    }
                }

                viewHolder.productSpotTextView.setText( "場所 ：" + info.ProductSpot);
                viewHolder.productPeriodTextView.setText("期間 ：" + FunctionHandler.ConvertEngPeriodDateString(info.DisplayStartDate, info.DisplayEndDate));
                break;
            case TitleHandler.LANGUAGE_CHN_INDEX:
                if(info.ArticleCount == 0){
                    if(info.Article_Count_Option.equals("N")){
                        ArticleCntString = "No Audio Guide";
                    }
                    else{
                        ArticleCntString  = info.Article_Count_Desc;
                    }
                }
                else{
                    if(info.Article_Count_Option.equals("N")){
                        ArticleCntString = "[Chinese] " + String.valueOf(info.ArticleCount) + " 个指南导游";
                    }
                    else{
                        ArticleCntString  = info.Article_Count_Desc;
                    }
                }

                viewHolder.productSpotTextView.setText( "地点  : " + info.ProductSpot);
                viewHolder.productPeriodTextView.setText("时间  : " + FunctionHandler.ConvertEngPeriodDateString(info.DisplayStartDate, info.DisplayEndDate));
                break;
            // The default branch mirrors Korean, including the Korean period format.
            default:
                if(info.ArticleCount == 0){
                    if(info.Article_Count_Option.equals("N")){
                        ArticleCntString = "오디오 가이드는 제공하지 않습니다";
                    }
                    else{
                        ArticleCntString  = info.Article_Count_Desc;
                    }
                }
                else{
                    if(info.Article_Count_Option.equals("N")){
                        ArticleCntString = "[국문] " + String.valueOf(info.ArticleCount) + "개 오디오 가이드";
                    }
                    else{
                        ArticleCntString  = info.Article_Count_Desc;
                    }
                }

                viewHolder.productSpotTextView.setText( "장소 : " + info.ProductSpot);
                viewHolder.productPeriodTextView.setText("기간 : " + FunctionHandler.ConvertPeriodDateString(info.DisplayStartDate, info.DisplayEndDate));
                break;

        }

        // The count text is written once, after the switch, so each language branch only has to
        // fill in ArticleCntString.
        viewHolder.articleCountTextView.setText(ArticleCntString);

        // The holder is stored as the tag, but getView never reads it back, because rows are not
        // recycled.
        view.setTag(viewHolder);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// This runs only for views that have this adapter set as their click listener, and only
		// productNameTextView is handled.
		switch(v.getId()){
		case R.id.productNameTextView:
			// The tag must hold a numeric position; the value itself is not used.
			Integer.parseInt(v.getTag().toString());
			
			Intent Activity;
			
			// The intent carries no extras, so ExhibitMainView receives nothing about the clicked
			// exhibit from here.
			Activity = new Intent(context,ExhibitMainView.class);
			context.startActivity(Activity);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Holds one row's text views; the row's image view is kept in mImageView instead.
	 */
	private class ViewHolder{
        TextView productNameTextView;
		TextView productSpotTextView;
		TextView productPeriodTextView;
		TextView productDdayTextView;
        TextView articleCountTextView;
	}
}
