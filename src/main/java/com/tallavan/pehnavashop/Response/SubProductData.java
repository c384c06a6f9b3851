/*
 * Gson target for the product list reply. Data becomes a list of Product, filled by matching JSON
 * keys to field names; every field is a string except p_image, which is a list of image URLs.
 */
package com.tallavan.pehnavashop.Response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The server's product list: {"Success":"true","Data":[{p_id, p_name, p_price, p_disc, p_desc, p_image}]}. */
public class SubProductData {

    /**
     * Starts empty, so a reply without Data yields an empty list rather than null.
     */
    @SerializedName("Data")
    private ArrayList<Product> productlist = new ArrayList<>();

    public ArrayList<Product> getProductlist() {
        return productlist;
    }

    public static class Product {
        private String p_id;
        private String p_name;
        private String p_price;
        private String p_disc;
        private String p_desc;
        /**
         * Empty by default; CategoryProductAdapter checks this before taking the first entry.
         */
        private ArrayList<String> p_image = new ArrayList<>();

        public String getP_id() {
            return p_id;
        }

        public String getP_name() {
            return p_name;
        }

        public String getP_price() {
            return p_price;
        }

        public String getP_disc() {
            return p_disc;
        }

        public String getP_desc() {
            return p_desc;
        }

        public ArrayList<String> getP_image() {
            return p_image;
        }
    }
}
