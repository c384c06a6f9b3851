/*
 * Collects the buyer's name, phone, address and an optional note for one product, optionally
 * applies a promo code, then registers the order with the server and hands off to a payment page.
 * The product id, enquiry type and both prices arrive through the launching Intent, and the user's
 * details are read from Memory. A promo check posts to Constant.URL1 and, on success, records
 * promo_code_id and refreshes the shown amounts. AddEnquiry later sends that id along. AddEnquiry
 * stores the server's order id and payable amount, then PayNow opens PayBrowser with that amount
 * and the locally made order id, and closes this screen.
 */
package com.tallavan.pehnavashop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.tallavan.pehnavashop.Utils.Constant;
import com.tallavan.pehnavashop.Utils.Memory;
import com.tallavan.pehnavashop.Utils.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyEnquiryProductActivity extends AppCompatActivity implements View.OnClickListener {
    private Memory mm;
    ProgressHUD mProgress;
    private EditText txtBuyProductName, txtBuyProductMobileNUmber, txtBuyProductAddress, txtBuyProductMassage;
    String PID;
    String userId, userName, userEmail, userPhone, ACTION;
    /**
     * promo_code_id stays -1 until a code is accepted, and that -1 is what AddEnquiry posts when
     * no promo was applied. payable_amount is set only from the addEnquiry response, and PayNow
     * charges it rather than the figure shown on screen.
     */
    private int promo_code_id = -1, inserted_id = -1, payable_amount = 0;
    private Button btn_apply;

    private EditText txt_promocode;
    private TextView tv_product_amount, tv_promo_discount, tv_payable_amount;

    /**
     * Both prices default to 0 when the Intent lacks them. discount_price is the base for the
     * promo math and is the amount posted, and both being 0 blocks ordering.
     */
    private double price, discount_price;
    /**
     * Created in AddEnquiry and reused by PayNow, so the order sent to the server and the one
     * passed to payment carry the same id.
     */
    private String place_order_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.layout_buyproduct);
        // Memory must exist before setupScreen, which reads the stored user fields from it.
        mm = new Memory(this);
        setupScreen();
    }

    private void setupScreen() {
        PID = getIntent().getStringExtra("PID");
        ACTION = getIntent().getStringExtra("ACTION");

        price = getIntent().getDoubleExtra("price", 0);
        discount_price = getIntent().getDoubleExtra("discount_price", 0);

        userId = mm.getStringData("user_id");
        userName = mm.getStringData("user_name");
        userEmail = mm.getStringData("user_email");
        userPhone = mm.getStringData("user_phone");

        LinearLayout back = findViewById(R.id.llBack);
        back.setOnClickListener(this);

        txtBuyProductName = findViewById(R.id.txtBuyProductName);
        txtBuyProductName.setText(userName);
        txtBuyProductMobileNUmber = findViewById(R.id.txtBuyProductMobileNUmber);
        txtBuyProductMobileNUmber.setText(userPhone);
        txtBuyProductAddress = findViewById(R.id.txtBuyProductAddress);
        txtBuyProductMassage = findViewById(R.id.txtBuyProductMassage);

        Button btnBuyProductSubmit = findViewById(R.id.btnBuyProductSubmit);
        btnBuyProductSubmit.setOnClickListener(this);

        txt_promocode = findViewById(R.id.txt_promocode);
        // Typed letters are uppercased as they are entered, so the code sent to the server is
        // always upper case.
        txt_promocode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        btn_apply = findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(this);
        tv_product_amount = findViewById(R.id.tv_product_amount);
        tv_promo_discount = findViewById(R.id.tv_promo_discount);
        tv_payable_amount = findViewById(R.id.tv_payable_amount);

        // Before any promo, payable equals discount_price. String.valueOf on a double shows 999 as
        // "999.0".
        tv_product_amount.setText(String.valueOf(discount_price));
        tv_promo_discount.setText(String.valueOf(0));
        tv_payable_amount.setText(String.valueOf(discount_price));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.btnBuyProductSubmit:
                // "Enter Details" appears only when name, mobile and address are all blank.
                // Otherwise the first failing check wins, in the order name, mobile, address. The
                // mobile number needs at least 10 characters after trimming, with no upper limit
                // or digit check here.
                if (txtBuyProductName.getText().toString().trim().length() == 0
                        && txtBuyProductMobileNUmber.getText().toString().trim().length() == 0
                        && txtBuyProductAddress.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Details", Toast.LENGTH_SHORT).show();
                } else if (txtBuyProductName.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Name ", Toast.LENGTH_SHORT).show();
                } else if (txtBuyProductMobileNUmber.getText().toString().trim().length() < 10) {
                    Toast.makeText(getApplicationContext(), "Enter Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (txtBuyProductAddress.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Enter Address ", Toast.LENGTH_SHORT).show();
                } else {
                    // Both prices being 0 matches the Intent defaults, meaning no usable price was
                    // passed in.
                    if (price == 0 && discount_price == 0) {
                        Toast.makeText(this, "Failed to order, please try again.", Toast.LENGTH_SHORT).show();
                    } else {
                        AddEnquiry();
                    }
                }
                break;
            case R.id.btn_apply:
                if (txt_promocode.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "Enter valid Promo Code.", Toast.LENGTH_SHORT).show();
                } else {
                    CheckPromoAndApply();
                }
                break;
        }
    }

    /**
     * Posts event applyPromoCode with user id, product id and the trimmed code. Amounts and
     * promo_code_id change only when "success" reads "1".
     */
    private void CheckPromoAndApply() {
        JSONObject json = new JSONObject();
        try {
            json.put("event", "applyPromoCode");
            json.put("user_id", userId);
            json.put("product_id", PID);
            json.put("promo_code", txt_promocode.getText().toString().trim());
        } catch (JSONException ignore) {
        }

        RequestQueue queue = Volley.newRequestQueue(this);
        // The spinner is shown before queueing, and both listeners dismiss it.
        mProgress = ProgressHUD.show(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constant.URL1, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        mProgress.dismiss();
                        try {
                            if (json.getString("success").equalsIgnoreCase("1")) {
                                promo_code_id = json.getInt("promo_code_id");
                                double promo_per = json.getDouble("promo_per");
                                double promo_max = json.getDouble("promo_max");

                                // The cast truncates the percentage amount to whole units before
                                // the cap is applied. For example, 999 at 15% gives 149.85, which
                                // becomes 149.0; with promo_max 100 the discount becomes 100, and
                                // 899.0 is shown as payable.
                                double promo_amount = (int) (discount_price * promo_per / 100);

                                // the discount is capped at promo_max
                                double discount_amt = promo_amount <= promo_max ? promo_amount : promo_max;


                                tv_product_amount.setText(String.valueOf(discount_price));
                                tv_promo_discount.setText(String.valueOf(discount_amt));
                                // Only the display changes here. AddEnquiry still posts
                                // discount_price as the amount along with promo_code_id, and the
                                // charged figure comes back from the server.
                                tv_payable_amount.setText(String.valueOf(discount_price - discount_amt));

                                // Locking both controls after acceptance allows one code per
                                // visit. A rejected code leaves them enabled for another try.
                                txt_promocode.setEnabled(false);
                                btn_apply.setEnabled(false);
                            }

                            // The server message is toasted whether the code was accepted or not.
                            // If any key read above is missing, the JSONException is swallowed and
                            // no toast appears.
                            String message = json.getString("message");
                            Toast.makeText(BuyEnquiryProductActivity.this, message, Toast.LENGTH_SHORT).show();
                        } catch (JSONException ignore) {
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgress.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(BuyEnquiryProductActivity.this);
                builder.setMessage("Failed to apply promo code.");
                builder.setNegativeButton(getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        // 60-second timeout with zero retries, so Volley never re-sends this POST on its own.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    public void AddEnquiry() {
        JSONObject json = new JSONObject();
        try {
            // The id is "ord-" followed by the current time in milliseconds, made fresh on each
            // submit.
            place_order_id = "ord-" + System.currentTimeMillis();
            json.put("event", "addEnquiry");
            json.put("typeEnquiry", ACTION);
            json.put("p_id", "" + PID);
            json.put("user_id", "" + userId);
            json.put("name", txtBuyProductName.getText().toString());
            json.put("mo", txtBuyProductMobileNUmber.getText().toString());
            json.put("email", userEmail);
            json.put("address", txtBuyProductAddress.getText().toString());
            // An empty note is sent as "No Data". A note of only spaces is not empty here, so it
            // is sent as typed.
            json.put("message", ((txtBuyProductMassage.getText().toString().length() == 0) ? ("No Data") : (txtBuyProductMassage.getText().toString())));

            // Sends -1 when no promo was accepted.
            json.put("promo_code_id", promo_code_id);
            json.put("place_order_id", place_order_id);
            json.put("amount", discount_price);
        } catch (JSONException ignore) {
        }

        RequestQueue queue = Volley.newRequestQueue(this);
        mProgress = ProgressHUD.show(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constant.URL1, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        mProgress.dismiss();
                        try {

                            // Read as an int here, while CheckPromoAndApply compares the same key
                            // as a string.
                            int success = json.getInt("success");
                            if (success == 1) {
                                inserted_id = json.getInt("order_id");
                                // Read with getInt, so the server's payable figure is kept as a
                                // whole number for the payment URL.
                                payable_amount = json.getInt("payable_amount");
                                PayNow();
                            } else {
                                Toast.makeText(BuyEnquiryProductActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException ignore) {
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The timeout text is shown with a single dismiss button; nothing is resent, and
                // the form stays filled for another submit.
                mProgress.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(BuyEnquiryProductActivity.this);
                builder.setMessage(getResources().getString(R.string.timeout));
                builder.setNegativeButton(getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    private void PayNow() {
        // The query carries the server's payable_amount and the place_order_id made in AddEnquiry.
        String url_to_load = "https://shop.example/pg/place_order.php" + "?" + "amount=" + payable_amount + "&order_id=" + place_order_id;
        Intent intent = new Intent(this, PayBrowser.class);
        intent.putExtra("url", url_to_load);
        startActivity(intent);
        // Finishing means Back from the payment screen does not return to this form.
        finish();
    }
}
