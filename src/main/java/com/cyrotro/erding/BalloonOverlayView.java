package com.cyrotro.erding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;

/**
 * A view representing a MapView marker information balloon.
 * <p>
 * Uses the layout/mapitem.xml resource.
 * </p>
 */
public class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {

	
	private TextView mTitle;
	private TextView mSubTitle;
	private ImageView mIcon;
	private ImageView mIconGo;
	private LinearLayout mLayout;
	
	
	/**
	 * Create a new BalloonOverlayView.
	 * 
	 * @param context
	 *            - The activity context.
	 */
	public BalloonOverlayView(Context context) {
		super(context);
	}

	/**
	 * Create a new BalloonOverlayView.
	 * 
	 * @param context
	 *            - The activity context.
	 * @param balloonBottomOffset
	 *            - The bottom padding (in pixels) to be applied when rendering
	 *            this view.
	 */
			public BalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);

		// Ten pixels on each side. The bottom padding lifts the balloon by the given offset.
		setPadding(10, 0, 10, balloonBottomOffset);

	
		// this is the instance of the limit linear layout (limits the width of our balloon)
		mLayout = new LimitLinearLayout(context);
		
		mLayout.setVisibility(LinearLayout.VISIBLE);
		setupView(context, mLayout);
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Zero means no gravity flags.
		params.gravity = 0;
		addView(mLayout, params);

	}

	protected void setupView(Context context, final ViewGroup parent) {

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// With a non-null parent, inflate attaches the layout to it and returns the parent, so the
		// lookups below search inside mLayout.
		View v = layoutInflater.inflate(R.layout.mapitem, parent);

		mTitle = (TextView) v.findViewById(R.id.txtMapItemDescription);
		mSubTitle = (TextView) v.findViewById(R.id.txtMapItemSubText);
		mIcon = (ImageView) v.findViewById(R.id.imgMapItemIcon);
		mIconGo = (ImageView) v.findViewById(R.id.imgbtnMapItemGo);
		
		
		
	}

	/**
	 * Sets the view data from a given overlay item.
	 * 
	 * @param item
	 *            - The overlay item containing the relevant view data (title
	 *            and snippet).
	 */
	public void setData(Item item) {

		// just in case its not visible!!
		mLayout.setVisibility(VISIBLE);
		setBalloonData(item, mLayout);
		
	}

	/**
	 * Sets the view data from a given overlay item.
	 * 
	 * @param item
	 *            - The overlay item containing the relevant view data (title
	 *            and snippet).
	 * @param parent
	 *            - The parent view that contains the widgets to be populated.
	 */
	protected void setBalloonData(Item item, ViewGroup parent) {
		
		// The snippet must be non-null and hold at least four "=="-separated fields. Field 0 is
		// the title text, 1 the subtitle, 2 is checked for "event" and 3 for "fixed". For example,
		// "Cafe==Open 9-5==event==x". getTitle only decides visibility; the title text comes from
		// the snippet.
		String[] array2ndline = item.getSnippet().split("==");
		
		
		
			if (item.getTitle() != null) {
				mTitle.setVisibility(VISIBLE);
				mTitle.setText("" + array2ndline[0]);
			} else {
				mTitle.setText("");
				mTitle.setVisibility(GONE);
				
			}
			
			if (item.getSnippet() != null ) {
				mSubTitle.setVisibility(VISIBLE);
				mSubTitle.setText("" + array2ndline[1]);
				
				
			} else {
				mSubTitle.setText("");
				mSubTitle.setVisibility(GONE);
			}
			
				
			// The pattern has no metacharacters, so this is true only when field 3 is exactly
			// "fixed". Fixed items hide both icons. Items that are not events lose the subtitle.
			if(array2ndline[3].matches("fixed")){
				mIcon.setVisibility(GONE);
				mIconGo.setVisibility(GONE);
			}else if(array2ndline[2].contains("event")){
				// events keep their subtitle
			}else{
				mSubTitle.setVisibility(GONE);
			}
		
	}

	/**
	 * Caps the balloon width at the screen width in pixels and keeps the parent's measure mode.
	 */
	private class LimitLinearLayout extends LinearLayout{
		
		 /**
		  * Field initializers run after the LinearLayout constructor, so getContext already
		  * returns the context here.
		  */
		 private final int MAX_WIDTH_PX = getContext().getResources().getDisplayMetrics().widthPixels;
		   final float SCALE = getContext().getResources().getDisplayMetrics().density;

		
		public LimitLinearLayout(Context context) {
			super(context);
		
		}

		public LimitLinearLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
	
		}
		
		
		@Override
		protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		  final int mode = MeasureSpec.getMode(widthMeasureSpec);
		  int width = MeasureSpec.getSize(widthMeasureSpec);

		  // The limit is the screen width, which is in pixels already
		  int maxWidth = MAX_WIDTH_PX;

		  width = Math.min(width, maxWidth);

		  int adjustedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, mode);
		  super.onMeasure(adjustedWidthMeasureSpec, heightMeasureSpec);
		}
		
	}
	
}
