/*
 * Robolectric tests for the feedback and results screens. The first two drive
 * FeedbackActivity.btnSendFeedback through its validation dialogs and its confirm dialog, then
 * read the email intent from the EXTRA_INTENT of the activity it starts. The third checks that
 * SearchResultsActivity loads the address from UrlConstants.finalUrl with JavaScript on, and how
 * Back is handled.
 */
package com.lordania.searchbyimage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.lordania.searchbyimage.extras.UrlConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAndResultsTest {

    @Test
    public void feedbackIsValidatedThenSentByEmail() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText title = activity.findViewById(R.id.textViewTitle);
        EditText content = activity.findViewById(R.id.textViewContent);
        int alert = activity.getResources().getColor(R.color.colorvalidateAlert);

        // With both fields empty, the dialog asks for a title and content, and the title's
        // background turns to the alert color.
        activity.btnSendFeedback(null);
        assertEquals(activity.getString(R.string.msgValidateTypeContentAndTile), message());
        assertEquals(alert, ((ColorDrawable) title.getBackground()).getColor());

        // Once the title is filled, only the content is reported missing, and the alert color
        // moves from the title to the content.
        title.setText("Crash");
        activity.btnSendFeedback(null);
        assertEquals(activity.getString(R.string.msgValidateTypeContent), message());
        assertNotEquals(alert, ((ColorDrawable) title.getBackground()).getColor());
        assertEquals(alert, ((ColorDrawable) content.getBackground()).getColor());

        content.setText("It stops");
        // Choosing the suggestion type sets the subject's suffix checked further down.
        activity.findViewById(R.id.rb_suggestion).performClick();
        activity.btnSendFeedback(null);
        // The negative button of the confirm dialog cancels the send, so no activity is started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Ticking the phone-data box puts the device details after "MODEL: " in the body.
        activity.findViewById(R.id.checkbox_phoneData).performClick();
        activity.btnSendFeedback(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets any work queued on the main looper run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("Search By Image - Suggestion", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.startsWith("title: \nCrash\n\ncontent: \nIt stops\n\nMobile Type: \nMODEL: "));
    }

    @Test
    public void feedbackWithoutDeviceDetailsSaysSo() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.textViewTitle)).setText("t");
        ((EditText) activity.findViewById(R.id.textViewContent)).setText("c");
        activity.btnSendFeedback(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With no feedback type chosen, the subject ends right after the dash.
        assertEquals("Search By Image - ", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // Without the phone-data box ticked, the body ends with the not-allowed marker instead of
        // device details.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("Mobile Type: \n--Not Allowed"));
    }

    @Test
    public void resultsLoadTheAddressAndBackWalksHistoryThenHome() {
        Intent intent = new Intent().putExtra(UrlConstants.finalUrl, "https://www.google.com/search?as_st=y&tbm=isch&as_q=cat");
        SearchResultsActivity activity = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webViewResults);
        assertEquals("https://www.google.com/search?as_st=y&tbm=isch&as_q=cat", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // While the WebView can go back, Back steps through its history and starts no activity.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no history left, Back starts StartActivity, and FLAG_ACTIVITY_CLEAR_TOP must be its
        // only flag.
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    /**
     * Message of the most recent AlertDialog, as the Robolectric shadow records it.
     */
    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
