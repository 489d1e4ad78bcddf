/*
 * Turns either a search address or an uploaded image's URL into an Intent for
 * SearchResultsActivity, which carries the address under UrlConstants.finalUrl. openImageSearch
 * builds the address with imageSearchUrl and hands it to openKeywordSearch, so both kinds of
 * search reach the results screen the same way. checkConnection can be called first so that a
 * search only starts when a network is connected.
 */
package com.lordania.searchbyimage.mGoogleSearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.lordania.searchbyimage.R;
import com.lordania.searchbyimage.SearchResultsActivity;
import com.lordania.searchbyimage.StartActivity;
import com.lordania.searchbyimage.extras.UrlConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Opens searches in SearchResultsActivity. As an activity it is what the upload notification
 * opens: it shows the results for the address in "generatedQueryForNotification", or the start
 * screen when there is none.
 */
public class gSearchClient extends Activity {

    private static final String SEARCH_BY_IMAGE_URL = "https://www.google.com/searchbyimage?image_url=";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline instead
        // of throwing.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Like isNetworkAvailable, and tells the user when there is no connection.
     */
    public static boolean checkConnection(Activity activity) {
        boolean connected = isNetworkAvailable(activity);
        if (!connected) {
            Toast.makeText(activity, R.string.checkIntenetConnection, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    /**
     * The search-by-image address for an uploaded image's URL.
     */
    public static String imageSearchUrl(String imageUrl) {
        try {
            return SEARCH_BY_IMAGE_URL + URLEncoder.encode(imageUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Java platforms always support UTF-8, so this branch is not expected; it is rethrown
            // unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static void openKeywordSearch(Activity activity, String searchUrl) {
        Intent intent = new Intent(activity, SearchResultsActivity.class);
        intent.putExtra(UrlConstants.finalUrl, searchUrl);
        activity.startActivity(intent);
    }

    public static void openImageSearch(Activity activity, String imageUrl) {
        openKeywordSearch(activity, imageSearchUrl(imageUrl));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than null, even an empty string, is passed on as the address to load.
        String query = getIntent().getStringExtra("generatedQueryForNotification");
        if (query != null) {
            openKeywordSearch(this, query);
        } else {
            startActivity(new Intent(this, StartActivity.class));
        }
        // finish() runs after either branch, so this activity only forwards and does not stay open
        // behind the screen it started.
        finish();
    }
}
