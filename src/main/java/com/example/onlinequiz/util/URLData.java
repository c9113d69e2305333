/*
 * Holds the quiz server's endpoint addresses and the form parameter names sent with them, plus a
 * connectivity check used before requests. Every endpoint is built from BASE_URL.
 */
package com.example.onlinequiz.util;

import android.content.Context;

/**
 * Addresses of the quiz server. Every request is a form POST; images are fetched as
 * UPLOAD_URL + image name.
 */
public class URLData {

    public static final String BASE_URL = "http://localhost:8089/";
    /**
     * Each endpoint is BASE_URL plus a path, so changing BASE_URL moves every request, including
     * image loads from UPLOAD_URL.
     */
    public static final String CATEGORY_URL = BASE_URL + "category";
    public static final String SUB_CATEGORY_URL = BASE_URL + "subcategory";
    public static final String LEVEL_URL = BASE_URL + "level";
    public static final String TOTAL_QUESTION_URL = BASE_URL + "totalquestion";
    public static final String QUESTION_URL = BASE_URL + "question";
    public static final String PRACTICE_URL = BASE_URL + "practice";
    public static final String NEXT_LEVEL_URL = BASE_URL + "nextlevel";
    public static final String UPLOAD_URL = BASE_URL + "uploads/";

    /**
     * Keys of the form fields; the server reads the ids under exactly these names.
     */
    public static final String PARAM_CATEGORY_ID = "category_id";
    public static final String PARAM_SUB_CAT_ID = "subcategory_id";
    public static final String PARAM_LEVEL_ID = "level_id";

    public static boolean isInternetAvailable(Context context) {
        // A new ConnectionDetector is built on every call, so nothing is cached between checks.
        return new ConnectionDetector(context).isConnectingToInternet();
    }
}
