/*
 * Supplies a ViewPager with one ImageView per URL in the given list. Picasso fills each ImageView
 * when its page is created, and the view is removed again when the pager drops that page.
 */
package com.tallavan.pehnavashop.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** One page an image URL. */
public class ViewPagerAdapter extends PagerAdapter {
    private final Context mContext;
    /**
     * Holds the caller's own list, not a copy, and getCount reads its size on every call.
     */
    private final ArrayList<String> mImageUrls;

    public ViewPagerAdapter(Context context, ArrayList<String> imageUrls) {
        mContext = context;
        mImageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough to match a view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(mContext);
        Picasso.with(mContext).load(mImageUrls.get(position)).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, so the cast always succeeds.
        container.removeView((View) object);
    }
}
