/*
 * Shows the products of one category in a grid, using the "PID" and "NAME" extras of the launching
 * intent as the category id and the screen title. GetCategoryProductCall posts a JSON body to
 * Constant.URL, shows a progress HUD, and on success binds a CategoryProductAdapter over the list
 * returned by LocalDatabase.syncAllProducts. Tapping a product saves its id in preferences and
 * opens ProductDetailsActivity. A reply whose "Success" is not "true" shows a dialog that leads
 * back to HomeActivity, and a network error shows a dialog offering a retry of the same call or
 * closing the screen.
 */
package com.tallavan.pehnavashop.Fregment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.tallavan.pehnavashop.Adapter.CategoryProductAdapter;
import com.tallavan.pehnavashop.HomeActivity;
import com.tallavan.pehnavashop.ProductDetailsActivity;
import com.tallavan.pehnavashop.R;
import com.tallavan.pehnavashop.Response.SubProductData;
import com.tallavan.pehnavashop.Utils.Constant;
import com.tallavan.pehnavashop.Utils.LocalDatabase;
import com.tallavan.pehnavashop.Utils.ProgressHUD;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubCatProduct extends Activity {

    ProgressHUD mProgress;
    private LocalDatabase db;
    ImageView back;
    TextView title;
    String PID, NAME;
    GridView gridproduct;
    private CategoryProductAdapter mAdapter;

    SubProductData productdata = new SubProductData();
    ArrayList<SubProductData.Product> productArrayList = new ArrayList<SubProductData.Product>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subcatproduct);
        db = new LocalDatabase(this);
        gridproduct = findViewById(R.id.sub_product);
        title = findViewById(R.id.txt_title);
        back = findViewById(R.id.btn_back);
        // getExtras() is null when the intent carries no extras, so this activity must be started
        // with them.
        PID = getIntent().getExtras().getString("PID");
        NAME = getIntent().getExtras().getString("NAME");
        title.setText(NAME);
        GetCategoryProductCall();

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SubCatProduct.this.finish();

            }
        });
    }

    public void GetCategoryProductCall() {
        JSONObject jobjcet = new JSONObject();
        try {
            jobjcet.put("action", "getproductbycat");
            // String concatenation turns a null PID into the text "null" instead of failing.
            jobjcet.put("cat_id", ""+PID);
        } catch (JSONException e) {
        }
        // A new request queue is created for each call, including every retry.
        RequestQueue vQueue = Volley.newRequestQueue(SubCatProduct.this);
        // The HUD is shown before the request is queued; both the success and error listeners
        // dismiss it first.
        mProgress = ProgressHUD.show(SubCatProduct.this);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, Constant.URL, jobjcet, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mProgress.dismiss();
                try {
                    String  data = response.getString("Success");
                    Gson gson = new Gson();
                    // Exact comparison: any value other than "true", such as "True", goes to the
                    // no-data dialog.
                    if (data.equals("true"))
                    {
                        // String.valueOf gives the JSON text of the reply, which Gson maps onto
                        // SubProductData.
                        productdata = gson.fromJson(String.valueOf(response), SubProductData.class);
                        productArrayList.clear();
                        productArrayList.addAll(productdata.getProductlist());
                        // The adapter gets the list returned by syncAllProducts, while the click
                        // handler reads ids from productdata's list at the same position.
                        productArrayList = db.syncAllProducts(productArrayList);
                        mAdapter = new CategoryProductAdapter(SubCatProduct.this, productArrayList);
                        gridproduct.setAdapter(mAdapter);
                        gridproduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View v,
                                                    int position, long id) {
                                // The clicked product id is also saved as "PID" in the
                                // HomeFregment.MY_PREFS_NAME preferences. commit() writes
                                // synchronously before details open.
                                SharedPreferences.Editor editor = getSharedPreferences(HomeFregment.MY_PREFS_NAME, MODE_PRIVATE).edit();
                                editor.putString("PID", "" + productdata.getProductlist().get(position).getP_id());
                                editor.commit();
                                Intent intent = new Intent(SubCatProduct.this, ProductDetailsActivity.class);
                                intent.putExtra("PID",productdata.getProductlist().get(position).getP_id());
                                startActivity(intent);
                            }
                        });
                    }
                    else {
                        // The dialog's OK button opens HomeActivity and finishes this screen; the
                        // toast below is shown at once, without waiting for the dialog.
                        AlertDialog.Builder alert = new AlertDialog.Builder(SubCatProduct.this);
                        alert.setTitle("A Baa").setMessage("No Product data").setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(SubCatProduct.this, HomeActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        }).create().show();


                        Toast.makeText(SubCatProduct.this,"NO DATA" , Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgress.dismiss();
                AlertDialog.Builder alert = new AlertDialog.Builder(SubCatProduct.this);
                // Yes calls GetCategoryProductCall again, with a new queue and HUD; the number of
                // retries has no limit, since each failure shows this dialog again.
                alert.setMessage(getResources().getString(R.string.timeout)).setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        GetCategoryProductCall();

                    }
                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No closes this activity without loading products.
                        finish();
                    }
                }).create().show();
            }
        });
        // 60000 ms timeout with 0 retries, four times the timeout the home screen uses; a timeout
        // reaches the error dialog above.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        vQueue.add(jsObjRequest);
    }
}
