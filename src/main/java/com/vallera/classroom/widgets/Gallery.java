/*
 * Adapts the framework gallery to the GalleryAdapterView listener types: each setter wraps the
 * given listener in a framework listener that forwards every event with this gallery as the
 * parent, so callers never handle an AdapterView.
 */
package com.vallera.classroom.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

/**
 * The framework's horizontal gallery, reporting to GalleryAdapterView listeners.
 */
public class Gallery extends android.widget.Gallery implements GalleryAdapterView<SpinnerAdapter> {

	public Gallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier selection listener; the framework's parent argument is dropped and
	 * Gallery.this is passed in its place.
	 */
	public void setOnItemSelectedListener(final GalleryAdapterView.OnItemSelectedListener listener) {
		super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemSelected(Gallery.this, view, position, id);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				listener.onNothingSelected(Gallery.this);
			}
		});
	}

	/**
	 * Same forwarding for item taps; view, position and id pass through unchanged.
	 */
	public void setOnItemClickListener(final GalleryAdapterView.OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(Gallery.this, view, position, id);
			}
		});
	}
}
