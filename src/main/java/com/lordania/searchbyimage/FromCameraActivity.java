/*
 * Captures a photo with the system camera, shows it, lets the user crop it, and passes its file
 * path to the upload screen for an image search. onCreate starts the flow through
 * requestPermissionsAndStart, which either opens the camera at once or waits for
 * onRequestPermissionsResult. startCamera stores a new media store Uri in imageUri, and
 * onActivityResult fills imagePath after a capture or a crop. editBTN and searchBTN read those two
 * fields, so they only act once a photo exists.
 */
package com.lordania.searchbyimage;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.lordania.searchbyimage.util.AdHelper;
import com.lordania.searchbyimage.util.AnalyticsHelper;
import com.lordania.searchbyimage.util.AppFileHelper;
import com.lordania.searchbyimage.util.ImageCompressor;
import com.lordania.searchbyimage.mGoogleSearch.gSearchClient;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class FromCameraActivity extends AppCompatActivity {
    ImageView imageView;
    Uri imageUri;
    String imagePath;

    /**
     * Kept distinct from the capture request code 1 and the crop library's code so each result
     * callback can tell its own requests apart.
     */
    private int cameraRequestCode = 1001; // Request code for the permission request
    private final String[] requiredPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Returns false as soon as either permission is missing; both must be granted for the camera
     * to start.
     */
    private boolean hasPermissions() {
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void startCamera() {
        Log.d("***_FromCameraActivity", "startCamera: ");

        Intent cameraIntent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, "ImageDetector");
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "By ImageDetector");
        // An empty media store entry is created first and its Uri passed as EXTRA_OUTPUT, so the
        // camera writes the full-size photo there; onActivityResult later reads this same Uri, or
        // deletes it.
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult (cameraIntent,1);
    }

    private void requestPermissionsAndStart() {
        if (hasPermissions()) {
            startCamera(); // Start camera directly if permissions are granted
        } else {
            ActivityCompat.requestPermissions(this, requiredPermissions, cameraRequestCode);
        }
    }
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_camera);

        imageView = (ImageView)findViewById(R.id.imageView);
        // The camera may open right here; the ads below are set up afterwards either way, whatever
        // the permission outcome.
        requestPermissionsAndStart();

        AdHelper.initAds(this);
        AdHelper.loadBannerAd("CameraActivity", (AdView) findViewById(R.id.adViewByImage));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == cameraRequestCode) {
            // The grant results are not read; the permissions are checked again instead, so a
            // partial grant (camera but not storage) still shows the toast and finishes the
            // activity.
            if (hasPermissions()) {
                startCamera(); // Start camera directly if permissions are granted
            } else {
                // Permissions not granted, show message and exit
                Toast.makeText(this, "Permissions not granted by the user.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            imagePath = AppFileHelper.getPath(this, imageUri);
            Log.d("***_FromCameraActivity","onActivityResult: path from uri: "+imagePath);

            imageView.setImageURI(imageUri);

            // compress the image and save it to a new path
            imagePath = ImageCompressor.compressImage(this,imageUri);
            Log.d("***_FromCameraActivity","onActivityResult: path after compression: "+imagePath);
            Log.d("***_FromCameraActivity","onActivityResult: image uri "+ imageUri);

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){ // crop activity result
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Log.w("***OnResultCrop", "ImageCrop OK");
                imageUri = result.getUri();
                // After a crop the path comes straight from the crop Uri rather than through
                // AppFileHelper.
                imagePath = imageUri.getPath();
                Log.w("***OnResultCrop", "Uri from crop: " + imageUri + "  Path: " + imagePath);
                imageView.setImageURI(imageUri);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) { // crop error
                Log.e("***CropResult", result.getError().toString());
            }

        } else {
            if (requestCode == 1) { // capture cancelled: drop the empty entry made for it
                getContentResolver().delete(imageUri, null, null);
            }
            // Any other outcome, such as a failed capture or an unknown request code, returns to
            // StartActivity; CLEAR_TOP closes activities above an existing StartActivity instead
            // of stacking a new one.
            Intent intent = new Intent(getApplicationContext(),StartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Log.d("***_FromCameraActivity", "onActivityResult: null");
        }
    }

    public void editBTN(View view) {
        if (imageUri != null) {
            CropImage.activity(imageUri).start(this);
        } else {
            Toast.makeText(this, "Please take a photo", Toast.LENGTH_LONG).show();
        }
    }


    public void searchBTN(View view) {
        // A null path, or one of three characters or fewer, counts as no image; before any capture
        // imagePath is null, so only the toast appears.
        if (imagePath == null || imagePath.length() <= 3) {
            Toast.makeText(this,"Please Take Image !!", Toast.LENGTH_SHORT).show();
        } else {
            if (!gSearchClient.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.checkIntenetConnection, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, UploadProgressActivity.class);
            intent.putExtra("location", imagePath);
            intent.putExtra("keyUpload", true);
            startActivity(intent);
        }
        // Reached both after the missing-image toast and after starting the upload, but not when
        // the network check returns early.
        AnalyticsHelper.logEvent("search","camera");
    }


}
