/*
 * Takes a name, email, mobile number and password, checks them on the device, and posts them as
 * form parameters to the register action. onClick sets the url and params fields first and then
 * calls SignUpCall, whose request reads params through getParams when Volley builds the body. The
 * Message in the response is matched against three exact strings, and each one shows its own
 * dialog. A network error shows a dialog whose No button finishes the activity.
 */
package com.tallavan.pehnavashop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tallavan.pehnavashop.Utils.Constant;
import com.tallavan.pehnavashop.Utils.ProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends Activity implements View.OnClickListener {

	/**
	 * url and params are both set in onClick just before SignUpCall, which reads them, so they
	 * must be set first.
	 */
	String url;
	Map<String, String> params;

	private LinearLayout llBack;
	private EditText txtSignupUsername,txtSignupPassword, txtEmail, txtMobileNumber;
	private ProgressHUD mProgress;
	private Button btnSignup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* set layout */
		setContentView(R.layout.layout_signupscreen);
		// setupScreen binds the fields and makes this activity the click listener for the back row
		// and the signup button.
		setupScreen();
	}

	/* To setup the screen */
	private void setupScreen() {
		llBack = findViewById(R.id.llBack);
		llBack.setOnClickListener(this);

		btnSignup = findViewById(R.id.btnSignup);
		btnSignup.setOnClickListener(this);

		txtSignupUsername = findViewById(R.id.txtSignupUserName);
		txtSignupPassword = findViewById(R.id.txtSignupPassword);
		txtEmail = findViewById(R.id.txtEmail);
		txtMobileNumber = findViewById(R.id.txtMobileNumber);
	}


	/* To call signup api */
	public void SignUpCall() {
		// A new request queue and a new progress HUD are created for each signup attempt.
		RequestQueue queue = Volley.newRequestQueue(this.getApplicationContext());
		mProgress = ProgressHUD.show(SignUpActivity.this);

		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				SignUpCallSuccessListener(),SignUpCallErrorListener()) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};

		// A 15-second timeout with zero retries, so one timeout leads straight to the error
		// dialog.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(postRequest);
	}

	/* To get the string of response */
	private Response.Listener<String> SignUpCallSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The HUD is dismissed before parsing, so it closes whatever the response holds.
				mProgress.dismiss();
				JSONObject object = null;
				try {
					object = new JSONObject(response);
				} catch (JSONException e) {
				}
				// A body that is not valid JSON ends here with no dialog.
				if (object == null) {
					return;
				}
				/* To Parse JSON response*/
				try {
					// A missing Message key throws JSONException, which is caught below, so no
					// dialog appears.
					String successValue = "" +object.getString("Message");

					// The three checks are separate ifs on different exact strings, so at most one
					// dialog appears; an unknown message shows none.
					if (successValue.equals("User Already Registered.")) {

						new AlertDialog.Builder(SignUpActivity.this)
								.setMessage("Email address already exists..")
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which)
									{
									}
								})
								.setIcon(android.R.drawable.ic_dialog_alert).show();
					}

					if (successValue.equals("MobileNo Already Exits")) {

						new AlertDialog.Builder(SignUpActivity.this)
								.setMessage("Mobile number already exists..")
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								})
								.setIcon(android.R.drawable.ic_dialog_alert).show();
					}

					if (successValue.equals("Successfully Register")) {

						new AlertDialog.Builder(SignUpActivity.this)
								.setMessage("Registred successfully...")
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									// Yes opens LoginActivity and leaves this screen on the back
									// stack, while No just finishes it.
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
										startActivity(intent);
									}
								})
								.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										SignUpActivity.this.finish();
									}
								})
								.setIcon(android.R.drawable.ic_dialog_alert).show();
					}

				} catch
				(JSONException e) {
				}
			}
				};
			}

			/* To get the Error response*/
			private Response.ErrorListener SignUpCallErrorListener() {
				return new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mProgress.dismiss();
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignUpActivity.this);
						alertDialog.setMessage("TIME OUT,TRY AGAIN");
						// This yes button only closes the dialog; nothing is resent.
						alertDialog.setPositiveButton("yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {

									}
								});

						alertDialog.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

										SignUpActivity.this.finish();
									}
								});

						alertDialog.create().show();

					}
				};
			}

	/* To set listeners on buttons */
	@Override
	public void onClick(View view) {
		switch (view.getId())
		{
			case R.id.llBack:
				finish();
				break;

			case R.id.btnSignup:
				// The checks run in order: all four fields non-blank, then at least 10 trimmed
				// mobile characters, then at least 4 password characters; for example "98765" gets
				// "Enter valid Mobile Number".
				if (txtSignupUsername.getText().toString().trim().length() == 0 ||
				txtEmail.getText().toString().trim().length() == 0 ||
				txtMobileNumber.getText().toString().trim().length() == 0 ||
				txtSignupPassword.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(),"Enter Details",Toast.LENGTH_SHORT).show();
				} else if(txtMobileNumber.getText().toString().trim().length() < 10)
					{
					Toast.makeText(getApplicationContext(),"Enter valid Mobile Number",Toast.LENGTH_SHORT).show();
				} else if(txtSignupPassword.getText().toString().trim().length() < 4) {
					Toast.makeText(getApplicationContext(), "Enter valid Password", Toast.LENGTH_SHORT).show();
				} else {
					// The untrimmed text is sent, while the checks above measured trimmed text, so
					// " 9876543210" passes and is sent with its leading space.
					String mobileNo = txtMobileNumber.getText().toString();

					// the user's details go in the POST body, so that the password is not in the URL
					url = Constant.URL + "action=register";
					// A new map is built on each valid tap, replacing the values from any earlier
					// attempt.
					params = new HashMap<String, String>();
					params.put("name", txtSignupUsername.getText().toString());
					params.put("email", txtEmail.getText().toString());
					params.put("pwd", txtSignupPassword.getText().toString());
					params.put("mobileno", mobileNo);
					SignUpCall();
				}
				break;
		}
	}
}
