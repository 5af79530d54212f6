package com.syvevex.model.vos;

import java.util.ArrayList;

/**
 * A country with its international dialling code, without the "+". The list below feeds the
 * phone code picker.
 */
public class Country {
    private static final ArrayList<Country> COUNTRIES = new ArrayList<>();

    static {
        COUNTRIES.add(new Country("Argentina", "54"));
        COUNTRIES.add(new Country("Australia", "61"));
        COUNTRIES.add(new Country("Austria", "43"));
        COUNTRIES.add(new Country("Bangladesh", "880"));
        COUNTRIES.add(new Country("Belgium", "32"));
        COUNTRIES.add(new Country("Brazil", "55"));
        COUNTRIES.add(new Country("Canada", "1"));
        COUNTRIES.add(new Country("Chile", "56"));
        COUNTRIES.add(new Country("China", "86"));
        COUNTRIES.add(new Country("Colombia", "57"));
        COUNTRIES.add(new Country("Czech Republic", "420"));
        COUNTRIES.add(new Country("Denmark", "45"));
        COUNTRIES.add(new Country("Egypt", "20"));
        COUNTRIES.add(new Country("Finland", "358"));
        COUNTRIES.add(new Country("France", "33"));
        COUNTRIES.add(new Country("Germany", "49"));
        COUNTRIES.add(new Country("Greece", "30"));
        COUNTRIES.add(new Country("Hong Kong", "852"));
        COUNTRIES.add(new Country("Hungary", "36"));
        COUNTRIES.add(new Country("India", "91"));
        COUNTRIES.add(new Country("Indonesia", "62"));
        COUNTRIES.add(new Country("Ireland", "353"));
        COUNTRIES.add(new Country("Israel", "972"));
        COUNTRIES.add(new Country("Italy", "39"));
        COUNTRIES.add(new Country("Japan", "81"));
        COUNTRIES.add(new Country("Kenya", "254"));
        COUNTRIES.add(new Country("Malaysia", "60"));
        COUNTRIES.add(new Country("Mexico", "52"));
        COUNTRIES.add(new Country("Netherlands", "31"));
        COUNTRIES.add(new Country("New Zealand", "64"));
        COUNTRIES.add(new Country("Nigeria", "234"));
        COUNTRIES.add(new Country("Norway", "47"));
        COUNTRIES.add(new Country("Pakistan", "92"));
        COUNTRIES.add(new Country("Peru", "51"));
        COUNTRIES.add(new Country("Philippines", "63"));
        COUNTRIES.add(new Country("Poland", "48"));
        COUNTRIES.add(new Country("Portugal", "351"));
        COUNTRIES.add(new Country("Romania", "40"));
        COUNTRIES.add(new Country("Russia", "7"));
        COUNTRIES.add(new Country("Saudi Arabia", "966"));
        COUNTRIES.add(new Country("Singapore", "65"));
        COUNTRIES.add(new Country("South Africa", "27"));
        COUNTRIES.add(new Country("South Korea", "82"));
        COUNTRIES.add(new Country("Spain", "34"));
        COUNTRIES.add(new Country("Sri Lanka", "94"));
        COUNTRIES.add(new Country("Sweden", "46"));
        COUNTRIES.add(new Country("Switzerland", "41"));
        COUNTRIES.add(new Country("Taiwan", "886"));
        COUNTRIES.add(new Country("Thailand", "66"));
        COUNTRIES.add(new Country("Turkey", "90"));
        COUNTRIES.add(new Country("Ukraine", "380"));
        COUNTRIES.add(new Country("United Arab Emirates", "971"));
        COUNTRIES.add(new Country("United Kingdom", "44"));
        COUNTRIES.add(new Country("United States", "1"));
        COUNTRIES.add(new Country("Vietnam", "84"));
    }

    private String name;
    private String phoneCode;

    public Country(String name, String phoneCode) {
        this.name = name;
        this.phoneCode = phoneCode;
    }

    public static ArrayList<Country> getLibraryMasterCountriesEnglish() {
        return COUNTRIES;
    }

    public String getName() {
        return name;
    }

    public String getPhoneCode() {
        return phoneCode;
    }
}
