/*
 * Feeds a Gallery one bordered thumbnail for each drawable id in the list it was given. The list
 * is read by position on every call, so getCount, getItem and getView always follow its current
 * contents.
 */
package com.vallera.blackboard.math.arithmetic.deck.pack;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.concepts.ScratchView;
import com.vallera.classroom.widgets.Gallery;

import java.util.List;

/**
 * One 150 x 90 thumbnail for each background drawable id. The id 0 gives an empty tile, the
 * "no background" choice.
 */
public class GalleryImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<Integer> mImageIds;

	public GalleryImageAdapter(Context context, List<Integer> imageIds) {
		mContext = context;
		mImageIds = imageIds;
	}

	public int getCount() {
		return mImageIds.size();
	}

	public Object getItem(int position) {
		return mImageIds.get(position);
	}

	/**
	 * The position doubles as the id, so an id stays tied to an image only while the list order is
	 * unchanged.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a new ImageView on each call and decodes the drawable through ScratchView's sampled
	 * decoder at the 150 x 90 tile size. FIT_XY then stretches it to fill the tile.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(mContext);
		imageView.setImageBitmap(ScratchView.decodeSampledBitmapFromResource(mContext.getResources(),
				mImageIds.get(position), 150, 90));
		imageView.setLayoutParams(new Gallery.LayoutParams(150, 90));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundResource(R.drawable.image_border);
		// The 3-pixel padding leaves the image_border background showing as a frame around the
		// picture.
		imageView.setPadding(3, 3, 3, 3);
		return imageView;
	}
}
