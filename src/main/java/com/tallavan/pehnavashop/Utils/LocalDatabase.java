/*
 * Keeps a small SQLite store with two tables: product, a cache of product text fields keyed by
 * p_id, and favorite, a set of p_id values. getFavorite reads a favourite and updateFavorite flips
 * it. syncAllProducts writes each product over any row with the same id. Image lists are not
 * stored.
 */
package com.tallavan.pehnavashop.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tallavan.pehnavashop.Response.SubProductData;

import java.util.ArrayList;

/** The products last loaded from the server, and the ids of the user's favourite products. */
public class LocalDatabase extends SQLiteOpenHelper {

    public LocalDatabase(Context context) {
        // Version 1. Raising it runs onUpgrade, which drops both tables, losing the cached
        // products and every favourite.
        super(context, "pehnavashop.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE product (p_id TEXT PRIMARY KEY, p_name TEXT, p_price TEXT, p_disc TEXT, p_desc TEXT)");
        // With p_id as the primary key, a product can be a favourite at most once.
        db.execSQL("CREATE TABLE favorite (p_id TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS product");
        db.execSQL("DROP TABLE IF EXISTS favorite");
        onCreate(db);
    }

    public boolean getFavorite(String pid) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT p_id FROM favorite WHERE p_id = ?", new String[]{pid});
        try {
            // moveToFirst is true only when a row matched, so the result is whether the id is in
            // the table; the finally block closes the cursor either way.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** Toggles the product's favourite and returns the new state. */
    public boolean updateFavorite(String pid) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first decides the toggle. One removed row means the product was a favourite and
        // now is not; zero rows means it was absent and is inserted. For example, two calls for
        // 103 return true and then false.
        if (db.delete("favorite", "p_id = ?", new String[]{pid}) > 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("p_id", pid);
        db.insert("favorite", null, values);
        return true;
    }

    /** Stores the products, replacing those of the same p_id, and returns them in the given order. */
    public ArrayList<SubProductData.Product> syncAllProducts(ArrayList<SubProductData.Product> products) {
        SQLiteDatabase db = getWritableDatabase();
        for (SubProductData.Product product : products) {
            ContentValues values = new ContentValues();
            values.put("p_id", product.getP_id());
            values.put("p_name", product.getP_name());
            values.put("p_price", product.getP_price());
            values.put("p_disc", product.getP_disc());
            values.put("p_desc", product.getP_desc());
            // replace removes any row with the same primary key and inserts the new one, so
            // syncing p_id 101 twice overwrites it rather than duplicating it. There is no
            // explicit transaction, so each product is its own write.
            db.replace("product", null, values);
        }
        // Returns the very list it was given, unchanged.
        return products;
    }
}
