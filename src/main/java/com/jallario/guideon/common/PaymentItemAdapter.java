/*
 * Feeds a ListView with one text row per Payment, inflated from common_payment_item_view. Count,
 * items and positions all come straight from the constructor's list. getView recycles rows through
 * a ViewHolder kept in each row's tag, so the name view is looked up only once per inflated row.
 */
package com.jallario.guideon.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallario.guideon.R;
import com.jallario.guideon.data.Payment;

import java.util.List;

/**
 * One row per payment method, showing the name the server sent in the requested language. The
 * adapter keeps the caller's list, so a row position is also the index into that list
 * (ExhibitPaymentView picks the method by position).
 */
public class PaymentItemAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Payment> list;

	public PaymentItemAdapter(Context context, List<Payment> list) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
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
		// No field of Payment serves as the id; the position is returned as is.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Payment info = (Payment) getItem(position);

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = layoutInflater.inflate(R.layout.common_payment_item_view, null);

			holder.paymentNameTextView = (TextView) convertView.findViewById(R.id.paymentNameTextView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, so a recycled row never keeps another method's name.
		holder.paymentNameTextView.setText(info.PaymentName);

		return convertView;
	}

	private class ViewHolder {
		TextView paymentNameTextView;
	}
}
