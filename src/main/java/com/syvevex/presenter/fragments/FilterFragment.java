/*
 * Shows a roommate search filter screen and saves the chosen filter to the signed-in user's
 * record. Each row (age, gender, profession, language, religion, rental fee, city, neighborhood)
 * opens a PickerDialog over a list of display strings. Most lists put a "Choose ..." placeholder
 * at index 0, and picking it leaves the row unchanged. Gender, language and religion lists are
 * fixed strings; the others are filled in Firebase callbacks, and the neighborhood list is
 * reloaded whenever a city is known or picked. The row TextViews hold the current choice and act
 * as the filter state. On Apply, updateFilter maps those labels back to stored values, writes them
 * under users_info in the Firebase database, mirrors them into AccountManager's cached user,
 * notifies the OnFilterListener and pops the fragment.
 */
package com.syvevex.presenter.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.helper.FunctionHelper;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.vos.Age;
import com.syvevex.model.vos.City;
import com.syvevex.model.vos.Neighborhood;
import com.syvevex.model.vos.Profession;
import com.syvevex.model.vos.RentalFee;
import com.syvevex.model.vos.User;
import com.syvevex.view.views.HeaderBarView;
import com.syvevex.view.widgets.PickerDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Rows are registered with setOnClickListener(this), so this class (through BaseFragment) also
 * acts as the View click listener; header bar button taps arrive through the
 * HeaderBarView.OnHeaderBarListener methods.
 */
