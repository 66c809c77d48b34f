/*
 * Builds the rows of the session review list from four parallel arrays: a problem number, two
 * lines of text and a grade image for each row. The row count comes from the image array, so the
 * three string arrays must be at least as long. Each row is inflated once, and its child views are
 * cached in a ViewHolder stored as the view's tag. On every getView call the row is rebound with
 * text, font and image for the requested position.
 */
package com.vallera.blackboard.math.arithmetic.session.review;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

public class ProblemListAdapter extends BaseAdapter {

    /**
     * The four arrays are read by list position, so row n shows numbers[n], list1[n], list2[n] and
     * image[n].
     */
    private String[] numbers;
    private String[] list1;
    private String[] list2;
    /**
     * Drawable resource ids, one per row; this array's length is the row count.
     */
    private int[] image;
    private LayoutInflater inflater = null;
    private  Typeface tf;

    public ProblemListAdapter(Activity a, int[] image, String[] count, String[] list1, String[] list2) {
        tf =Typeface.createFromAsset(a.getAssets(), "fonts/vga-db.ttf");
        this.image = image;
        this.numbers = count;
        this.list1 = list1;
        this.list2 = list2;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // If the image array is longer than any string array, getView throws
        // ArrayIndexOutOfBoundsException for the extra positions.
        return image.length;
    }

    public Object getItem(int position) {
        // Returns the position itself, not row data, so callers cannot get the strings through
        // getItem.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        public TextView problemNumber;
        public TextView text1;
        public TextView text2;
        public ImageView image;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A null convertView means the list has no recycled row to reuse, so a new one is inflated
        // and its holder built.
        if (convertView == null) {
            // With a null parent, the layout parameters declared on the row's root are not
            // resolved against the ListView.
            vi = inflater.inflate(R.layout.problem_list_layout, null);
            holder = new ViewHolder();
            holder.problemNumber = vi.findViewById(R.id.problemNumber);
            holder.problemNumber.setTypeface(tf);
            holder.text1 = vi.findViewById(R.id.item1);
            holder.text1.setTypeface(tf);
            holder.text2 = vi.findViewById(R.id.item2);
            holder.text2.setTypeface(tf);
            holder.image = vi.findViewById(R.id.icon);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        holder.problemNumber.setText(numbers[position]);
        holder.problemNumber.setTypeface(tf);
        holder.text1.setText(list1[position]);
        holder.text1.setTypeface(tf);
        holder.text2.setText(list2[position]);
        holder.text2.setTypeface(tf);
        holder.image.setImageResource(image[position]);
        return vi;
    }
}
