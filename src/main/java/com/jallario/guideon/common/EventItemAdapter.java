/*
 * Feeds a ListView with rows inflated from common_event_item_view. getCount, getItem and getItemId
 * all read the constructor's list directly. getView fills each row from one Event, and the image
 * is handed to the process-wide Universal Image Loader instance.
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
import com.jallario.guideon.data.Event;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * Event and coupon rows: the event image with its title and period. The adapter keeps the
 * caller's list, so a row position is also the index into that list (the list screens look the
 * tapped event up by position).
 */
public class EventItemAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Event> list;
	/**
	 * Process-wide instance from ImageLoader.getInstance(), protected so subclasses reach the same
	 * loader.
	 */
	protected ImageLoader imageLoader;

	public EventItemAdapter(Context context, List<Event> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;

		imageLoader = ImageLoader.getInstance();
		// The loader must be set up before getView calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
		// The row id is simply the position; Event supplies no key that is used here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Event info = (Event) getItem(position);

		ViewHolder holder;

		// A new row looks its views up once; a recycled row reuses the holder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();

			// With a null parent, the root layout attributes of the item file have no parent to
			// resolve against, so the ListView gives the row default layout params.
			convertView = layoutInflater.inflate(R.layout.common_event_item_view, null);

			holder.eventImageView = (ImageView) convertView.findViewById(R.id.eventImageView);
			holder.eventTitleTextView = (TextView) convertView.findViewById(R.id.eventTitleTextView);
			holder.eventPeriodTextView = (TextView) convertView.findViewById(R.id.eventPeriodTextView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// displayImage is called on every bind, new row or recycled, so the view is always pointed
		// at this event's image.
		imageLoader.displayImage(info.EventImage, holder.eventImageView);
		holder.eventTitleTextView.setText(info.EventTitle);
		// StartDate and EndDate are yyyyMMdd; anything shorter shows "--".
		holder.eventPeriodTextView.setText(FunctionHandler.ConvertPeriodDateString(info.StartDate, info.EndDate));

		return convertView;
	}

	/**
	 * Caches the three child views of one row; the row's tag holds it from inflation on.
	 */
	private class ViewHolder {
		ImageView eventImageView;
		TextView eventTitleTextView;
		TextView eventPeriodTextView;
	}
}
