/*
 * Robolectric tests for the start screen's bottom tabs, its rating prompt on exit, and the
 * settings screen's preferences. The tab test checks that switching tabs hides and shows the same
 * fragments without losing typed text, also after recreate(). The rating test adds launches
 * through RatingHelper until a prompt is due. The settings test fires each preference's click
 * listener directly through the click helper.
 */
package com.lordania.searchbyimage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lordania.searchbyimage.util.RatingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeAndSettingsTest {

    @Test
    public void tabsSwitchFragmentsKeepingInputAndMoreOpensSettings() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // The image tab is shown first, and the keyword fragment is already added but hidden.
        assertTrue(activity.byImageFragment.isVisible());
        assertTrue(activity.byKeywordFragment.isHidden());

        navigation.setSelectedItemId(R.id.navigation_byKeyWord);
        // Fragment changes are applied on the main looper, so the looper is idled before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.byImageFragment.isHidden());
        EditText words = activity.findViewById(R.id.et_AllTheseWords);
        words.setText("cat");

        // Switching away and back must reuse the same fragment, so the typed "cat" is still in the
        // field.
        navigation.setSelectedItemId(R.id.navigation_byImage);
        navigation.setSelectedItemId(R.id.navigation_byKeyWord);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cat", ((EditText) activity.findViewById(R.id.et_AllTheseWords)).getText().toString());

        // After recreate(), exactly two fragments must exist, so restored fragments are reused
        // instead of being added again, and the keyword tab stays the visible one.
        activity = controller.recreate().get();
        navigation = activity.findViewById(R.id.navigation);
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(activity.byKeywordFragment.isVisible());
        assertEquals("cat", ((EditText) activity.findViewById(R.id.et_AllTheseWords)).getText().toString());
        navigation.setSelectedItemId(R.id.navigation_byImage);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.byImageFragment.isVisible());
        assertTrue(activity.byKeywordFragment.isHidden());

        // The More item opens SettingActivity, and the selected tab stays on the image tab.
        navigation.setSelectedItemId(R.id.navigation_More);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.id.navigation_byImage, navigation.getSelectedItemId());
    }

    @Test
    public void backAsksForRatingOnceDueAndFinishesWhateverTheAnswer() {
        StartActivity fresh = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Before enough launches are counted, Back finishes at once and shows no dialog.
        fresh.onBackPressed();
        assertTrue(fresh.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Adds LAUNCHES_BEFORE_ASKING - 1 launches, 4 when the value is 5, on top of any launches
        // counted when StartActivity is created.
        for (int i = 1; i < RatingHelper.LAUNCHES_BEFORE_ASKING; i++) {
            RatingHelper.onAppLaunch(RuntimeEnvironment.getApplication());
        }
        StartActivity due = Robolectric.buildActivity(StartActivity.class).setup().get();
        due.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // While the prompt is open, the activity must not finish; it finishes only after an
        // answer.
        assertFalse(due.isFinishing());
        // The positive button stores the rated-or-declined flag, opens the store page and then
        // finishes, so shouldAskForRating turns false.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(due.isFinishing());
        Intent store = shadowOf(due).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link ends with the app's package name as its id.
        assertTrue(store.getDataString().endsWith("id=com.lordania.searchbyimage"));
        assertFalse(RatingHelper.shouldAskForRating(due));
    }

    @Test
    public void eachPreferenceDoesItsJob() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // Each click must report that the event was handled, which the helper asserts.
        click(activity, "sendFeedback");
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity, "shareApp");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_app_message)));

        click(activity, "privacy_policy");
        // The privacy policy and developer page open web addresses; only a distinctive part of
        // each address is checked.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("PRIVACY_POLICY_DOCUMENT_ID"));
        click(activity, "dev_page");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("store/apps/dev"));

        click(activity, "rateAPP");
        assertEquals(activity.getString(R.string.rateMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Both unavailable features show the same message; reset clears the last dialog so that
        // each check sees its own.
        for (String key : new String[]{"addTranslation", "removeAds"}) {
            ShadowAlertDialog.reset();
            click(activity, key);
            assertEquals(activity.getString(R.string.FeatureNotAvailable),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    /**
     * Calls the listener directly, so the preference list's views are never needed.
     */
    private static void click(SettingActivity activity, String key) {
        Preference preference = activity.findPreference(key);
        assertTrue(preference.getOnPreferenceClickListener().onPreferenceClick(preference));
    }
}
