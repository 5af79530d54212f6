package com.syvevex.model.vos;

import java.util.ArrayList;

/**
 * A country's international dialling code, without the "+". The list below, one entry per country
 * (named in its comment), feeds the phone code picker.
 */
public class Country {
    private static final ArrayList<Country> COUNTRIES = new ArrayList<>();

    static {
        COUNTRIES.add(new Country("54")); // Argentina
        COUNTRIES.add(new Country("61")); // Australia
        COUNTRIES.add(new Country("43")); // Austria
        COUNTRIES.add(new Country("880")); // Bangladesh
        COUNTRIES.add(new Country("32")); // Belgium
        COUNTRIES.add(new Country("55")); // Brazil
        COUNTRIES.add(new Country("1")); // Canada
        COUNTRIES.add(new Country("56")); // Chile
        COUNTRIES.add(new Country("86")); // China
        COUNTRIES.add(new Country("57")); // Colombia
        COUNTRIES.add(new Country("420")); // Czech Republic
        COUNTRIES.add(new Country("45")); // Denmark
        COUNTRIES.add(new Country("20")); // Egypt
        COUNTRIES.add(new Country("358")); // Finland
        COUNTRIES.add(new Country("33")); // France
        COUNTRIES.add(new Country("49")); // Germany
        COUNTRIES.add(new Country("30")); // Greece
        COUNTRIES.add(new Country("852")); // Hong Kong
        COUNTRIES.add(new Country("36")); // Hungary
        COUNTRIES.add(new Country("91")); // India
        COUNTRIES.add(new Country("62")); // Indonesia
        COUNTRIES.add(new Country("353")); // Ireland
        COUNTRIES.add(new Country("972")); // Israel
        COUNTRIES.add(new Country("39")); // Italy
        COUNTRIES.add(new Country("81")); // Japan
        COUNTRIES.add(new Country("254")); // Kenya
        COUNTRIES.add(new Country("60")); // Malaysia
        COUNTRIES.add(new Country("52")); // Mexico
        COUNTRIES.add(new Country("31")); // Netherlands
        COUNTRIES.add(new Country("64")); // New Zealand
        COUNTRIES.add(new Country("234")); // Nigeria
        COUNTRIES.add(new Country("47")); // Norway
        COUNTRIES.add(new Country("92")); // Pakistan
        COUNTRIES.add(new Country("51")); // Peru
        COUNTRIES.add(new Country("63")); // Philippines
        COUNTRIES.add(new Country("48")); // Poland
        COUNTRIES.add(new Country("351")); // Portugal
        COUNTRIES.add(new Country("40")); // Romania
        COUNTRIES.add(new Country("7")); // Russia
        COUNTRIES.add(new Country("966")); // Saudi Arabia
        COUNTRIES.add(new Country("65")); // Singapore
        COUNTRIES.add(new Country("27")); // South Africa
        COUNTRIES.add(new Country("82")); // South Korea
        COUNTRIES.add(new Country("34")); // Spain
        COUNTRIES.add(new Country("94")); // Sri Lanka
        COUNTRIES.add(new Country("46")); // Sweden
        COUNTRIES.add(new Country("41")); // Switzerland
        COUNTRIES.add(new Country("886")); // Taiwan
        COUNTRIES.add(new Country("66")); // Thailand
        COUNTRIES.add(new Country("90")); // Turkey
        COUNTRIES.add(new Country("380")); // Ukraine
        COUNTRIES.add(new Country("971")); // United Arab Emirates
        COUNTRIES.add(new Country("44")); // United Kingdom
        COUNTRIES.add(new Country("1")); // United States
        COUNTRIES.add(new Country("84")); // Vietnam
    }

    private String phoneCode;

    public Country(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public static ArrayList<Country> getLibraryMasterCountriesEnglish() {
        return COUNTRIES;
    }

    public String getPhoneCode() {
        return phoneCode;
    }
}
