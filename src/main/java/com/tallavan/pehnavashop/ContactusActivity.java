/*
 * Loads contact details from the server once, in onCreate, and shows them in three text views.
 * GetContactUsCall shows mProgress and queues a GET on url. The success listener dismisses the
 * spinner and copies EmailId, ContactNo and Address from the Data object into the views. The error
 * listener dismisses it and offers a dialog whose No button closes the screen.
 */
package com.tallavan.pehnavashop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tallavan.pehnavashop.Utils.Constant;
import com.tallavan.pehnavashop.Utils.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactusActivity extends Activity {
    /**
     * Built once per instance from Constant.URL with action getcontactus.
     */
    String url = Constant.URL + "action=getcontactus";
    ProgressHUD mProgress;
    TextView mail, contact, website;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus_screen);
        mail = findViewById(R.id.txt_email);
        contact = findViewById(R.id.txt_num);
        website = findViewById(R.id.txt_web);
        // Runs after the views are found, because the success listener writes into them.
        GetContactUsCall();
    }

    public void GetContactUsCall() {
        RequestQueue rQueue = Volley.newRequestQueue(getApplicationContext());
        mProgress = ProgressHUD.show(this);
        StringRequest jr = new StringRequest(Request.Method.GET, url, GetContactUsCallSuccessListener(), GetContactUsCallErrorListener());
        jr.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rQueue.add(jr);

    }

    private Response.Listener<String> GetContactUsCallSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mProgress.dismiss();
                JSONObject jo = null;
                try {
                    jo = new JSONObject(response);
                } catch (JSONException e1) {
                }
                // An unparseable body leaves the views as the layout defined them.
                if (jo == null) {
                    return;
                }
                try {
                    // A missing key stops at that line, so views set before it keep their new text
                    // and later ones stay unchanged.
                    JSONObject jd = jo.getJSONObject("Data");
                    mail.setText("" + jd.getString("EmailId"));
                    contact.setText("" + jd.getString("ContactNo"));
                    // The view held in website shows the Address value.
                    website.setText("" + jd.getString("Address"));
                } catch (JSONException e) {

                }

            }
        };
    }

    private Response.ErrorListener GetContactUsCallErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                mProgress.dismiss();
                AlertDialog.Builder alert = new AlertDialog.Builder(ContactusActivity.this);
                alert.setMessage("TIME OUT,TRY AGAIN");
                // "yes" only closes the dialog without sending a new request, while "No" also
                // finishes the activity.
                alert.setPositiveButton("yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alert.create().show();
            }
        };
    }
}
