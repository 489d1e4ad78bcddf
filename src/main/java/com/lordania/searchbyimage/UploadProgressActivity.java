/*
 * Shows a waiting screen until an image upload (or, in keyword mode, nothing) finishes and a
 * minimum delay runs out, then offers a search button. Two flags, isUploadDone and isCountDone,
 * are set by separate async callbacks (UploadTask.onPostExecute and a Handler delay), and each is
 * followed by refreshState. refreshState reveals the button while the activity is in front, or
 * posts a notification when it is not. onCreate reads the intent extras and onResume starts the
 * work, guarded by isStarted so it runs once. onPause posts a progress notification, and back
 * press asks for confirmation before leaving.
 */
package com.lordania.searchbyimage;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cloudinary.Cloudinary;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lordania.searchbyimage.extras.ApiCredentials;
import com.lordania.searchbyimage.mGoogleSearch.gSearchClient;
import com.lordania.searchbyimage.util.AnalyticsHelper;
import com.lordania.searchbyimage.util.DialogHelper;
import com.lordania.searchbyimage.util.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class UploadProgressActivity extends AppCompatActivity {

    /**
     * True when the "keyUpload" extra is set; it selects the upload path, the 10 s delay and which
     * value the notification carries.
     */
    boolean isByImage = false;
    /**
     * Once true, onPause posts no notification and back press closes the screen directly.
     */
    boolean isSearchStarted = false;
    /**
     * Both this and isUploadDone must be true before search is offered; they are set in either
     * order.
     */
    boolean isCountDone = false;
    boolean isUploadDone = false;
    // Set on the first resume, so the upload and the timer start only once.
    boolean isStarted = false;
    /**
     * Set from the back dialog; it blocks the result-ready notification in refreshState and the
     * notification in onPause.
     */
    private boolean isCancelled = false;
    /**
     * Tells refreshState whether to show the button or post a notification instead.
     */
    boolean isActive = true;
    /**
     * Starts as the "generatedURl" extra; a successful upload replaces it with the hosted image
     * URL.
     */
    String searchUrl ;
    String imagePath ;
    /**
     * Only set in image mode, from the uploaded URL, and passed as the notification extra.
     */
    String queryText ;
    ImageView adPlaceholder;
    Button searchButton;
    ProgressBar progressBar;
    TextView uploadingText;
    TextView sponsorText;
    /**
     * One id per activity instance, so each new notification replaces the previous one instead of
     * stacking.
     */
    private int notificationId;
    private AdView adView;

    //<editor-fold desc="UI">
    private void showNotification(int textId) {
        // textId is a string resource id that becomes the notification text.
        String channelId = "chanelID_notification";
        // Channels exist only from Android 8.0; there a notification posted to an unregistered
        // channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.share_app_message);
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setDescription(description);

            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(mChannel);
        }

        Intent intent = new Intent(this, gSearchClient.class);
        // Tapping the notification starts gSearchClient in a fresh task, clearing any activities
        // already in it.
        intent .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // A null value is skipped, so the extra is then absent rather than null.
        if(isByImage){
            if(queryText!=null) {
                intent.putExtra("generatedQueryForNotification", queryText);
            }
        }else {
            if(searchUrl!=null) {
                intent.putExtra("generatedQueryForNotification", searchUrl);
            }
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(UploadProgressActivity.this, channelId );
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(getResources().getString(textId));
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);

        builder.setSmallIcon(R.drawable.ic_notification_icon);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(notificationId, builder.build());
        LogHelper.logDebugWithToast(this,"createNotification", false);

    }
/**
 * Fallback when the banner fails: a local image plus sponsor label whose click opens the store
 * link and logs the click.
 */
private    void showContactPhotoAd(){
        adPlaceholder.setImageResource(R.drawable.ic_ad_contactphoto);
        sponsorText.setVisibility(View.VISIBLE);
        final String cotactPhotoMarketLink = "https://play.google.com/store/apps/details?id=com.example.contactphoto";
        adPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(cotactPhotoMarketLink));
                startActivity(browserIntent);
                AnalyticsHelper.logSelectContent("AlterAd","clicked");
            }
        });
    }

    /**
     * Called after each flag change and on every resume; it does nothing until both flags are
     * true.
     */
    private void refreshState(){
        LogHelper.logDebugWithToast(this,"counter: "+isCountDone + " Upload: "+isUploadDone, false);
        if (isCountDone&& isUploadDone){
            if(isActive) {
                searchButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                uploadingText.setVisibility(View.GONE);
            }
            else {
                // Marks the search as started so a later back press or pause does not post a
                // progress notification over the result.
                isSearchStarted = true;
                if(!isCancelled){
                    showNotification(R.string.notification_result_ready);
                }
            }
        }
    }
