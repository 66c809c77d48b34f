/*
 * Declares listener callbacks whose parent argument is this type rather than the framework
 * AdapterView, so a widget can report events without exposing AdapterView.
 */
package com.vallera.classroom.widgets;

import android.view.View;

/**
 * The parent type the gallery listeners receive.
 */
public interface GalleryAdapterView<T> {

	public interface OnItemSelectedListener {
		void onItemSelected(GalleryAdapterView<?> parent, View view, int position, long id);
		void onNothingSelected(GalleryAdapterView<?> parent);
	}

	public interface OnItemClickListener {
		void onItemClick(GalleryAdapterView<?> parent, View view, int position, long id);
	}
}
