/*
 * Pages a fixed list of image files through a ViewPager. The constructor copies the file names.
 * Each page is a newly inflated view whose background is loaded from the storage path plus the
 * file name, or from the fallback icon when that file yields no drawable. The page view itself is
 * the key object: instantiateItem returns it, isViewFromObject compares it by identity, and
 * destroyItem removes it from the pager.
 */
package com.cyrotro.erding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter
{
	private String mstoragePath;
	private ArrayList<String> mImage;
	private ArrayList<String> mImageNames;
	int imageCount;

	/**
	 * Copies the lists entry by entry, so later changes to the caller's lists do not reach the
	 * pager. imageNames must have at least as many entries as images.
	 */
	public ImageAdapter(Context context, ArrayList<String> images, ArrayList<String> imageNames)
	{
		mImage = new ArrayList<String>();
		mImageNames = new ArrayList<String>();
		mstoragePath = GlobalClass.getStoragePath();
		
		for(int i = 0; i < images.size(); i++)
		{
			mImage.add(images.get(i));
			mImageNames.add(imageNames.get(i));
		}

		// Fixed at construction; getCount keeps returning this number whatever happens to the
		// source lists afterwards.
		imageCount = mImage.size();	
	}

	@Override
	public int getCount()
	{
		return imageCount;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object)
	{		
		return view == object;
	}

	@Override
	public Parcelable saveState()
	{		
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position)
	{
		LayoutInflater inflater = (LayoutInflater) 
				collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.image_view, null);

		ViewHolder holder = new ViewHolder();
		holder.imgView = (ImageView) view.findViewById(R.id.imgGalleryImageView);
		view.setTag(holder);

		// fall back to the default icon if the image can't be loaded
		Drawable drawable;
		if (Drawable.createFromPath(new File(mstoragePath + mImage.get(position)).getAbsolutePath()) == null)
		{
			drawable = Drawable.createFromPath(mstoragePath + "Icon_Telefon_g64.png");
		}
		else
		{
			drawable = Drawable.createFromPath(new File(mstoragePath + mImage.get(position)).getAbsolutePath());
		}

		holder.imgView.setBackgroundDrawable(drawable);
		((ViewPager) collection).addView(view, 0);
		
		return view;
	}
	
	class ViewHolder
	{
		ImageView imgView;
	}
}
