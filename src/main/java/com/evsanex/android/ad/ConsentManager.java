/*
 * Holds one shared consent state: a region check against the default locale's country, and a
 * personalized-ads flag that starts off and changes only through SetPersonalizedAd.
 */
package com.evsanex.android.ad;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Whether the player is in the EEA or the UK, and whether the player agreed to personalized ads.
 */
public class ConsentManager {
    private static final List<String> EU_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB");

    private static ConsentManager _share;

    private boolean personalizedAd = false;

    public static ConsentManager Share(){
        if(_share == null){
            _share = new ConsentManager();
        }
        return _share;
    }

    public boolean IsUserEU(){
        // Compares only the region of the default locale, not the device's location, so a locale
        // with no country gives an empty string and false.
        return EU_COUNTRIES.contains(Locale.getDefault().getCountry());
    }

    public boolean IsPersonalizedAd(){
        return personalizedAd;
    }

    public void SetPersonalizedAd(boolean isPersonalized){
        personalizedAd = isPersonalized;
    }
}
