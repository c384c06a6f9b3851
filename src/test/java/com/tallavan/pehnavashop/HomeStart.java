/*
 * Starts the shop server, builds HomeActivity through Robolectric and polls the main looper with
 * ShopServer.await until the product grid and the banner slider are filled from the network. It
 * then has the grid's own adapter inflate each cell and prints the name and price that the app
 * wrote into it.
 */
package com.tallavan.pehnavashop;

import android.widget.ListAdapter;
import android.widget.TextView;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start example, not part of the test suite (mvn -B -q test -Dtest=HomeStart): starts the
 * stub shop server, launches HomeActivity as the host would, waits for the network and prints what the
 * home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStart {

    @Test
    public void start() throws Exception {
        ShopServer.start();
        // setup() drives the activity through create, start and resume.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridViewWithHeaderAndFooter grid = home.findViewById(R.id.sub_product);
        ViewPagerEx banners = home.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // An adapter alone is not enough: the slider may hold one with no slides yet, so the real
        // banner count must also be positive.
        ShopServer.await(() -> grid.getOriginalAdapter() != null && banners.getAdapter() != null
                && ((InfinitePagerAdapter) banners.getAdapter()).getRealCount() > 0);
        ListAdapter products = grid.getOriginalAdapter();
        System.out.println("Home grid: " + products.getCount() + " products; banner slider: "
                + ((InfinitePagerAdapter) banners.getAdapter()).getRealCount() + " banners");
        for (int i = 0; i < products.getCount(); i++) {
            android.view.View cell = products.getView(i, null, grid);
            System.out.println("  " + ((TextView) cell.findViewById(R.id.tv_product_name)).getText()
                    + "  Rs " + ((TextView) cell.findViewById(R.id.tv_product_price)).getText());
        }
    }
}
