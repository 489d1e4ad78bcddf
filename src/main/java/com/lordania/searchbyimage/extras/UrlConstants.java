package com.lordania.searchbyimage.extras;

/**
 * Extra keys shared between the screens.
 */
public class UrlConstants {

    /**
     * The address SearchResultsActivity loads.
     */
    public static final String finalUrl = "finalUrl";
}
