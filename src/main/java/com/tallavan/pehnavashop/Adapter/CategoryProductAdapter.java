/*
 * Feeds product cells to a grid. Each cell is the category_product_item layout, filled with the
 * product's name, its p_disc value in the price field and, when the product has one, its first
 * image loaded by Picasso.
 */
package com.tallavan.pehnavashop.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tallavan.pehnavashop.R;
import com.tallavan.pehnavashop.Response.SubProductData;

import java.util.ArrayList;

/** A grid cell per product: its first image, its name and its price. */
public class CategoryProductAdapter extends ArrayAdapter<SubProductData.Product> {

    public CategoryProductAdapter(Context context, ArrayList<SubProductData.Product> products) {
        super(context, R.layout.category_product_item, products);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the recycled cell when the grid passes one and inflates a new one only otherwise;
        // attachToRoot false leaves it to the grid to add the cell to its parent.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.category_product_item, parent, false);
        SubProductData.Product product = getItem(position);
        ((TextView) cell.findViewById(R.id.tv_product_name)).setText(product.getP_name());
        ((TextView) cell.findViewById(R.id.tv_product_price)).setText(product.getP_disc());
        // Guards get(0): for a product with an empty image list nothing is loaded, so the
        // ImageView keeps whatever it held before.
        if (!product.getP_image().isEmpty()) {
            Picasso.with(getContext()).load(product.getP_image().get(0)).into((ImageView) cell.findViewById(R.id.iv_product));
        }
        return cell;
    }
}
