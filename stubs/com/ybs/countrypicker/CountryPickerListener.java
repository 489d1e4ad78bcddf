package com.ybs.countrypicker;

/**
 * Stand-in for the country picker library's pick listener, which no registry serves.
 */
public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
