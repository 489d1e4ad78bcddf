/*
 * Spinner adapter over a string array resource, showing each entry as a padded dropdown row and
 * using the position as the item id.
 */
package com.lordania.searchbyimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class StringArrayAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> items;

    public StringArrayAdapter(Context context, int id) {

        this.context = context;

        items = new ArrayList<>();
        // The array is read once, here, and its order is the order the fragment's switch
        // statements map to codes.
        String[] array = this.context.getResources().getStringArray(id);
        items.addAll(Arrays.asList(array));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returning the position makes the id passed to selection listeners equal to the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter's getDropDownView calls getView, so this row serves both the closed spinner
        // and its dropdown.
        View v = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, null);

        TextView label = (TextView) v.findViewById(android.R.id.text1);
        label.setPadding(18, 20, 18, 20);
        label.setText(String.valueOf(items.get(position)));

        return v;
    }
}