private void uploadImage(String imagePath){
    // doInBackground runs off the main thread, and onPostExecute then runs on the main thread,
    // where it may touch views.
    new UploadTask().execute(imagePath);
}
    /**
     * Keyword mode opens searchUrl as a query; image mode opens it as the uploaded image URL.
     */
    public void btnSearch(View v) {

        if (!isByImage) {
            Log.w("***by_Key_Word", "url : " + searchUrl);
            gSearchClient.openKeywordSearch(this, searchUrl);
        } else {
            Log.w("***by_image", "url : " + searchUrl);
            gSearchClient.openImageSearch(this, searchUrl);
        }
        finish();
        // finish() only schedules teardown, so this flag is already true when the following
        // onPause runs, and no notification is posted.
        isSearchStarted=true;
    }


    @Override
    public void onBackPressed() {
        // Before search starts, back press asks for confirmation; the dialog text depends on
        // whether the result is ready.
        if(!isSearchStarted){
            if(isUploadDone&&isCountDone){
                // The positive button goes straight to search; the negative one cancels and closes
                // the screen.
                DialogHelper.createTwoButtonDialog(this, R.string.cancelSearch, R.string.confirmCancelUploadComplete,
                        R.string.btn_go_to_search, R.string.cancelSearch, new Runnable() {
                            @Override
                            public void run() {
                                btnSearch(findViewById(R.id.btn_Search));

                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                isCancelled = true;
                            }
                        }).show();

                LogHelper.logDebug(this,"isSearchAvailable: true");


            }else {
                // The "continue" action is empty: the dialog closes and the waiting goes on.
                DialogHelper.createTwoButtonDialog(this, R.string.cancelSearch, R.string.confirmCancelUploadNotComplete,
                        R.string.continueSearch, R.string.cancelSearch, new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                // Set before closing so the onPause caused by finish() posts no
                                // notification.
                                isCancelled = true;
                                finish();

                            }
                        }).show();
                LogHelper.logDebug(this,"isSearchAvailable: false");
            }
        }else{
            super.onBackPressed();
        }
        LogHelper.logDebug(this,"isSearch Clicked: "+isSearchStarted);
    }

    //</editor-fold>

    // <editor-fold desc="Life Cycle">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only binds views, starts the ad and reads extras; the upload and the timer start in
        // onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_progress);

