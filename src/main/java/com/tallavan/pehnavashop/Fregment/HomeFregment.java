/*
 * Builds the home screen: a product grid whose header holds an image slider, filled by two Volley
 * GET requests that run side by side. The banner reply adds one slide per entry, and tapping a
 * slide opens ProductDetailsActivity for that entry's productId. The product reply is parsed with
 * Gson into productdata, copied into productArrayList, passed through
 * LocalDatabase.syncAllProducts and bound to the grid. Only the product request shows the progress
 * HUD, but both requests share one error listener that dismisses it. mDemoSlider must be assigned
 * before the banner request is sent, because its listener adds slides to it.
 */
package com.tallavan.pehnavashop.Fregment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.tallavan.pehnavashop.Adapter.CategoryProductAdapter;
import com.tallavan.pehnavashop.ProductDetailsActivity;
import com.tallavan.pehnavashop.R;
import com.tallavan.pehnavashop.Response.SubProductData;
import com.tallavan.pehnavashop.Utils.Constant;
import com.tallavan.pehnavashop.Utils.LocalDatabase;
import com.tallavan.pehnavashop.Utils.Memory;
import com.tallavan.pehnavashop.Utils.ProgressHUD;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFregment extends Fragment implements ViewPagerEx.OnPageChangeListener {

    View myView;
    CategoryProductAdapter mAdapter;
    private LocalDatabase db;
    private Memory mm;
    ViewGroup Listheader;
    JSONObject jOb = null;
    /**
     * Preference file name, also used by SubCatProduct when it saves the clicked product id.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    GridViewWithHeaderAndFooter gridproduct;
    Typeface avenirFontBold;
    ProgressHUD mProgress;
    private SliderLayout mDemoSlider;
    /**
     * Updated by the anonymous slider listener each time a page is selected; it starts at 0, the
     * first banner.
     */
    private int mCurrentBannerPosition = 0;

    /**
     * Holds the whole last parsed product reply; the grid click handler reads ids from its list,
     * not from productArrayList.
     */
    SubProductData productdata = new SubProductData();
    ArrayList<SubProductData.Product> productArrayList = new ArrayList<SubProductData.Product>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init() reads the grid from myView, so it must run after this inflate and before the
        // header is inflated against gridproduct below.
        myView = inflater.inflate(R.layout.activity_home, container, false);
        mm = new Memory(getContext());
        db = new LocalDatabase(getContext());
        init();
        // Stores the string "false" under "menuclick" each time the view is created.
        mm.setStringdata("menuclick", "false");

        // gridproduct is passed only as the parent for layout params (attach is false); the header
        // is added to the grid later, in the product success listener.
        Listheader = (ViewGroup) inflater.inflate(R.layout.homepage_list_header, gridproduct, false);
        mDemoSlider = Listheader.findViewById(R.id.slider);

        mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentBannerPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        Typeface typeFaceAvenirLight = Typeface.createFromAsset(getActivity().getAssets(),"fonts/avenirlight.ttf");
        // Derives a bold style from the light font loaded from assets.
        avenirFontBold = Typeface.create(typeFaceAvenirLight, Typeface.BOLD);
        // The banner call is made first, but both requests run at once, so either reply may arrive
        // first.
        GetSliderImageCall();
        GetAllDataCall();
        return myView;
    }

    public void init() {
        gridproduct = myView.findViewById(R.id.sub_product);
    }

    public void GetAllDataCall() {
        // The query parameter is appended straight onto Constant.URL, so that constant must
        // already end where a parameter can follow.
        String url = Constant.URL + "action=allproductDetails";
        // A new request queue is created for each call rather than shared.
        RequestQueue queue = Volley.newRequestQueue(getContext());

        // Dismissed by the success listener while the fragment is attached, or by the shared error listener.
        mProgress = ProgressHUD.show(getContext());

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, getAllDataSuccessListener(), getAllProductErrorListener());
        // 15000 ms timeout and 0 retries, so there is one attempt only; the backoff multiplier has
        // no effect without retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    private Response.Listener<String> getAllDataSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Replies can arrive after the fragment has been detached, when getContext() and
                // getActivity() are null; the handler returns early and leaves the HUD showing.
                if (!isAdded()) {
                    return;
                }
                mProgress.dismiss();
                try
                {
                    jOb = new JSONObject(response);
                    // getString throws if "Success" is missing; the empty catch at the end then
                    // drops the reply with no message.
                    String data = jOb.getString("Success");
                    Gson gson = new Gson();
                    // The comparison is exact and case sensitive, unlike the banner reply, which
                    // uses equalsIgnoreCase.
                    if (data.equals("true"))
                    {
                        // When "Data" is present, getString returns its text, so a non-empty array
                        // passes and an empty string shows the toast below.
                        if ( (jOb.getString("Data") != null) && !jOb.getString("Data").equalsIgnoreCase(""))
                        {
                            // Gson maps the whole reply object, not only "Data", onto
                            // SubProductData.
                            productdata = gson.fromJson(jOb.toString(), SubProductData.class);
                            // Clearing before addAll keeps a repeated reply from doubling the
                            // list.
                            productArrayList.clear();
                            productArrayList.addAll(productdata.getProductlist());
                            try
                            {
                                // Any exception from adding the header is ignored, so the adapter
                                // is still bound even if the header cannot be added.
                                gridproduct.addHeaderView(Listheader);
                            } catch (Exception e) {
                            }
                            // The field now refers to the list returned by syncAllProducts, and
                            // the adapter is built on that list.
                            productArrayList = db.syncAllProducts(productArrayList);
                            mAdapter = new CategoryProductAdapter(getContext(), productArrayList);
                            gridproduct.setAdapter(mAdapter);
                            gridproduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                                    // The product id comes from productdata's list at the clicked
                                    // position.
                                    intent.putExtra("PID", productdata.getProductlist().get(i).getP_id());
                                    startActivity(intent);
                                }
                            });

                        } else
                        Toast.makeText(getContext(), "No Product available.", Toast.LENGTH_SHORT).show();
                    } else
                    Toast.makeText(getActivity(), R.string.string_no_product, Toast.LENGTH_SHORT).show();
                } catch (JSONException e)
                {
                }
            }
        };
    }

    public void GetSliderImageCall() {
        String url = Constant.URL + "action=getbanners";

        RequestQueue queue = Volley.newRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, getBannerSuccessListener(), getAllProductErrorListener());
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    private Response.Listener<String> getBannerSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                if (!isAdded()) {
                    return;
                }
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("Success").equalsIgnoreCase("true"))
                    {
                        final JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        // Slides are added in array order; for example, three entries give three
                        // slides, each showing the app name with its "imagePath" image.
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            TextSliderView textSliderView = new TextSliderView(getContext());
                            textSliderView.description(getContext().getResources().getString(R.string.app_name))
                                    .image(jsonArray.getJSONObject(i).getString("imagePath"))
                                    .setScaleType(BaseSliderView.ScaleType.Fit);
                            // Each slide carries a bundle with an empty "extra" string.
                            textSliderView.bundle(new Bundle());
                            textSliderView.getBundle()
                                    .putString("extra", "");
                            // Copies the loop index into a final local so the click listener can
                            // read the same array element later.
                            final int finalI = i;
                            textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    try
                                    {
                                        // The id is read as an int and turned into a string for
                                        // "PID"; if "productId" is missing, the exception is
                                        // swallowed and no screen opens.
                                        int pid = jsonArray.getJSONObject(finalI).getInt("productId");
                                        Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                                        intent.putExtra("PID", String.valueOf(pid));
                                        startActivity(intent);
                                    } catch (Exception e)
                                    {
                                    }
                                }
                            });
                            mDemoSlider.addSlider(textSliderView);

                        }
                        // Transformer, indicator, animation and the 4000 ms duration are set once,
                        // after all slides are added, and only when "Success" is true.
                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
                        mDemoSlider.setDuration(4000);
                    }
                } catch (JSONException e)
                {

                }
            }
        };
    }

    /**
     * Used by both requests, so a failed banner request also dismisses the HUD shown for the
     * product request.
     */
    private Response.ErrorListener getAllProductErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgress.dismiss();
            }
        };
    }

    /**
     * These interface methods are empty; slider paging is handled by the anonymous listener
     * registered in onCreateView.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
