/*
 * Inflates the by-image screen and starts loading a banner ad into its ad view through AdHelper,
 * tagged "fragByImage".
 */
package com.lordania.searchbyimage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.lordania.searchbyimage.util.AdHelper;

public class ByImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_by_image, container, false);
        AdHelper.loadBannerAd("fragByImage", (AdView) view.findViewById(R.id.adViewByImage));
        return view;
    }
}
