/*
 * List adapter that shows one row per position, with a title, an icon image file from the storage
 * folder and, when enabled, a detail line. Titles, icon names and detail texts are parallel lists
 * indexed by position. The row count is the countItems value passed in, not a list size. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.cyrotro.erding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class IconTextArrayAdapter extends BaseAdapter implements SectionIndexer {

	Context mContext;
	ArrayList<String> mMenuTexts;
	ArrayList<String> mMenuIcons;
	ArrayList<String> mMenuDetailText;
	String mStoragePath;

	int mTextColor;
	int mDetailColor;
	float mTextSize;
	int mDetailTextLines;
	int mTextShadowColor;
	int mDetailTextShadowColor;
	int mCountItem;

	private LayoutInflater mInflater;

	public IconTextArrayAdapter(Context context, ArrayList<String> menuTexts, ArrayList<String> menuIcons,
			float dimension, int TextColor, int ShadowColor, int textSize, int countItems, int DetailTextLines,
			ArrayList<String> detailedText, int DetailColor, int DetailTextSize, int DetailShadowColor) {

		mContext = context;
		mMenuTexts = menuTexts;
		mMenuIcons = menuIcons;
		mStoragePath = GlobalClass.getStoragePath();
		mTextColor = TextColor;
		mDetailColor = DetailColor;
		mMenuDetailText = detailedText;
		mTextSize = textSize;
		mDetailTextLines = DetailTextLines;
		mTextShadowColor = ShadowColor;
		mDetailTextShadowColor = DetailShadowColor;
		mInflater = LayoutInflater.from(mContext);
		mCountItem = countItems;

	}

	@Override
	public int getCount() {
		// The count is taken as given, so it can differ from the sizes of the text and icon lists.
		return mCountItem;
	}

	@Override
	public Object getItem(int position) {
		// No item objects are exposed; callers work with positions, which also serve as ids.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			ViewHolder holder;

			// A freshly inflated row starts with the detail hidden; it is shown below only when
			// detail lines are enabled.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.submenu_list_item, null);

				holder = new ViewHolder();

				holder.txtItemName = (TextView) convertView.findViewById(R.id.list_item_title);
				holder.imgIconView = (ImageView) convertView.findViewById(R.id.imgListIcon);
				holder.txtDescription = (TextView) convertView.findViewById(R.id.list_item_detail);
				holder.txtDescription.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Positions greater than the title list size return the row untouched. Any exception
			// while filling the row, such as a missing list entry, is printed and the row is
			// returned as it is.
			if (position > mMenuTexts.size()) {
				return convertView;
			}

			holder.txtItemName.setText(mMenuTexts.get(position));
			holder.txtItemName.setGravity(Gravity.LEFT);

			// Text shadow with radius 1, offset 2 pixels right and 2 down, in the color given to
			// the constructor.
			holder.txtItemName.setShadowLayer(1, 2, 2, mTextShadowColor);
			holder.txtItemName.setTextColor(mTextColor);

			File file = new File(mStoragePath + mMenuIcons.get(position));
			String mFilePathname = file.getAbsolutePath();

			//check if file format is supported
			Drawable drawable = Drawable.createFromPath(mFilePathname);
			
			// createFromPath returns null for a missing or undecodable file, so the fallback icon
			// from the storage folder is used. A readable icon is decoded from the same path a
			// second time.
			if(drawable == null){ // unsupported file format or missing file
				drawable = Drawable.createFromPath(mStoragePath + "Icon_Telefon_g64.png"); // fallback icon
			}
			else{ //image is supported
				drawable = Drawable.createFromPath(new File(mStoragePath+mMenuIcons.get(position)).getAbsolutePath());
			}
			
			holder.imgIconView.setImageDrawable(drawable);

			// Detail text, color and shadow come from the detail list and colors passed to the
			// constructor, read at the same position.
			if (mDetailTextLines > 0) {
				holder.txtDescription.setVisibility(View.VISIBLE);
				holder.txtDescription.setText(mMenuDetailText.get(position));
				holder.txtDescription.setTextColor(mDetailColor);
				holder.txtDescription.setShadowLayer(1, 2, 2, mDetailTextShadowColor);
				holder.txtDescription.setGravity(Gravity.LEFT);

			}

			return convertView;

		} catch (Exception e) {
			e.printStackTrace();
			return convertView;
		}
	}

	class ViewHolder {
		TextView txtItemName;
		TextView txtDescription;
		ImageView imgIconView;
	}

	/**
	 * Section indexing is stubbed: there are no sections, every section maps to position 0, and
	 * every position maps to section 1.
	 */
	@Override
	public int getPositionForSection(int section) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
