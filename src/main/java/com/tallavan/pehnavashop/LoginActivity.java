/*
 * Signs the user in. The login button checks that both fields hold text, builds a form body from
 * them and passes it to LoginCall, which posts it with Volley behind a blocking spinner. If the
 * reply's Message reads as a successful login, its Data fields are copied into Memory, is_loggedin
 * is set and the screen closes. Any other Message is shown in a toast, and a network failure or
 * timeout shows the timeout string. The sign-up link opens SignUpActivity instead.
 */
package com.tallavan.pehnavashop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tallavan.pehnavashop.Utils.Constant;
import com.tallavan.pehnavashop.Utils.Memory;
import com.tallavan.pehnavashop.Utils.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText txtLoginEmail, txtLoginPassword;
	/**
	 * Set in LoginCall and dismissed in both Volley callbacks, so each request's spinner closes
	 * however the request ends.
	 */
	private ProgressHUD mProgress;
	/**
	 * Created in onCreate, before any click can reach LoginCall, and written to only after a
	 * successful login.
	 */
	private Memory mm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		mm = new Memory(this);
		txtLoginEmail = findViewById(R.id.txtLoginEmail);
		txtLoginPassword = findViewById(R.id.txtLoginPassword);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.txtSignUp).setOnClickListener(this);
	}

	/* To call login api with the e-mail and password in the POST body; on success the user's data is kept
	 * in Memory and the screen closes */
	public void LoginCall(String url, final Map<String, String> params) {
		RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
		mProgress = ProgressHUD.show(LoginActivity.this);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mProgress.dismiss();
				try {
					JSONObject object = new JSONObject(response);
					// Success is decided by the exact Message text, not by the HTTP status; any
					// other text, including the server's refusal, takes the toast branch.
					if (object.getString("Message").equals("Successfully Login")) {
						JSONObject user = object.getJSONObject("Data");
						// The Data keys name, email and mobileno are stored as user_name,
						// user_email and user_phone. A missing key throws JSONException, so
						// is_loggedin is set only after all four values are written.
						mm.setStringdata("user_id", user.getString("user_id"));
						mm.setStringdata("user_name", user.getString("name"));
						mm.setStringdata("user_email", user.getString("email"));
						mm.setStringdata("user_phone", user.getString("mobileno"));
						mm.setBooleanData("is_loggedin", true);
						// Closing returns to whichever screen opened the login.
						finish();
					} else {
						Toast.makeText(LoginActivity.this, object.getString("Message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mProgress.dismiss();
				Toast.makeText(LoginActivity.this, R.string.timeout, Toast.LENGTH_SHORT).show();
			}
		}) {
			// Volley calls getParams to build the form-encoded POST body, so the map passed to
			// LoginCall becomes the request body.
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		// A 15-second timeout with zero retries, so a slow server goes straight to the error
		// listener and the login is never resent.
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnLogin:
				// Only emptiness after trimming is checked, so a blank email or password never
				// reaches the server.
				if (txtLoginEmail.getText().toString().trim().length() == 0
						|| txtLoginPassword.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "Enter Email and Password", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, String> params = new HashMap<String, String>();
					params.put("email", txtLoginEmail.getText().toString().trim());
					// Unlike the email, the password is sent untrimmed, so leading or trailing
					// spaces stay part of it.
					params.put("pwd", txtLoginPassword.getText().toString());
					// Constant.URL ends in a question mark, so appending this forms the query
					// action=login.
					LoginCall(Constant.URL + "action=login", params);
				}
				break;
			case R.id.txtSignUp:
				startActivity(new Intent(this, SignUpActivity.class));
				break;
		}
	}
}
