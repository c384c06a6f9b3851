/*
 * Holds the two server base addresses that requests are built from.
 */
package com.tallavan.pehnavashop.Utils;

/**
 * The shop server's addresses. URL takes "action=..." after it (and SubCatProduct POSTs JSON to it);
 * URL1 takes a JSON POST with an "event". Both point at the stub shop server on this machine.
 */
public class Constant {
    /**
     * Ends in a question mark, so callers append a query such as action=login directly.
     */
    public static final String URL = "http://127.0.0.1:8765/api.php?";
    public static final String URL1 = "http://127.0.0.1:8765/app_api.php";
}
