/*
 * Collects a feedback title, body, type and optional device details, then hands them to an email
 * app. onCreate binds the four views into fields that btnSendFeedback reads, so it must run before
 * any send. btnSendFeedback checks the fields through validateInputs, builds the subject and body
 * strings, and shows a confirmation dialog. The dialog's Runnable builds the mailto intent and
 * opens an app chooser, so nothing goes out unless the user confirms.
 */
package com.lordania.searchbyimage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lordania.searchbyimage.util.AnalyticsHelper;
import com.lordania.searchbyimage.util.DialogHelper;
import com.lordania.searchbyimage.util.LogHelper;

public class FeedbackActivity extends AppCompatActivity {
    EditText titleEditText, contentEditText;
    RadioGroup typeRadioGroup;
    CheckBox phoneDataCheckBox;

    /**
     * Both fields are checked independently so each gets its own background: the alert colour when
     * empty, the normal colour otherwise, which also clears a colour left from an earlier failed
     * attempt. Only then is one message picked (both empty, title only, or content only), and each
     * of those cases returns false.
     */
    private boolean validateInputs(EditText editTextTitle, EditText editTextContent) {
        boolean emptyTitle = false, emptyContent = false;
        if (editTextTitle.getText() == null || editTextTitle.getText().length() < 1) {
            emptyTitle = true;
            editTextTitle.setBackgroundColor(getResources().getColor(R.color.colorvalidateAlert));
        } else {
            editTextTitle.setBackgroundColor(getResources().getColor(R.color.textBoxColors));
        }
        if (editTextContent.getText() == null || editTextContent.getText().length() < 1) {
            emptyContent = true;
            editTextContent.setBackgroundColor(getResources().getColor(R.color.colorvalidateAlert));
        } else {
            editTextContent.setBackgroundColor(getResources().getColor(R.color.textBoxColors));
        }
        if (emptyTitle && emptyContent) {
            DialogHelper.showMessage(this, R.string.noString, R.string.msgValidateTypeContentAndTile);
            LogHelper.logWarning(this, "Both Not Complete");
            return false;
        } else if (emptyTitle) {
            DialogHelper.showMessage(this, R.string.noString, R.string.msgValidateTypeTitle);
            LogHelper.logWarning(this, "Title Complete");
            return false;
        } else if (emptyContent) {
            LogHelper.logWarning(this, "Content Complete");
            DialogHelper.showMessage(this, R.string.noString, R.string.msgValidateTypeContent);
            return false;
        } else {
            LogHelper.logInfo(this, "Feedback Complete");
        }
        return true;
    }
    /**
     * Takes a View so it can serve as a click handler. Analytics records "notComplete" or
     * "Complete" before anything else runs, so an incomplete form is logged and then abandoned.
     */
    public void btnSendFeedback(View view) {
        if (!validateInputs(titleEditText, contentEditText)){
            AnalyticsHelper.logEvent("Feedback","notComplete");
            return;
        } else {
            AnalyticsHelper.logEvent("Feedback","Complete");
        }
        // The texts are copied into final locals now because the anonymous Runnable below can only
        // capture effectively final variables, and it runs later, once the dialog is confirmed.
        final String titleText = String.valueOf(titleEditText.getText());
        final String contentText = String.valueOf(contentEditText.getText());

        final String issueType;
        switch (typeRadioGroup.getCheckedRadioButtonId()){
            case R.id.rb_issue:
                issueType = "Issue report";
                break;
            case R.id.rb_suggestion:
                issueType = "Suggestion";
                break;
            // With no button checked the type is empty, so the subject ends up as "Search By Image
            // - " with nothing after the dash.
            default:
                issueType = "";
        }
        final FeedbackActivity activity = this;

        // The mask keeps only the size bits of screenLayout; on a normal phone this gives
        // SCREENLAYOUT_SIZE_NORMAL (2), so the report reads "Normal screen 2". Extra-large screens
        // fall through to the default text.
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        String screenSizeStr;
        switch(screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenSizeStr = "Large screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenSizeStr = "Normal screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenSizeStr = "Small screen";
                break;
            default:
                screenSizeStr = "Screen size is neither large, normal or small";
        }
        final String mobileInfo;
        // Device details go into the body only when the user ticks the checkbox; otherwise a fixed
        // placeholder is sent in their place.
        if (phoneDataCheckBox.isChecked())  {
            mobileInfo =
                "MODEL: " + Build.MODEL +
                        "\n Manufacturer: " + Build.MANUFACTURER +
                        "\n Display: " + Build.DISPLAY +
                        "\n Display Size: " + screenSizeStr +" "+ screenSize +
                        "\n AndroidSDK: "+ Build.VERSION.SDK_INT;
        } else {
            mobileInfo = "--Not Allowed";
        }




        DialogHelper.showConfirmation(this, R.string.btn_SendFeedback, R.string.confirmSendFeedbackMessageContent, R.string.ok, new Runnable() {
            @Override
            public void run() {
                // Create the intent with the action being send email
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "feedback@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Search By Image - " + issueType);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "title: \n" + titleText + "\n\ncontent: \n"+
                contentText  +"\n\nMobile Type: \n" + mobileInfo);
                try {
                    // The chooser lets the user pick which email app handles the message; if an
                    // ActivityNotFoundException is thrown, it is caught and a short toast is shown
                    // instead.
                    activity.startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.selectEmailApp)));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(activity, "There are no email clients installed.",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        contentEditText = (EditText) findViewById(R.id.textViewContent);
        titleEditText = (EditText)findViewById(R.id.textViewTitle);
        phoneDataCheckBox = (CheckBox)findViewById(R.id.checkbox_phoneData);
        typeRadioGroup = (RadioGroup)findViewById(R.id.radioGroub);

    }
}
