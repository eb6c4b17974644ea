/*
 * Looks up a phone area code for a locale's region. The table is built once from the CountryCodes
 * string array resource, and an empty string is returned when the region is absent.
 */
package com.kk.sdk.steer.instrue.country_code;

import com.kk.sdk.R;
import com.kk.sdk.steer.entrance.KKBridge;

import java.util.HashMap;
import java.util.Locale;

public class CountryUtils {
  private static final HashMap<String, String> countryCodeMap = new HashMap<>();

  public static String getCountryCodeByRegion(Locale locale) {
    HashMap<String, String> countryCode = getCountryCodeFromMap();
    String countryCodeName = countryCode.get(locale.getCountry());
    return countryCodeName == null ? "" : countryCodeName;
  }

  private static HashMap<String, String> getCountryCodeFromMap() {
    // Filled on first use, with no locking. Each item is split at commas: element 1 becomes the
    // key and element 0 the value, so an item without a comma throws.
    if (countryCodeMap.size() == 0) {
      String[] strings = KKBridge.getContext().getResources().getStringArray(R.array.CountryCodes);
      for (String item : strings) {
        String[] codeAndRegion = item.split(",");
        countryCodeMap.put(codeAndRegion[1], codeAndRegion[0]);
      }
    }

    return countryCodeMap;
  }
}