public class FilterFragment extends BaseFragment implements
        HeaderBarView.OnHeaderBarListener {

    // Variable
    private PickerDialog mPickerDialog;
    /**
     * Model lists filled by Firebase callbacks; the age, profession, city and neighborhood lists
     * hold a placeholder at index 0 (city and neighborhood also one "All" entry at the end), so
     * entry i lines up with entry i of the matching display list.
     */
    private ArrayList<Age> mArrayAge = new ArrayList<>();
    private ArrayList<City> mArrayCity = new ArrayList<>();
    private ArrayList<Profession> mArrayProfession = new ArrayList<>();
    /**
     * Unlike the others, this list gets no placeholder while rentalValues starts with one, so
     * rental picker position p reads entry p - 1 here.
     */
    private ArrayList<RentalFee> mArrayRental = new ArrayList<>();
    private ArrayList<Neighborhood> mArrayNeighborhood = new ArrayList<>();
    /**
     * Display strings handed to PickerDialog; the picker's chosen position indexes back into these
     * lists, so their order must not change between showing and handling Done.
     */
    private ArrayList<String> ageValues = new ArrayList<>();
    private ArrayList<String> cityValues = new ArrayList<>();
    private ArrayList<String> professionValues = new ArrayList<>();
    private ArrayList<String> rentalValues = new ArrayList<>();
    private ArrayList<String> genderValues = new ArrayList<>();
    private ArrayList<String> languageValues = new ArrayList<>();
    private ArrayList<String> religionValues = new ArrayList<>();
    private ArrayList<String> neighborhoodValues = new ArrayList<>();
    /**
     * Rental range that Apply writes; starts from the user's prefs (0 to 5000 when both are zero)
     * and is replaced by the rental picker.
     */
    private double mPrefRentalMin;
    private double mPrefRentalMax;
    /**
     * Told after a successful save, before the fragment is popped.
     */
    private OnFilterListener mOnFilterListener;
    /**
     * Set by every picker's Done, even when the placeholder is chosen; Apply saves only when this
     * is true and otherwise just pops the fragment.
     */
    private boolean mIsChangeFilter = false;
    /**
     * Starts from the user's isUpdatedLocation flag and becomes true when another city or any
     * neighborhood is picked; its value is passed to onUpdateFilterFinish.
     */
    private boolean mIsEditedNeighborhood = false;
    /**
     * Coordinates and age bounds are fields rather than locals so the Firebase completion listener
     * in updateFilter can read the values computed before the write.
     */
    double latitude;
    double longitude;
    int ageMin;
    int ageMax;

    // View
    HeaderBarView headerBar;

    /**
     * Each RelativeLayout row opens a picker on tap, and the TextView beside it shows the current
     * choice; those texts are what updateFilter turns into the saved filter.
     */
    RelativeLayout rlAge;
    TextView txtAge;

    RelativeLayout rlGender;
    TextView txtGender;

    RelativeLayout rlProfession;
    TextView txtProfession;

    RelativeLayout rlLanguage;
    TextView txtLanguage;

    RelativeLayout rlReligion;
    TextView txtReligion;

    RelativeLayout rlRental;
    TextView txtRental;

    RelativeLayout rlNeighborhood;
    TextView txtNeighborhood;

    RelativeLayout rlCity;
    TextView txtCity;
    /**
     * Apply button; saves when something changed, otherwise closes.
     */
    TextView txtApply;


    @Override
    public View setContentView(LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState) {
        // Passing false returns the inflated layout unattached, leaving it to the fragment
        // machinery to add it to the container.
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    /**
     * Looks every view up through getView(), so it has to run after the layout exists; setValue,
     * configHeaderBar and setEvent all use the fields it sets.
     */
    @Override
    public void initView() {
        headerBar = getView().findViewById(R.id.fragment_filter_header_bar);

        rlAge = getView().findViewById(R.id.fragment_filter_relative_age);
        txtAge = getView().findViewById(R.id.fragment_filter_text_age);

        rlGender = getView().findViewById(R.id.fragment_filter_relative_gender);
        txtGender = getView().findViewById(R.id.fragment_filter_text_gender);

        rlProfession = getView().findViewById(R.id.fragment_filter_relative_profession);
        txtProfession = getView().findViewById(R.id.fragment_filter_text_profession);

        rlLanguage = getView().findViewById(R.id.fragment_filter_relative_language);
        txtLanguage = getView().findViewById(R.id.fragment_filter_text_language);

        rlReligion = getView().findViewById(R.id.fragment_filter_relative_religion);
        txtReligion = getView().findViewById(R.id.fragment_filter_text_religion);

        rlRental = getView().findViewById(R.id.fragment_filter_relative_rental);
        txtRental = getView().findViewById(R.id.fragment_filter_text_rental);

        rlNeighborhood = getView().findViewById(R.id.fragment_filter_relative_neighborhood);
        txtNeighborhood = getView().findViewById(R.id.fragment_filter_text_neighborhood);

        rlCity = getView().findViewById(R.id.fragment_filter_relative_city);
        txtCity = getView().findViewById(R.id.fragment_filter_text_city);

        txtApply = getView().findViewById(R.id.fragment_filter_text_apply);
    }

    /**
     * Option lists and the age request come first, then labels from the user's prefs;
     * configureDataBegin only overrides the age label when it is still empty, "N/A" or the
     * placeholder.
     */
    @Override
    public void setValue() {
        configureViewBegin();
        configureDataBegin();
    }

    @Override
    public void configHeaderBar() {
        // No left button and a close button on the right, which reaches onRightButtonClick.
        headerBar.initHeaderBar(
                HeaderBarView.TypeLeftButton.TYPE_NONE,
                "Looking for a roommate",
                HeaderBarView.TypeRightButton.TYPE_CLOSE,
                this
        );
    }

    @Override
    public void setEvent() {
        // All eight rows and Apply are routed into onClick.
        rlAge.setOnClickListener(this);
        rlGender.setOnClickListener(this);
        rlProfession.setOnClickListener(this);
        rlLanguage.setOnClickListener(this);
        rlReligion.setOnClickListener(this);
        rlRental.setOnClickListener(this);
        rlCity.setOnClickListener(this);
        rlNeighborhood.setOnClickListener(this);
        txtApply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row opens its picker only when its display list is non-empty, so a tap before a
        // Firebase list arrives does nothing; the tracking event is recorded only when the picker
        // opens.
        switch (v.getId()) {
            case R.id.fragment_filter_relative_age:
                if (ageValues.size() > 0) {
                    showPickerAge();
                    LocalyticManager.getInstance().localyticsTracking(
                            "editFilterDurationAgeUser",
                            "Tap to Edit Filter Duration Age User",
                            new User()
                    );
                }
                break;
            case R.id.fragment_filter_relative_gender:
                if (genderValues.size() > 0) {
                    showPickerGender();
                    LocalyticManager.getInstance()
                            .localyticsTracking(
                                    "editFilterGenderUser",
                                    "Tap to Edit Filter Gender User",
                                    new User()
                            );
                }
                break;
            case R.id.fragment_filter_relative_profession:
                if (professionValues.size() > 0) {
                    showPickerProfession();
                    LocalyticManager.getInstance().localyticsTracking(
                            "editFilterProfessionUser",
                            "Tap to Edit Filter Profession User",
                            new User()
                    );
                }
                break;
            case R.id.fragment_filter_relative_language:
                if (languageValues.size() > 0) {
                    showPickerLanguage();
                    LocalyticManager.getInstance().localyticsTracking(
                            "editFilterLanguagesUser",
                            "Tap to Edit Filter Languages User",
                            new User()
                    );
                }
                break;
            case R.id.fragment_filter_relative_religion:
                if (religionValues.size() > 0) {
                    showPickerReligion();
                    LocalyticManager.getInstance()
                            .localyticsTracking(
                                    "editFilterReligionUser",
                                    "Tap to Edit Filter Religions User",
                                    new User()
                            );
                }
                break;
            case R.id.fragment_filter_relative_rental:
                if (rentalValues.size() > 0) {
                    showPickerRental();
                    LocalyticManager.getInstance().localyticsTracking(
                            "editFilterRetalFeeUser",
                            "Tap to Edit Filter Rental fee User",
                            new User()
                    );
                }
                break;
            case R.id.fragment_filter_relative_city:
                if (cityValues.size() > 0) {
                    showPickerCity();
                    LocalyticManager.getInstance()
                            .localyticsTracking(
                                    "editFilterMoveInToUser",
                                    "Tap to Edit Filter Move In To User",
                                    new User()
                            );
                }
                break;
            case R.id.fragment_filter_relative_neighborhood:
                // Without a city there are no neighborhoods to pick
                if (txtCity.getText().equals(""))
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(),
                            "Please select city before", null);
                else if (neighborhoodValues.size() > 0)
                    showPickerNeighborhood();
                else
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(),
                            "There aren\u2019t any neighborhoods", null);
                // Unlike the other rows, the neighborhood tap is tracked whichever branch ran,
                // including the two error snackbars.
                LocalyticManager.getInstance().localyticsTracking(
                        "editFilterWhereNeighboorhoodUser",
                        "Tap to Edit Filter Neighboorhood User",
                        new User()
                );
                break;
            case R.id.fragment_filter_text_apply:
                // Changed filters are checked by validate before saving; with no change the screen
                // closes without writing anything.
                if (mIsChangeFilter) {
                    // validate neighborhood -> city
                    if (validate()) updateFilter();
                } else if (mOnActivityListener != null)
                    mOnActivityListener.onPopFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightButtonClick() {
        // Close discards unsaved picker choices, since only updateFilter writes them.
        if (mOnActivityListener != null)
            mOnActivityListener.onPopFragment();
    }

    @Override
    public void onLeftButtonClick() {

    }

    /**
     * Fills the picker lists: age and profession from Firebase, gender, religion and language from
     * fixed strings. The progress dialog shown here is hidden only in the age callback.
     */
    private void configureViewBegin() {
        // Age
        showProgressDialog();
        FirebaseManager.getInstance().getListAgeDuration(new FirebaseManager.OnGetListAgeDurationListener() {
            @Override
            public void onCompleted(ArrayList<Age> arrayAge, String messageError) {
                hideProgressDialog();
                // An empty messageError means success; on any error the age list and label are
                // left as they were.
                if (messageError.equals("")) {
                    mArrayAge.clear();
                    mArrayAge.addAll(arrayAge);
                    // Insert to first
                    Age choose = new Age();
                    choose.setText("Choose Age");
                    mArrayAge.add(0, choose);
                    // Add value
                    for (int i = 0; i < mArrayAge.size(); i++) {
                        int ageMin = mArrayAge.get(i).getAge_min();
                        int ageMax = mArrayAge.get(i).getAge_max();
                        if (ageMin >= AccountManager.getUser().getPref_age_min() &&
                                ageMax <= AccountManager.getUser().getPref_age_max() &&
                                ageMax <= 100) {
                            txtAge.setText(mArrayAge.get(i).getText());
                        }
                        // A 0-to-0 range stands for no age limit and shows "All Ages", overriding
                        // any label set earlier in the loop.
                        if (ageMin == 0 && ageMax == 0) {
                            txtAge.setText("All Ages");
                        }
                        // Appended in the same order as mArrayAge, so picker position i is
                        // mArrayAge entry i when updateFilter maps the label back.
                        ageValues.add(mArrayAge.get(i).getText());
                    }
                }
            }
        });
        // Gender
        genderValues.add("Choose Gender");
        genderValues.add("Female");
        genderValues.add("Male");
        genderValues.add("All Genders");
        // Profession
        FirebaseManager.getInstance().getListProfession(new FirebaseManager.OnGetListProfessionListener() {
            @Override
            public void onCompleted(ArrayList<Profession> arrayProfession, String messageError) {
                // Profession texts go straight into the picker; the label is matched against them
                // by text in showPickerProfession.
                if (messageError.equals("")) {
                    mArrayProfession.clear();
                    mArrayProfession.addAll(arrayProfession);
                    // Insert to first
                    Profession choose = new Profession();
                    choose.setText("Choose Student/Profession");
                    mArrayProfession.add(0, choose);
                    for (int i = 0; i < mArrayProfession.size(); i++) {
                        professionValues.add(mArrayProfession.get(i).getText());
                    }
                }
            }
        });
        // Religion
        religionValues.add("Choose Religion");
        religionValues.add("Christian");
        religionValues.add("Muslim");
        religionValues.add("Hindu");
        religionValues.add("Buddhist");
        religionValues.add("Jew");
        religionValues.add("Other");
        religionValues.add("All Religions");
        // Language
        languageValues.add("Choose Languages");
        languageValues.add("English");
        languageValues.add("Indian");
        languageValues.add("Vietnamese");
        languageValues.add("All Languages");
    }

    /**
     * Turns the cached user's stored preferences into row labels, normalising casing so the labels
     * match the picker strings, and sets a default rental range when none is stored.
     */
    private void configureDataBegin() {
        mPrefRentalMax = AccountManager.getUser().getPref_rental_fee_max();
        mPrefRentalMin = AccountManager.getUser().getPref_rental_fee_min();
        mIsEditedNeighborhood = AccountManager.getUser().isUpdatedLocation();
        // Age/Gender/Profession/Language/Religion/Rental Fee/City/Neighborhood
        if (txtAge.getText().equals("") ||
                txtAge.getText().equals("N/A") ||
                txtAge.getText().equals("Choose Age")) {
            txtAge.setText("All Ages");
        }

        String gender = AccountManager.getUser().getPref_gender();
        String profession = AccountManager.getUser().getPref_profession();
        String languages = AccountManager.getUser().getPref_languages();
        String religion = AccountManager.getUser().getPref_religion();

        // Update gender, profession, languages, religion
        if (gender.equals("") || gender.equals("N/A")
                || gender.equalsIgnoreCase("All")) {
            txtGender.setText("All Genders");
        }
        else {
            gender = gender.substring(0, 1).toUpperCase() + gender.substring(1).toLowerCase();
            txtGender.setText(gender);
        }

        // Same rule as gender; "All Professions" is turned back into an empty value by
        // updateFilter.
        if (profession.equals("") || profession.equals("N/A")
                || profession.equalsIgnoreCase("All")) {
            txtProfession.setText("All Professions");
        }
        else {
            profession = profession.substring(0, 1).toUpperCase() + profession.substring(1).toLowerCase();
            txtProfession.setText(profession);
        }

        // Languages have no "all" check here. A stored "vietnamese" is shown as "Vietnamese", and
        // updateFilter saves the label as shown, without lowercasing.
        if (languages.equals("") || languages.equals("N/A")) {
            txtLanguage.setText("All Languages");
        }
        else {
            languages = languages.substring(0, 1).toUpperCase() + languages.substring(1).toLowerCase();
            txtLanguage.setText(languages);
        }

        // Same rule as languages; the recased label is saved as shown.
        if (religion.equals("") || religion.equals("N/A")) {
            txtReligion.setText("All Religions");
        }
        else {
            religion = religion.substring(0, 1).toUpperCase() + religion.substring(1).toLowerCase();
            txtReligion.setText(religion);
        }

        // Update rental fee default
        if (AccountManager.getUser().getPref_rental_fee_min() == 0 &&
                AccountManager.getUser().getPref_rental_fee_max() == 0) {
            AccountManager.getUser().setPref_rental_fee_max(5000.0);
            AccountManager.getUser().setPref_rental_fee_min(0.0);
            mPrefRentalMax = 5000;
            mPrefRentalMin = 0;
        }

        // Built after the default above, so an unset range shows as the formatted 0 to 5000.
        String valueMin = FunctionHelper.formatNumberWithCurrency(
                AccountManager.getUser().getCurrency(),
                AccountManager.getUser().getPref_rental_fee_min()
        );
        String valueMax = FunctionHelper.formatNumberWithCurrency(
                AccountManager.getUser().getCurrency(),
                AccountManager.getUser().getPref_rental_fee_max()
        );
        // Caculator and show
        if (AccountManager.getUser().getPref_rental_fee_max() >= 5000 &&
                AccountManager.getUser().getPref_rental_fee_min() > 0) {
            txtRental.setText(">" + AccountManager.getUser().getCurrencySymbol() + valueMin);
        } else {
            txtRental.setText(AccountManager.getUser().getCurrencySymbol()
                    + valueMin + " - " + AccountManager.getUser().getCurrencySymbol()
                    + valueMax);
        }

        // City
        String city = AccountManager.getUser().getPref_movein_to();
        String neighborhood = AccountManager.getUser().getPref_neighboorhood();
        if (city.equals("") || city.equals("N/A"))
            txtCity.setText("All Cities");
        else {
            txtCity.setText(city);
        }
        // Neighborhood
        if (neighborhood.equals("") || neighborhood.equals("N/A")
                || neighborhood.equalsIgnoreCase("All Neighboorhoods"))
            txtNeighborhood.setText("All Neighborhoods");
        else {
            txtNeighborhood.setText(neighborhood);
        }
        // Add value first
        rentalValues.add("Choose Rental Fee");
        FirebaseManager.getInstance().getListRentalFees(new FirebaseManager.OnGetListRentalFeeListener() {
            @Override
            public void onCompleted(ArrayList<RentalFee> arrayRentalFee, String messageError) {
                if (messageError.equals("")) {
                    mArrayRental.clear();
                    mArrayRental.addAll(arrayRentalFee);
                    for (int i = 0; i < mArrayRental.size(); i++) {
                        RentalFee rentalFee = mArrayRental.get(i);
                        // Get min
                        if (!rentalFee.getMin().equals("")) {
                            String minimum = FunctionHelper.formatNumberWithCurrency(
                                    AccountManager.getUser().getCurrency(),
                                    Double.valueOf(rentalFee.getMin())
                            );
                            // Get Max
                            if (!rentalFee.getMax().equals("")) {
                                String maximum = FunctionHelper.formatNumberWithCurrency(
                                        AccountManager.getUser().getCurrency(),
                                        Double.valueOf(rentalFee.getMax())
                                );
                                rentalValues.add(
                                        AccountManager.getUser().getCurrencySymbol() + minimum +
                                                " - " + AccountManager.getUser().getCurrencySymbol() + maximum
                                );
                            } else
                                rentalValues.add(">" + (AccountManager.getUser().getCurrencySymbol() + minimum));
                        } else if (!rentalFee.getMax().equals("")) {
                            // Get Max
                            String maximum = FunctionHelper.formatNumberWithCurrency(
                                    AccountManager.getUser().getCurrency(),
                                    Double.valueOf(rentalFee.getMax())
                            );
                            rentalValues.add("<" + AccountManager.getUser().getCurrencySymbol() + maximum);
                        }
                    }
                }
            }
        });
        // Get list city from firebase
        FirebaseManager.getInstance().getListCities(new FirebaseManager.OnGetListCityListener() {
            @Override
            public void onCompleted(ArrayList<City> arrayCity, String messageError) {
                if (messageError.equals("")) {
                    mArrayCity.clear();
                    mArrayCity.addAll(arrayCity);
                    // Insert choose to first
                    City choose = new City();
                    choose.setText("Choose City");
                    mArrayCity.add(0, choose);
                    // Add item
                    City city = new City();
                    city.setText("All Cities");
                    mArrayCity.add(city);
                    // Get city id and setup list neighborhood
                    String cityID = "";
                    for (int i = 0; i < mArrayCity.size(); i++) {
                        if (mArrayCity.get(i).getText().equals(txtCity.getText())) {
                            cityID = mArrayCity.get(i).getId();
                        }
                        cityValues.add(mArrayCity.get(i).getText());
                    }
                    // Loading the current city's neighborhoods here lets the neighborhood row open
                    // without first re-picking the city.
                    if (cityID != "") setupPickerNeighborhoodWithCityID(cityID);
                }
            }
        });
    }

    // Func get id and setup picker neightborhood
    private void setupPickerNeighborhoodWithCityID(String cityID) {
        showProgressDialog();
        FirebaseManager.getInstance().getListNeighborhoods(cityID, new FirebaseManager.OnGetListNeighborhoodListener() {
            @Override
            public void onCompleted(ArrayList<Neighborhood> arrayNeighborhood, String messageError) {
                hideProgressDialog();
                if (messageError.equals("")) {
                    mArrayNeighborhood.clear();
                    mArrayNeighborhood.addAll(arrayNeighborhood);
                    // Sorting happens before the placeholder and "All Neighborhoods" are added, so
                    // those stay first and last.
                    sortListNeighborhood();
                    // Insert choose to first
                    Neighborhood choose = new Neighborhood();
                    choose.setText("Choose Neighborhood");
                    mArrayNeighborhood.add(0, choose);
                    // Add item
                    Neighborhood allNeighborhoods = new Neighborhood();
                    allNeighborhoods.setText("All Neighborhoods");
                    mArrayNeighborhood.add(allNeighborhoods);
                    // add value
                    neighborhoodValues.clear();
                    for (int i = 0; i < mArrayNeighborhood.size(); i++) {
                        neighborhoodValues.add(mArrayNeighborhood.get(i).getText());
                    }
                } else {
                    // On error both lists are emptied and the label reset, so the neighborhood row
                    // then shows the "no neighborhoods" snackbar, and updateFilter finds no
                    // neighborhood and keeps the user's stored coordinates.
                    mArrayNeighborhood.clear();
                    neighborhoodValues.clear();
                    txtNeighborhood.setText("All Neighborhoods");
                }
            }
        });
    }

    // Gender
    private void showPickerGender() {
        // The down arrow marks the open picker; Done and Cancel both restore the right arrow.
        txtGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        mPickerDialog = new PickerDialog(getActivity());
        // Labels map to fixed positions in genderValues; anything unmatched, including an empty
        // label, preselects the placeholder at 0.
        int selectedPosition = 0;
        if (txtGender.getText().equals("")) {
            selectedPosition = 0;
        } else if (txtGender.getText().equals("Female")) {
            selectedPosition = 1;
        } else if (txtGender.getText().equals("Male")) {
            selectedPosition = 2;
        } else if (txtGender.getText().equals("All Genders")) {
            selectedPosition = 3;
        }
        // The index of the current label is passed before showing, so the picker can open on it.
        mPickerDialog.setValueWhenReShow(selectedPosition);
        mPickerDialog.showPickerWithValue(
                genderValues.toArray(new String[0]),
                new PickerDialog.OnPickerDialogListener() {
                    @Override
                    public void onDoneClick(int position) {
                        // Choosing the placeholder keeps the current label, but the filter still
                        // counts as changed.
                        if (position != 0)
                            txtGender.setText(genderValues.get(position) + "");
                        txtGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                        mIsChangeFilter = true;
                    }

                    @Override
                    public void onCancelClick() {
                        txtGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                        // Only the reference is dropped; the next open builds a new dialog anyway.
                        mPickerDialog = null;
                    }
                }
        );
    }

    // Language
    private void showPickerLanguage() {
        txtLanguage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        mPickerDialog = new PickerDialog(getActivity());
        // Starts at 1, so a label matching none of the known strings preselects "English" rather
        // than the placeholder.
        int selectedPosition = 1;
        if (txtLanguage.getText().equals("")) {
            selectedPosition = 0;
        } else if (txtLanguage.getText().equals("English")) {
            selectedPosition = 1;
        } else if (txtLanguage.getText().equals("Indian")) {
            selectedPosition = 2;
        } else if (txtLanguage.getText().equals("Vietnamese")) {
            selectedPosition = 3;
        } else if (txtLanguage.getText().equals("All Languages")) {
            selectedPosition = 4;
        }
        mPickerDialog.setValueWhenReShow(selectedPosition);
        mPickerDialog.showPickerWithValue(
                languageValues.toArray(new String[0]),
                new PickerDialog.OnPickerDialogListener() {
                    @Override
                    public void onDoneClick(int position) {
                        // Languages are saved as shown, so the picker string itself, e.g.
                        // "English", is what reaches the server.
                        if (position != 0)
                            txtLanguage.setText(languageValues.get(position));
                        txtLanguage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                        mIsChangeFilter = true;
                    }

                    @Override
                    public void onCancelClick() {
                        txtLanguage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                        mPickerDialog = null;
                    }
                }
        );
    }

    // Religion
    private void showPickerReligion() {
        txtReligion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        mPickerDialog = new PickerDialog(getActivity());
        // As with languages, an unmatched label preselects position 1, "Christian".
        int selectedPosition = 1;
        if (txtReligion.getText().equals("")) {
            selectedPosition = 0;
        } else if (txtReligion.getText().equals("Christian")) {
            selectedPosition = 1;
        } else if (txtReligion.getText().equals("Muslim")) {
            selectedPosition = 2;
        } else if (txtReligion.getText().equals("Hindu")) {
            selectedPosition = 3;
        } else if (txtReligion.getText().equals("Buddhist")) {
            selectedPosition = 4;
        } else if (txtReligion.getText().equals("Jew")) {
            selectedPosition = 5;
        } else if (txtReligion.getText().equals("Other")) {
            selectedPosition = 6;
        } else if (txtReligion.getText().equals("All Religions")) {
            selectedPosition = 7;
        }
        mPickerDialog.setValueWhenReShow(selectedPosition);
        mPickerDialog.showPickerWithValue(
                religionValues.toArray(new String[0]),
                new PickerDialog.OnPickerDialogListener() {
                    @Override
                    public void onDoneClick(int position) {
                        // The chosen religion string is saved as shown by updateFilter.
                        if (position != 0)
                            txtReligion.setText(religionValues.get(position) + "");
                        txtReligion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                        mIsChangeFilter = true;
                    }

                    @Override
                    public void onCancelClick() {
                        txtReligion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                        mPickerDialog = null;
                    }
                }
        );
    }

    // Age
    private void showPickerAge() {
        txtAge.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        mPickerDialog = new PickerDialog(getActivity());
        // Age options come from the server, so the current label is found by text search; an
        // unmatched label, such as "All Ages" when no entry has that text, preselects the
        // placeholder.
        int selectedPosition = 0;
        for (int i = 0; i < ageValues.size(); i++) {
            if (txtAge.getText().equals(ageValues.get(i))) {
                selectedPosition = i;
                break;
            }
        }
        mPickerDialog.setValueWhenReShow(selectedPosition);
        mPickerDialog.showPickerWithValue(
                ageValues.toArray(new String[0]),
                new PickerDialog.OnPickerDialogListener() {
                    @Override
                    public void onDoneClick(int position) {
                        // updateFilter later finds this text in mArrayAge to get the bounds to
                        // save.
                        if (position != 0)
                            txtAge.setText(ageValues.get(position) + "");
                        txtAge.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                        mIsChangeFilter = true;
                    }

                    @Override
                    public void onCancelClick() {
                        txtAge.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                        mPickerDialog = null;
                    }
                }
        );
    }

    // Profession
    private void showPickerProfession() {
        txtProfession.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        mPickerDialog = new PickerDialog(getActivity());
        // Same text search as age; "All Professions" is not a list entry, so it preselects the
        // placeholder.
        int selectedPosition = 0;
        for (int i = 0; i < professionValues.size(); i++) {
            if (txtProfession.getText().equals(professionValues.get(i))) {
                selectedPosition = i;
                break;
            }
        }
        mPickerDialog.setValueWhenReShow(selectedPosition);
        mPickerDialog.showPickerWithValue(
                professionValues.toArray(new String[0]),
                new PickerDialog.OnPickerDialogListener() {
                    @Override
                    public void onDoneClick(int position) {
                        if (position != 0)
                            txtProfession.setText(professionValues.get(position) + "");
                        txtProfession.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                        mIsChangeFilter = true;
                    }

                    @Override
                    public void onCancelClick() {
                        txtProfession.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                        mPickerDialog = null;
                    }
                }
        );
    }

    // Rental
    private void showPickerRental() {
        txtRental.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        mPickerDialog = new PickerDialog(getActivity());
        // A label rebuilt by configureDataBegin uses the same formatting as the list entries, so a
        // stored range that matches a fee reopens on that fee.
        int selectedPosition = 0;
        for (int i = 0; i < rentalValues.size(); i++) {
            if (txtRental.getText().equals(rentalValues.get(i))) {
                selectedPosition = i;
                break;
            }
        }
        mPickerDialog.setValueWhenReShow(selectedPosition);
        mPickerDialog.showPickerWithValue(
                rentalValues.toArray(new String[0]),
                new PickerDialog.OnPickerDialogListener() {
                    @Override
                    public void onDoneClick(int position) {
                        // The rental range changes only when a real fee is picked. Example:
                        // position 2 reads mArrayRental entry 1; a fee with min "3000" and empty
                        // max gives 3000 to 5000, and an empty min becomes 0, matching the
                        // defaults used elsewhere.
                        if (position != 0) {
                            txtRental.setText(rentalValues.get(position) + "");
                            // Get max and min
                            if (!mArrayRental.get(position - 1).getMax().equals("")) {
                                mPrefRentalMax = Double.valueOf(mArrayRental.get(position - 1).getMax());
                            } else {
                                mPrefRentalMax = 5000;
                            }

                            if (!mArrayRental.get(position - 1).getMin().equals("")) {
                                mPrefRentalMin = Double.valueOf(mArrayRental.get(position - 1).getMin());
                            } else {
                                mPrefRentalMin = 0;
                            }
                        }
                        txtRental.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.ic_arrow_right,
                                0
                        );
                        mIsChangeFilter = true;
                    }

                    @Override
                    public void onCancelClick() {
                        txtRental.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                        mPickerDialog = null;
                    }
                }
        );
    }

    // City
    private void showPickerCity() {
        txtCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        mPickerDialog = new PickerDialog(getActivity());
        // Text search over cityValues, so "All Cities" and any server city can be preselected.
        int selectedPosition = 0;
        for (int i = 0; i < cityValues.size(); i++) {
            if (txtCity.getText().equals(cityValues.get(i))) {
                selectedPosition = i;
                break;
            }
        }
        mPickerDialog.setValueWhenReShow(selectedPosition);
        mPickerDialog.showPickerWithValue(
                cityValues.toArray(new String[0]),
                new PickerDialog.OnPickerDialogListener() {
                    @Override
                    public void onDoneClick(int position) {
                        // Choosing the placeholder keeps the current city label, and that city's
                        // neighborhoods are loaded again. Another city drops the old city's
                        // neighborhood, back to all of the new one's.
                        if (position != 0 && !txtCity.getText().equals(cityValues.get(position))) {
                            txtCity.setText(cityValues.get(position) + "");
                            txtNeighborhood.setText("All Neighborhoods");
                            mIsEditedNeighborhood = true;
                        }
                        // Get city id and setup list neighborhood
                        String cityID = "";
                        for (int i = 0; i < mArrayCity.size(); i++) {
                            if (mArrayCity.get(i).getText().equals(txtCity.getText())) {
                                cityID = mArrayCity.get(i).getId();
                                break;
                            }
                        }
                        if (cityID != "") setupPickerNeighborhoodWithCityID(cityID);
                        txtCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                        // Even reselecting the same city counts as a change and reloads its
                        // neighborhoods.
                        mIsChangeFilter = true;
                    }

                    @Override
                    public void onCancelClick() {
                        txtCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                        mPickerDialog = null;
                    }
                }
        );
    }

    // Neightborhood
    private void showPickerNeighborhood() {
        txtNeighborhood.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        mPickerDialog = new PickerDialog(getActivity());
        // Text search over the current city's list; a label left from another city preselects the
        // placeholder.
        int selectedPosition = 0;
        for (int i = 0; i < neighborhoodValues.size(); i++) {
            if (txtNeighborhood.getText().equals(neighborhoodValues.get(i))) {
                selectedPosition = i;
                break;
            }
        }
        mPickerDialog.setValueWhenReShow(selectedPosition);
        mPickerDialog.showPickerWithValue(
                neighborhoodValues.toArray(new String[0]),
                new PickerDialog.OnPickerDialogListener() {
                    @Override
                    public void onDoneClick(int position) {
                        // The label must equal a list entry's text for updateFilter to pick up
                        // that neighborhood's coordinates.
                        if (position != 0)
                            txtNeighborhood.setText(neighborhoodValues.get(position) + "");
                        txtNeighborhood.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                        mIsChangeFilter = true;
                        // Set true when change neighborhood
                        mIsEditedNeighborhood = true;
                    }

                    @Override
                    public void onCancelClick() {
                        txtNeighborhood.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                        mPickerDialog = null;
                    }
                }
        );
    }

    /**
     * The comparator orders by index from high to low and the reverse turns that into low to high;
     * e.g. indexes 3, 1, 2 sort to 3, 2, 1 and end as 1, 2, 3.
     */
    private void sortListNeighborhood() {
        Collections.sort(mArrayNeighborhood, new Comparator<Neighborhood>() {
            @Override
            public int compare(Neighborhood item1, Neighborhood item2) {
                return item2.getIndex() > item1.getIndex() ? 1 :
                        item2.getIndex() < item1.getIndex() ? -1 : 0;
            }
        });
        Collections.reverse(mArrayNeighborhood);
    }

    /**
     * Returns false and shows an error when only one of the city and neighborhood labels is set;
     * otherwise returns true.
     */
    private boolean validate() {
        // Starts valid, so any label pair not covered by the two branches passes.
        boolean isValid = true;
        if (!txtCity.getText().equals("") && txtNeighborhood.getText().equals("")) {
            if (mArrayNeighborhood.size() >= 0) {
                SnackBarNotifyHelper.setSnackBarButtonError(getView(),
                        "Please select neighborhood", null);
                isValid = false;
            }
        } else if (txtCity.getText().equals("") && !txtNeighborhood.getText().equals("")) {
            // haven't city, have neighborhood
            SnackBarNotifyHelper.setSnackBarButtonError(getView(),
                    "Please select city", null);
            isValid = false;
        }
        return isValid;
    }

    /**
     * Saves the labelled filter: checks the network, maps each label to a stored value, writes
     * them in one updateChildren call, and on success updates the cached user and leaves the
     * screen.
     */
    private void updateFilter() {
        // With no connection the helper's retry callback calls updateFilter again; the else branch
        // hides any progress dialog still showing.
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                updateFilter();
            }
        })) {
            showProgressDialog();
            // Update all
            // Age duration
            ageMin = AccountManager.getUser().getPref_age_min();
            ageMax = AccountManager.getUser().getPref_age_max();
            for (int i = 0; i < mArrayAge.size(); i++) {
                if (txtAge.getText().equals(mArrayAge.get(i).getText())) {
                    ageMax = mArrayAge.get(i).getAge_max();
                    ageMin = mArrayAge.get(i).getAge_min();
                    break;
                }
            }
            // If choose neighborhood update new address
            latitude = AccountManager.getUser().getPref_latitude();
            longitude = AccountManager.getUser().getPref_longitude();
            for (int i = 0; i < mArrayNeighborhood.size(); i++) {
                if (txtNeighborhood.getText().equals(mArrayNeighborhood.get(i).getText())) {
                    latitude = mArrayNeighborhood.get(i).getLatitude();
                    longitude = mArrayNeighborhood.get(i).getLongitude();
                    break;
                }
            }
            // Update gender, profession, languages, religion with check all
            String gender = "";
            String profession = "";
            String languages = "";
            String religion = "";
            String city = "";
            String neighborhood = "";

            // Gender
            if (txtGender.getText().equals("") || txtGender.getText().equals("All Genders")) {
                gender = "";
            } else {
                gender = txtGender.getText().toString().toLowerCase();
            }
            // Profession
            if (txtProfession.getText().equals("") ||
                    txtProfession.getText().equals("All Professions")) {
                profession = "";
            } else {
                profession = txtProfession.getText().toString().toLowerCase();
            }
            // Languages
            if (txtLanguage.getText().equals("") || txtLanguage.getText().equals("All Languages")) {
                languages = "";
            } else {
                languages = txtLanguage.getText().toString();
            }
            // Religion
            if (txtReligion.getText().equals("") || txtReligion.getText().equals("All Religions")) {
                religion = "";
            } else {
                religion = txtReligion.getText().toString();
            }
            // City
            if (txtCity.getText().equals("") || txtCity.getText().equals("All Cities")) {
                city = "";
            } else {
                city = txtCity.getText().toString();
            }
            // Neighborhood
            if (txtNeighborhood.getText().equals("")
                    || txtNeighborhood.getText().equals("All Neighborhoods")) {
                neighborhood = "";
            } else {
                neighborhood = txtNeighborhood.getText().toString();
            }
            // Update user
            final Map<String, Object> filterInfo = new HashMap<>();
            filterInfo.put("pref_age_min", ageMin);
            filterInfo.put("pref_age_max", ageMax);
            filterInfo.put("pref_gender", gender);
            filterInfo.put("pref_profession", profession);
            filterInfo.put("pref_languages", languages);
            filterInfo.put("pref_religion", religion);
            filterInfo.put("pref_rental_fee_min", mPrefRentalMin);
            filterInfo.put("pref_rental_fee_max", mPrefRentalMax);
            filterInfo.put("pref_movein_to", city);
            filterInfo.put("pref_neighboorhood", neighborhood);
            filterInfo.put("pref_latitude", latitude);
            filterInfo.put("pref_longitude", longitude);
            FirebaseManager.getInstance()
                    .getDatabaseReference()
                    .child("users_info")
                    .child(AccountManager.getUser().get_id())
                    .updateChildren(filterInfo)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The cached user is changed only after the server accepted the write,
                            // so both stay in step; pref_budget_min is also set to the rental
                            // minimum.
                            if (task.isSuccessful()) {
                                AccountManager.getUser().setPref_age_min(ageMin);
                                AccountManager.getUser().setPref_age_max(ageMax);
                                AccountManager.getUser().setPref_gender(filterInfo.get("pref_gender") + "");
                                AccountManager.getUser().setPref_profession(filterInfo.get("pref_profession") + "");
                                AccountManager.getUser().setPref_languages(filterInfo.get("pref_languages") + "");
                                AccountManager.getUser().setPref_religion(filterInfo.get("pref_religion") + "");
                                AccountManager.getUser().setPref_budget_min(mPrefRentalMin);
                                AccountManager.getUser().setPref_rental_fee_min(mPrefRentalMin);
                                AccountManager.getUser().setPref_rental_fee_max(mPrefRentalMax);
                                AccountManager.getUser().setPref_movein_to(filterInfo.get("pref_movein_to") + "");
                                AccountManager.getUser().setPref_neighboorhood(filterInfo.get("pref_neighboorhood") + "");
                                AccountManager.getUser().setPref_latitude(latitude);
                                AccountManager.getUser().setPref_longitude(longitude);
                                hideProgressDialog();
                                // The listener hears whether the city or neighborhood was edited
                                // before the fragment is popped.
                                if (mOnFilterListener != null) {
                                    mOnFilterListener.onUpdateFilterFinish(mIsEditedNeighborhood);
                                }
                                // Pop back
                                if (mOnActivityListener != null)
                                    mOnActivityListener.onPopFragment();
                            } else {
                                // On failure the screen stays open with the labels intact, so
                                // Apply can be tapped again.
                                hideProgressDialog();
                                SnackBarNotifyHelper.setSnackBarButtonError(
                                        getView(),
                                        task.getException().getLocalizedMessage() + "",
                                        null
                                );
                            }
                        }
                    });
        } else {
            hideProgressDialog();
        }
    }

    /**
     * Must be set before Apply succeeds for the caller to hear about the save.
     */
    public void setOnFilterListener(OnFilterListener onFilterListener) {
        mOnFilterListener = onFilterListener;
    }

    /**
     * Gets the value of mIsEditedNeighborhood after a successful save.
     */
    public interface OnFilterListener {
        void onUpdateFilterFinish(boolean isUpdatedLocation);
    }
}
