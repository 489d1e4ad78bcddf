/*
 * Lets the user pick or receive an image, optionally crop it, and send it for search. onCreate
 * takes a shared EXTRA_STREAM image through loadImage, or otherwise asks for storage permission
 * and opens the picker. onActivityResult handles both the picker result (request code 1) and the
 * cropper result. imageUri and path are the shared state: each image source sets them, editBTN
 * crops from imageUri, and searchBTN checks path, compresses from imageUri and hands the resulting
 * file location to the upload screen when a connection is available.
 */
package com.lordania.searchbyimage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdView;
import com.lordania.searchbyimage.util.AdHelper;
import com.lordania.searchbyimage.util.AnalyticsHelper;
import com.lordania.searchbyimage.util.AppFileHelper;
import com.lordania.searchbyimage.util.DialogHelper;
import com.lordania.searchbyimage.util.ImageCompressor;
import com.lordania.searchbyimage.mGoogleSearch.gSearchClient;
import com.theartofdev.edmodo.cropper.CropImage;

public class FromGalleryActivity extends AppCompatActivity {


    /**
     * Content URI of the current image, set by the picker and crop results; editBTN crops it and
     * searchBTN compresses it.
     */
    Uri imageUri;
    ImageView imageView;
    /**
     * File path that AppFileHelper.getPath resolves from the current image, or the marker "error"
     * when it cannot be resolved; searchBTN replaces it with the compressed file's path.
     */
    String path;


    /**
     * Shows a shared image by displaying the URI at once, then resolving its file path; it sets
     * path but leaves imageUri as it was.
     */
    private void loadImage(Uri intentData) {

        imageView.setImageURI(intentData);
        path = AppFileHelper.getPath(FromGalleryActivity.this, intentData);

        // On failure the URI image stays on screen under the error dialog; on success the view is
        // redrawn from the decoded file.
        if (path == "error") {
            DialogHelper.createOkDialog(this, R.string.error, R.string.error_selected_image, R.string.ok).show();

        } else {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            Log.w("****btnPathFromIntent", "bath : " + path);
            Log.w("***onActivityResult", "Uri from Intent: " + intentData + "  Path: " + path);
        }
    }


    /**
     * Opens the system picker over external image media, filtered to image MIME types;
     * onActivityResult recognises its result by request code 1.
     */
    public void openGallery() {
        Intent iimg = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        iimg.setType("image/*");
        startActivityForResult(iimg, 1);
        Log.d("***_FromGalleryActi", "openGallardForResult: ");
    }


