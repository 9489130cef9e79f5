/*
 * Lists LeftMenu items in the platform's single-line text row, showing each item's title instead
 * of its toString().
 */
package com.dorrevan.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrevan.Model.LeftMenu;

import java.util.ArrayList;

public class LeftMenuAdapter extends ArrayAdapter<LeftMenu> {

    public LeftMenuAdapter(Context context, ArrayList<LeftMenu> leftList) {
        super(context, android.R.layout.simple_list_item_1, leftList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The simple_list_item_1 row is a TextView, so the cast holds. The base class has already
        // reused convertView or inflated a new row and set its toString() text, which the next
        // line replaces with the title.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getTitle());
        return row;
    }
}
