/*
 * Holds map markers in a list and, when one is tapped, shows a dialog built from the marker's
 * snippet. The dialog has a go button that opens ItemDetailActivity for the file name in that
 * snippet. Markers are added with addOverlay, which also calls populate so that ItemizedOverlay
 * reads them back through size and createItem.
 */
package com.cyrotro.erding;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class MapViewOverlay extends ItemizedOverlay<OverlayItem>
{
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	Context mContext;
	String mStoragePath;
	
	public MapViewOverlay(Drawable defaultMarker)
	{
		super(defaultMarker);
	}
	
	public MapViewOverlay(Drawable defaultMarker, Context context)
	{
		// boundCenterBottom anchors the marker image so its bottom centre sits on the point. This
		// is the only constructor that sets mContext, which onTap needs to build the dialog.
		super(boundCenterBottom(defaultMarker));
		mContext = context;
	}
	
	public void addOverlay(OverlayItem overlay)
	{
		mOverlays.add(overlay);
		populate();
	}
	
	@Override
	protected OverlayItem createItem(int i)
	{
		return mOverlays.get(i);
	}
	
	@Override
	public int size()
	{
		return mOverlays.size();
	}
	
	@Override
	protected boolean onTap(int index)
	{
		OverlayItem item = mOverlays.get(index);
		
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.mapitem);
		dialog.setCanceledOnTouchOutside(true);

		// snippet format: text==subtext==filename==fixed|dynamic==
		final String[] data = item.getSnippet().split("==");
		
		// data needs at least four parts. split drops the trailing empty part after the last ==,
		// so text==sub==file==fixed== gives exactly four, and data[3] decides whether the icon and
		// go button are hidden.
		ImageView imgIcon = (ImageView) dialog.findViewById(R.id.imgMapItemIcon);
		ImageView imgIconGo = (ImageView) dialog.findViewById(R.id.imgbtnMapItemGo);
		TextView txtItemText = (TextView) dialog.findViewById(R.id.txtMapItemDescription);
		TextView txtItemSubText = (TextView) dialog.findViewById(R.id.txtMapItemSubText);

		txtItemText.setText("" + data[0]);
		txtItemText.setTextColor(Color.WHITE);
		imgIcon.setImageResource(R.drawable.la_tor_64);
		txtItemSubText.setText("" + data[1]);

		// if this item is a fixed point, hide the icon image and the go button
		if (data[3].matches("fixed")) {
			imgIcon.setVisibility(View.GONE);
			imgIconGo.setVisibility(View.GONE);
		}

		imgIconGo.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{

				// The go button opens the detail screen for the file name from the snippet and
				// dismisses the dialog.
				final Intent intent = new Intent(mContext, ItemDetailActivity.class);
				intent.putExtra("style", "");
				intent.putExtra("FileName", data[2]); //Get the filename from map icon
				intent.putExtra("Title", "");
				intent.putExtra("FrontEnd", "");
				intent.putExtra("Index", "");
				mContext.startActivity(intent);

				dialog.dismiss();

			}
		});

		dialog.show();		
		// Returning true marks the tap as handled.
		return true;
	}
}
