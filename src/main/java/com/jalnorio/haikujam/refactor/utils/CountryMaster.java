/*
 * Loads the bundled countries JSON into a process-wide singleton, building each Country from its
 * "iso" and "tel" fields and a name shown in the default locale. The constructor reads the raw
 * resource into a string, parses it as an array and fills the list, and getInstance creates that
 * instance on its first call only. The lookups search the list by ISO code, dial prefix or index.
 * The default-code helpers fall back from the SIM to the default locale and then to the
 * configuration locale.
 */
package com.jalnorio.haikujam.refactor.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.modelresponse.Country;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryMaster {

    /**
     * The context from the first getInstance call, kept for the resource, configuration and
     * telephony lookups.
     */
    private Context context = null;
    /**
     * Holds each ISO code at its index in the JSON array; an index whose element is not an object
     * stays null.
     */
    private String[] isoCodes;
    private ArrayList<Country> countries = new ArrayList<>();
    private static CountryMaster instance;

    private CountryMaster(Context context) {

        this.context = context;

        Resources resources = context.getResources();
        InputStream inputStream = resources.openRawResource(R.raw.countries);
        // The resource is copied in 1024-character chunks as UTF-8 into one string before parsing.
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String jsonString = writer.toString();

        // If parsing fails, the empty array stays in place, leaving no countries and an empty
        // isoCodes.
        JSONArray countriesArray = new JSONArray();
        try {
            countriesArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        isoCodes = new String[countriesArray.length()];
        for (int i = 0; i < countriesArray.length(); i++) {

            // optJSONObject returns null for elements that are not objects, and those are skipped;
            // optString gives "" for a missing key.
            JSONObject countryObject = countriesArray.optJSONObject(i);
            if (countryObject != null) {

                Country country = new Country();
                country.setmCountryIso(countryObject.optString("iso"));
                country.setmDialPrefix(countryObject.optString("tel"));
                country.setmCountryName(getCountryName(countryObject.optString("iso")));
                countries.add(country);

                isoCodes[i] = country.getmCountryIso();

            }

        }

    }


    /**
     * Builds a Locale for the ISO region and returns that region's display name in the default
     * locale, trimmed.
     */
    private String getCountryName(String iso) {
        Locale l = new Locale(Locale.getDefault().getDisplayLanguage(), iso);
        return l.getDisplayCountry().trim();
    }

    /**
     * Later calls ignore their context argument and return the instance built on the first call.
     */
    public static CountryMaster getInstance(Context context) {
        if (instance == null)
            instance = new CountryMaster(context);
        return instance;
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }

    /*returns the matching country, or the last one in the list when none matches*/
    public Country findByIso(String iso) {
        Country foundCountry = null;
        // With an empty list the loop never runs and null is returned; a null iso never matches,
        // since equals is called on the stored code.
        for (Country country : countries) {
            foundCountry = country;
            if (country.getmCountryIso().equals(iso)) {
                break;
            }
        }

        return foundCountry;
    }

    /**
     * An index outside 0..size-1 throws IndexOutOfBoundsException from the list.
     */
    public Country getCountryAt(int index) {
        return countries.get(index);
    }

    /*returns the matching country, or the last one in the list when none matches*/
    public Country findByDialPrefix(String dialPrefix) {
        Country foundCountry = null;
        for (Country country : countries) {
            foundCountry = country;
            if (country.getmDialPrefix().equals(dialPrefix)) {
                break;
            }
        }
        return foundCountry;
    }


    /*get default selected country code*/
    public String getDefaultCountryCode() {
        // Default locale first, then the configuration locale if the default has no region.
        String countryCode = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(countryCode))
            return countryCode;
        return getLocaleCountryCode();
    }

    /*get current country using the configuration locale*/
    public String getLocaleCountryCode() {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        return configuration.locale.getCountry();
    }


    /*get country code according to SIM card */
    public String getSimCountryCode() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Uppercasing makes the SIM code match the "iso" values of the list, e.g. "in" becomes
        // "IN". An empty result falls through to the default-locale chain.
        String countryCode = manager.getSimCountryIso().toUpperCase();
        if (!TextUtils.isEmpty(countryCode))
            return countryCode;
        return getDefaultCountryCode();
    }
}
