/*
 * Backs a list view with two lists: the full items given to setItems, and displayingItems, the
 * subset that passes the current filter. getCount and getItem read from displayingItems. setItems
 * and setFilterString both rebuild displayingItems from items, and each mutator then calls
 * onDataChanged to notify observers. setItem, addItem and removeItem edit displayingItems alone,
 * so the next rebuild drops those edits. List changes run under the adapter's own monitor, as do
 * the synchronized getCount and getItem.
 */
package com.ralnerex.base.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnerex.sideline.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TypedBaseAdapter<T> extends BaseAdapter {

	private final LayoutInflater layoutInflater;
	private final Context context;
	private final List<T> items = new ArrayList<T>();

	private final List<T> displayingItems = new ArrayList<T>();
	private String filterString;

	private T selectedItem;

	public TypedBaseAdapter(Activity activity, List<T> itemsList) {
		// The application context is kept, while the inflater comes from the activity itself.
		this.context = activity.getApplicationContext();
		this.layoutInflater = activity.getLayoutInflater();

		if (itemsList != null) {
			setItems(itemsList);
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes whenever the filter or the list order
		// changes.
		return position;
	}

	/**
	 * A convertView is reused only when its root id is generic_list_header; otherwise
	 * getGroupHeaderLabelLayoutResId is inflated, so an overriding layout must still contain
	 * generic_list_header_label.
	 */
	protected View getGroupHeaderView(int position, View convertView) {
		View view;
		if (convertView != null
				&& convertView.getId() == R.id.generic_list_header) {
			view = convertView;

		} else {
			view = getLayoutInflater().inflate(getGroupHeaderLabelLayoutResId(),
					null);
		}

		String text = getGroupHeaderLabel(position);

		TextView textView = (TextView) view
				.findViewById(R.id.generic_list_header_label);
		textView.setText(text);

		return view;
	}

	protected final LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}

	protected final Context getContext() {
		return context;
	}

	protected final Resources getResources() {
		return getContext().getResources();
	}

	public int getGroupHeaderLabelLayoutResId() {
		return R.layout.generic_list_header;
	}

	public String getGroupHeaderLabel(int position) {
		Object item = getItem(position);
		return String.valueOf(item);
	}

	public void setSelectedItem(T selectedItem) {
		this.selectedItem = selectedItem;
		onDataChanged();
	}

	public T getSelectedItem() {
		return selectedItem;
	}

	public String getFilter() {
		return filterString;
	}

	public List<T> getOriginalItems() {
		return items;
	}

	public List<T> getDisplayingItems() {
		return displayingItems;
	}

	/**
	 * The entries are copied into items, so later changes to the caller's list are not seen; null
	 * simply empties the adapter.
	 */
	public void setItems(List<T> newItems) {
		synchronized (this) {
			items.clear();
			if (newItems != null) {
				items.addAll(newItems);
			}
			setupDisplayingItems();
		}
	}

	protected void setupDisplayingItems() {
		synchronized (this) {
			displayingItems.clear();
			for (T item : items) {
				// An empty or null filter keeps every item; otherwise shouldFilterOut decides each
				// one, and by default it removes none.
				if (!TextUtils.isEmpty(filterString) && shouldFilterOut(item, filterString)){
					continue;
				}

				displayingItems.add(item);
			}
		}

		// This runs outside this method's lock, but setItems and setFilterString reach it while
		// still holding theirs.
		onDataChanged();
	}

	public void setFilterString(String filterString) {
		synchronized (this) {
			this.filterString = filterString;
			setupDisplayingItems();
		}
	}

	public void clear() {
		setItems(null);
	}

	protected boolean shouldFilterOut(T item, String filter) {
		return false;
	}

	/**
	 * The position indexes displayingItems, not items; passing notify false lets a caller make
	 * several updates and notify once.
	 */
	protected void setItem(int position, T newValue, boolean notify) {
		synchronized (this) {
			displayingItems.set(position, newValue);
		}

		if (notify)
			onDataChanged();
	}

	protected void onDataChanged() {
		notifyDataSetChanged();
	}

	public void setItem(int position, T newValue) {
		setItem(position, newValue, true);
	}

	public void removeItem(int position) {
		synchronized (this) {
			displayingItems.remove(position);
		}
		onDataChanged();
	}

	public void addItem(T newItem) {
		synchronized (this) {
			displayingItems.add(newItem);
		}
		onDataChanged();
	}

	@Override
	public synchronized int getCount() {
		return displayingItems.size();
	}

	@Override
	public synchronized T getItem(int position) {
		return displayingItems.get(position);
	}
}
