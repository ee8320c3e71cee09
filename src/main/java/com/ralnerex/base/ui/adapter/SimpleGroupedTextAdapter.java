/*
 * Displays a list of strings in a single text-row layout, and draws the entries that isGroupHeader
 * flags as headers through the base class's getGroupHeaderView. Only the first entry is a header
 * by default. getItemViewType, isEnabled and getView all go through isGroupHeader, so overriding
 * it changes which rows are headers, which are disabled and which views are recycled together.
 */
package com.ralnerex.base.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnerex.sideline.R;

import java.util.List;

public class SimpleGroupedTextAdapter extends TypedBaseAdapter<String> {

	private static class ViewHolder {
		TextView textValue;
	}

	private static final int ITEM_VIEW_TYPE_GROUP_HEADER = 0;
	private static final int ITEM_VIEW_TYPE_ITEM = 1;

	public SimpleGroupedTextAdapter(Activity activity,
			List<String> itemsList) {
		super(activity, itemsList);
	}

	@Override
	public int getItemViewType(int position) {

		Object item = getItem(position);
		if (isGroupHeader(position, item)) {
			return ITEM_VIEW_TYPE_GROUP_HEADER;
		}
		return ITEM_VIEW_TYPE_ITEM;

	}

	/**
	 * Only position 0 counts as a header by default; item is unused here but is passed so
	 * overrides can decide by content.
	 */
	protected boolean isGroupHeader(int position, Object item) {
		return position == 0;
	}

	@Override
	public int getViewTypeCount() {
		// The type ids are 0 and 1, so this yields 2; any added type must keep its id below this
		// count.
		return 1 + ITEM_VIEW_TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		Object item = getItem(position);
		return !isGroupHeader(position, item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		int viewType = getItemViewType(position);
		if (viewType == ITEM_VIEW_TYPE_ITEM) {
			ViewHolder holder;
			// A convertView is reused only when its id is the text row's, so a recycled header
			// view is inflated afresh instead of having its tag cast to a ViewHolder.
			if (convertView != null
					&& convertView.getId() == R.id.generic_list_text_row) {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;

			} else {
				view = getLayoutInflater().inflate(R.layout.generic_list_text_row,
						null);
				holder = new ViewHolder();
				holder.textValue = (TextView) view
						.findViewById(R.id.generic_list_text_row_value);
				view.setTag(holder);
			}

			// String.valueOf turns a null entry into the text "null" rather than throwing.
			String item = String.valueOf(getItem(position));
			holder.textValue.setText(item);

		} else if (viewType == ITEM_VIEW_TYPE_GROUP_HEADER) {
			view = getGroupHeaderView(position, convertView);
		}

		return view;
	}
}
