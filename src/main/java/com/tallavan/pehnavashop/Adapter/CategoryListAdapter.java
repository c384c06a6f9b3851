/*
 * Binds a list of categories to a ListView with one built-in single-line row per category, showing
 * only the category's name.
 */
package com.tallavan.pehnavashop.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tallavan.pehnavashop.Response.CategoryData;

import java.util.ArrayList;

/** A row a category, showing its name. */
public class CategoryListAdapter extends ArrayAdapter<CategoryData.catdata> {

    public CategoryListAdapter(Context context, ArrayList<CategoryData.catdata> categories) {
        super(context, android.R.layout.simple_list_item_1, categories);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses simple_list_item_1, whose root is a TextView, so the
        // cast holds; the text it set from toString is then replaced with the category name.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getCat_name());
        return row;
    }
}
