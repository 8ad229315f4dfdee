// Stand-in for StickyListHeadersListView (old package): a ListView that, given a
// StickyListHeadersAdapter, shows the group's header view above each item whose header id differs
// from the item before it. Positions, ids and clicks stay the adapter's own.
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Unlike the library's list view, which keeps the current group's header pinned at the top while
 * the list scrolls, this stub never pins a header: each header only scrolls with its items, shown
 * above the first item of its group.
 */
public class StickyListHeadersListView extends ListView {

	/**
	 * This stub has only the (Context, AttributeSet) constructor, while the library also offers
	 * (Context) and a three-argument one.
	 */
	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter instanceof StickyListHeadersAdapter ? new HeaderAdapter((StickyListHeadersAdapter) adapter) : adapter);
	}

	/** An item's view with the header view above it, shown or gone. */
	private static class ItemWithHeader extends LinearLayout {
		View header;
		View item;

		ItemWithHeader(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void set(View header, View item) {
			if (header != this.header || item != this.item) {
				removeAllViews();
				if (header != null) {
					addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
				addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				this.header = header;
				this.item = item;
			}
		}
	}

	private static class HeaderAdapter implements ListAdapter {
		private final StickyListHeadersAdapter adapter;

		HeaderAdapter(StickyListHeadersAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemWithHeader wrapper = convertView instanceof ItemWithHeader ? (ItemWithHeader) convertView : new ItemWithHeader(parent.getContext());
			View item = adapter.getView(position, wrapper.item, parent);
			View header = wrapper.header;
			boolean firstOfGroup = position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
			if (firstOfGroup) {
				header = adapter.getHeaderView(position, header, parent);
			}
			// The item's view may be handed back by the adapter as it is, so it leaves its old
			// wrapper first.
			detach(item, wrapper);
			if (header != null) {
				detach(header, wrapper);
			}
			wrapper.set(header, item);
			if (header != null) {
				header.setVisibility(firstOfGroup ? View.VISIBLE : View.GONE);
			}
			return wrapper;
		}

		private static void detach(View view, ViewGroup wrapper) {
			if (view.getParent() instanceof ViewGroup && view.getParent() != wrapper) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
