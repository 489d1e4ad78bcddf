/*
 * Drives the keyword-search tab of StartActivity and the upload screen it hands a built query URL
 * to, under "generatedURl" with keyUpload set to false. The tests fill the form and check the URL
 * built from each field, then wait out the screen's timer before the search button appears. They
 * also follow the results page, the back-press dialogs, the notification sent on leaving, and the
 * fallback ad. The helpers open the tab and set fields, idling the main looper so that posted work
 * runs before the next step.
 */
package com.lordania.searchbyimage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lordania.searchbyimage.extras.UrlConstants;
import com.lordania.searchbyimage.mGoogleSearch.gSearchClient;
import com.ybs.countrypicker.CountryPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KeywordSearchTest {

    /**
     * Base query for the words "red car", with the space sent as '+'; the other fields add
     * parameters after it.
     */
    private static final String SEARCH = "https://www.google.com/search?as_st=y&tbm=isch&as_q=red+car";

    @Test
    public void filledFormOpensItsSearchAfterTheTimer() {
        StartActivity home = keywordTab();
        type(home, R.id.et_AllTheseWords, "red car");
        type(home, R.id.et_TheExactWord, "sports");
        type(home, R.id.et_domiain, "Example.com");
        select(home, R.id.spinner_ImageSize, 1);
        select(home, R.id.spinner_safeSearch, 1);
        select(home, R.id.spinner_Colors, 14);
        home.findViewById(R.id.btn_Search).performClick();
        Intent upload = shadowOf(home).getNextStartedActivity();
        // Each filled field adds its own parameter in this order: exact word, site, safe search,
        // then a tbs list. In that list, size position 1 gives isz:l and colour position 14 gives
        // ic:specific,isc:black, and each entry ends with a comma.
        String expected = SEARCH + "&as_epq=sports&as_sitesearch=Example.com&safe=active"
                + "&tbs=isz:l,ic:specific,isc:black,";
        assertEquals(expected, upload.getStringExtra("generatedURl"));

        UploadProgressActivity progress = Robolectric.buildActivity(UploadProgressActivity.class, upload).setup().get();
        View search = progress.findViewById(R.id.btn_Search);
        // For a keyword query the search button starts hidden and shows once five seconds of
        // looper time have passed.
        assertEquals(View.GONE, search.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        // Pressing search both finishes the upload screen and starts the results screen.
        assertTrue(progress.isFinishing());
        Intent results = shadowOf(progress).getNextStartedActivity();
        SearchResultsActivity page = Robolectric.buildActivity(SearchResultsActivity.class, results).setup().get();
        assertEquals(expected, shadowOf((WebView) page.findViewById(R.id.webViewResults)).getLastLoadedUrl());
    }

    @Test
    public void missingWordsInvalidSiteAndNoNetworkStopTheSearch() {
        StartActivity home = keywordTab();
        // With no words typed, a dialog is shown and no activity starts.
        home.findViewById(R.id.btn_Search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        type(home, R.id.et_AllTheseWords, "cat");
        // A domain that is not a site or domain sets an error on the field and blocks the search.
        type(home, R.id.et_domiain, "not a site");
        home.findViewById(R.id.btn_Search).performClick();
        assertEquals(home.getString(R.string.error_validation_siteOrDomain),
                ((EditText) home.findViewById(R.id.et_domiain)).getError().toString());
        assertNull(shadowOf(home).getNextStartedActivity());

        type(home, R.id.et_domiain, "");
        // With the domain cleared but no active network, a toast asks the user to check the
        // connection and nothing starts.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.btn_Search).performClick();
        assertEquals(home.getString(R.string.checkIntenetConnection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pickedCountryIsShownAndSearched() {
        StartActivity home = keywordTab();
        type(home, R.id.et_AllTheseWords, "red car");
        // Choosing spinner position 1 opens the country picker dialog, tagged "COUNTRY_PICKER".
        select(home, R.id.spinner_country, 1);
        CountryPicker picker = (CountryPicker) home.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        ListView countries = ((AlertDialog) picker.getDialog()).getListView();
        // The list's order is not assumed; the loop walks it until it finds "France".
        int france = 0;
        while (!"France".equals(countries.getItemAtPosition(france))) {
            france++;
        }
        shadowOf(countries).performItemClick(france);
        shadowOf(Looper.getMainLooper()).idle();

        Spinner country = home.findViewById(R.id.spinner_country);
        // The picked name becomes the spinner's selected item, the picker is removed, and the
        // query gains &cr=countryFR right after the base URL.
        assertEquals("France", country.getSelectedItem());
        assertFalse(picker.isAdded());
        home.findViewById(R.id.btn_Search).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("generatedURl").startsWith(SEARCH + "&cr=countryFR&"));
    }

    @Test
    public void leavingMidWayNotifiesAndTheNotificationOpensTheResults() {
        ActivityController<UploadProgressActivity> controller = Robolectric.buildActivity(UploadProgressActivity.class, keywordUpload()).setup();
        // Pausing before the timer fires posts a notification whose text says the query is still
        // being generated.
        controller.pause();
        NotificationManager manager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(controller.get().getString(R.string.textViewGeneratingQuery), shadowOf(notification).getContentText());

        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(gSearchClient.class.getName(), opened.getComponent().getClassName());
        // gSearchClient forwards the query as the final URL to the results screen and finishes
        // itself; with no extras it starts StartActivity instead.
        gSearchClient client = Robolectric.buildActivity(gSearchClient.class, opened).setup().get();
        assertTrue(client.isFinishing());
        assertEquals(SEARCH, shadowOf(client).getNextStartedActivity().getStringExtra(UrlConstants.finalUrl));

        gSearchClient empty = Robolectric.buildActivity(gSearchClient.class).setup().get();
        assertEquals(StartActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksToCancelInBothStates() {
        UploadProgressActivity waiting = Robolectric.buildActivity(UploadProgressActivity.class, keywordUpload()).setup().get();
        // Before the timer, back asks whether to cancel the unfinished query: the positive button
        // keeps waiting and the negative one finishes the screen.
        waiting.onBackPressed();
        assertEquals(waiting.getString(R.string.confirmCancelUploadNotComplete), message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(waiting.isFinishing());
        waiting.onBackPressed();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(waiting.isFinishing());

        UploadProgressActivity ready = Robolectric.buildActivity(UploadProgressActivity.class, keywordUpload()).setup().get();
        // After the timer, back asks with a different message, and the positive button opens the
        // results with the query.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ready.onBackPressed();
        assertEquals(ready.getString(R.string.confirmCancelUploadComplete), message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(SEARCH, shadowOf(ready).getNextStartedActivity().getStringExtra(UrlConstants.finalUrl));
    }

    /** The ads SDK reports the banner's failure to the listener the screen set on it. */
    @Test
    public void failedBannerShowsTheFallbackAd() {
        UploadProgressActivity activity = Robolectric.buildActivity(UploadProgressActivity.class, keywordUpload()).setup().get();
        ImageView placeholder = activity.findViewById(R.id.iv_ad_placeholder);
        assertNull(placeholder.getDrawable());
        ((AdView) activity.findViewById(R.id.adView)).getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        // On failure the placeholder image gets a drawable, the sponsors label shows, the banner
        // is hidden, and clicking the placeholder starts an intent whose data names the given
        // package.
        assertNotNull(placeholder.getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_sponsers).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        placeholder.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("com.example.contactphoto"));
    }

    private static Intent keywordUpload() {
        return new Intent().putExtra("generatedURl", SEARCH).putExtra("keyUpload", false);
    }

    /**
     * Selecting the navigation item swaps in the keyword tab; idling the looper lets that change
     * finish before its views are looked up.
     */
    private static StartActivity keywordTab() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_byKeyWord);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static void type(StartActivity home, int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    /**
     * Idling after setSelection lets the posted item-selected callback run, so the screen reacts
     * before the test goes on.
     */
    private static void select(StartActivity home, int id, int position) {
        ((Spinner) home.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a button of the latest AlertDialog and idles so that its click handling and
     * dismissal run.
     */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the text of the latest AlertDialog's message.
     */
    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
