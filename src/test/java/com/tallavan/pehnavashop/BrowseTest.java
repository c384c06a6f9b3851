/*
 * Tests browsing under Robolectric against ShopServer: the home grid and banner slider, the
 * category list, one category's product grid, and product details with thumbnails, favourites and
 * image download. It also covers the login gate before buying or enquiring. Screens are opened
 * with PID and NAME extras, and each test waits with ShopServer.await for an adapter or dialog
 * that shows a reply was bound. It then checks the views, the stored data and the intent each
 * click starts. The expected counts, names and ids are those ShopServer returns.
 */
package com.tallavan.pehnavashop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.tallavan.pehnavashop.Fregment.SubCatProduct;
import com.tallavan.pehnavashop.Response.SubProductData;
import com.tallavan.pehnavashop.Utils.LocalDatabase;
import com.tallavan.pehnavashop.Utils.Memory;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void startServer() throws Exception {
        ShopServer.start();
    }

    /**
     * Every screen opened here gets the same NAME extra, Kurtas, whatever its PID; the category
     * title check depends on this.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen, String pid) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("PID", pid).putExtra("NAME", "Kurtas")).setup().get();
    }

    private static String next(android.app.Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * getOriginalAdapter is the grid's own adapter without the header wrapper, and its being
     * non-null marks the product reply as bound.
     */
    private static GridViewWithHeaderAndFooter loadedHome(HomeActivity home) throws Exception {
        GridViewWithHeaderAndFooter grid = home.findViewById(R.id.sub_product);
        ShopServer.await(() -> grid.getOriginalAdapter() != null);
        return grid;
    }

    private static ProductDetailsActivity loadedDetails(String pid) throws Exception {
        ProductDetailsActivity details = open(ProductDetailsActivity.class, pid);
        // The pager's adapter appears once the details reply is bound, so this waits for loading
        // to finish.
        ShopServer.await(() -> ((ViewPager) details.findViewById(R.id.pager_introduction)).getAdapter() != null);
        return details;
    }

    @Test
    public void homeShowsEveryProductUnderTheBannerSliderAndItsMenuOpensTheOtherScreens() throws Exception {
        // A first HomeActivity goes through create, start, stop and destroy before a second one is
        // set up; every check below runs on the second.
        Robolectric.buildActivity(HomeActivity.class).create().start().stop().destroy();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridViewWithHeaderAndFooter grid = loadedHome(home);
        // One header holds the banner slider. The six products are counted on the original
        // adapter, so the header does not add to the count.
        assertEquals(1, grid.getHeaderViewCount());
        assertEquals(6, grid.getOriginalAdapter().getCount());
        // Index 5 is the sixth and last product.
        assertEquals("Printed Cotton Kurta", ((SubProductData.Product) grid.getOriginalAdapter().getItem(5)).getP_name());
        ViewPagerEx banners = home.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // InfinitePagerAdapter loops its pages, so getRealCount gives the number of real banners,
        // two.
        ShopServer.await(() -> banners.getAdapter() != null && ((InfinitePagerAdapter) banners.getAdapter()).getRealCount() == 2);

        // Each menu click starts its screen, and next takes that started intent, so the three
        // checks read in order.
        shadowOf(home).clickMenuItem(R.id.menu_category);
        assertEquals(CategoryActivity.class.getName(), next(home));
        shadowOf(home).clickMenuItem(R.id.menu_contactus);
        assertEquals(ContactusActivity.class.getName(), next(home));
        shadowOf(home).clickMenuItem(R.id.menu_login);
        assertEquals(LoginActivity.class.getName(), next(home));
    }

    @Test
    public void homeProductAndBannerOpenTheirDetails() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridViewWithHeaderAndFooter grid = loadedHome(home);
        // The header fills a whole row of numColumns positions before the first product, so
        // headerCells + 2 is the third product, whose id is 103.
        int headerCells = grid.getNumColumns();
        grid.performItemClick(null, headerCells + 2, 0);
        assertEquals("103", shadowOf(home).getNextStartedActivity().getStringExtra("PID"));

        SliderLayout slider = home.findViewById(R.id.slider);
        ViewPagerEx banners = home.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        ShopServer.await(() -> banners.getAdapter() != null && ((InfinitePagerAdapter) banners.getAdapter()).getRealCount() == 2);
        // Jumps to the second banner without animation; clicking it must open product 202.
        slider.setCurrentPosition(1, false);
        slider.getCurrentSlider().getView().performClick();
        assertEquals("202", shadowOf(home).getNextStartedActivity().getStringExtra("PID"));
    }

    @Test
    public void categoriesListAndOpenTheirProducts() throws Exception {
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        ListView list = categories.findViewById(R.id.sub_product);
        ShopServer.await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // Position 1 is the second category, whose id 2 and name Kurtas must be passed on as PID
        // and NAME.
        list.performItemClick(null, 1, 0);
        Intent opened = shadowOf(categories).getNextStartedActivity();
        assertEquals(SubCatProduct.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("PID"));
        assertEquals("Kurtas", opened.getStringExtra("NAME"));
    }

    @Test
    public void categoryProductsShowOnlyThatCategoryAndOpenDetails() throws Exception {
        // Category 2 has three products, and the NAME extra becomes the screen title.
        SubCatProduct products = open(SubCatProduct.class, "2");
        GridView grid = products.findViewById(R.id.sub_product);
        ShopServer.await(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Kurtas", ((TextView) products.findViewById(R.id.txt_title)).getText().toString());
        // Clicking the second product must both store its id 202 in the MyPrefsFile preferences
        // and pass it as PID to the next screen.
        grid.performItemClick(null, 1, 0);
        assertEquals("202", products.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("PID", null));
        assertEquals("202", shadowOf(products).getNextStartedActivity().getStringExtra("PID"));
    }

    @Test
    public void emptyCategoryShowsNoProductDialogWhoseOkGoesHome() throws Exception {
        // Category 3 has no products, so a dialog appears instead; its negative button must open
        // HomeActivity and finish this screen.
        SubCatProduct products = open(SubCatProduct.class, "3");
        ShopServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Product data", shadowOf(dialog).getMessage().toString());
        ShopServer.click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(HomeActivity.class.getName(), next(products));
        assertTrue(products.isFinishing());
    }

    @Test
    public void withTheServerDownCategoryProductsAndDetailsShowTheirTimeoutDialogs() throws Exception {
        // With the server stopped, both screens must show their timeout dialogs; the finally block
        // restarts the server.
        ShopServer.stop();
        try {
            SubCatProduct products = open(SubCatProduct.class, "1");
            ShopServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(products.getString(R.string.timeout), shadowOf(dialog).getMessage().toString());
            ShopServer.click(dialog, AlertDialog.BUTTON_NEGATIVE);
            assertTrue(products.isFinishing());

            // Clears the previous dialog so the wait below matches only the details screen's
            // dialog.
            ShadowAlertDialog.reset();
            ProductDetailsActivity details = open(ProductDetailsActivity.class, "101");
            ShopServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("TIME OUT,TRY AGAIN", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // With storage granted, the test clicks download while no product is loaded; it
            // asserts nothing afterwards, so the test only fails if the click throws.
            shadowOf(details.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            details.findViewById(R.id.iv_download_image).performClick();
        } finally {
            ShopServer.start();
        }
    }

    @Test
    public void detailsShowTheProductAndThumbnailsSelectPages() throws Exception {
        ProductDetailsActivity details = loadedDetails("101");
        assertEquals("Banarasi Silk Saree", ((TextView) details.findViewById(R.id.p_name)).getText().toString());
        // Prices show as formatted doubles: 1999.0 discounted and 2499.0 original. relativeLayout2
        // is visible here, while product 102 below has no original price and has it GONE.
        assertEquals("1999.0", ((TextView) details.findViewById(R.id.p_discount_prize)).getText().toString());
        assertEquals("2499.0", ((TextView) details.findViewById(R.id.p_prize)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.relativeLayout2).getVisibility());
        TextView description = details.findViewById(R.id.pdesription);
        assertEquals("Woven silk saree with a zari border.", description.getText().toString());
        ViewPager pager = details.findViewById(R.id.pager_introduction);
        LinearLayout thumbnails = details.findViewById(R.id.ll_image_thumb_list);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, thumbnails.getChildCount());
        // Clicking the second thumbnail must move the pager to page 1.
        thumbnails.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        ProductDetailsActivity noOriginalPrice = loadedDetails("102");
        assertEquals(View.GONE, noOriginalPrice.findViewById(R.id.relativeLayout2).getVisibility());
        // Product 203 has no discount price, and the test only waits for its name to appear.
        TextView noDiscountPrice = open(ProductDetailsActivity.class, "203").findViewById(R.id.p_name);
        ShopServer.await(() -> noDiscountPrice.getText().toString().equals("Printed Cotton Kurta"));
    }

    @Test
    public void heartTogglesTheFavouriteAndShowsFilledOnReopening() throws Exception {
        ImageView heart = loadedDetails("103").findViewById(R.id.btn_wishlist);
        // heart is the empty icon and feelheart the filled one; a click must flip both the icon
        // and the favorite row.
        assertEquals(R.mipmap.heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertTrue(new LocalDatabase(RuntimeEnvironment.getApplication()).getFavorite("103"));
        assertEquals(R.mipmap.feelheart, shadowOf(heart.getDrawable()).getCreatedFromResId());

        // A fresh details screen reads the stored favourite and starts filled. A second click
        // clears it, so the database ends as it began.
        ImageView reopened = loadedDetails("103").findViewById(R.id.btn_wishlist);
        assertEquals(R.mipmap.feelheart, shadowOf(reopened.getDrawable()).getCreatedFromResId());
        reopened.performClick();
        assertFalse(new LocalDatabase(RuntimeEnvironment.getApplication()).getFavorite("103"));
    }

    @Test
    public void downloadSavesThePictureOnScreenOnceStorageIsGranted() throws Exception {
        ProductDetailsActivity details = loadedDetails("201");
        // Without storage permission, the click only shows a toast.
        details.findViewById(R.id.iv_download_image).performClick();
        assertEquals("You have to grant permission for downloading Images.", ShadowToast.getTextOfLatestToast());

        // Grants storage, then moves the pager to the second image so the download must save the
        // picture on screen rather than the first.
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((ViewPager) details.findViewById(R.id.pager_introduction)).setCurrentItem(1);
        details.findViewById(R.id.iv_download_image).performClick();
        // The saved file must match the served image byte for byte; it goes into Pictures under
        // the E Baa folder with the image's file name.
        byte[] served = Files.readAllBytes(Paths.get("stubs/images/p4-2.png"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "E Baa/p4-2.png");
        // Waits until the file reaches full length before comparing its contents.
        ShopServer.await(() -> saved.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void buyAndEnquiryAskForLoginThenOpenTheFormWithThePrices() throws Exception {
        ProductDetailsActivity details = loadedDetails("101");
        // While is_loggedin is false, buying shows a toast and opens LoginActivity.
        details.findViewById(R.id.btnBuy).performClick();
        assertEquals("Login first to continue enquiry", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(details));

        // Once logged in, enquiry must open the form with ACTION p and both prices as doubles,
        // while buy sends ACTION k.
        new Memory(details).setBooleanData("is_loggedin", true);
        details.findViewById(R.id.btnEnquiry).performClick();
        Intent enquiry = shadowOf(details).getNextStartedActivity();
        assertEquals(BuyEnquiryProductActivity.class.getName(), enquiry.getComponent().getClassName());
        assertEquals("101", enquiry.getStringExtra("PID"));
        assertEquals("p", enquiry.getStringExtra("ACTION"));
        assertEquals(2499.0, enquiry.getDoubleExtra("price", 0), 0);
        assertEquals(1999.0, enquiry.getDoubleExtra("discount_price", 0), 0);
        details.findViewById(R.id.btnBuy).performClick();
        assertEquals("k", shadowOf(details).getNextStartedActivity().getStringExtra("ACTION"));
    }
}
