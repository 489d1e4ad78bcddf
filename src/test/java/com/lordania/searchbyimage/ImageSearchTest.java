/*
 * Drives the image-search screens through Robolectric. A picture arrives from the camera, the
 * gallery or a share, and may be cropped. It is then compressed and sent to the upload screen,
 * which uploads it to the local image host and either opens the search page or posts a
 * notification. Each test builds its own activities, and the helpers at the end make PNG bytes and
 * cache files, build the upload intent, run a real crop round trip and wait for a background
 * upload. Tests that upload call StubImageHost.start() first, and two of them replace the
 * AsyncTask executor so that the upload runs on the calling thread.
 */
package com.lordania.searchbyimage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lordania.searchbyimage.extras.UrlConstants;
import com.lordania.searchbyimage.mGoogleSearch.gSearchClient;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

import imagehost.StubImageHost;

/**
 * Native graphics mode makes bitmaps hold real pixels, so decoding a written file returns the true
 * width and height that the size assertions check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSearchTest {

    /**
     * The application whose content resolver, cache directory and notification manager the tests
     * read and fake.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so the camera and storage permission checks in the activities see
     * both permissions granted.
     */
    @Before
    public void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void cameraPictureIsShownCompressedSearchedAndCropped() {
        FromCameraActivity activity = Robolectric.buildActivity(FromCameraActivity.class).setup().get();
        // With no picture taken yet, searching only shows a toast; the handler is called directly
        // with a null view.
        activity.searchBTN(null);
        assertEquals("Please Take Image !!", ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to the Uri the activity passes in EXTRA_OUTPUT, so the test registers
        // the PNG bytes as that Uri's content before reporting RESULT_OK.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] picture = png(2000, 1000);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(output, () -> new ByteArrayInputStream(picture));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView)).getDrawable());

        activity.searchBTN(null);
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadProgressActivity.class.getName(), upload.getComponent().getClassName());
        assertTrue(upload.getBooleanExtra("keyUpload", false));
        // A 2000x1000 photo comes out at 1024x512: the long side is brought down to 1024 and the
        // 2:1 ratio is kept, which shows that the file sent is a compressed copy.
        Bitmap compressed = BitmapFactory.decodeFile(upload.getStringExtra("location"));
        assertEquals(1024, compressed.getWidth());
        assertEquals(512, compressed.getHeight());

        // After the crop, the sent image is 1000x1000, a square as wide as the photo's short side.
        crop(activity);
        activity.searchBTN(null);
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("location"));
        assertEquals(1000, cropped.getWidth());
        assertEquals(1000, cropped.getHeight());
    }

    @Test
    public void galleryCropBecomesThePathSearchSends() throws Exception {
        FromGalleryActivity activity = Robolectric.buildActivity(FromGalleryActivity.class).setup().get();
        // Setting the activity up already starts the ACTION_PICK request, so no button press is
        // needed.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = file(png(300, 200));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(picked.getPath(), activity.path);

        // The crop writes a new file and path moves to it; a 300x200 pick gives a 200x200 square.
        crop(activity);
        assertNotEquals(picked.getPath(), activity.path);
        activity.searchBTN(null);
        Bitmap sent = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("location"));
        assertEquals(200, sent.getWidth());
        assertEquals(200, sent.getHeight());
    }

    @Test
    public void unreadablePickIsReported() {
        FromGalleryActivity activity = Robolectric.buildActivity(FromGalleryActivity.class).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A Uri to a file that was never written cannot be read, so path becomes the "error"
        // marker and an alert shows the error string.
        Uri missing = Uri.fromFile(new File(app.getCacheDir(), "missing.png"));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(missing));
        assertEquals("error", activity.path);
        assertEquals(app.getString(R.string.error_selected_image),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void sharedImageIsUploadedToTheHostAndItsSearchOpens() throws Exception {
        StubImageHost.start();
        File image = file(png(40, 30));
        // A share arrives as ACTION_SEND with the image Uri in EXTRA_STREAM, and search sends that
        // file's own path rather than a compressed copy.
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        FromGalleryActivity gallery = Robolectric.buildActivity(FromGalleryActivity.class, share).setup().get();
        gallery.searchBTN(null);
        Intent uploadIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(image.getPath(), uploadIntent.getStringExtra("location"));

        UploadProgressActivity upload = Robolectric.buildActivity(UploadProgressActivity.class, uploadIntent).setup().get();
        // The upload runs on a background thread here, so the test waits for it before checking
        // that the search button is visible.
        awaitUploadAndTimer(upload);
        View search = upload.findViewById(R.id.btn_Search);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();

        Intent results = shadowOf(upload).getNextStartedActivity();
        String finalUrl = results.getStringExtra(UrlConstants.finalUrl);
        assertTrue(finalUrl.startsWith("https://www.google.com/searchbyimage?image_url="));
        assertEquals(finalUrl, upload.queryText);
        // Everything after the first '=' is the URL-encoded image address; fetching it from the
        // host must return the file's exact bytes, so the host stores what was uploaded unchanged.
        String imageUrl = URLDecoder.decode(finalUrl.substring(finalUrl.indexOf('=') + 1), "utf-8");
        try (InputStream stored = new URL(imageUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), stored.readAllBytes());
        }
        SearchResultsActivity page = Robolectric.buildActivity(SearchResultsActivity.class, results).setup().get();
        // The results screen loads the same final URL into its WebView.
        assertEquals(finalUrl, shadowOf((WebView) page.findViewById(R.id.webViewResults)).getLastLoadedUrl());
    }

    @Test
    public void leavingDuringTheUploadNotifiesWithItsImageSearch() throws Exception {
        String host = StubImageHost.start();
        Intent uploadIntent = imageUpload(file(png(40, 30)).getPath());
        // Pausing right after resume puts the screen in the background while the upload is still
        // running, so the finished upload is reported through a notification.
        UploadProgressActivity upload = Robolectric.buildActivity(UploadProgressActivity.class, uploadIntent)
                .create().start().resume().pause().get();
        awaitUploadAndTimer(upload);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_result_ready), shadowOf(notification).getContentText());
        // The notification's PendingIntent opens gSearchClient, which forwards a final URL built
        // by imageSearchUrl from the host's /images/ address.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        gSearchClient client = Robolectric.buildActivity(gSearchClient.class, opened).setup().get();
        String finalUrl = shadowOf(client).getNextStartedActivity().getStringExtra(UrlConstants.finalUrl);
        assertTrue(finalUrl.startsWith(gSearchClient.imageSearchUrl(host + "/images/")));
    }

    @Test
    public void returningToTheScreenKeepsItsUpload() throws Exception {
        StubImageHost.start();
        // Running AsyncTask work on the calling thread makes the upload finish while the looper is
        // idled, with no real waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent uploadIntent = imageUpload(file(png(40, 30)).getPath());
        ActivityController<UploadProgressActivity> controller = Robolectric.buildActivity(UploadProgressActivity.class, uploadIntent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        String uploaded = controller.get().searchUrl;
        assertNotNull(uploaded);
        // Pausing, resuming and then letting the timer run must leave searchUrl unchanged, so
        // coming back does not replace the finished upload.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(uploaded, controller.get().searchUrl);
    }

    @Test
    public void failedUploadOffersNoSearch() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Uploading a file that does not exist fails: a SweetAlertDialog is shown, the search
        // button stays GONE and searchUrl stays null.
        Intent uploadIntent = imageUpload(new File(app.getCacheDir(), "missing.png").getPath());
        UploadProgressActivity upload = Robolectric.buildActivity(UploadProgressActivity.class, uploadIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(View.GONE, upload.findViewById(R.id.btn_Search).getVisibility());
        assertNull(upload.searchUrl);
    }

    /**
     * Builds the intent the image screens send, with the file path under "location" and keyUpload
     * set to true to mark an image upload.
     */
    private static Intent imageUpload(String location) {
        return new Intent().putExtra("location", location).putExtra("keyUpload", true);
    }

    /**
     * Polls up to 300 times with 50 ms sleeps, about 15 seconds in all, idling the main looper
     * each time so that results posted by the upload thread run, and stops once isUploadDone is
     * set. It then moves looper time 10 seconds ahead so that delayed steps, such as the timer
     * that shows the search button, fire.
     */
    private static void awaitUploadAndTimer(UploadProgressActivity upload) throws InterruptedException {
        for (int i = 0; i < 300 && !upload.isUploadDone; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Edit on the screen, then the crop screen's own result handed back to it. */
    private static void crop(Activity activity) {
        // Each screen has its own editBTN, so the call is chosen by the activity's class; any
        // other activity type fails the cast.
        if (activity instanceof FromCameraActivity) {
            ((FromCameraActivity) activity).editBTN(null);
        } else {
            ((FromGalleryActivity) activity).editBTN(null);
        }
        // Edit must start the crop screen for a result with the library's crop request code.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, request.requestCode);
        // The crop screen is really run with the request intent, and it must have set RESULT_OK by
        // the end of setup.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get());
        assertEquals(Activity.RESULT_OK, cropper.getResultCode());
        // The crop screen's own result intent is handed back, so the activity's result handling
        // reads the crop output the library produced.
        shadowOf(activity).receiveResult(request.intent, cropper.getResultCode(), cropper.getResultIntent());
    }

    /**
     * Encodes a blank ARGB_8888 bitmap of the given size as PNG; PNG is lossless, so the quality
     * argument has no effect.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Writes the bytes to a fresh temp file in the cache directory, so each call gets its own name
     * and tests do not share files.
     */
    private File file(byte[] content) throws Exception {
        File file = File.createTempFile("image", ".png", app.getCacheDir());
        Files.write(file.toPath(), content);
        return file;
    }
}
