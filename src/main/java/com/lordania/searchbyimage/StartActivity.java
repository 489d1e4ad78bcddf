/*
 * Hosts the main screen. Two search fragments share one container, and a bottom navigation bar
 * switches between them by hiding the active one and showing the other, while its third item opens
 * settings. onCreate initialises analytics, ads and rating tracking, then adds both fragments on a
 * first launch or, on recreation, looks up the ones the system restored by their tags. A back
 * press may show a rating prompt before the screen closes.
 */
package com.lordania.searchbyimage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lordania.searchbyimage.util.AdHelper;
import com.lordania.searchbyimage.util.AnalyticsHelper;
import com.lordania.searchbyimage.util.RatingHelper;

public class StartActivity extends AppCompatActivity {

    /**
     * These fresh instances are replaced in onCreate by the restored ones when the activity is
     * recreated, so only the fragments added under tags "1" and "2" are ever referenced.
     */
    Fragment byImageFragment = new ByImageFragment();
    Fragment byKeywordFragment = new ByWordFragment();
    final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Remembers which fragment is shown so the next selection knows which one to hide.
     */
    Fragment activeFragment = byImageFragment;
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            FragmentTransaction transaction;


            // Returning true marks the item as selected in the bar; More returns false, so the
            // highlighted tab stays on the current search fragment while settings opens.
            switch (item.getItemId()) {

                case R.id.navigation_byImage:

                    transaction = fragmentManager.beginTransaction();
                    transaction.hide(activeFragment);
                    transaction.show(byImageFragment);
                    transaction.commit();

                    activeFragment = byImageFragment;

                    return true;

                case R.id.navigation_byKeyWord:

                    transaction = fragmentManager.beginTransaction();
                    transaction.hide(activeFragment);
                    transaction.show(byKeywordFragment);
                    transaction.commit();

                    activeFragment = byKeywordFragment;

                    return true;

                case R.id.navigation_More:

                    Intent intent = new Intent(StartActivity.this, SettingActivity.class);
                    startActivity(intent);

                    return false;
            }
            return false;
        }
    };

    @Override
    public void onBackPressed() {

        Log.d("***_" + this.getClass().getSimpleName(), "onBackPressed: ");
        // When the rating helper decides to ask, closing is deferred: the prompt shows first and
        // finish() runs from its callback instead of the default back handling.
        if (RatingHelper.shouldAskForRating(this)) {
            RatingHelper.showRatingPromptOnExit(this, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else
            super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        AnalyticsHelper.init(this);
        AdHelper.initAds(this);
        RatingHelper.onAppLaunch(this);

        TextView mTextMessage = findViewById(R.id.message);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);

        // A recreated screen takes back the fragments the system restored, and the visible one.
        if (savedInstanceState != null) {
            byImageFragment = fragmentManager.findFragmentByTag("1");
            byKeywordFragment = fragmentManager.findFragmentByTag("2");
            // Only one fragment is visible at a time, so a hidden image fragment means the keyword
            // fragment was on show.
            activeFragment = byImageFragment.isHidden() ? byKeywordFragment : byImageFragment;
            return;
        }

        // Both fragments are added under the tags that the restore branch looks up; the keyword
        // fragment is hidden so that the image fragment, the initial activeFragment, is the one
        // shown.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragmentContainer, byImageFragment, "1");
        transaction.hide(byKeywordFragment);
        transaction.commit();

        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragmentContainer, byKeywordFragment, "2");
        transaction.commit();

    }


    /**
     * Handlers bound to the layout's buttons; each opens the camera or gallery screen and logs
     * which one was chosen.
     */
    public void openCameraBTN(View view) {
        startActivity(new Intent(this, FromCameraActivity.class));

        AnalyticsHelper.logSelectContent("openActivity", "fromCamera");
    }

    public void openGallaryBtn(View view) {
        startActivity(new Intent(this, FromGalleryActivity.class));

        AnalyticsHelper.logSelectContent("openActivity", "fromGallery");
    }
}
