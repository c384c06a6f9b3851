/*
 * Starts the shop. On first creation it places HomeFregment as the whole content view, and it
 * sends the options menu's three items to the category, contact and login screens.
 */
package com.tallavan.pehnavashop;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.tallavan.pehnavashop.Fregment.HomeFregment;

/** The launcher: shows HomeFregment; its menu opens the categories, contact us and login. */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated and the fragment manager
        // restores the fragment it already held; adding another here would stack two home
        // fragments.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFregment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item starts its screen and returns true to mark the selection consumed; any
        // other id falls through to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_category:
                startActivity(new Intent(this, CategoryActivity.class));
                return true;
            case R.id.menu_contactus:
                startActivity(new Intent(this, ContactusActivity.class));
                return true;
            case R.id.menu_login:
                startActivity(new Intent(this, LoginActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
