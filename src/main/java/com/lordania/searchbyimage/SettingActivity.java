/*
 * Builds the settings screen from the preferences XML and attaches a click handler to each of its
 * seven keyed entries. The handlers open the feedback screen, share the app, show the rating
 * prompt, show a not-available dialog, or open an external page. Four of them also log an
 * analytics event under the "more" category, and every handler returns true to mark the click as
 * handled.
 */
package com.lordania.searchbyimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.lordania.searchbyimage.util.AnalyticsHelper;
import com.lordania.searchbyimage.util.AppFileHelper;
import com.lordania.searchbyimage.util.DialogHelper;
import com.lordania.searchbyimage.util.RatingHelper;

public class SettingActivity extends PreferenceActivity {


    /**
     * Opens the URL in whichever app handles its scheme; the new-task flag starts that app in a
     * separate task from the given activity.
     */
    private void openUrl(Activity activity, String urlString) {
        Intent viewIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(urlString));
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(viewIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // findPreference returns null for a key missing from the preferences XML, so each key used
        // here must exist there or setting its listener throws during onCreate.
        final Preference sendFeedback = findPreference("sendFeedback");
        sendFeedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Feedback opens an in-app screen and, unlike the sharing, privacy, rating and
                // more-apps entries, logs no analytics event.
                Intent feedbackActivity = new Intent(SettingActivity.this, FeedbackActivity.class);
                startActivity(feedbackActivity);

                return true;
            }
        });


        final Preference shareApp = findPreference("shareApp");
        shareApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AppFileHelper.shareApp(SettingActivity.this);
                AnalyticsHelper.logSelectContent("more", "share");
                return true;
            }
        });


        final Preference privacy_policy = findPreference("privacy_policy");
        privacy_policy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The privacy policy goes through openUrl, so it opens with the new-task flag.
                SettingActivity.this.openUrl(SettingActivity.this,
                        "https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID/edit?usp=sharing"
                );

                AnalyticsHelper.logSelectContent("more", "privacy");

                return true;
            }
        });


        final Preference rateAPP = findPreference("rateAPP");
        rateAPP.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                RatingHelper.showRatingPrompt(SettingActivity.this);

                AnalyticsHelper.logSelectContent("more", "rate");

                return true;
            }
        });


        // Translation and ad removal both show the same not-available dialog, titled with the
        // error string, and log nothing.
        final Preference addTranslation = findPreference("addTranslation");
        addTranslation.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                DialogHelper.createOkDialog(SettingActivity.this, R.string.error, R.string.FeatureNotAvailable, R.string.ok).show();

                return true;
            }
        });


        final Preference removeAds = findPreference("removeAds");
        removeAds.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                DialogHelper.createOkDialog(SettingActivity.this, R.string.error, R.string.FeatureNotAvailable, R.string.ok).show();

                return true;
            }
        });


        final Preference dev_page = findPreference("dev_page");
        dev_page.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Unlike the privacy entry, this starts the view intent directly, without the
                // new-task flag.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/dev?id=DEVELOPER_ID")));

                AnalyticsHelper.logSelectContent("more", "moreApps");

                return true;
            }
        });
    }
}
