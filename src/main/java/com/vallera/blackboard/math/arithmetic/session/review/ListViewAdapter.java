/*
 * Renders a list of strings with one font loaded from the app's assets. Each constructor forwards
 * its arguments to the matching ArrayAdapter constructor and then loads the font, and getView
 * applies that font to whatever row view the base class returns.
 */
package com.vallera.blackboard.math.arithmetic.session.review;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ListViewAdapter extends ArrayAdapter<String> {
    /**
     * Loaded once per adapter in whichever constructor runs, so binding a row never reads the
     * asset file.
     */
    private Typeface tf = null;

    public ListViewAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        tf =Typeface.createFromAsset(context.getAssets(), "fonts/vga-db.ttf");
    }

    public ListViewAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        tf =Typeface.createFromAsset(context.getAssets(), "fonts/vga-db.ttf");
    }

    public ListViewAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        tf =  Typeface.createFromAsset(context.getAssets(), "fonts/vga-db.ttf");
    }

    public ListViewAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
        super(context, resource, textViewResourceId, objects);
        tf =Typeface.createFromAsset(context.getAssets(), "fonts/vga-db.ttf");
    }

    public ListViewAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        tf =Typeface.createFromAsset(context.getAssets(), "fonts/vga-db.ttf");
    }

    public ListViewAdapter(Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        tf =Typeface.createFromAsset(context.getAssets(), "fonts/vga-db.ttf");
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the row and binds the string. The cast below
        // requires the row's root view to be a TextView, so a layout that nests its text inside
        // another view fails the cast.
        View view = super.getView(position, convertView, parent);
        ((TextView)view).setTypeface(tf);
        return view;
    }
}
