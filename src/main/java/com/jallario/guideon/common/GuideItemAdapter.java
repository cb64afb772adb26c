/*
 * Feeds a ListView with one row per Guide, inflating a fresh row view for each position and
 * filling it from the item. A status label is chosen by the global language setting from the
 * item's Cancel, PayStatus, Delete and DownStatus flags, while the spot, period and article-count
 * texts use the item's own LanguageCode. The thumbnail is loaded asynchronously by the shared
 * ImageLoader, which the constructor initialises.
 */
package com.jallario.guideon.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.data.Guide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class GuideItemAdapter extends BaseAdapter
{
	private Context context;
	private List<Guide> list;
	private LayoutInflater layoutInflater;

	/**
	 * Reassigned on every getView call, so it always refers to the most recently built row's
	 * image.
	 */
	private ImageView mImageView;

	/**
	 * Stored from the constructor but not read by the code here.
	 */
	private boolean isProgress = false;
	protected ImageLoader imageLoader;

	public GuideItemAdapter(Context context, List<Guide> list, boolean isProgress)
	{
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.isProgress = isProgress;

		// ImageLoader is a process-wide singleton; init configures it with library defaults for
		// this context.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public List<Guide> getList()
	{
		return list;
	}

	@Override
	public int getCount()
	{
		return this.list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are list positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Guide item = (Guide) getItem(position);
		ViewHolder holder = new ViewHolder();

		// A new row is inflated on every call rather than reusing convertView.
		convertView = layoutInflater.inflate(R.layout.common_guide_item_view, null);

		mImageView = (ImageView) convertView.findViewById(R.id.load_small_image_list_item_image_view);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.productNameTextView = (TextView) convertView.findViewById(R.id.productNameTextView);
		holder.productSpotTextView = (TextView) convertView.findViewById(R.id.productSpotTextView);
		holder.productPeriodTextView = (TextView) convertView.findViewById(R.id.productPeriodTextView);
		holder.articleCountTextView = (TextView) convertView.findViewById(R.id.articleCountTextView);
		holder.statusTextView = (TextView) convertView.findViewById(R.id.statusTextView);

		// Loads the image from the item's list-image URL into this row's view without blocking
		// getView.
		imageLoader.displayImage(item.ProductListImg, mImageView);

		// An unknown global language index sets no status text, leaving the layout's default.
		switch (VariableHandler.LanguageCode)
		{
			case TitleHandler.LANGUAGE_KOR_INDEX:
				// The checks run in order: a Cancel value other than "0" means cancelled;
				// otherwise unpaid means payment needed; otherwise Delete "1" means deleted;
				// otherwise DownStatus "1" means downloaded, and anything else means paid. A null
				// flag throws NullPointerException.
				if(item.Cancel.equals("0"))
				{
					if(item.PayStatus.equals("1"))
					{
						if(item.Delete.equals("1"))
						{
							holder.statusTextView.setText("<삭제>");
						}
						else
						{
							if(item.DownStatus.equals("1"))
								holder.statusTextView.setText("<다운로드 완료>");
							else
								holder.statusTextView.setText("<결제완료>");
						}
					}
					else
						holder.statusTextView.setText("<입금필요>");
				}
				else
				{
					holder.statusTextView.setText("<취소>");
				}
				break;
			case TitleHandler.LANGUAGE_ENG_INDEX:
				if(item.Cancel.equals("0"))
				{
					if(item.PayStatus.equals("1"))
					{
						if(item.Delete.equals("1"))
						{
							holder.statusTextView.setText("<Delete>");
						}
						else
						{
							if(item.DownStatus.equals("1"))
								holder.statusTextView.setText("<Download complete>");
							else
								holder.statusTextView.setText("<Payment complete>");
						}
					}
					else
						holder.statusTextView.setText("<Payment required>");
				}
				else
				{
					holder.statusTextView.setText("<Cancel>");
				}
				break;
			case TitleHandler.LANGUAGE_JPN_INDEX:
				if(item.Cancel.equals("0"))
				{
					if(item.PayStatus.equals("1"))
					{
						if(item.Delete.equals("1"))
						{
							holder.statusTextView.setText("<削除>");
						}
						else
						{
							if(item.DownStatus.equals("1"))
								holder.statusTextView.setText("<ダウンロード完了>");
							else
								holder.statusTextView.setText("<決済完了>");
						}
					}
					else
						holder.statusTextView.setText("<入金必要>");
				}
				else
				{
					holder.statusTextView.setText("<キャンセル>");
				}
				break;
			case TitleHandler.LANGUAGE_CHN_INDEX:
				if(item.Cancel.equals("0"))
				{
					if(item.PayStatus.equals("1"))
					{
						if(item.Delete.equals("1"))
						{
							holder.statusTextView.setText("<删除>");
						}
						else
						{
							if(item.DownStatus.equals("1"))
								holder.statusTextView.setText("<下载结束>");
							else
								holder.statusTextView.setText("<结帐结束>");
						}
					}
					else
						holder.statusTextView.setText("<等待结帐>");
				}
				else
				{
					holder.statusTextView.setText("<取消>");
				}
				break;
		}

		holder.productNameTextView.setText(item.ProductName);

		String etcString = "";

		// parseInt here is not caught, so a null or non-numeric item language code makes getView
		// throw.
		switch (Integer.parseInt(item.LanguageCode))
		{
			case TitleHandler.LANGUAGE_KOR_INDEX:
				etcString = "[국문] " + String.valueOf(item.ArticleCount) + "개 오디오 가이드";
				holder.productSpotTextView.setText("장소 : " + item.ProductSpot);
				// Only Korean uses the dotted period format; the other languages use the
				// month/day/year format.
				holder.productPeriodTextView.setText("기간 : " + FunctionHandler.ConvertPeriodDateString(item.DisplayStartDate, item.DisplayEndDate));
				break;
			case TitleHandler.LANGUAGE_ENG_INDEX:
				etcString = "[English] " + String.valueOf(item.ArticleCount) + " Audio Guides";
				holder.productSpotTextView.setText("Where : " + item.ProductSpot);
				holder.productPeriodTextView.setText("When : " + FunctionHandler.ConvertEngPeriodDateString(item.DisplayStartDate, item.DisplayEndDate));
				break;
			case TitleHandler.LANGUAGE_JPN_INDEX:
				etcString = "[Japanese] " + String.valueOf(item.ArticleCount) + " 個の案内ガイド";
				holder.productSpotTextView.setText("場所 ：" + item.ProductSpot);
				holder.productPeriodTextView.setText("期間 ：" + FunctionHandler.ConvertEngPeriodDateString(item.DisplayStartDate, item.DisplayEndDate));
				break;
			case TitleHandler.LANGUAGE_CHN_INDEX:
				etcString = "[Chinese] " + String.valueOf(item.ArticleCount) + " 个指南导游";
				holder.productSpotTextView.setText("地点  : " + item.ProductSpot);
				holder.productPeriodTextView.setText("时间  : " + FunctionHandler.ConvertEngPeriodDateString(item.DisplayStartDate, item.DisplayEndDate));
				break;
			// Any other numeric code falls back to the Korean texts.
			default:
				etcString = "[국문] " + String.valueOf(item.ArticleCount) + "개 오디오 가이드";
				holder.productSpotTextView.setText("장소 : " + item.ProductSpot);
				holder.productPeriodTextView.setText("기간 : " + FunctionHandler.ConvertPeriodDateString(item.DisplayStartDate, item.DisplayEndDate));
				break;
		}

		holder.articleCountTextView.setText(etcString);

		// The holder is attached to the row's view as its tag.
		convertView.setTag(holder);

		return convertView;
	}

	/**
	 * Groups the row's five text views looked up in getView.
	 */
	private class ViewHolder
	{
		TextView productNameTextView;
		TextView productSpotTextView;
		TextView productPeriodTextView;
		TextView articleCountTextView;
		TextView statusTextView;
	}
}
