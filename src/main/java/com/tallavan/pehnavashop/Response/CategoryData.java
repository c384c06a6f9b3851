/*
 * Gson target for the category list reply: the Data array becomes a list of catdata, each holding
 * an id and a name as strings.
 */
package com.tallavan.pehnavashop.Response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The server's category list: {"Success":"true","Data":[{cat_id, cat_name}]}. */
public class CategoryData {

    /**
     * Initialised empty, so getData returns an empty list rather than null when the reply has no
     * Data key.
     */
    @SerializedName("Data")
    private ArrayList<catdata> data = new ArrayList<>();

    public ArrayList<catdata> getData() {
        return data;
    }

    public static class catdata {
        private String cat_id;
        private String cat_name;

        public String getCat_id() {
            return cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }
    }
}