// This notification ID can be used to access our notification after we've displayed it. This
// can be handy when we need to cancel the notification, or perhaps update it.
        notificationId = (int) System.currentTimeMillis();

        adPlaceholder =  findViewById(R.id.iv_ad_placeholder);
        searchButton = findViewById(R.id.btn_Search);
        progressBar =findViewById(R.id.progressBar);
        uploadingText = findViewById(R.id.tv_uploading);
        sponsorText =findViewById(R.id.tv_sponsers);
        adView = findViewById(R.id.adView);

        //region Load Ads
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("0376B4B60983FA558B279D09F82606EF");
        builder.addTestDevice("930256D9122AE5FC725AFD4DCAE8CD2C");
        AdRequest adRequest = builder.build();
        // On failure the local fallback is shown; on load the placeholder is hidden and the banner
        // shown; other events are only logged.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                LogHelper.logDebug(UploadProgressActivity.this,"ad Failed");
                showContactPhotoAd();
                AnalyticsHelper.logSelectContentWithIntValue("banAdProgress","failed", i);

            }

            @Override
            public void onAdClosed() {
                LogHelper.logDebug(UploadProgressActivity.this,"ad Left Closed");
                AnalyticsHelper.logSelectContent("banAdProgress","closed");

            }

            @Override
            public void onAdOpened() {
                LogHelper.logDebug(UploadProgressActivity.this,"ad Opened");
                AnalyticsHelper.logSelectContent("banAdProgress","opened");

            }

            @Override
            public void onAdLeftApplication() {
                LogHelper.logDebug(UploadProgressActivity.this,"ad Left Application");
                AnalyticsHelper.logSelectContent("banAdProgress","leftApp");

            }

            @Override
            public void onAdLoaded() {
                LogHelper.logDebug(UploadProgressActivity.this,"ad loaded");
                adPlaceholder.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);
                sponsorText.setVisibility(View.VISIBLE);

                AnalyticsHelper.logSelectContent("banAdProgress","loaded");
            }
        });
        adView.loadAd(adRequest);
        //endregion

        //Image Path
        if (getIntent()!=null){
            Intent intent =  getIntent();
            // Extras: "generatedURl" is the keyword search URL, "location" the image file path,
            // "keyUpload" selects image mode (default false).
            searchUrl = intent.getStringExtra("generatedURl");
            imagePath = intent.getExtras().getString("location");
            isByImage = intent.getExtras().getBoolean("keyUpload", false);
            LogHelper.logDebugWithToast(this, "Intent extras -- " +
                            "\npath: " +imagePath +
                            " \nisByImage: "+isByImage+
                            " \ngeneratedURL: "+ searchUrl,
                    false);
        }else {
            DialogHelper.showLongToast(this,"Empty Intent");
        }

    }

    /**
     * The notification text shows the current stage: result ready if both flags are true,
     * otherwise uploading (image mode) or generating the query (keyword mode).
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;

        if (!isSearchStarted && !isCancelled) {
        int n =0;
        if(isCountDone&&isUploadDone){
            n= R.string.notification_result_ready;
        }else {
            if (isByImage) {
                n= R.string.uploading;
            } else {
                n= R.string.textViewGeneratingQuery;
            }
        }
        showNotification(n);
            LogHelper.logDebugWithToast(this,"NOTI onPause", false);
        }
        LogHelper.logDebug(this,"activityNotActive");
    }


    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // Runs before the isStarted guard, so a result that finished while paused shows the button
        // on return.
        refreshState();
        LogHelper.logDebug(this,"activityActive");
        if (isStarted) {
            return;
        }
        isStarted = true;
        if (!isByImage) {
            uploadingText.setText(getResources().getString(R.string.textViewGeneratingQuery));
            // Keyword mode has nothing to upload, so only the timer gates the button.
            isUploadDone = true;
        } else {
            if(imagePath!=null) {
                uploadImage(imagePath);
            }else {
                LogHelper.logError(this,"empty intent");
            }
        }

        // Minimum wait. In image mode an upload done at 3 s shows the button at 10 s; one done at
        // 12 s shows it at 12 s.
        long delay = isByImage ? 10000:5000;
        // The Handler is created on the main thread here, so the runnable runs there too, once per
        // activity thanks to isStarted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isCountDone = true ;
                LogHelper.logDebugWithToast(UploadProgressActivity.this,"isCountDone 5000 milSec passed: "+isCountDone,false);
                refreshState();
            }
        }, delay);
    }
    //</editor-fold>

    public class UploadTask extends AsyncTask<String, String, String>{
        /**
         * strings[0] is the image file path; the result is the hosted URL, or null after any
         * failure.
         */
        @Override
        protected String doInBackground(String... strings) {
            // Returned unchanged if the upload throws, and onPostExecute then leaves the upload
            // undone, so no search is offered.
            String url = null;
            // try-with-resources closes the file stream whether the upload succeeds or throws.
            try (FileInputStream image = new FileInputStream(new File(strings[0]))) {
                Cloudinary cloudinary = new Cloudinary(ApiCredentials.getRandomConfig());

                // Uploads with no options and reads the "url" entry of the returned map as the
                // image's address.
                url = cloudinary.uploader().upload(image, new HashMap<>()).get("url").toString();
                Log.w("***uploadedImageURL", "url: " + url);


            } catch (final FileNotFoundException e) {
                DialogHelper.showPrettyDialog(UploadProgressActivity.this,R.string.error,R.string.error_selected_image);
                Log.e("***AsyncError", "File Not found" + e.toString());

            } catch (final IOException e) {
                DialogHelper.showPrettyDialog(UploadProgressActivity.this,R.string.error,R.string.error_selected_image);
                Log.e("***AsyncError", "IOException" + e.toString());
            }
            return url;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // After a failed upload isUploadDone stays false, so the search button never appears.
            if (s == null) {
                return;
            }
            // Replaces the keyword URL so btnSearch opens the uploaded image, and derives
            // queryText for the notification.
            searchUrl = s;
            queryText = gSearchClient.imageSearchUrl(s);
            isUploadDone = true;
            refreshState();
        }
    }

}
