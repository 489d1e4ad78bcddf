/*
 * Spinner adapter that shows one colour swatch per row, pairing each colour string from
 * colorSpinnerColors with the title at the same index in colors_title_array.
 */
package com.lordania.searchbyimage;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class ColorSpinnerAdapter extends BaseAdapter {

    Context context;
    /**
     * The row count comes from this list; colorTitles is read at the same positions, so it needs
     * at least as many entries.
     */
    ArrayList<String> colorValues;
    ArrayList<String> colorTitles;

    public ColorSpinnerAdapter(Context context) {
        this.context = context;

        colorValues = new ArrayList<>();
        String[] ar = this.context.getResources().getStringArray(R.array.colorSpinnerColors);
        colorValues.addAll(Arrays.asList(ar));

        colorTitles = new ArrayList<>();
        String[] ar2 = this.context.getResources().getStringArray(R.array.colors_title_array);
        colorTitles.addAll(Arrays.asList(ar2));
    }

    @Override
    public int getCount() {
        return colorValues.size();
    }

    @Override
    public Object getItem(int position) {
        return colorValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter's getDropDownView calls getView, so this same row is used for the closed
        // spinner and for the dropdown.
        View v = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, null);

        TextView label = (TextView) v.findViewById(android.R.id.text1);

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // entry in the colour array must be a valid colour string.
        label.setBackgroundColor(Color.parseColor(colorValues.get(position)));
        label.setPadding(18, 20, 18, 20);
        label.setText(String.valueOf(colorTitles.get(position)));

        // Only position 14 gets white text; the by-word screen maps that position to the black
        // colour filter.
        if (position == 14) {
            label.setTextColor(context.getResources().getColor(R.color.white));
        }

        return v;
    }
}
