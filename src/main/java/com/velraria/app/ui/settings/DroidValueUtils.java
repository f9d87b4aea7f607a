/*
 * Picks the terms and conditions URL for the device's country from two resource arrays paired by
 * index.
 */
package com.velraria.app.ui.settings;

import android.content.Context;

import com.velraria.app.R;

import org.apache.commons.lang3.StringUtils;

public class DroidValueUtils {
  public static String getTermsAndConditionUrl(Context context) {
    String locale = context.getResources().getConfiguration().locale.getISO3Country();
    String[] countryCodes = context.getResources().getStringArray(R.array.country_codes);
    String[] termsAndConditionsUrls = context.getResources().getStringArray(R.array.terms_conditions_urls);
    
    int currentCountryCodeIdx = getCurrentCountryCodeIdx(countryCodes, locale);
    // No match falls back to the first URL; e.g. codes {"USA","DEU"} with country "DEU" give index
    // 1, and "FRA" gives 0.
    if (currentCountryCodeIdx < 0) {
      currentCountryCodeIdx = 0;
    }
    // Null only when the URL array has no entry at that index.
    if (termsAndConditionsUrls != null && termsAndConditionsUrls.length > currentCountryCodeIdx) {
      return termsAndConditionsUrls[currentCountryCodeIdx];
    }
    return null;
  }
  
  
  private static int getCurrentCountryCodeIdx(String[] countryCodes, String locale) {
    int idx = -1;
    for (String c : countryCodes) {
      idx++;
      // Comparison ignores case, and the first matching code wins.
      if (StringUtils.equals(c.toUpperCase(), locale.toUpperCase())) return idx;
    }
    return -1;
  }
}
