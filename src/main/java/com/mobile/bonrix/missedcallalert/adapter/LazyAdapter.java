/*
 * Binds a list of MissedcallInfoModel entries to list rows, showing each entry's date as the title
 * and its number as the message. Row views are reused: list_row is inflated only when the ListView
 * passes no view to recycle. The count follows the list size, and getItem and getItemId both
 * return the position rather than the model.
 */
package com.mobile.bonrix.missedcallalert.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.bonrix.missedcallalert.Model.MissedcallInfoModel;
import com.mobile.bonrix.missedcallalert.R;

import java.util.List;

public class LazyAdapter extends BaseAdapter {

	private Context activity;
	private List<MissedcallInfoModel> data;
	/**
	 * Static, so each new adapter replaces the inflater held by earlier ones.
	 */
	private static LayoutInflater inflater = null;
	TextView cur_val;
	Dialog dialog;
	ProgressBar pb;
	private int width = 500;
	private String adaptview = "";
	int downloadedSize = 0;
	int totalSize = 0;
	String inp3232 = "";
	String TAG = "LazyAdapter";
	/**
	 * The list is kept by reference, so changes to it show after the adapter is notified.
	 */
	public LazyAdapter(Context a, List<MissedcallInfoModel> listdata,
			String adaptview) {
		activity = a;
		data = listdata;
		this.adaptview = adaptview;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {

			return data.size();

	}

	/**
	 * Returns the position, not the model. Callers that need the entry must index the adapter's
	 * list themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View vi, ViewGroup parent) {

		if (vi == null) {
			vi = inflater.inflate(R.layout.list_row, null);
		}

			TextView titleTV = vi.findViewById(R.id.titleTxt);
			TextView messageTV = vi.findViewById(R.id.messageTxt);
			// The position is always below data.size(), because getCount reports that size.
			MissedcallInfoModel gcmMessage = data.get(position);
			Log.e(TAG,"msg : "+gcmMessage.getNumber());
			titleTV.setText(gcmMessage.getDate());
			messageTV.setText(gcmMessage.getNumber());

		return vi;
	}


}
