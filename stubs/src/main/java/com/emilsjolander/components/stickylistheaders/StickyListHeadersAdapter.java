// Stand-in for StickyListHeadersListView's adapter interface (old package): a list adapter whose
// items are grouped by getHeaderId, each group shown under the view of getHeaderView.
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
