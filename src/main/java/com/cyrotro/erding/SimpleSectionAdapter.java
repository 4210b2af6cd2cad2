/*
 * Groups the record rows of a list under section headings. The constructor walks the section lines
 * and the record lines of the file together, in one pass. It fills two parallel lists: the record
 * index behind each row, or -1 for a heading, and the heading text, or null for a record. Record
 * rows are drawn by the wrapped adapter, and heading rows by inflating the header layout. The
 * record list is static, so each new adapter replaces the one that getIndexForPosition reads.
 */
package com.cyrotro.erding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wraps the record adapter and puts a header row before the records of each section.
 * A section holds the records whose file line lies between its <section> line and the next one.
 */
public class SimpleSectionAdapter extends BaseAdapter {

	static final int TYPE_RECORD = 0;
	static final int TYPE_HEADER = 1;

	// Record index behind each list row, -1 for a header row. Static, as the click handler reads
	// it through the static getIndexForPosition.
	static ArrayList<Integer> mRowRecordIndex = new ArrayList<Integer>();

	IconTextArrayAdapter mAdapter;
	int mHeaderLayout;
	int mTitleId;
	ArrayList<String> mRowHeading = new ArrayList<String>();
	private LayoutInflater mInflater;

	public SimpleSectionAdapter(Context context, IconTextArrayAdapter adapter, int headerLayout, int titleId,
			ArrayList<Integer> sectionIndexArray, ArrayList<Integer> recordsIndexArray, String[] fileArray) {
		mAdapter = adapter;
		mHeaderLayout = headerLayout;
		mTitleId = titleId;
		mInflater = LayoutInflater.from(context);
		mRowRecordIndex = new ArrayList<Integer>();

		int record = 0;
		for (int s = 0; s < sectionIndexArray.size(); s++) {
			int sectionLine = sectionIndexArray.get(s);
			// The last section has no next line, so Integer.MAX_VALUE lets every remaining record
			// fall into it.
			int nextSectionLine = s + 1 < sectionIndexArray.size() ? sectionIndexArray.get(s + 1) : Integer.MAX_VALUE;
			mRowRecordIndex.add(-1);
			mRowHeading.add(fileArray[sectionLine].replace("<section>", ""));
			// Both index lists must be in ascending file order, because record never moves back.
			while (record < recordsIndexArray.size() && recordsIndexArray.get(record) < nextSectionLine) {
				// A record at or before the section line, such as one before the first section, is
				// consumed by record++ but gets no row.
				if (recordsIndexArray.get(record) > sectionLine) {
					mRowRecordIndex.add(record);
					mRowHeading.add(null);
				}
				record++;
			}
		}
	}

	/**
	 * Returns -1 for a heading row; a position past the last row throws IndexOutOfBoundsException.
	 */
	public static int getIndexForPosition(int listPosition) {
		return mRowRecordIndex.get(listPosition);
	}

	@Override
	public int getCount() {
		return mRowRecordIndex.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mRowRecordIndex.get(position) < 0 ? TYPE_HEADER : TYPE_RECORD;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Heading rows are disabled, so the list ignores taps on them.
	 */
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_RECORD;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_RECORD) {
			// The two view types keep recycled heading views out of this call, so the wrapped
			// adapter only gets its own views back.
			return mAdapter.getView(mRowRecordIndex.get(position), convertView, parent);
		}
		if (convertView == null) {
			convertView = mInflater.inflate(mHeaderLayout, parent, false);
		}
		((TextView) convertView.findViewById(mTitleId)).setText(mRowHeading.get(position));
		return convertView;
	}
}
