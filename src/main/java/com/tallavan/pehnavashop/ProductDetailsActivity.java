/*
 * Shows one product, looked up by the id passed in the launching intent. A GET request returns the
 * name, prices, description and image list, and these fill the text views, a ViewPager of images
 * and a row of thumbnails that move the pager to their image. The pager position, tracked through
 * the page-change callbacks, decides which image the download button saves once storage
 * permissions are granted. A favorite flag, read from and toggled in the local database, picks the
 * heart icon. The enquiry and buy buttons need the logged-in flag in Memory, and they forward the
 * product id and both prices to BuyEnquiryProductActivity.
 */
package com.tallavan.pehnavashop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.artjimlop.altex.AltexImageDownloader;
import com.tallavan.pehnavashop.Adapter.ViewPagerAdapter;
import com.tallavan.pehnavashop.Utils.Constant;
import com.tallavan.pehnavashop.Utils.InternetActivity;
import com.tallavan.pehnavashop.Utils.LocalDatabase;
import com.tallavan.pehnavashop.Utils.Memory;
import com.tallavan.pehnavashop.Utils.ProgressHUD;
import com.tallavan.pehnavashop.Utils.UtilsData;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the page-change callbacks so the activity can register itself on the pager once the
 * images are loaded.
 */
public class ProductDetailsActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    Typeface avenirFontBold;

    ImageView toogle;

    TextView buynow;
    LocalDatabase db;

    /**
     * Both prices stay 0 until a product response is parsed, and the buy and enquiry buttons pass
     * whatever values are current when tapped.
     */
    double product_price;
    double discount_price;
    TextView btnEnquiry,btnBuy;
    ImageView btnwishlistl;
    TextView quantity,pname,pdicountprice, pdiscription,discountprice;
    TextView totalcart;

    String ProductId,productdesc;

    String PID;

    protected View view;

    ProgressHUD mProgress;

    String url;
    String name;
    /**
     * The success listener appends to this list and nothing here clears it; the pager adapter and
     * the download handler read this same list instance.
     */
    ArrayList<String> imageUrls = new ArrayList<String>();
    private ImageView iv_download_image;
    private Memory mm;
    private ViewPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before bindcomponant, because that method looks up every view by
        // id.
        setContentView(R.layout.layout_productdetails);
        db=new LocalDatabase(this);
        mm = new Memory(ProductDetailsActivity.this);
        // bindcomponant has to run before updateFavoriteButton below, since it is what assigns
        // btnwishlistl.
        bindcomponant();
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(R.layout.custom_action_bar_layout);
            view = getSupportActionBar().getCustomView();

            ImageButton imgbturn = view.findViewById(R.id.back);
            imgbturn.setVisibility(View.VISIBLE);

            imgbturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onBackPressed();
                }
            });
        }
        // PID keys the favorite lookup, the details request and the extras passed on by the buy
        // and enquiry buttons.
        PID=getIntent().getStringExtra("PID");

        // The stored favorite state replaces the field's default of true before the icon is first
        // drawn.
        flag = db.getFavorite(PID);
        updateFavoriteButton();

        iv_download_image = findViewById(R.id.iv_download_image);
        iv_download_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permissions are checked on every tap, and onGranted runs only when all of them
                // are granted.
                String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};
                Permissions.check(ProductDetailsActivity.this, PERMISSIONS, null, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // If no images have loaded yet, there is nothing to save and the tap does
                        // nothing.
                        if (imageUrls.isEmpty()) {
                            return;
                        }
                        // mCurrentPagePosition indexes the same list the adapter displays, so the
                        // saved file is the image currently on screen.
                        String imgUrl = imageUrls.get(mCurrentPagePosition);
                        if (imgUrl != null){
                           imgUrl = imgUrl.replace("\\", "");
                        }
                        AltexImageDownloader.writeToDisk(ProductDetailsActivity.this, imgUrl, "E Baa");
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        super.onDenied(context, deniedPermissions);
                        Toast.makeText(context, "You have to grant permission for downloading Images.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // view is the custom action bar view assigned in the block above.
        toogle = view.findViewById(R.id.action_bar_forward);
        toogle.setVisibility(View.GONE);

        // When offline, no request is sent, so the views stay empty while InternetActivity is
        // shown with STATUS "main".
        if(UtilsData.isInternetConnected(getApplicationContext()))
        {
            GetProductInfoCall( );
        }
        else
        {
            Intent in=new Intent(ProductDetailsActivity.this,InternetActivity.class);
            in.putExtra("STATUS", "main");
            startActivity(in);
        }
    }

    // When Page Scrolled
    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        // nothing to do
    }

    // When New Page Selected
    @Override
    public void onPageSelected(int position) {
        // This is the only page callback that does any work: it records the page the download
        // button will use.
        mCurrentPagePosition = position;
    }

    // When Page Scroll State Changed
    @Override
    public void onPageScrollStateChanged(int state) {
        // nothing to do
    }

    public void GetProductInfoCall( )
    {


        // PID is concatenated into the query string as it is, with no encoding.
        url =Constant.URL+"action=productDetails&p_id="+PID;

        // A new request queue is created on every call, including retries made from the error
        // dialog.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        // The progress HUD shown here is dismissed by whichever listener runs.
        mProgress=ProgressHUD.show(ProductDetailsActivity.this);
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,

                GetProductInfoCallSuccessListener(),

                GetProductInfoCallErrorListener() );

        // A 15-second timeout with zero retries, so one timeout goes straight to the error dialog.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(postRequest);

    }
    private Response.Listener<String> GetProductInfoCallSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The HUD is dismissed before parsing, so it closes even when the body turns out
                // not to be valid JSON.
                mProgress.dismiss();

                JSONObject  object = null;
                try {

                    object = new JSONObject(response);
                    String successValue = object.getString("Success");

                    // Success is compared as the string "true"; any other value leaves the screen
                    // unfilled and shows no message.
                    if (successValue.equals("true"))
                    {

                        JSONArray arrayProductList = object.getJSONArray("Data");

                        // Only the first entry of Data is used.
                        JSONObject mainObj = arrayProductList.getJSONObject(0);
                        mainObj.getString("p_id");

                        pname.setText(mainObj.getString("p_name"));


                        // A non-numeric p_disc throws NumberFormatException, which is caught at
                        // the end, so none of the later fields are filled.
                        discount_price = Double.parseDouble(mainObj.getString("p_disc"));
                        pdicountprice.setText(String.valueOf(discount_price));


                        // An empty or "0" price hides relativeLayout2 and stores 0; for example
                        // "1200" is stored as 1200.0 and shown as "1200.0".
                        if(mainObj.getString("p_price").equalsIgnoreCase("") || mainObj.getString("p_price").equalsIgnoreCase("0")){
                            product_price = 0;
                            findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
                        }else{
                            product_price = Double.parseDouble(mainObj.getString("p_price"));
                            discountprice.setText(String.valueOf(product_price));
                            findViewById(R.id.relativeLayout2).setVisibility(View.VISIBLE);
                        }

                        ProductId=mainObj.getString("p_id");
                        Typeface typeFaceAvenirLight = Typeface.createFromAsset(getAssets(), "fonts/avenirlight.ttf");
                        avenirFontBold = Typeface.create(typeFaceAvenirLight, Typeface.BOLD);
                        pdiscription.setTypeface(avenirFontBold);

                        pdiscription.setText(mainObj.getString("p_desc"));

                        productdesc=mainObj.getString("p_desc");
                        JSONArray objimage=mainObj.getJSONArray("p_image");

                        for(int i=0;i<objimage.length();i++){
                            // Spaces are encoded for the image loaders, for example "img/red
                            // shirt.jpg" becomes "img/red%20shirt.jpg".
                            imageUrls.add(objimage.get(i).toString().replace(" ","%20"));
                        }

                        // The wishlist tap is wired only after a successful load, so before that
                        // it does nothing; it toggles by ProductId from the response, not by PID.
                        btnwishlistl.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v) {

                                // The value returned by updateFavorite becomes the new flag that
                                // picks the icon.
                                flag = db.updateFavorite(ProductId);
                                updateFavoriteButton();
                            }
                        });

                        mAdapter = new ViewPagerAdapter(getApplicationContext(),imageUrls);
                        intro_images.setAdapter(mAdapter);
                        intro_images.setCurrentItem(0);
                        // Registering the activity lets onPageSelected keep mCurrentPagePosition
                        // in step with swipes and thumbnail taps.
                        intro_images.setOnPageChangeListener(ProductDetailsActivity.this);

                        LinearLayout linearLayout = findViewById(R.id.ll_image_thumb_list);
                        for(int i=0;i<imageUrls.size();i++){
                            // A final copy of the loop index, so each thumbnail's listener keeps
                            // its own page number.
                            final int finalI = i;

                            ImageButton iv = new ImageButton(ProductDetailsActivity.this);
                            // Each thumbnail is a plain ImageButton with 8-pixel padding, and
                            // Picasso scales its image to 100x100.
                            iv.setPadding(8,8,8,8);
                            //Loads images from URL into imageViews
                            Picasso.with(ProductDetailsActivity.this).load(imageUrls.get(i)).resize(100,100).into(iv);

                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view)
                                {
                                    intro_images.setCurrentItem(finalI);

                                }
                            });

                            //Add view to parent linear layout (or any other layout)
                            linearLayout.addView(iv);
                        }



                    }

                }
                catch (JSONException | NumberFormatException e) {}
            }
        };
    }

    /**
     * true shows the feelheart icon and false shows heart; the value read from the database
     * replaces this default in onCreate.
     */
    private boolean flag = true;
    private void updateFavoriteButton() {

        if (flag) {
            btnwishlistl.setImageResource(R.mipmap.feelheart);
        } else {
            btnwishlistl.setImageResource(R.mipmap.heart);
        }
    }

    /**
     * Yes calls GetProductInfoCall again, which shows a new HUD and sends a fresh request; No
     * closes the activity.
     */
    private Response.ErrorListener GetProductInfoCallErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgress.dismiss();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProductDetailsActivity.this);
                alertDialog.setMessage("TIME OUT,TRY AGAIN");
                alertDialog.setPositiveButton("yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                GetProductInfoCall();
                            }
                        });

                alertDialog.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                ProductDetailsActivity.this.finish();
                            }
                        });

                alertDialog.create().show();

            }
        };
    }

    /**
     * Sends the enquiry as a JSON POST to Constant.URL1; the confirmation dialog appears only for
     * one exact success message.
     */
    public void AddEnquiry(final String TypeID,final String Name,final String vNo,final String email,final String Address,final String message){


        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("event","addEnquiry");
            jsonBody.put("typeEnquiry",TypeID);
            // Concatenation with "" turns the id into a string, and a null becomes the text
            // "null".
            jsonBody.put("p_id",""+PID);

            jsonBody.put("user_id",""+name);
            jsonBody.put("name",Name);
            jsonBody.put("mo",vNo);
            jsonBody.put("email",email);
            jsonBody.put("address",Address);
            jsonBody.put("message",message);
        } catch (JSONException e) {
        }

        // Like the details call, each enquiry gets a new queue and its own HUD.
        RequestQueue queue  = Volley.newRequestQueue(this);
        mProgress=ProgressHUD.show(ProductDetailsActivity.this);
        JsonObjectRequest jsonOblect = new JsonObjectRequest(Request.Method.POST ,
                Constant.URL1,
                jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {

                       mProgress.dismiss();
                        try
                        {
                            String successstatus=object.getString("message");


                            // This is an exact, case-sensitive match; any other message closes the
                            // HUD and shows nothing.
                            if(successstatus.equals("Add Enquiry SuccessFully"))
                            {


                                final Dialog dialog1 = new Dialog(ProductDetailsActivity.this);
                                dialog1.setCancelable(true);
                                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                // A cancelable, untitled dialog built from layout secont confirms
                                // the enquiry.
                                dialog1.setContentView(R.layout.secont);

                                dialog1.show();




                            }
                        }
                        catch (JSONException e)
                        {

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgress.dismiss();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProductDetailsActivity.this);
                        alertDialog.setMessage(getResources().getString(R.string.timeout));
                        // The only button is a negative one that just closes the dialog; the
                        // enquiry is not resent.
                        alertDialog.setNegativeButton(getResources().getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });

                        alertDialog.create().show();

                    }
                }
        );

        // The enquiry waits up to 60 seconds, with no retries.
        jsonOblect.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(jsonOblect);
    }

    /**
     * Starts at 0, matching the setCurrentItem(0) made when the adapter is attached.
     */
    private int mCurrentPagePosition = 0;
    public void bindcomponant(){

        btnwishlistl = findViewById(R.id.btn_wishlist);
        btnEnquiry=findViewById(R.id.btnEnquiry);
        btnEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The logged-in flag comes from Memory; without it the user gets a toast and is
                // sent to LoginActivity.
                if (!mm.getBooleanData("is_loggedin"))
                {
                    Toast.makeText(ProductDetailsActivity.this, "Login first to continue enquiry", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ProductDetailsActivity.this, LoginActivity.class));

                } else {

                    Intent i = new Intent(ProductDetailsActivity.this, BuyEnquiryProductActivity.class);
                    i.putExtra("PID", PID);
                    // ACTION is "p" here and "k" for the buy button; apart from that, the two
                    // buttons send the same extras.
                    i.putExtra("ACTION", "p");
                    // The prices are doubles, and they are 0 if the product response has not been
                    // parsed yet.
                    i.putExtra("price",product_price);
                    i.putExtra("discount_price",discount_price);
                    startActivity(i);
                }

            }
        });
        btnBuy=findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!mm.getBooleanData("is_loggedin")) {
                    Toast.makeText(ProductDetailsActivity.this, "Login first to continue enquiry", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ProductDetailsActivity.this, LoginActivity.class));

                } else {

                    Intent i = new Intent(ProductDetailsActivity.this, BuyEnquiryProductActivity.class);
                    i.putExtra("PID", PID);
                    i.putExtra("ACTION", "k");
                    i.putExtra("price",product_price);
                    i.putExtra("discount_price",discount_price);
                    startActivity(i);
                }
            }
        });
        pname = findViewById(R.id.p_name);
        pdiscription = findViewById(R.id.pdesription);
        pdicountprice = findViewById(R.id.p_discount_prize);
        discountprice = findViewById(R.id.p_prize );
        // intro_images is assigned here, and the success listener later gives it its adapter and
        // page listener.
        intro_images = findViewById(R.id.pager_introduction);



    }
    private ViewPager intro_images;
}
