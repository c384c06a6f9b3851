/*
 * Shows the category list from the server and opens SubCatProduct for the tapped category.
 * onCreate checks connectivity, then either starts the GET request or sends the user to
 * InternetActivity with STATUS "main". The success listener parses the reply with Gson, fills
 * categoryArrayList and binds CategoryListAdapter, and only then attaches the item click handler,
 * so rows cannot be tapped before data arrives. mProgress is shown in GetCategoryListCall and
 * dismissed by whichever listener runs.
 */
package com.tallavan.pehnavashop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.tallavan.pehnavashop.Adapter.CategoryListAdapter;
import com.tallavan.pehnavashop.Fregment.SubCatProduct;
import com.tallavan.pehnavashop.Response.CategoryData;
import com.tallavan.pehnavashop.Utils.Constant;
import com.tallavan.pehnavashop.Utils.InternetActivity;
import com.tallavan.pehnavashop.Utils.ProgressHUD;
import com.tallavan.pehnavashop.Utils.UtilsData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends Activity {
    CategoryData categorydata = new CategoryData();
    /**
     * This list backs both the adapter and the click lookups, so a row position maps straight to a
     * list index. addAll appends, so items would accumulate if a success response ran more than
     * once.
     */
    ArrayList<CategoryData.catdata> categoryArrayList = new ArrayList<>();
    ListView catList;
    ProgressHUD mProgress;
    String device_id;
    LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subcategoryscreen);

        catList = findViewById(R.id.sub_product);
        back = findViewById(R.id.llCategoryBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (UtilsData.isInternetConnected(this)) {
            GetCategoryListCall();
        } else {
            Intent i = new Intent(this, InternetActivity.class);
            i.putExtra("STATUS", "main");
            startActivity(i);
        }
    }

    public void GetCategoryListCall() {
        String urlString = Constant.URL + "action=getcat";
        mProgress = ProgressHUD.show(this);
        RequestQueue rQueue = Volley.newRequestQueue(this);
        StringRequest jr = new StringRequest(Request.Method.GET, urlString, GetCategoryListCallSuccessListener(), GetCategoryListCallErrorListener());
        // 15-second timeout with zero retries.
        jr.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rQueue.add(jr);

    }

    private Response.Listener<String> GetCategoryListCallSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mProgress.dismiss();
                try {
                    JSONObject jo = new JSONObject(response);
                    // The flag must be the exact string "true". Any other value leaves the list
                    // empty with no message, and parse failures are swallowed silently.
                    String sucesStr = jo.getString("Success");
                    Gson gs = new Gson();
                    if (sucesStr.equals("true")) {
                        categorydata = gs.fromJson(response, CategoryData.class);
                        categoryArrayList.addAll(categorydata.getData());
                        CategoryListAdapter adapter = new CategoryListAdapter(CategoryActivity.this, categoryArrayList);
                        catList.setAdapter(adapter);

                        // Connectivity is checked again when the reply arrives. If offline, no
                        // click handler is set and the user is sent to InternetActivity.
                        if (UtilsData.isInternetConnected(CategoryActivity.this)) {
                            catList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent ii = new Intent(CategoryActivity.this, SubCatProduct.class);
                                    // The category id goes under the key "PID" and the name under
                                    // "NAME" for SubCatProduct.
                                    ii.putExtra("PID", categoryArrayList.get(position).getCat_id());
                                    ii.putExtra("NAME", categoryArrayList.get(position).getCat_name());
                                    startActivity(ii);
                                }
                            });
                        } else {
                            Intent i = new Intent(CategoryActivity.this, InternetActivity.class);
                            i.putExtra("STATUS", "main");
                            startActivity(i);
                        }

                    }

                } catch (JSONException e) {
                }

            }
        };
    }

    public Response.ErrorListener GetCategoryListCallErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                mProgress.dismiss();
                // A failed request redirects only when the device is offline. Any other failure
                // just closes the spinner and leaves the list empty.
                if (!UtilsData.isInternetConnected(CategoryActivity.this)) {
                    Intent i = new Intent(CategoryActivity.this, InternetActivity.class);
                    i.putExtra("STATUS", "main");
                    startActivity(i);
                }

            }
        };
    }

}
