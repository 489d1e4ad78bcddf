/*
 * Collects image-search criteria from four keyword boxes, a site box and eight spinners, turns
 * them into a Google image search URL, and hands that URL to UploadProgressActivity. Each spinner
 * listener set up in onCreateView writes a code string into a field, with null meaning no filter.
 * buildSearchUrl runs from the search button and reads those fields and the text boxes at that
 * moment. Keyword and site values become separate URL parameters, while the size, ratio, colour,
 * type, format and rights codes are joined into one tbs value. The country spinner opens a picker
 * dialog whose callback stores countryCode and rebuilds that spinner's list.
 */
package com.lordania.searchbyimage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lordania.searchbyimage.mGoogleSearch.gSearchClient;
import com.lordania.searchbyimage.util.DialogHelper;
import com.lordania.searchbyimage.util.LogHelper;
import com.ybs.countrypicker.CountryPicker;
import com.ybs.countrypicker.CountryPickerListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ByWordFragment extends Fragment {

    /**
     * Keyword boxes and the site box, bound in onCreateView; buildSearchUrl reads their text only
     * when the search button is pressed.
     */
    EditText allTheseWords, exactWord, anyOfTheseWords, noneOfTheseWords, siteOrDomain;
    //Spinners
    Spinner imageSizeSpinner, aspectRatioSpinner, imageTypeSpinner, fileTypeSpinner;
    Spinner safeSearchSpinner, usageRightsSpinner, colorSpinner, countrySpinner;
    //spinner variables
    String aspectRatio, imageType, fileType, safeSearch, usageRights, color, imageSize;
    /**
     * Set by the country picker callback and cleared when the country spinner reports position 0;
     * null means no cr parameter.
     */
    String countryCode;

    public ByWordFragment() {
    }

    /**
     * Builds the query from the current field values. It shows an error and returns null when no
     * keyword box has text or the site text fails the URL check. Otherwise it starts
     * UploadProgressActivity when gSearchClient.checkConnection reports a connection. Either way
     * it returns the parameter part without the base address, each parameter prefixed with an
     * ampersand.
     */
    private String buildSearchUrl() throws UnsupportedEncodingException {
        List<String> paramsList = new ArrayList<>();

        //Add the params to URL if edittexts aren't empty, and encode them
        if (allTheseWords.getText().toString().length() > 0) {
            // URLEncoder applies form encoding, so spaces become plus signs and symbols become
            // percent escapes; for example "red car" becomes as_q=red+car.
            paramsList.add("as_q=" + URLEncoder.encode(allTheseWords.getText().toString(), "utf-8"));
        }
        if (exactWord.getText().toString().length() > 0) {
            paramsList.add("as_epq=" + URLEncoder.encode(exactWord.getText().toString(), "utf-8"));
        }
        if (anyOfTheseWords.getText().toString().length() > 0) {
            paramsList.add("as_oq=" + URLEncoder.encode(anyOfTheseWords.getText().toString(), "utf-8"));
        }
        if (noneOfTheseWords.getText().toString().length() > 0) {
            paramsList.add("as_eq=" + URLEncoder.encode(noneOfTheseWords.getText().toString(), "utf-8"));
        }

        //validate if some of this edittexts have params
        if (paramsList.isEmpty()) {
            // Site, country and tool filters on their own are not enough: at least one of the four
            // keyword boxes must have text before any URL is built.
            DialogHelper.showPrettyDialog(getContext(), R.string.error
                    , R.string.error_validation);
            return null;
        }

        if (siteOrDomain.getText().toString().length() > 0) {
            //check if its a valid url
            if (!isValidUrl(siteOrDomain.getText().toString())) {
                // The error is shown on the site field itself, and nothing is launched.
                siteOrDomain.setError(getActivity().getResources().getString(R.string.error_validation_siteOrDomain));
                return null;
            }
            // The lowercased text is only used for matching. The parameter carries the text as
            // typed, encoded like the words.
            paramsList.add("as_sitesearch=" + URLEncoder.encode(siteOrDomain.getText().toString(), "utf-8"));
        }

        if (countryCode != null) {
            // The code is appended unencoded after the literal country prefix, so a picker code XX
            // gives cr=countryXX.
            paramsList.add("cr=country" + countryCode);
        }

        if (safeSearch != null) {
            // safeSearch holds images or active once the safe search spinner has reported a
            // selection; until then it is null and no safe parameter is sent.
            paramsList.add("safe=" + safeSearch);
        }

        //new lis for tbs parameters
        List<String> toolsParamsList = new ArrayList<>();
        // Tool filters are name:value items gathered into one list in a fixed order: size, ratio,
        // colour, type, format, then rights.
        if (imageSize != null) {
            //isz:%s
            toolsParamsList.add("isz:" + imageSize);
        }
        if (aspectRatio != null) {
            //iar:%s
            toolsParamsList.add("iar:" + aspectRatio);
        }
        if (color != null) {
            //ic:%s
            toolsParamsList.add("ic:" + color);
        }
        if (imageType != null) {
            //itp:%s
            toolsParamsList.add("itp:" + imageType);
        }
        if (fileType != null) {
            //ift:%s
            toolsParamsList.add("ift:" + fileType);
        }
        if (usageRights != null) {
            //sur:%s
            toolsParamsList.add("sur:" + usageRights);
        }

        //add toolsParamsList to paramList
        StringBuilder toolsParams = new StringBuilder();
        if (!(toolsParamsList.isEmpty())) {
            // Every item, including the last, is followed by a comma; with size l and ratio t the
            // text becomes isz:l,iar:t, and the tbs value keeps that final comma.
            for (String x : toolsParamsList) {
                toolsParams.append(x).append(",");
            }
        }
        //check if tbs is not empty, if not add it to params list
        if (!toolsParams.toString().equals("")) {
            // The tbs text is not passed through URLEncoder, so its colons and commas go into the
            // URL as they are.
            paramsList.add("tbs=" + toolsParams);
        }

        LogHelper.logDebugWithToast(getContext(), "tbs: " + toolsParams, false);

        StringBuilder result = new StringBuilder();

        // Each parameter gets a leading ampersand because the base address already carries its own
        // parameters; for example as_q=cat becomes &as_q=cat after tbm=isch.
        for (String x : paramsList) {
            result.append("&").append(x);
        }

        // tbm=isch keeps the search on image results.
        String generatedUrl = "https://www.google.com/search?as_st=y&tbm=isch" + result;
        LogHelper.logDebugWithToast(getContext(), "by word frag url: " + generatedUrl, false);

        //check connection
        if (gSearchClient.checkConnection(getActivity())) {
            Intent uploadIntent = new Intent(getActivity(), UploadProgressActivity.class);
            // These extra keys, including their casing, must match what UploadProgressActivity
            // reads; this screen always sends keyUpload as false.
            uploadIntent.putExtra("generatedURl", generatedUrl);
            uploadIntent.putExtra("keyUpload", false);
            startActivity(uploadIntent);
        }
        return String.valueOf(result);
    }

    /**
     * Matches the lowercased text against Android's Patterns.WEB_URL, so Example.COM is checked as
     * example.com; because that pattern makes the scheme optional, a bare domain can pass.
     */
    private boolean isValidUrl(String url) {
        //pass lower case to check if the wevUrl matches or not
        return Patterns.WEB_URL.matcher(url.toLowerCase()).matches();
    }

    /**
     * Shows the country picker dialog. When a country is chosen, the callback stores its code,
     * replaces the country spinner's adapter with the default entries plus the chosen name,
     * selects that name, and closes the dialog.
     */
    private void showCountryPicker() {
        final CountryPicker picker = CountryPicker.newInstance(getResources().getString(R.string.countryPickerTitle));
        picker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {

                //Assign the value of countryCode to the one receive on the callback method
                countryCode = code;
                // countryCode is assigned before this check, so a null code clears any earlier
                // country and leaves the spinner list unchanged.
                if (code != null){
                    //fill the country spinner with its default entries
                    String[] countrySpinnerArray = getResources().getStringArray(R.array.country_spinner_array);
                    List<String> countryList = new ArrayList<>(Arrays.asList(countrySpinnerArray));
                    //add the name of the country to the arraylist
                    countryList.add(name);

                    // A plain ArrayAdapter replaces the StringArrayAdapter set in onCreateView, so
                    // the rebuilt list uses the platform's standard item views.
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, countryList);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // The chosen name is appended at the index equal to the default array's
                    // length, while the selection index is fixed at 2. Position 2 falls into the
                    // country listener's default branch, which returns without touching
                    // countryCode.
                    countrySpinner.setAdapter(dataAdapter);
                    //set selected country
                    countrySpinner.setSelection(2);
                }
                // The dialog is dismissed on every callback, whether or not a code came back.
                picker.dismiss();
            }
        });
        //show pick country dialog
        picker.show(getActivity().getSupportFragmentManager(), "COUNTRY_PICKER");
    }

    /**
     * Inflates the layout, starts a native ad load, wires the search button, binds the text boxes,
     * and gives each spinner an adapter plus a listener that turns a position into a filter code.
     * All fields are bound here, so buildSearchUrl and the listeners depend on this method having
     * run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_by_word, container, false);

        //Generate/load native ads
        AdLoader.Builder builder = new AdLoader.Builder(getContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // The template view is filled only after an ad has loaded; if no ad arrives, the template
        // stays as inflated.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                //find template
                TemplateView template = (TemplateView) rootView.findViewById(R.id.nativeAdView_byWord);
                //set native to template
                template.setNativeAd(unifiedNativeAd);
            }
        });
        //build the admob
        AdLoader adLoader = builder.build();
        //make ad request
        adLoader.loadAd(new AdRequest.Builder().build());

        //Search button
        Button searchButton = (Button) rootView.findViewById(R.id.btn_Search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // buildSearchUrl does the validation, the error dialogs and the activity
                    // launch itself.
                    buildSearchUrl();
                } catch (UnsupportedEncodingException e) {
                    // The charset name is a fixed literal, so this catch only logs the exception.
                    LogHelper.logError(getContext(), "encoding utf-8 error" + e.toString());
                }
            }
        });
        CardView keywordsCard = (CardView) rootView.findViewById(R.id.cv_keywords);

        //Attach/find all the edittext and asign each var to the corresponding edittext
        allTheseWords = (EditText) rootView.findViewById(R.id.et_AllTheseWords);
        exactWord = (EditText) rootView.findViewById(R.id.et_TheExactWord);
        anyOfTheseWords = (EditText) rootView.findViewById(R.id.et_AnyOFTheseWords);
        noneOfTheseWords = (EditText) rootView.findViewById(R.id.et_NoneOfTheseWords);
        siteOrDomain = (EditText) rootView.findViewById(R.id.et_domiain);
        //Attach and asign the Spinners
        // Image size spinner
        imageSizeSpinner = (Spinner) rootView.findViewById(R.id.spinner_ImageSize);

        // StringArrayAdapter keeps the resource array's order, and each switch case below relies
        // on that order; reordering the array changes which code a label sends.
        StringArrayAdapter adapter1 = new StringArrayAdapter(getContext(), R.array.image_size_array);
        imageSizeSpinner.setAdapter(adapter1);
        imageSizeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 clears the filter, and each listed position sets a code. Any other
                // position hits default and returns, keeping the previous code. For example,
                // position 4 puts isz:lt,islt:qsvga into tbs.
                switch (position) {
                    default:
                        return;
                    case 0:
                        imageSize = null;
                        break;
                    case 1:
                        imageSize = "l";
                        break;
                    case 2:
                        imageSize = "m";
                        break;
                    case 3:
                        imageSize = "i";
                        break;
                    case 4:
                        imageSize = "lt,islt:qsvga";
                        break;
                    case 5:
                        imageSize = "lt,islt:vga";
                        break;
                    case 6:
                        imageSize = "lt,islt:svga";
                        break;
                    case 7:
                        imageSize = "lt,islt:xga";
                        break;
                    case 8:
                        imageSize = "lt,islt:2mp";
                        break;
                    case 9:
                        imageSize = "lt,islt:4mp";
                        break;
                    case 10:
                        imageSize = "lt,islt:6mp";
                        break;
                    case 11:
                        imageSize = "lt,islt:8mp";
                        break;
                    case 12:
                        imageSize = "lt,islt:10mp";
                        break;
                    case 13:
                        imageSize = "lt,islt:12mp";
                        break;
                    case 14:
                        imageSize = "lt,islt:15mp";
                        break;
                    case 15:
                        imageSize = "lt,islt:20mp";
                        break;
                    case 16:
                        imageSize = "lt,islt:40mp";
                        break;
                    case 17:
                        imageSize = "lt,islt:70mp";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //Aspect ratio spinner
        aspectRatioSpinner = (Spinner) rootView.findViewById(R.id.spinner_aspectRation);

        StringArrayAdapter adapter2 = new StringArrayAdapter(getContext(), R.array.aspect_ration_array);
        aspectRatioSpinner.setAdapter(adapter2);
        aspectRatioSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions 1 to 4 map to the iar codes t, s, w and xw; an unlisted position keeps
                // the previous value.
                switch (position) {
                    default:
                        return;
                    case 0:
                        aspectRatio = null;
                        break;
                    case 1:
                        aspectRatio = "t";
                        break;
                    case 2:
                        aspectRatio = "s";
                        break;
                    case 3:
                        aspectRatio = "w";
                        break;
                    case 4:
                        aspectRatio = "xw";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //Image Type spinner
        imageTypeSpinner = (Spinner) rootView.findViewById(R.id.spinner_imageType);

        StringArrayAdapter adapter3 = new StringArrayAdapter(getContext(), R.array.image_type_array);
        imageTypeSpinner.setAdapter(adapter3);
        imageTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // For example, position 2 puts itp:photo into tbs, and position 0 drops the itp
                // item altogether.
                switch (position) {
                    default:
                        return;
                    case 0:
                        imageType = null;
                        break;
                    case 1:
                        imageType = "face";
                        break;
                    case 2:
                        imageType = "photo";
                        break;
                    case 3:
                        imageType = "clipart";
                        break;
                    case 4:
                        imageType = "lineart";
                        break;
                    case 5:
                        imageType = "animated";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        //Image type/format spinner
        fileTypeSpinner = (Spinner) rootView.findViewById(R.id.spinner_fileType);

        StringArrayAdapter adapter4 = new StringArrayAdapter(getContext(), R.array.image_format_array);
        fileTypeSpinner.setAdapter(adapter4);
        fileTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // These codes go into the ift item; for example, position 8 sends ift:craw.
                switch (position) {
                    default:
                        return;
                    case 0:
                        fileType = null;
                        break;
                    case 1:
                        fileType = "jpg";
                        break;
                    case 2:
                        fileType = "gif";
                        break;
                    case 3:
                        fileType = "png";
                        break;
                    case 4:
                        fileType = "bmp";
                        break;
                    case 5:
                        fileType = "svg";
                        break;
                    case 6:
                        fileType = "webp";
                        break;
                    case 7:
                        fileType = "ico";
                        break;
                    case 8:
                        fileType = "craw";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //Safe Search off/on
        safeSearchSpinner = (Spinner) rootView.findViewById(R.id.spinner_safeSearch);

        StringArrayAdapter adapter5 = new StringArrayAdapter(getContext(), R.array.safe_Search_array);
        safeSearchSpinner.setAdapter(adapter5);
        safeSearchSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // No position sets this field back to null, so once a selection is reported, every
                // later search sends a safe parameter with either images or active.
                switch (position) {
                    default:
                        return;
                    case 0:
                        safeSearch = "images";
                        break;
                    case 1:
                        safeSearch = "active";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        //Usage rights
        usageRightsSpinner = (Spinner) rootView.findViewById(R.id.spinner_usageRights);

        StringArrayAdapter adapter6 = new StringArrayAdapter(getContext(), R.array.usage_rights_array);
        usageRightsSpinner.setAdapter(adapter6);
        usageRightsSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Position and id print the same number because StringArrayAdapter.getItemId
                // returns the position.
                LogHelper.logDebugWithToast(getContext(), " tights spinner-- Position:" + position + " id:" + id, false);

                // This switch has no default branch, but unlisted positions still leave
                // usageRights unchanged.
                switch (position) {
                    case 0:
                        usageRights = null;
                        break;
                    case 1:
                        usageRights = "f";
                        break;
                    case 2:
                        usageRights = "fc";
                        break;
                    case 3:
                        usageRights = "fm";
                        break;
                    case 4:
                        usageRights = "fmc";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        //Coloring spinner
        colorSpinner = (Spinner) rootView.findViewById(R.id.spinner_Colors);

        // Positions here must line up with the switch below: ColorSpinnerAdapter supplies the
        // swatch for each position, and the switch supplies the matching ic code.
        ColorSpinnerAdapter adapter7 = new ColorSpinnerAdapter(getContext());
        colorSpinner.setAdapter(adapter7);
        colorSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions 4 to 15 select a single colour, and their codes already contain a
                // comma; for example, position 9 puts ic:specific,isc:blue into tbs.
                switch (position) {
                    default:
                        return;
                    case 0:
                        color = null;
                        break;
                    case 1:
                        color = "color";
                        break;
                    case 2:
                        color = "gray";
                        break;
                    case 3:
                        color = "trans";
                        break;
                    case 4:
                        color = "specific,isc:red";
                        break;
                    case 5:
                        color = "specific,isc:orange";
                        break;
                    case 6:
                        color = "specific,isc:yellow";
                        break;
                    case 7:
                        color = "specific,isc:green";
                        break;
                    case 8:
                        color = "specific,isc:teal";
                        break;
                    case 9:
                        color = "specific,isc:blue";
                        break;
                    case 10:
                        color = "specific,isc:purple";
                        break;
                    case 11:
                        color = "specific,isc:pink";
                        break;
                    case 12:
                        color = "specific,isc:white";
                        break;
                    case 13:
                        color = "specific,isc:gray";
                        break;
                    case 14:
                        color = "specific,isc:black";
                        break;
                    case 15:
                        color = "specific,isc:brown";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //country spinner
        countrySpinner = (Spinner) rootView.findViewById(R.id.spinner_country);

        // The list starts from country_spinner_array; showCountryPicker later swaps in an adapter
        // with the chosen name appended.
        StringArrayAdapter adapter8 = new StringArrayAdapter(getContext(), R.array.country_spinner_array);
        countrySpinner.setAdapter(adapter8);
        countrySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                LogHelper.logDebugWithToast(getContext(), " country spinner-- Position:" + position + " id:" + id, false);

                // Position 0 clears the country and position 1 opens the picker. The appended name
                // at position 2 lands in default, so the code stored by the picker callback is
                // kept.
                switch (position) {
                    default:
                        return;
                    case 0:
                        //no country selected
                        countryCode = null;
                        break;
                    // Resetting to position 0 can report position 0 again, which clears
                    // countryCode. The picker callback runs when the user chooses a country and
                    // stores the new code after that.
                    case 1:
                        //alert dialog to select the country by name
                        showCountryPicker();
                        //set selection to none
                        countrySpinner.setSelection(0);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                LogHelper.logDebug(getContext(), "nothing selected");
            }
        });

        return rootView;
    }

}
