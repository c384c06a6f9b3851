/*
 * Shows a single padded text view with the no_internet string as the whole screen, with no
 * actions.
 */
package com.tallavan.pehnavashop.Utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tallavan.pehnavashop.R;

/** Opened instead of a screen that needs the network when the device has no connection. */
public class InternetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        // setPadding takes raw pixels, not dp, so the margin's physical size varies with screen
        // density.
        message.setPadding(32, 32, 32, 32);
        message.setText(R.string.no_internet);
        setContentView(message);
    }
}