    /**
     * From API 23 on, storage access is a runtime permission, so the picker opens only once it is
     * granted, and the answer to a request comes back to onRequestPermissionsResult under code
     * 101. Below API 23 the picker opens directly.
     */
    public void openGalleryWithPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                Log.d("***_FromGalleryActi", "openGallardForResultWithPermission: requesting");
            } else {
                openGallery();
                Log.d("***_FromGalleryActi", "openGallardForResultWithPermission: already granted");
            }
        } else {
            Log.d("***_FromGalleryActi", "openGallardForResultWithPermission: not required");
            openGallery();
        }
    }


    /**
     * Does nothing until an image URI is set; the cropper's answer arrives in onActivityResult
     * under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void editBTN(View view) {
        if (imageUri != null) {
            CropImage.activity(imageUri).start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {//request from gallery
            if (resultCode == RESULT_OK) {
                // data is read only under RESULT_OK, where the picker returns the chosen image's
                // URI.
                imageUri = data.getData();
                imageView.setImageURI(imageUri);

                Log.w("***onActivityResult", "Uri : " + imageUri);

                Log.w("***onActivityResult", "short path  : " + imageUri.getPath());

                path = AppFileHelper.getPath(FromGalleryActivity.this, imageUri);

                if (path == "error") {
                    DialogHelper.createOkDialog(this, R.string.error, R.string.error_selected_image, R.string.ok).show();
                } else {
                    Log.w("****onActivityResult", "bath : " + path);
                }

            } else {//when user canceled image picking
                // A cancelled pick leaves nothing to work with, so control returns to the start
                // screen; CLEAR_TOP drops activities stacked above an existing StartActivity.
                Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {//request from crop

            // The result is read before resultCode is checked because both the success and the
            // error branch use it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Log.w("***OnResultCrop", "ImageCrop OK");
                // The cropped image replaces the picked one, so a later search compresses the
                // cropped version.
                imageUri = result.getUri();

                path = AppFileHelper.getPath(FromGalleryActivity.this, imageUri);
                if (path == "error") {
                    DialogHelper.createOkDialog(this, R.string.error, R.string.error_selected_image, R.string.ok).show();
                } else {
                    Log.w("***OnResultCrop", "Uri from crop: " + imageUri + "  Path: " + path);
                    imageView.setImageURI(imageUri);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Any other result code, such as a cancelled crop, keeps the previous image and
                // path.
                Log.e("***CropResult", result.getError().toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_gallary);
        imageView = findViewById(R.id.imageView);

        //  To check if user open the app througth Share intent or not
        //    IF through Share ==> load the Image else ==> open gallary

        try {
            // getExtras() is null when the activity starts without extras, as it does from
            // StartActivity; the exception that follows is caught below and falls back to the
            // picker, just as a null stream does.
            Uri data = (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);
            if (data != null) {
                Log.w("***URIFromShare", "" + data);

                loadImage(data);

            } else {
                Log.w("***URIFromShare", "null");
                openGalleryWithPermission();

            }

        } catch (Exception e) {
            Log.w("***URIFromShare", "Exception: " + e);
            openGalleryWithPermission();
        }

        // Ads load whichever way the image arrived.
        AdHelper.loadInterstitialAd(this);
        AdHelper.loadBannerAd("GalleryActivity", (AdView) findViewById(R.id.adViewByImage));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted request returns empty results, which answer nothing.
        if (requestCode == 101 && grantResults.length > 0) {

            // A grant opens the picker. A denial with no rationale to show (the user chose not to
            // be asked again) offers the app's settings page. Any other denial offers to ask
            // again.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Permission Denied")
                        .setContentText("Please grant the required permissions")
                        .setConfirmText("Open Setting")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package-scheme URI points the settings screen at this app's
                                // own details page.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }

                        })
                        .setCancelText("Cancel")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Cancelling either dialog leaves the screen through the normal
                                // back handling.
                                onBackPressed();
                            }
                        })
                        .show();

                Log.d("***_FromGalleryActi", "onRequestPermissionsResult: permission denied");
            } else {
                Log.d("***_FromGalleryActi", "onRequestPermissionsResult: permission required");

                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Permission Denied")
                        .setContentText("Please grant the required permissions")
                        .setConfirmText("Grant")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // Asking again goes back through the permission check, so the
                                // answer ends up in this method once more.
                                openGalleryWithPermission();
                            }

                        })
                        .setCancelText("Cancel")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                onBackPressed();
                            }
                        })
                        .show();

            }

        }
    }


    public void searchBTN(View view) {

        // path is null until an image resolves, and the "error" marker or any path of three
        // characters or fewer also counts as no image.
        if (path == null || path.length() <= 3 || path.equals("error")) {
            Toast.makeText(this, "Please select Image !!", Toast.LENGTH_SHORT).show();

        } else {

            try {
                // Compression replaces path with the compressed file's location; if it throws,
                // path keeps the original file's path and the upload goes ahead with that.
                path = ImageCompressor.compressImage(this, imageUri);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("***_FromGalleryActi", e.toString());
            }


            Intent uploaderIntent;

            // The connection is checked after compression, so the compressed file exists even when
            // no upload starts.
            if (gSearchClient.checkConnection(this)) {
                // Start the upload activity

                uploaderIntent = new Intent(this, UploadProgressActivity.class);
                uploaderIntent.putExtra("location", path);
                uploaderIntent.putExtra("keyUpload", true);
                startActivity(uploaderIntent);

            } else {
                Toast.makeText(this, R.string.checkIntenetConnection, Toast.LENGTH_SHORT).show();
                // Returning here skips the analytics event, so it is logged only when the image
                // check fails or the upload screen has been started.
                return;
            }


        }


        AnalyticsHelper.logSelectContent("search", "gallery");
    }


}
