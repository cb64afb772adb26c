/*
 * Supplies the rows of an Android list of Exhibit objects, one row per list entry, with each row's
 * position also used as its item id. getView builds every row from scratch. It picks one of two
 * layouts from the global VariableHandler.listViewMode and loads the matching image through the
 * shared Universal Image Loader instance. It then fills the text fields with labels chosen by
 * VariableHandler.LanguageCode, falling back to Korean for codes it does not list. Both globals
 * are read at bind time, so a change to either affects only rows bound afterwards.
 */
package com.jallario.guideon.common;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.data.Exhibit;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ExhibitItemAdapterPos2 extends BaseAdapter {

	private LayoutInflater layoutInflater;
	protected ImageLoader imageLoader;
	/**
	 * Backing data, held by reference and handed out as-is by getList, so edits made through that
	 * list reach the screen only after the adapter is told its data changed.
	 */
	private List<Exhibit> list;
	
	/**
	 * Image view of the row built most recently; every getView call overwrites it before use.
	 */
	private ImageView mImageView;
	
	public ExhibitItemAdapterPos2(Context context, List<Exhibit> list) {
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
		
        // Get singleton instance of ImageLoader
        imageLoader = ImageLoader.getInstance();
        
        // Every adapter instance initialises the same process-wide loader with default settings,
        // which must happen before displayImage is called in getView.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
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
		// Ids are positions, so an entry's id shifts when entries before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// List.get throws IndexOutOfBoundsException for any position outside 0 to size minus 1.
		Exhibit exhibit = (Exhibit) this.getItem(position);
		
		ViewHolder viewHolder = new ViewHolder();
		
		View view;
		
		// Mode "0" selects the small list layout; any other value selects the big cell layout.
		if(VariableHandler.listViewMode.equals("0"))
			view = layoutInflater.inflate(R.layout.load_small_image_list_item_pos2, null);
		else
			view = layoutInflater.inflate(R.layout.cell_product_big, null);
		
		// Both layouts must contain an image view with this id, since the loader later writes into
		// it.
		mImageView = (ImageView) view.findViewById(R.id.load_small_image_list_item_image_view);
		
        if(VariableHandler.listViewMode.equals("0"))
        {
        }
		
		// The six text views are looked up in whichever layout was inflated and all are written to
		// below, so both layouts must define every one of these ids.
		viewHolder.productNameTextView = (TextView) view.findViewById(R.id.productNameTextView);
		viewHolder.productSpotTextView = (TextView) view.findViewById(R.id.productSpotTextView);
		viewHolder.productDdayTextView = (TextView) view.findViewById(R.id.productDdayTextView);
		viewHolder.productPeriodTextView = (TextView) view.findViewById(R.id.productPeriodTextView);
		viewHolder.articleCountTextView = (TextView) view.findViewById(R.id.articleCountTextView);
		viewHolder.viewCountTextView = (TextView) view.findViewById(R.id.viewCountTextView);
		
        // The small layout shows the list thumbnail URL and the big layout the body image URL; the
        // loader fills the view asynchronously.
        if(VariableHandler.listViewMode.equals("0"))
		    imageLoader.displayImage(exhibit.ProductListImg, mImageView);
        else
            imageLoader.displayImage(exhibit.ProductBodyImg, mImageView);
		
		final String productKind;
		final String productName;
        
        switch (VariableHandler.LanguageCode) {
        case TitleHandler.LANGUAGE_KOR_INDEX:
        	
    		// A product counts as free when its kind is "2" or its base fee is zero, so kind "1"
    		// with fee 0 still gets the free tag.
    		if(exhibit.ProductKind.equals("2") || exhibit.BaseCourseFee == 0)
    			productKind = "[무료]";
    		else
    			productKind = "[유료]";
    		
    		// Only promoted items ("1") carry the tag; concatenating the Html result yields its
    		// plain text, so a promoted, fee-free "Tower" in English becomes "Tower [FREE]".
    		if(exhibit.Promotion.equals("1"))
    			productName = exhibit.ProductName + " " + Html.fromHtml("<B>" + productKind + "</B>");
    		else
    			productName = exhibit.ProductName;
    		
    		viewHolder.productNameTextView.setText(productName);
        	
        	break;
        // The English, Japanese and Chinese branches use identical English tags; only Korean and
        // the default use Korean ones.
        case TitleHandler.LANGUAGE_ENG_INDEX:
        	
    		if(exhibit.ProductKind.equals("2") || exhibit.BaseCourseFee == 0)
    			productKind = "[FREE]";
    		else
    			productKind = "[CHARED]";
    		
    		if(exhibit.Promotion.equals("1"))
    			productName = exhibit.ProductName + " " + Html.fromHtml("<B>" + productKind + "</B>");
    		else
    			productName = exhibit.ProductName;
    		
    		viewHolder.productNameTextView.setText(productName);
        	
        	break;
        case TitleHandler.LANGUAGE_JPN_INDEX:
        	
    		if(exhibit.ProductKind.equals("2") || exhibit.BaseCourseFee == 0)
    			productKind = "[FREE]";
    		else
    			productKind = "[CHARED]";
    		
    		if(exhibit.Promotion.equals("1"))
    			productName = exhibit.ProductName + " " + Html.fromHtml("<B>" + productKind + "</B>");
    		else
    			productName = exhibit.ProductName;
    		
    		viewHolder.productNameTextView.setText(productName);
        	
        	break;

        case TitleHandler.LANGUAGE_CHN_INDEX:
        	
    		if(exhibit.ProductKind.equals("2") || exhibit.BaseCourseFee == 0)
    			productKind = "[FREE]";
    		else
    			productKind = "[CHARED]";
    		
    		if(exhibit.Promotion.equals("1"))
    			productName = exhibit.ProductName + " " + Html.fromHtml("<B>" + productKind + "</B>");
    		else
    			productName = exhibit.ProductName;
    		
    		viewHolder.productNameTextView.setText(productName);
        	
        	break;
        default:
        	
    		if(exhibit.ProductKind.equals("2") || exhibit.BaseCourseFee == 0)
    			productKind = "[무료]";
    		else
    			productKind = "[유료]";
    		
    		if(exhibit.Promotion.equals("1"))
    			productName = exhibit.ProductName + " " + Html.fromHtml("<B>" + productKind + "</B>");
    		else
    			productName = exhibit.ProductName;
    		
    		viewHolder.productNameTextView.setText(productName);
        	
        	break;
        }
        
        
		
		// The D-day label appears only for promoted items, in brackets, so a DDay of 5 shows as
		// "[5]"; other items hide the view so it takes no space.
		if(exhibit.Promotion.equals("1"))
		{
			viewHolder.productDdayTextView.setVisibility(View.VISIBLE);
			viewHolder.productDdayTextView.setText("[" + exhibit.DDay + "]");
		}
		else
		{
			viewHolder.productDdayTextView.setVisibility(View.GONE);
		}

		final String articleCount;

        switch (VariableHandler.LanguageCode) {
        case TitleHandler.LANGUAGE_KOR_INDEX:
        	
    		// Option "N" builds the text from the count, with 0 giving a no-guide message; any
    		// other option shows Article_Count_Desc whatever the count.
    		if(exhibit.ArticleCount == 0)
    		{
    			if(exhibit.Article_Count_Option.equals("N"))
    				articleCount = "오디오 가이드는 제공하지 않습니다";
    			else
    				articleCount = exhibit.Article_Count_Desc;
    		}
    		else
    		{
    			if(exhibit.Article_Count_Option.equals("N"))
    				articleCount = "[국문] " + String.valueOf(exhibit.ArticleCount) + "개 오디오 가이드";
    			else
    				articleCount = exhibit.Article_Count_Desc;
    		}
    			
    		// Korean and the default branch format the period with ConvertPeriodDateString; the
    		// other three languages use ConvertEngPeriodDateString.
    		viewHolder.productSpotTextView.setText("장소 : " + exhibit.ProductSpot);
    		viewHolder.productPeriodTextView.setText("기간 : " + FunctionHandler.ConvertPeriodDateString(exhibit.DisplayStartDate, exhibit.DisplayEndDate));
        	
        	break;
        case TitleHandler.LANGUAGE_ENG_INDEX:
        	
    		// Without braces each else binds to the nearest if, giving the same logic as the
    		// Korean branch; for example count 4 with option "N" yields "[English] 4 Audio
    		// Guides".
    		if(exhibit.ArticleCount == 0)
    			if(exhibit.Article_Count_Option.equals("N"))
    				articleCount = "No Audio Guide";
    			else
    				articleCount = exhibit.Article_Count_Desc;
    		else
    			if(exhibit.Article_Count_Option.equals("N"))
    				articleCount = "[English] " + String.valueOf(exhibit.ArticleCount) + " Audio Guides";
    			else
    				articleCount = exhibit.Article_Count_Desc;

    		viewHolder.productSpotTextView.setText("Where : " + exhibit.ProductSpot);
    		viewHolder.productPeriodTextView.setText("When : " + FunctionHandler.ConvertEngPeriodDateString(exhibit.DisplayStartDate, exhibit.DisplayEndDate));
        	
        	break;
        case TitleHandler.LANGUAGE_JPN_INDEX:
        	
    		if(exhibit.ArticleCount == 0)
    			if(exhibit.Article_Count_Option.equals("N"))
    				articleCount = "No Audio Guide";
    			else
    				articleCount = exhibit.Article_Count_Desc;
    		else
    			if(exhibit.Article_Count_Option.equals("N"))
    				articleCount = "[Japanese] " + String.valueOf(exhibit.ArticleCount) + " 個の案内ガイド";
    			else
    				articleCount = exhibit.Article_Count_Desc;

    		viewHolder.productSpotTextView.setText("場所 ：" + exhibit.ProductSpot);
    		viewHolder.productPeriodTextView.setText("期間 ：" + FunctionHandler.ConvertEngPeriodDateString(exhibit.DisplayStartDate, exhibit.DisplayEndDate));
        	
        	break;
        case TitleHandler.LANGUAGE_CHN_INDEX:
        	
    		if(exhibit.ArticleCount == 0)
    			if(exhibit.Article_Count_Option.equals("N"))
    				articleCount = "No Audio Guide";
    			else
    				articleCount = exhibit.Article_Count_Desc;
    		else
    			if(exhibit.Article_Count_Option.equals("N"))
    				articleCount = "[Chinese] " + String.valueOf(exhibit.ArticleCount) + " 个指南导游";
    			else
    				articleCount = exhibit.Article_Count_Desc;

    		viewHolder.productSpotTextView.setText("地点  : " + exhibit.ProductSpot);
    		viewHolder.productPeriodTextView.setText("时间  : " + FunctionHandler.ConvertEngPeriodDateString(exhibit.DisplayStartDate, exhibit.DisplayEndDate));
        	
        	break;
        default:

    		if(exhibit.ArticleCount == 0)
    		{
    			if(exhibit.Article_Count_Option.equals("N"))
    				articleCount = "오디오 가이드는 제공하지 않습니다";
    			else
    				articleCount = exhibit.Article_Count_Desc;
    		}
    		else
    		{
    			if(exhibit.Article_Count_Option.equals("N"))
    				articleCount = "[국문] " + String.valueOf(exhibit.ArticleCount) + "개 오디오 가이드";
    			else
    				articleCount = exhibit.Article_Count_Desc;
    		}
    			
    		viewHolder.productSpotTextView.setText("장소 : " + exhibit.ProductSpot);
    		viewHolder.productPeriodTextView.setText("기간 : " + FunctionHandler.ConvertPeriodDateString(exhibit.DisplayStartDate, exhibit.DisplayEndDate));

        }

		// articleCount is final, so the compiler requires each switch branch, the default
		// included, to assign it before this line.
		viewHolder.articleCountTextView.setText(articleCount);
		// ViewCount is a string parsed as a long before formatting; a non-numeric value makes
		// parseLong throw NumberFormatException and the row is never returned.
		viewHolder.viewCountTextView.setText(FunctionHandler.ConvertCurrencyFormat(Long.parseLong(exhibit.ViewCount)));

		// The holder is attached to the row as its tag; nothing in this class reads it back.
		view.setTag(viewHolder);
		
		return view;
	}

	/**
	 * Bundles the six text views of one row so getView can look each up once and then fill them by
	 * name.
	 */
	private class ViewHolder {
        TextView productNameTextView;	// 상품명
        TextView productSpotTextView;	// 장소
        TextView productDdayTextView;	// 남은 일자
        TextView productPeriodTextView;	// 상품 노출 기간
        TextView articleCountTextView;		// 총 오디오 가이드 수(문구)
        TextView viewCountTextView;			// 사용 횟수
	}

}
