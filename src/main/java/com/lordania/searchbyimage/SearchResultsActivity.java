/*
 * Shows search results in a WebView. The URL arrives in the intent under UrlConstants.finalUrl, a
 * progress bar stays until loading completes, and back presses walk the WebView history before
 * returning to the start screen.
 */
package com.lordania.searchbyimage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lordania.searchbyimage.extras.UrlConstants;

public class SearchResultsActivity extends AppCompatActivity {


    WebView webView;
    ProgressBar progressBar;


    @Override
    public void onBackPressed() {
        // If onCreate failed before webView was assigned, the exception from using it lands here
        // and only a retry toast is shown.
        try {
            if (webView.canGoBack()) {
                webView.goBack();

            } else {
                Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_results);

        progressBar = (ProgressBar) findViewById(R.id.progressBarresult);

        try {
            Intent intent = getIntent();
            String finalUrl = intent.getStringExtra(UrlConstants.finalUrl);


            webView = (WebView) findViewById(R.id.webViewResults);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    setTitle("Loading...");
                    if (progress == 100) {
                        setTitle(R.string.app_name);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

            // A plain WebViewClient keeps followed links inside this WebView instead of handing
            // them to an external browser.
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            // getSupportActionBar() returns null under a theme without an action bar; the
            // exception then lands in the catch and shows the error dialog before any page loads.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            webView.loadUrl(finalUrl);

        } catch (Exception e) {
            Log.e("***WebView", e.toString());

            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("ERROR")
                    .setContentText("Something went wrong!\nPlease try again")
                    .show();
        }

    }


}
