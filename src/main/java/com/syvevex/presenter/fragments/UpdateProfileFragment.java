/*
 * Lets the signed-in user create or edit their profile against the cached user in AccountManager
 * and the users_info and users_pref records in the Firebase database. setValue waits 300 ms, then
 * loads photos, builds the picker lists and chips, and copies the cached user into the fields
 * while jobs and education load asynchronously. Pickers, text watchers, chips and child fragments
 * call back into this instance, which updates its lists, sets mIsWantEdit and redraws a
 * completeness bar. Saving checks four required fields, writes users_info, updates the cached user
 * and writes users_pref, then opens MainActivity or pops back. Verification rows report each
 * change to the host listener.
 */
package com.syvevex.presenter.fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.common.FirebasePhotoManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.common.SocialManager;
import com.syvevex.helper.FunctionHelper;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.networkservices.BaseRequest;
import com.syvevex.model.vos.Country;
import com.syvevex.model.vos.Education;
import com.syvevex.model.vos.FBProfile;
import com.syvevex.model.vos.InstagramProfile;
import com.syvevex.model.vos.Job;
import com.syvevex.model.vos.LinkedInProfile;
import com.syvevex.model.vos.ListPhotoInstagram;
import com.syvevex.model.vos.Photo;
import com.syvevex.model.vos.ResourceLocation;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.utils.DateTimeUtil;
import com.syvevex.utils.ImageUtil;
import com.syvevex.utils.SystemUtil;
import com.syvevex.utils.ViewUtil;
import com.syvevex.view.views.EducationView;
import com.syvevex.view.views.HeaderBarView;
import com.syvevex.view.views.InterestView;
import com.syvevex.view.views.JobView;
import com.syvevex.view.widgets.CustomTypefaceSpan;
import com.syvevex.view.widgets.PickerDialog;
import com.syvevex.view.widgets.chipcard.ChipCloud;
import com.syvevex.view.widgets.chipcard.OnChipListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the listener interface of every child fragment and custom view it opens. Each child
 * is handed this instance before it is added or presented, so results come back through the
 * matching on… callbacks here rather than through the fragment result mechanism.
 */
public class UpdateProfileFragment extends BaseFragment implements HeaderBarView.OnHeaderBarListener
        , TextWatcher, ActionSheet.ActionSheetListener, InterestView.OnInterestViewChangedListener
        , OnChipListener, BudgetFragment.OnBudgetFragmentListener, CityFragment.OnCityFragmentListener
        , JobView.OnJobViewListener, JobFragment.OnJobFragmentListener, EducationView.OnEducationViewListener
        , EducationFragment.OnEducationFragmentListener, SocialManager.OnLoginFacebookListener
        , GoogleApiClient.OnConnectionFailedListener, LinkedInFragment.OnLinkedInFragmentListener
        , InstagramFragment.OnInstagramFragmentListener, UpdatePhotoFragment.OnUpdatePhotoFragmentListener, View.OnTouchListener {

    /**
     * Bundle key written by newInstance and read back in onCreate. Both sides must use the same
     * key, or the flag silently falls back to false.
     */
    private static final String IS_CREATE_PROFILE = "IS_CREATE_PROFILE";

    /**
     * Lets the host mirror what this screen changes. The list methods receive this fragment's own
     * list objects rather than copies, so the fragment keeps mutating what the host holds after
     * the call returns.
     */
    public interface OnUpdateProfileFragmentListener {
        void onChangeUserInfo();

        /**
         * Fired after every Facebook, Google, LinkedIn or Instagram verify, connect or disconnect
         * attempt, whether it succeeded or failed.
         */
        void onUpdateProfileVerify();

        /**
         * Fired after photos are loaded, added, synced or edited, always with the full current
         * list.
         */
        void onUpdateListPhoto(ArrayList<Photo> arrayPhoto);

        void onUpdateListJob(ArrayList<Job> arrayJob);

        void onUpdateListEducation(ArrayList<Education> arrayEducation);
    }

    /**
     * Optional host listener; every call site checks it for null, so the fragment also works
     * without one.
     */
    private OnUpdateProfileFragmentListener mOnUpdateProfileFragmentListener;

    /**
     * True when the screen is the mandatory first profile step. It hides the back button, makes
     * Save write even when nothing was edited, and makes a successful save start MainActivity
     * instead of popping.
     */
    private boolean mIsCreateProfile = false;

    /**
     * View references bound in initView from R.layout.fragment_update_profile; they stay null
     * until initView has run.
     */
    HeaderBarView headerBar;
    ImageView imgAvatar, imgCamera;
    TextView txtSave, txtFirstName, txtLastName, txtAge, txtGender, txtHeight, txtTitleAge, txtTitleGender, txtReligion, txtLanguage;
    TextView txtPhoneCode, txtBudget, txtProfileDes, txtPercent, txtMovingTo, txtMoveInDate;
    TextView txtVerifyInstagram, txtVerifyLinkedin, txtVerifyFacebook, txtVerifyGoogle, txtVerifyPhone, txtVerifyPhoto;
    TextView txtTitleVerifyInstagram, txtTitleVerifyFacebook, txtTitleVerifyGoogle, txtTitleVerifyPhone, txtTitleVerifyLinkedin, txtTitleVerifyPhoto;
    EditText edtFirstName, edtLastName, edtBrief, edtPhoneNumber;
    ImageView imgVerifyFacebook, imgVerifyLinkedin, imgVerifyInstagram, imgVerifyGoogle, imgVerifyPhone, imgVerifyPhoto;
    EducationView educationView;
    JobView jobView;
    InterestView interestView;
    ChipCloud chipPersonalities;
    LinearLayout llAddNewJob, llAddNewEducation, llLine, llProgress;
    /**
     * Holds the most recently opened picker. Each showPicker method replaces it, and only a cancel
     * sets it back to null.
     */
    private PickerDialog mPickerDialog;
    RelativeLayout rlAge, rlHeight, rlGender, rlReligion, rlLanguage, rlBudget, rlMovingTo, rlPhoneNumber, rlMoveInDate;

    ScrollView scrollView;

    /**
     * Photos of the user loaded by getUserPhoto. A non-empty list sends the camera button to
     * UpdatePhotoFragment instead of the add-photo sheet, marks the photo row as verified and
     * counts toward the percentage.
     */
    private ArrayList<Photo> mArrayPhoto = new ArrayList<>();
    /**
     * Jobs loaded from Firebase or added through JobFragment and the LinkedIn import. Entries are
     * matched by id when a job is saved again.
     */
    private ArrayList<Job> mArrayJob = new ArrayList<>();
    /**
     * Education entries loaded from Firebase or added through EducationFragment, matched by id in
     * the same way as jobs.
     */
    private ArrayList<Education> mArrayEducation = new ArrayList<>();
    /**
     * Selected interest texts, joined with "|" on save and split on "|" when loaded. This list can
     * hold the same text twice, because selection adds without a duplicate check.
     */
    private ArrayList<String> mArrayInterest = new ArrayList<>();
    /**
     * Selected personality texts taken from AccountManager.getArrayPersonality, stored with the
     * same "|" separator as the interests.
     */
    private ArrayList<String> mArrayPersonality = new ArrayList<>();

    /**
     * Set by the date dialog's Cancel button so that moveInDatePickerListener ignores any date
     * callback that follows. Reset each time the dialog opens.
     */
    private boolean mIsCancelDatePicker = false;
    /**
     * Move-in date in the pattern yyyy-MM-dd'T'HH:mm:ss.SSSZ, sent unchanged as movein_date. It is
     * seeded from the cached user in configureViewBegin.
     */
    private String mMoveInDate = "";
    /**
     * Index 0 is the prompt "Choose Age"; indices 1 to 84 hold "16" to "99", so index i stands for
     * age i + 15.
     */
    private ArrayList<String> mArrayAge = new ArrayList<String>();
    /**
     * Display texts for the height picker with a prompt at index 0. Text index i matches
     * mArrayHeight index i - 1.
     */
    private ArrayList<String> mArrayTextHeight = new ArrayList<String>();
    /**
     * Numeric heights 145 to 200, without a prompt entry, parallel to mArrayTextHeight shifted by
     * one.
     */
    private ArrayList<Integer> mArrayHeight = new ArrayList<Integer>();
    /**
     * Prompt at index 0, then distinct country phone codes sorted numerically, each prefixed with
     * "+".
     */
    private ArrayList<String> mArrayPhoneCode = new ArrayList<String>();
    /**
     * Option lists for the text pickers. Index 0 is a prompt that is never written to a field, and
     * the showPicker methods hard-code the later positions, so reordering these arrays also means
     * changing the matching if-chains.
     */
    private String[] languages = {"Choose Languages", "English", "Vietnamese", "Indian"};
    private String[] genders = {"Choose Gender", "Female", "Male"};
    private String[] religions = {"Choose Religion", "Christian", "Muslim", "Hindu", "Buddhist", "Jew", "Other"};

    /**
     * Location that will be saved as location, movein_to, latitude, longitude and neighboorhood.
     * It is seeded from the cached user and replaced whole by onChooseCity.
     */
    ResourceLocation mResourceLocation = new ResourceLocation();

    /**
     * Becomes true on any user edit. Outside profile creation, Save only writes to the database
     * when this is set and otherwise just pops the screen.
     */
    private boolean mIsWantEdit = false;

    /**
     * Budget range saved as budget_min and budget_max. It is seeded from the cached user and
     * replaced by onChooseBudget, which receives whole numbers.
     */
    private double mBudgetMin;
    private double mBudgetMax;

    /**
     * Google sign-in client created once in onCreate, connected in onStart and disconnected in
     * onStop and onDestroy. signInGoogle does nothing while it is not connected.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Height as a plain integer, such as 172 shown as "1m72". It is seeded from the cached user
     * and replaced by the height picker.
     */
    private int mHeight;

    /**
     * Receives the chosen move-in date. It accepts only future days, stores the date for saving
     * and shows it as MM/dd/yyyy.
     */
    private DatePickerDialog.OnDateSetListener moveInDatePickerListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            // When Cancel was pressed the flag is set, and any date reported afterwards is
            // dropped.
            if (!mIsCancelDatePicker) {
                // The calendar is built at midnight of the chosen day, so the comparison below
                // works on whole days, not on times.
                GregorianCalendar calendar = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
                // Midnight of today is earlier than the current moment, so picking today (for
                // example at 10:00) is ignored just like a past date; only tomorrow or later is
                // stored.
                if (calendar.getTime().before(new Date())) {
                    return;
                }
                // The stored form includes milliseconds and the zone offset (Z gives for example
                // +0100), which showPickerMoveIn and configureDataUser parse back with the same
                // pattern.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                txtMoveInDate.setText(new SimpleDateFormat("MM/dd/yyyy").format(calendar.getTime()));
                mMoveInDate = sdf.format(calendar.getTime());

                // calculatePercent reads getResources(), which throws while the fragment is not
                // attached, so callbacks that can arrive late guard it with isAdded().
                if (isAdded()) {
                    calculatePercent();
                }
                mIsWantEdit = true;
            }
        }
    };

    /**
     * Factory that passes the creation flag through the arguments Bundle, so the flag survives the
     * fragment being recreated by the framework.
     */
    public static UpdateProfileFragment newInstance(boolean isCreateProfile) {
        UpdateProfileFragment updateProfileFragment = new UpdateProfileFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean(IS_CREATE_PROFILE, isCreateProfile);
        updateProfileFragment.setArguments(arguments);
        return updateProfileFragment;
    }

    /**
     * Reads the creation flag, then builds the Google sign-in client once, asking for an ID token
     * for the web client ID resource and for the email address.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when constructed directly, the fragment behaves as the
        // normal edit screen.
        if (getArguments() != null) {
            mIsCreateProfile = getArguments().getBoolean(IS_CREATE_PROFILE, false);
        }

        if (this.mGoogleApiClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build();
            // enableAutoManage ties the client to the hosting activity and routes connection
            // failures to onConnectionFailed on this fragment.
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .enableAutoManage(getActivity(), this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }

    /**
     * Inflates the layout without attaching it to the container, because the fragment framework
     * adds the returned view itself.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_profile, container, false);
    }

    /**
     * Binds every view field through getView(), so it can only run once the layout from
     * setContentView exists.
     */
    @Override
    public void initView() {
        headerBar = getView().findViewById(R.id.fragment_update_profile_header_bar);
        imgAvatar = getView().findViewById(R.id.fragment_update_profile_image_avatar);
        imgCamera = getView().findViewById(R.id.fragment_update_profile_image_camera);
        txtSave = getView().findViewById(R.id.fragment_update_profile_text_save);
        txtFirstName = getView().findViewById(R.id.fragment_update_profile_text_firstname);
        txtLastName = getView().findViewById(R.id.fragment_update_profile_text_lastname);
        edtFirstName = getView().findViewById(R.id.fragment_update_profile_edit_firstname);
        edtLastName = getView().findViewById(R.id.fragment_update_profile_edit_lastname);
        edtBrief = getView().findViewById(R.id.fragment_update_profile_edit_brief);
        txtAge = getView().findViewById(R.id.fragment_update_profile_text_age);
        txtGender = getView().findViewById(R.id.fragment_update_profile_text_gender);
        txtHeight = getView().findViewById(R.id.fragment_update_profile_text_height);
        txtTitleAge = getView().findViewById(R.id.fragment_update_profile_text_titleage);
        txtTitleGender = getView().findViewById(R.id.fragment_update_profile_text_titlegender);
        rlAge = getView().findViewById(R.id.fragment_update_profile_relative_age);
        rlHeight = getView().findViewById(R.id.fragment_update_profile_relative_height);
        rlGender = getView().findViewById(R.id.fragment_update_profile_relative_gender);
        txtReligion = getView().findViewById(R.id.fragment_update_profile_text_religion);
        rlReligion = getView().findViewById(R.id.fragment_update_profile_relative_religion);
        txtLanguage = getView().findViewById(R.id.fragment_update_profile_text_language);
        rlLanguage = getView().findViewById(R.id.fragment_update_profile_relative_language);
        txtPhoneCode = getView().findViewById(R.id.fragment_update_profile_text_code);
        edtPhoneNumber = getView().findViewById(R.id.fragment_update_profile_edit_phone);
        rlBudget = getView().findViewById(R.id.fragment_update_profile_relative_budget);
        txtBudget = getView().findViewById(R.id.fragment_update_profile_text_budget);
        rlMoveInDate = getView().findViewById(R.id.fragment_update_profile_relative_moveindate);
        rlMovingTo = getView().findViewById(R.id.fragment_update_profile_relative_movingto);
        txtMoveInDate = getView().findViewById(R.id.fragment_update_profile_text_moveindate);
        txtMovingTo = getView().findViewById(R.id.fragment_update_profile_text_movingto);
        llAddNewEducation = getView().findViewById(R.id.fragment_update_profile_linear_education);
        llAddNewJob = getView().findViewById(R.id.fragment_update_profile_linear_job);
        interestView = getView().findViewById(R.id.fragment_update_profile_interest);
        chipPersonalities = getView().findViewById(R.id.fragment_update_profile_chip_personality);
        txtProfileDes = getView().findViewById(R.id.fragment_update_profile_text_description);
        llLine = getView().findViewById(R.id.fragment_update_profile_linear_line);
        llProgress = getView().findViewById(R.id.fragment_update_profile_linear_progress);
        txtPercent = getView().findViewById(R.id.fragment_update_profile_text_percent);
        jobView = getView().findViewById(R.id.fragment_update_profile_job);
        educationView = getView().findViewById(R.id.fragment_update_profile_education);
        imgVerifyPhone = getView().findViewById(R.id.fragment_update_profile_image_verifyphone);
        imgVerifyPhoto = getView().findViewById(R.id.fragment_update_profile_image_verifyphoto);
        imgVerifyFacebook = getView().findViewById(R.id.fragment_update_profile_image_verifyfacebook);
        imgVerifyGoogle = getView().findViewById(R.id.fragment_update_profile_image_verifygoogle);
        imgVerifyLinkedin = getView().findViewById(R.id.fragment_update_profile_image_connectlinked);
        imgVerifyInstagram = getView().findViewById(R.id.fragment_update_profile_image_connectinsta);
        txtVerifyPhoto = getView().findViewById(R.id.fragment_update_profile_text_verifyphoto);
        txtVerifyPhone = getView().findViewById(R.id.fragment_update_profile_text_verifyphone);
        txtVerifyFacebook = getView().findViewById(R.id.fragment_update_profile_text_verifyfacebook);
        txtVerifyGoogle = getView().findViewById(R.id.fragment_update_profile_text_verifygoogle);
        txtVerifyLinkedin = getView().findViewById(R.id.fragment_update_profile_text_connectlinked);
        txtVerifyInstagram = getView().findViewById(R.id.fragment_update_profile_text_connectinsta);
        txtTitleVerifyPhoto = getView().findViewById(R.id.fragment_update_profile_text_titlephoto);
        txtTitleVerifyPhone = getView().findViewById(R.id.fragment_update_profile_text_titlephone);
        txtTitleVerifyFacebook = getView().findViewById(R.id.fragment_update_profile_text_titlefacebook);
        txtTitleVerifyGoogle = getView().findViewById(R.id.fragment_update_profile_text_titlegoogle);
        txtTitleVerifyLinkedin = getView().findViewById(R.id.fragment_update_profile_text_titlelinked);
        txtTitleVerifyInstagram = getView().findViewById(R.id.fragment_update_profile_text_titleinsta);
        scrollView = getView().findViewById(R.id.fragment_update_profile_scroll_view);
        rlPhoneNumber = getView().findViewById(R.id.fragment_update_profile_relative_phone);
    }

    /**
     * Shows the progress dialog and, 300 ms later on a Handler bound to the calling thread, loads
     * photos, builds the option lists and then fills in the user's data.
     */
    @Override
    public void setValue() {
        showProgressDialog();
        // configureViewBegin must run before configureDataUser, because the latter selects chips
        // and matches picker texts that the former creates.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserPhoto();
                configureViewBegin();
                configureDataUser();
            }
        }, 300);
    }

    /**
     * During profile creation there is no back button, so Save is the only way off the screen.
     */
    @Override
    public void configHeaderBar() {
        if (mIsCreateProfile) {
            headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_NONE, "Update Profile"
                    , HeaderBarView.TypeRightButton.TYPE_NONE, this);
        } else {
            headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_BACK, "Update Profile"
                    , HeaderBarView.TypeRightButton.TYPE_NONE, this);
        }
    }

    /**
     * One TextWatcher serves all four edit fields; afterTextChanged tells them apart by which one
     * has focus. The brief field also gets a touch listener so it can scroll inside the
     * ScrollView.
     */
    @Override
    public void setEvent() {
        edtFirstName.addTextChangedListener(this);
        edtLastName.addTextChangedListener(this);
        edtPhoneNumber.addTextChangedListener(this);
        edtBrief.addTextChangedListener(this);
        imgCamera.setOnClickListener(this);
        txtSave.setOnClickListener(this);
        rlAge.setOnClickListener(this);
        rlGender.setOnClickListener(this);
        rlHeight.setOnClickListener(this);
        rlReligion.setOnClickListener(this);
        rlLanguage.setOnClickListener(this);
        rlBudget.setOnClickListener(this);
        rlMoveInDate.setOnClickListener(this);
        rlMovingTo.setOnClickListener(this);
        llAddNewEducation.setOnClickListener(this);
        llAddNewJob.setOnClickListener(this);
        chipPersonalities.setOnChipListener(this);
        interestView.setListener(this);
        txtPhoneCode.setOnClickListener(this);
        jobView.setOnJobViewListener(this);
        txtVerifyFacebook.setOnClickListener(this);
        txtVerifyGoogle.setOnClickListener(this);
        txtVerifyInstagram.setOnClickListener(this);
        txtVerifyLinkedin.setOnClickListener(this);
        educationView.setOnEducationViewListener(this);
        txtVerifyPhone.setOnClickListener(this);
        edtBrief.setOnTouchListener(this);
    }

    /**
     * Routes every click registered in setEvent. Cases that open another fragment first check that
     * the host reports this fragment as current, so a tap that arrives while another screen is
     * already on top does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_update_profile_image_camera: {
                // With photos already present the camera button opens the photo manager with the
                // current list; with none it offers the add-photo sheet.
                if (mArrayPhoto.size() > 0) {
                    if (mOnActivityListener != null
                            && mOnActivityListener.onGetCurrentFragment() instanceof UpdateProfileFragment) {
                        UpdatePhotoFragment updatePhotoFragment = new UpdatePhotoFragment();
                        updatePhotoFragment.updateListPhoto(mArrayPhoto);
                        updatePhotoFragment.setOnUpdatePhotoFragmentListener(this);
                        mOnActivityListener.onAddFragment(updatePhotoFragment, true);
                    }
                } else {
                    showActionPhoto();
                }
                break;
            }
            case R.id.fragment_update_profile_relative_age: {
                showPickerAge();
                LocalyticManager.getInstance().localyticsTracking(
                        "editAgeUser"
                        , "Tap To Edit Age of User", new User());
                break;
            }
            case R.id.fragment_update_profile_relative_height: {
                showPickerHeight();
                LocalyticManager.getInstance().localyticsTracking(
                        "editHeightUser"
                        , "Tap To Edit Height of User", new User());
                break;
            }
            case R.id.fragment_update_profile_relative_gender: {
                showPickerGender();
                LocalyticManager.getInstance().localyticsTracking(
                        "editGenderUser"
                        , "Tap To Edit Gender of User", new User());
                break;
            }
            case R.id.fragment_update_profile_relative_religion: {
                showPickerReligion();
                LocalyticManager.getInstance().localyticsTracking(
                        "editReligionUser"
                        , "Tap To Edit Religion of User", new User());
                break;
            }
            case R.id.fragment_update_profile_relative_language: {
                showPickerLanguage();
                LocalyticManager.getInstance().localyticsTracking(
                        "editLanguagesUser"
                        , "Tap To Edit Languages of User", new User());
                break;
            }
            case R.id.fragment_update_profile_text_code: {
                showPickerPhoneCode();
                LocalyticManager.getInstance().localyticsTracking(
                        "editPhoneNumber"
                        , "Tap To Edit Phone number of User", new User());
                break;
            }
            case R.id.fragment_update_profile_relative_budget: {
                if (mOnActivityListener != null
                        && mOnActivityListener.onGetCurrentFragment() instanceof UpdateProfileFragment) {
                    LocalyticManager.getInstance().localyticsTracking(
                            "editBudgetUser"
                            , "Tap To Edit Budget of User", new User());
                    // BudgetFragment reports back through onChooseBudget.
                    BudgetFragment budgetFragment = BudgetFragment.newInstance(true);
                    budgetFragment.setOnBudgetFragmentListener(this);
                    mOnActivityListener.onAddFragment(budgetFragment, true);
                }
                break;
            }
            case R.id.fragment_update_profile_relative_movingto: {
                if (mOnActivityListener != null
                        && mOnActivityListener.onGetCurrentFragment() instanceof UpdateProfileFragment) {
                    LocalyticManager.getInstance().localyticsTracking(
                            "editMoveInToUser"
                            , "Tap To Edit Move in to User", new User());
                    // CityFragment reports back through onChooseCity.
                    CityFragment cityFragment = CityFragment.newInstance(true);
                    cityFragment.setOnCityFragmentListener(this);
                    mOnActivityListener.onAddFragment(cityFragment, true);
                }
                break;
            }
            case R.id.fragment_update_profile_relative_moveindate: {
                showPickerMoveIn();
                LocalyticManager.getInstance().localyticsTracking(
                        "editMoveInDateUser"
                        , "Tap To Edit Move in date User", new User());
                break;
            }
            case R.id.fragment_update_profile_linear_job:
                if (mOnActivityListener != null
                        && mOnActivityListener.onGetCurrentFragment() instanceof UpdateProfileFragment) {
                    // A new job gets the next index after the existing ones; for example with two
                    // jobs it gets index 2.
                    int index = mArrayJob.size();
                    JobFragment jobFragment = JobFragment.newInstance(new Job(), false, index);
                    jobFragment.setOnJobFragmentListener(this);
                    mOnActivityListener.onAddFragment(jobFragment, true);
                }
                break;
            case R.id.fragment_update_profile_linear_education:
                if (mOnActivityListener != null
                        && mOnActivityListener.onGetCurrentFragment() instanceof UpdateProfileFragment) {
                    LocalyticManager.getInstance().localyticsTracking(
                            "editEducationsUser"
                            , "Tap To edit Education User", new User());
                    // A new education entry likewise gets the current list size as its index.
                    EducationFragment educationFragment = EducationFragment.newInstance(new Education(), false, mArrayEducation.size());
                    educationFragment.setOnEducationFragmentListener(this);
                    mOnActivityListener.onAddFragment(educationFragment, true);
                }
                break;
            // Phone verification has no separate flow; the tap only scrolls to the phone row so
            // the user can type a number, which shows as verified once it is saved.
            case R.id.fragment_update_profile_text_verifyphone: {
                // Posting the scroll lets pending layout finish first, so rlPhoneNumber.getTop()
                // reflects the laid-out position.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, rlPhoneNumber.getTop());
                    }
                });
                break;
            }
            case R.id.fragment_update_profile_text_verifyfacebook: {
                // When offline the case returns without logging, and the retry callback later
                // repeats the keyboard hide and the Facebook login.
                if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
                    @Override
                    public void onRetryListener() {
                        ViewUtil.hideKeyboard(getActivity());
                        SocialManager.getInstance().loginFacebook(getActivity(), UpdateProfileFragment.this);
                    }
                })) {
                    return;
                }
                LocalyticManager.getInstance().localyticsTracking(
                        "verifyFacebook"
                        , "Tap to Verify Facebook", new User());
                ViewUtil.hideKeyboard(getActivity());
                // The login result comes back through onLoginFacebookSuccess or
                // onLoginFacebookFail, and the activity result is forwarded to the callback
                // manager in onActivityResult.
                SocialManager.getInstance().loginFacebook(getActivity(), this);
                break;
            }
            case R.id.fragment_update_profile_text_verifygoogle: {
                if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
                    @Override
                    public void onRetryListener() {
                        ViewUtil.hideKeyboard(getActivity());
                        signInGoogle();
                    }
                })) {
                    return;
                }
                LocalyticManager.getInstance().localyticsTracking(
                        "verifyGoogle"
                        , "Tap to Verify Google", new User());
                ViewUtil.hideKeyboard(getActivity());
                signInGoogle();
                break;
            }
            case R.id.fragment_update_profile_text_connectlinked: {
                // The LinkedIn row toggles: a stored linkedin_id means this tap disconnects,
                // otherwise it opens LinkedInFragment to connect.
                if (!AccountManager.getUser().getLinkedin_id().equals("")) {
                    disconnectLinkedin();
                    LocalyticManager.getInstance().localyticsTracking(
                            "disconectLinkedIn"
                            , "Tap to Disconnect LinkedIn", new User());
                    break;
                }
                if (mOnActivityListener != null
                        && mOnActivityListener.onGetCurrentFragment() instanceof UpdateProfileFragment) {
                    if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
                        @Override
                        public void onRetryListener() {
                            LinkedInFragment linkedInFragment = new LinkedInFragment();
                            linkedInFragment.setOnLinkedInFragmentListener(UpdateProfileFragment.this);
                            mOnActivityListener.onPresentFragment(linkedInFragment, true);
                        }
                    })) {
                        return;
                    }
                    LinkedInFragment linkedInFragment = new LinkedInFragment();
                    linkedInFragment.setOnLinkedInFragmentListener(this);
                    // LinkedInFragment reports the connected profile through
                    // onConnectLinkedInFinish.
                    mOnActivityListener.onPresentFragment(linkedInFragment, true);
                    LocalyticManager.getInstance().localyticsTracking(
                            "connectLinkedIn"
                            , "Tap to Connect LinkedIn", new User());
                }
                break;
            }
            case R.id.fragment_update_profile_text_connectinsta: {
                // Same toggle for Instagram, keyed on a non-empty insta_id.
                if (!AccountManager.getUser().getInsta_id().equals("")) {
                    disconnectInstagram();
                    LocalyticManager.getInstance().localyticsTracking(
                            "disconnectInstagram"
                            , "Tap to Disconnect Instagram", new User());
                    break;
                }
                if (mOnActivityListener != null
                        && mOnActivityListener.onGetCurrentFragment() instanceof UpdateProfileFragment) {
                    if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
                        @Override
                        public void onRetryListener() {
                            InstagramFragment instagramFragment = new InstagramFragment();
                            instagramFragment.setOnInstagramFragmentListener(UpdateProfileFragment.this);
                            mOnActivityListener.onPresentFragment(instagramFragment, true);
                        }
                    })) {
                        return;
                    }

                    InstagramFragment instagramFragment = new InstagramFragment();
                    instagramFragment.setOnInstagramFragmentListener(this);
                    // InstagramFragment reports the connected profile through
                    // onConnectInstagramFinish.
                    mOnActivityListener.onPresentFragment(instagramFragment, true);
                    LocalyticManager.getInstance().localyticsTracking(
                            "connectInstagram"
                            , "Tap to Connect Instagram", new User());
                }
                break;
            }
            // Save runs only after validateInfo passes; the analytics event is sent whether the
            // data is written or the screen is just popped.
            case R.id.fragment_update_profile_text_save: {
                if (validateInfo()) {
                    ViewUtil.hideKeyboard(getActivity());
                    // During creation the write always happens, even with nothing edited, so the
                    // first profile is stored in full.
                    if (mIsCreateProfile || mIsWantEdit) {
                        updateProfile();
                    } else {
                        // Nothing was edited, so the screen closes without touching the database.
                        mOnActivityListener.onPopFragment();
                    }

                    LocalyticManager.getInstance().localyticsTracking(
                            "saveInfomationsUser"
                            , "Tap to Save Infomations User", new User());
                }
                break;
            }
        }
    }

    @Override
    public void onRightButtonClick() {

    }

    /**
     * Back is shown only when not creating a profile, and it pops only when this fragment is on
     * top.
     */
    @Override
    public void onLeftButtonClick() {
        if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof UpdateProfileFragment) {
            mOnActivityListener.onPopFragment();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs for each of the four edit fields, and also for programmatic setText such as in
     * configureDataUser. It always recomputes the percentage, but counts as an edit only when one
     * of these fields has focus at that moment.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Not guarded by isAdded, unlike the other callbacks, so text changes are expected only
        // while the view is attached.
        calculatePercent();
        if (edtFirstName.hasFocus()) {
            mIsWantEdit = true;
            LocalyticManager.getInstance().localyticsTracking("editNameUser"
                    , "Tap To Edit Name User", new User());
        } else if (edtLastName.hasFocus()) {
            mIsWantEdit = true;
            LocalyticManager.getInstance().localyticsTracking("editNameUser"
                    , "Tap To Edit Name User", new User());
        } else if (edtBrief.hasFocus()) {
            mIsWantEdit = true;
            LocalyticManager.getInstance().localyticsTracking("editDescription"
                    , "Tap To Edit Description", new User());
        } else if (edtPhoneNumber.hasFocus()) {
            mIsWantEdit = true;
            LocalyticManager.getInstance().localyticsTracking("editPhoneNumber"
                    , "Tap To Edit Phone number of User", new User());
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * Index 0 is "Choose Photos" and any other index is "Sync Instagram Photos", following the
     * button order set in showActionPhoto.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (index == 0) {
            // From API 23 reading storage needs a runtime permission; askForPermission opens the
            // gallery at once when it is already granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, MainActivity.READ_EXST);
            } else {
                SystemUtil.openGallery(getActivity(), MainActivity.REQUEST_PHOTO_PICKER);
            }

            LocalyticManager.getInstance().localyticsTracking(
                    "addPhotos"
                    , "Tap to add Photos", new User());
        } else {
            // Syncing requires connecting Instagram first; the photos are fetched after
            // onConnectInstagramFinish.
            if (mOnActivityListener != null
                    && mOnActivityListener.onGetCurrentFragment() instanceof UpdateProfileFragment) {
                if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
                    @Override
                    public void onRetryListener() {
                        InstagramFragment instagramFragment = new InstagramFragment();
                        instagramFragment.setOnInstagramFragmentListener(UpdateProfileFragment.this);
                        mOnActivityListener.onPresentFragment(instagramFragment, true);
                    }
                })) {
                    return;
                }

                InstagramFragment instagramFragment = new InstagramFragment();
                instagramFragment.setOnInstagramFragmentListener(this);
                mOnActivityListener.onPresentFragment(instagramFragment, true);
                LocalyticManager.getInstance().localyticsTracking(
                        "syncInstaPhotos"
                        , "Tap to sync Instagram Photos", new User());
            }
        }
    }

    /**
     * Adds the item when it becomes selected and removes its first occurrence when deselected,
     * then recomputes the percentage and marks an edit.
     */
    @Override
    public void onItemSelectionChanged(String item, boolean newState) {
        if (newState) {
            mArrayInterest.add(item);
        } else {
            if (mArrayInterest.contains(item)) {
                mArrayInterest.remove(item);
            }
        }
        if (isAdded()) {
            calculatePercent();
        }
        mIsWantEdit = true;
        LocalyticManager.getInstance().localyticsTracking("editInterestsUser"
                , "Tap To edit Interests User", new User());
    }

    /**
     * The chip index is a position in AccountManager.getArrayPersonality, the same order
     * configureViewBegin used to create the chips.
     */
    @Override
    public void chipSelected(int index) {
        String personality = AccountManager.getArrayPersonality().get(index).getText();
        mArrayPersonality.add(personality);
        if (isAdded()) {
            calculatePercent();
        }
        mIsWantEdit = true;
        LocalyticManager.getInstance().localyticsTracking("editPersonalitiesUser"
                , "Tap To edit Personalities User", new User());
    }

    /**
     * Removes every copy of the deselected text. The i-- keeps the loop on the same position after
     * a removal shifts the list, so ["Calm", "Calm"] ends empty.
     */
    @Override
    public void chipDeselected(int index) {
        for (int i = 0; i < mArrayPersonality.size(); i++) {
            if (mArrayPersonality.get(i).equals(AccountManager.getArrayPersonality().get(index).getText())) {
                mArrayPersonality.remove(i--);
            }
        }
        if (isAdded()) {
            calculatePercent();
        }
        mIsWantEdit = true;
        LocalyticManager.getInstance().localyticsTracking("editPersonalitiesUser"
                , "Tap To edit Personalities User", new User());
    }

    /**
     * Stores the new range and formats it with the user's currency.
     */
    @Override
    public void onChooseBudget(int budgetMin, int budgetMax) {
        mBudgetMax = budgetMax;
        mBudgetMin = budgetMin;

        // A 0 to 0 range shows an empty text, which calculatePercent counts as no budget.
        if (budgetMin == 0 && budgetMax == 0) {
            txtBudget.setText("");
        } else {
            String valueMin = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(), budgetMin);
            String valueMax = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(), budgetMax);

            // A maximum of 5000 or more with a positive minimum is shown as an open range. For
            // example 800 to 6000 shows ">" plus the symbol and the formatted 800, while 0 to 6000
            // shows both ends.
            if (budgetMax >= 5000 && budgetMin > 0) {
                txtBudget.setText(">" + AccountManager.getUser().getCurrencySymbol() + valueMin);
            } else {
                txtBudget.setText(AccountManager.getUser().getCurrencySymbol() + valueMin + " - "
                        + AccountManager.getUser().getCurrencySymbol() + valueMax);
            }
        }
        if (isAdded()) {
            calculatePercent();
        }
        mIsWantEdit = true;
    }

    /**
     * Replaces the whole location used for saving and shows its title.
     */
    @Override
    public void onChooseCity(ResourceLocation location) {
        mResourceLocation = location;
        txtMovingTo.setText("" + location.getTitle());

        if (isAdded()) {
            calculatePercent();
        }
        mIsWantEdit = true;
    }

    /**
     * Opens JobFragment in edit mode for an existing job, passing the job's own index.
     */
    @Override
    public void onEditJob(Job job) {
        if (mOnActivityListener != null
                && mOnActivityListener.onGetCurrentFragment() instanceof UpdateProfileFragment) {
            // The saved job returns through onSaveJobInfo and is matched by id.
            JobFragment jobFragment = JobFragment.newInstance(job, true, job.getIndex());
            jobFragment.setOnJobFragmentListener(this);
            mOnActivityListener.onAddFragment(jobFragment, true);
        }
    }

    /**
     * Replaces the job with the same id or appends it, refreshes the job view, recomputes the
     * percentage and hands the list to the host. The first job saved also writes a profession
     * directly to the database.
     */
    @Override
    public void onSaveJobInfo(Job job) {
        boolean isHave = false;
        // The match is by id only, so a job edited in JobFragment must keep the id it had when
        // opened.
        for (int i = 0; i < mArrayJob.size(); i++) {
            if (job.getId().equals(mArrayJob.get(i).getId())) {
                isHave = true;
                mArrayJob.set(i, job);
                break;
            }
        }

        if (!isHave) {
            mArrayJob.add(job);
        }

        jobView.showListJob(mArrayJob);
        if (isAdded()) {
            calculatePercent();
        }

        if (mOnUpdateProfileFragmentListener != null) {
            mOnUpdateProfileFragmentListener.onUpdateListJob(mArrayJob);
        }

        // Runs only when this save leaves exactly one job. A job is then present, so profession
        // resolves to "professional" and profession_pref to 1.
        if (mArrayJob.size() == 1) {
            String profession = "";
            if (mArrayJob.size() > 0) {
                profession = "professional";
            } else if (mArrayJob.size() == 0 && mArrayEducation.size() == 0) {
                if (Integer.valueOf("" + txtAge.getText()) > 25) {
                    profession = "professional";
                } else {
                    profession = "student";
                }
            } else {
                profession = "student";
            }

            // Same code table as updateProfile: student 0, professional 1, self-employed 2,
            // anything else 3. users_pref stores this number while users_info stores the text.
            int profession_pref = 0;
            if (profession.equalsIgnoreCase("student")) {
                profession_pref = 0;
            } else if (profession.equalsIgnoreCase("professional")) {
                profession_pref = 1;
            } else if (profession.equalsIgnoreCase("self-employed")) {
                profession_pref = 2;
            } else {
                profession_pref = 3;
            }
            final int professionCode = profession_pref;
            // users_pref is written only after the users_info write succeeds, so the two records
            // are updated in that order; a failure leaves users_pref untouched.
            FirebaseManager.getInstance().getDatabaseReference()
                    .child("users_info")
                    .child(AccountManager.getUser().get_id())
                    .child("profession")
                    .setValue(profession)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                FirebaseManager.getInstance().getDatabaseReference()
                                        .child("users_pref")
                                        .child(AccountManager.getUser().get_id())
                                        .child("profession")
                                        .setValue(professionCode)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                            }
                                        });
                            }
                        }
                    });
        }
    }

    @Override
    public void onEditEducation(Education education) {
        if (mOnActivityListener != null
                && mOnActivityListener.onGetCurrentFragment() instanceof UpdateProfileFragment) {
            EducationFragment educationFragment = EducationFragment.newInstance(education, true, education.getIndex());
            educationFragment.setOnEducationFragmentListener(this);
            mOnActivityListener.onAddFragment(educationFragment, true);
        }
    }

    /**
     * Replaces the entry with the same id or appends it, hands the list to the host, refreshes the
     * view and recomputes the percentage. Unlike jobs, this path writes nothing to the database.
     */
    @Override
    public void onSaveEducationInfo(Education education) {
        boolean isHave = false;
        for (int i = 0; i < mArrayEducation.size(); i++) {
            if (education.getId().equals(mArrayEducation.get(i).getId())) {
                isHave = true;
                mArrayEducation.set(i, education);
                break;
            }
        }

        if (!isHave) {
            mArrayEducation.add(education);
        }

        if (mOnUpdateProfileFragmentListener != null) {
            mOnUpdateProfileFragmentListener.onUpdateListEducation(mArrayEducation);
        }

        educationView.showListEducation(mArrayEducation);
        if (isAdded()) {
            calculatePercent();
        }
    }

    /**
     * Turns the Facebook profile JSON into an FBProfile with Gson, attaches the access token and
     * verifies it. The dialog shown here is hidden by verifyFacebook.
     */
    @Override
    public void onLoginFacebookSuccess(final JSONObject jsonObject, final String token) {
        showProgressDialog();
        Gson gson = new Gson();
        FBProfile fbProfile = new FBProfile();
        try {
            // The JSONObject is turned into text with "" + jsonObject before Gson parses it; a
            // parse error is only logged.
            fbProfile = gson.fromJson("" + jsonObject, FBProfile.class);
            fbProfile.setAccessToken(token);
            verifyFacebook(fbProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginFacebookFail(String error) {

    }

    /**
     * Handles Google sign-in results, identified by LoginFragment.RC_SIGN_IN, and forwards every
     * other result to the Facebook callback manager held by SocialManager.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // signInGoogle starts the sign-in activity with this same request code.
        if (requestCode == LoginFragment.RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                showProgressDialog();
                final GoogleSignInAccount account = result.getSignInAccount();
                verifyGoogle(account);
            } else {
                hideProgressDialog();
            }
        } else {
            // The Facebook login only completes once its callback manager sees this result.
            SocialManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called by LinkedInFragment once the user has authorised; the database write happens in
     * connectLinkedin.
     */
    @Override
    public void onConnectLinkedInFinish(final LinkedInProfile linkedInProfile) {
        connectLinkedin(linkedInProfile);
    }

    /**
     * Called by InstagramFragment; connectInstagram stores the id and then syncs photos.
     */
    @Override
    public void onConnectInstagramFinish(final InstagramProfile instagramProfile) {
        connectInstagram(instagramProfile);
    }

    /**
     * Stops auto-management and disconnects the Google client when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mGoogleApiClient != null) {
            this.mGoogleApiClient.stopAutoManage(getActivity());
            this.mGoogleApiClient.disconnect();
        }
    }

    /**
     * Connects the Google client each time the fragment becomes visible, since onStop disconnects
     * it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (this.mGoogleApiClient != null) {
            this.mGoogleApiClient.connect();
        }
    }

    /**
     * Stops auto-management and disconnects, so after a stop the client depends on the explicit
     * connect in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.mGoogleApiClient != null) {
            this.mGoogleApiClient.stopAutoManage(getActivity());
            this.mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Replaces the photo list with the result from UpdatePhotoFragment, tells the host, and sets
     * the photo row to match whether any photo remains.
     */
    @Override
    public void onUpdatePhotoCompleted(final ArrayList<Photo> arrayPhoto) {
        // Clearing and refilling keeps the same list object the host already received.
        mArrayPhoto.clear();
        mArrayPhoto.addAll(arrayPhoto);
        if (mOnUpdateProfileFragmentListener != null) {
            mOnUpdateProfileFragmentListener.onUpdateListPhoto(mArrayPhoto);
        }

        // An empty list makes the photo row tappable again and shows "Verify"; otherwise it is
        // disabled and shows "Verified".
        if (mArrayPhoto.size() == 0) {
            txtVerifyPhoto.setEnabled(true);
            txtVerifyPhoto.setText("Verify");
            txtTitleVerifyPhoto.setTextColor(Color.parseColor("#757575"));
            txtVerifyPhoto.setTextColor(Color.parseColor("#167AFF"));
            imgVerifyPhoto.setImageResource(R.drawable.ic_verify_photo);
        } else {
            txtVerifyPhoto.setEnabled(false);
            txtVerifyPhoto.setText("Verified");
            txtTitleVerifyPhoto.setTextColor(Color.parseColor("#f3a536"));
            txtVerifyPhoto.setTextColor(Color.parseColor("#9B9B9B"));
            imgVerifyPhoto.setImageResource(R.drawable.ic_verified_photo_active);
        }

        if (isAdded()) {
            calculatePercent();
        }
    }

    /**
     * Redraws only the Instagram row from the cached insta_id, using the same two states as
     * updateProfileVerify.
     */
    @Override
    public void onConnectInstagram() {
        if (AccountManager.getUser().getInsta_id().equals("")) {
            txtVerifyInstagram.setText("Connect");
            txtTitleVerifyInstagram.setTextColor(Color.parseColor("#757575"));
            txtVerifyInstagram.setTextColor(Color.parseColor("#167AFF"));
            imgVerifyInstagram.setImageResource(R.drawable.ic_verify_insta);
        } else {
            txtVerifyInstagram.setText("Disconnect");
            txtTitleVerifyInstagram.setTextColor(Color.parseColor("#9c7148"));
            txtVerifyInstagram.setTextColor(Color.parseColor("#167AFF"));
            imgVerifyInstagram.setImageResource(R.drawable.ic_verified_insta_active);
        }
    }

    /**
     * Reloads the avatar when UpdatePhotoFragment changes the primary photo and tells the host
     * that the user info changed.
     */
    @Override
    public void onChangePrimaryPhoto() {
        if (AccountManager.getUser().isHavePrimaryPhoto()) {
            // The primary photo is shown through Glide with a blur of radius 100 and disk caching,
            // delivered into a SimpleTarget that sets the drawable.
            Glide.with(getActivity()).load(AccountManager.getUser().getPrimaryImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .bitmapTransform(new BlurTransformation(getActivity(), 100)).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    imgAvatar.setImageDrawable(resource);
                }
            });
        } else {
            imgAvatar.setImageResource(R.drawable.img_default_blur);
        }
        if (mOnUpdateProfileFragmentListener != null) {
            mOnUpdateProfileFragmentListener.onChangeUserInfo();
        }
    }

    /**
     * Lets the multi-line brief field scroll its own text inside the outer ScrollView.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.fragment_update_profile_edit_brief) {
            // Disallow the touch request for parent scroll on touch of child view
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Masking with ACTION_MASK removes the pointer index bits, so the comparison works for
            // multi-touch events as well.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    // Allow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Returning false leaves the event to the EditText, so cursor placement and text scrolling
        // still work.
        return false;
    }

    /**
     * Without Instagram connected, the sheet offers the gallery or an Instagram sync; with
     * Instagram connected it goes straight to the gallery.
     */
    private void showActionPhoto() {
        if (AccountManager.getUser().getInsta_id().equals("")) {
            ActionSheet.createBuilder(getActivity(), getChildFragmentManager())
                    .setCancelButtonTitle("Cancel")
                    .setOtherButtonTitles("Choose Photos", "Sync Instagram Photos")
                    .setCancelableOnTouchOutside(true).setListener(this).show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, MainActivity.READ_EXST);
            } else {
                SystemUtil.openGallery(getActivity(), MainActivity.REQUEST_PHOTO_PICKER);
            }
        }
    }

    /**
     * Opens the gallery when the permission is already held. Otherwise it requests it through the
     * activity with the given code in both branches, and the outcome is expected to come back
     * through getPermissionsResult.
     */
    private void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
            }
        } else {
            SystemUtil.openGallery(getActivity(), MainActivity.REQUEST_PHOTO_PICKER);
        }
    }

    /**
     * Entry point for a picked or captured image. It resolves the file path, decodes a reduced
     * bitmap, fixes its rotation and uploads it as the primary photo.
     */
    public void getActivityResultFromPickImage(Intent data) {
        String path = "";
        // An intent without a data URI is treated as a camera result and resolved through the
        // camera helper.
        if (data.getData() == null) {
            path = SystemUtil.getRealPathFromDataCamera(getContext(), data);
        } else {
            path = SystemUtil.getRealPathFromGallery(getContext(), data);
        }

        // An unresolvable path ends the method quietly with no message.
        if (path == null || path.equals("")) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four and drops alpha, which halves the
        // memory for a photo.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        // The first decode reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(path, options);
            int bitmapHeight = options.outHeight;
            int bitmapWidth = options.outWidth;

            // Images above 1280 wide or 720 high are sampled down. For 4000×3000 the size is
            // max(3, 4) = 4, giving 1000×750; for 1080×1920 it is max(0, 2) = 2, giving 540×960;
            // for 1300×700 it is max(1, 0) = 1, so nothing is reduced.
            if (bitmapHeight > 720 || bitmapWidth > 1280) {
                options.inSampleSize = Math.max(bitmapWidth / 1280, bitmapHeight / 720);
            }
            // The second decode then allocates the sampled bitmap.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            bitmap = ImageUtil.rotationImageIfWrong(bitmap, path);

            // When offline only a message is shown; the upload call below still follows.
            if (NetworkCheckHelper.isNetworkConnected(getActivity())) {
                showProgressDialog();
            } else {
                SnackBarNotifyHelper.setSnackBarButtonError(getView(), "No network connection.", null);
            }

            // Uploads as type "primary" at index 0. The callback reports success with an empty
            // error string.
            FirebasePhotoManager.getInstance().uploadPhotoData(bitmap, "primary", 0, new FirebasePhotoManager.OnUploadPhotoListener() {
                @Override
                public void onUploadPhotoCompleted(Photo photo, String error) {
                    hideProgressDialog();
                    // On success the cached user's primary image is updated, the photo is appended
                    // and the host is told, before the view updates.
                    if (error.equals("")) {
                        AccountManager.getUser().setPrimary_image(photo.getUrl());
                        mArrayPhoto.add(photo);
                        if (mOnUpdateProfileFragmentListener != null) {
                            mOnUpdateProfileFragmentListener.onUpdateListPhoto(mArrayPhoto);
                        }

                        // View changes are made only while attached, because the upload can finish
                        // after the user has left.
                        if (isAdded()) {
                            calculatePercent();
                            txtVerifyPhoto.setEnabled(false);
                            txtVerifyPhoto.setText("Verified");
                            txtTitleVerifyPhoto.setTextColor(Color.parseColor("#f3a536"));
                            txtVerifyPhoto.setTextColor(Color.parseColor("#9B9B9B"));
                            imgVerifyPhoto.setImageResource(R.drawable.ic_verified_photo_active);
                        }

                        // Reloads the blurred avatar from the cached user, which now points at the
                        // new photo.
                        Glide.with(getActivity()).load(AccountManager.getUser().getPrimaryImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .bitmapTransform(new BlurTransformation(getActivity(), 100)).into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                imgAvatar.setImageDrawable(resource);
                            }
                        });

                    } else {
                        SnackBarNotifyHelper.setSnackBarButtonError(getView(), error, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the outcome of the storage permission request; a refusal does nothing.
     */
    public void getPermissionsResult(boolean isAllow) {
        if (isAllow) {
            SystemUtil.openGallery(getActivity(), MainActivity.REQUEST_PHOTO_PICKER);
        }
    }

    /**
     * One-time setup of the input types, labels, option lists, saved state and personality chips
     * that configureDataUser then fills.
     */
    private void configureViewBegin() {
        // Turning off suggestions keeps the keyboard from offering corrections for names.
        edtFirstName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edtLastName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Applies the style that the ActionSheet sheets opened later on this activity are drawn
        // with.
        getActivity().setTheme(R.style.ActionSheetStyleiOS7);

        String title = "First Name ";
        String full = title + "*";
        // setAttributeTextColor colours only the characters after the title. For "Age *" the red
        // span runs from 4 to 5, which is just the asterisk.
        setAttributeTextColor(full, title, txtFirstName);

        title = "Last Name ";
        full = title + "*";
        setAttributeTextColor(full, title, txtLastName);

        title = "Age ";
        full = title + "*";
        setAttributeTextColor(full, title, txtTitleAge);

        title = "Gender ";
        full = title + "*";
        setAttributeTextColor(full, title, txtTitleGender);

        title = "Verify your profile with ";
        String attrTitle = "a photo ";
        String title1 = title + attrTitle + "of you and ";
        String attrTitle2 = "one other option";
        // The sentence has two bold spans. title is 25 characters and attrTitle 8, so the first
        // span is 25 to 33; title1 is 44 characters and attrTitle2 16, so the second is 44 to 60.
        full = title + attrTitle + "of you and " + attrTitle2 + " from the list below";

        // Loads the bold font from the app's assets folder; the span class applies it to the two
        // ranges.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SFUIText-Bold.ttf");
        SpannableStringBuilder str = new SpannableStringBuilder(full);
        str.setSpan(new CustomTypefaceSpan(font), title.length(), title.length() + attrTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new CustomTypefaceSpan(font), title1.length(), title1.length() + attrTitle2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtProfileDes.setText(str);

        // Each option list begins with a prompt at index 0, and the pickers treat choosing index 0
        // as "keep the current value".
        mArrayAge.add("Choose Age");
        mArrayPhoneCode.add("Choose phone code");
        mArrayTextHeight.add("Choose Height");
        // Adds ages 16 to 99, 84 entries, so with the prompt the list has 85.
        for (int i = 16; i < 100; i++) {
            mArrayAge.add(i + "");
        }

        // Adds heights 145 to 200, 56 entries. The text is metres, "m", then the remainder: 172
        // becomes "1m72" and 200 becomes "2m0".
        for (int h = 145; h < 201; h++) {
            String text = "" + (h / 100) + "m" + (h % 100);
            mArrayHeight.add(h);
            mArrayTextHeight.add(text);
        }

        // Build a sorted list of distinct phone codes
        for (int j = 0; j < Country.getLibraryMasterCountriesEnglish().size(); j++) {
            // Each country's phone code must parse as a whole number, because insertion compares
            // codes numerically.
            int phoneCode = Integer.valueOf(Country.getLibraryMasterCountriesEnglish().get(j).getPhoneCode());
            boolean isInsert = false;
            // Scanning starts at 1 to skip the prompt; for the first code the loop does not run
            // and the code is appended.
            for (int k = 1; k < mArrayPhoneCode.size(); k++) {
                // A code already in the list is not added again.
                if (mArrayPhoneCode.contains(phoneCode + "")) {
                    isInsert = true;
                    break;
                } else {
                    // The code goes before the first larger one. With [prompt, "1", "44"], code 33
                    // is inserted at index 2, giving [prompt, "1", "33", "44"], and "7" sorts
                    // before "33".
                    if (phoneCode < Integer.valueOf(mArrayPhoneCode.get(k))) {
                        isInsert = true;
                        mArrayPhoneCode.add(k, phoneCode + "");
                        break;
                    }
                }
            }

            // A code larger than every entry goes at the end.
            if (!isInsert) {
                mArrayPhoneCode.add(phoneCode + "");
            }
        }


        // The "+" is added only after sorting, because the insertion loop parses entries with
        // Integer.valueOf and would fail on "+44".
        for (int k = 1; k < mArrayPhoneCode.size(); k++) {
            mArrayPhoneCode.set(k, "+" + mArrayPhoneCode.get(k));
        }

        // Seeds the values Save sends, so fields the user never touches are written back with what
        // the cached user already had.
        mMoveInDate = AccountManager.getUser().getMovein_date() + "";
        mBudgetMin = AccountManager.getUser().getBudget_min();
        mBudgetMax = AccountManager.getUser().getBudget_max();

        // The location is seeded from the user's own location fields.
        mResourceLocation.setLatitude(AccountManager.getUser().getLatitude());
        mResourceLocation.setLongitude(AccountManager.getUser().getLongitude());
        mResourceLocation.setTitle(AccountManager.getUser().getLocation());
        mResourceLocation.setNeighborhood(AccountManager.getUser().getNeighboorhood());

        // Chips are added only while the cloud is empty, keeping chip positions equal to
        // AccountManager.getArrayPersonality positions, which chipSelected and configureDataUser
        // rely on.
        if (chipPersonalities != null && chipPersonalities.getChildCount() == 0) {
            String[] arr = new String[AccountManager.getArrayPersonality().size()];

            for (int i = 0; i < AccountManager.getArrayPersonality().size(); i++) {
                arr[i] = AccountManager.getArrayPersonality().get(i).getText();
            }
            chipPersonalities.addChips(arr);
        }
    }


    /**
     * Copies the cached user into the views and member lists, and starts asynchronous loads of
     * jobs and education that replace their lists when they arrive.
     */
    private void configureDataUser() {
        if (AccountManager.getUser().isHavePrimaryPhoto()) {
            Glide.with(getActivity()).load(AccountManager.getUser().getPrimaryImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .bitmapTransform(new BlurTransformation(getActivity(), 100)).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    imgAvatar.setImageDrawable(resource);
                }
            });
        }

        // A failed job or education load leaves the list as it is, with no message shown.
        FirebaseManager.getInstance().getListUserJob(AccountManager.getUser().get_id(), new FirebaseManager.OnGetJobListener() {
            @Override
            public void onSuccess(ArrayList<Job> arrayJob) {
                mArrayJob.clear();
                mArrayJob.addAll(arrayJob);

                jobView.showListJob(mArrayJob);
                if (isAdded()) {
                    calculatePercent();
                }
            }

            @Override
            public void onFailed(String error) {

            }
        });
        // Same pattern as jobs: the list is cleared and refilled, then the view and percentage are
        // updated.
        FirebaseManager.getInstance().getListUserEducation(AccountManager.getUser().get_id(), new FirebaseManager.OnGetEducationListener() {
            @Override
            public void onSuccess(ArrayList<Education> arrayEducation) {
                mArrayEducation.clear();
                mArrayEducation.addAll(arrayEducation);

                educationView.showListEducation(mArrayEducation);
                if (isAdded()) {
                    calculatePercent();
                }
            }

            @Override
            public void onFailed(String error) {

            }
        });

        // These setText calls also go through afterTextChanged and recompute the percentage.
        edtFirstName.setText("" + AccountManager.getUser().getFirst_name());
        edtLastName.setText("" + AccountManager.getUser().getLast_name());
        edtBrief.setText("" + AccountManager.getUser().getAbout_me());

        // The age is derived from the stored date of birth. updateProfile later writes a date of
        // birth rebuilt from this age.
        if (!AccountManager.getUser().getDob().equals("")) {
            txtAge.setText(FunctionHelper.getAge(AccountManager.getUser().getDob()));
        }

        // Gender is capitalised so that showPickerGender and validateInfo see the same "Male" or
        // "Female" as the genders array; any other stored value is shown as it is.
        if (AccountManager.getUser().getGender().equalsIgnoreCase("male")) {
            txtGender.setText("Male");
        } else if (AccountManager.getUser().getGender().equalsIgnoreCase("female")) {
            txtGender.setText("Female");
        } else {
            txtGender.setText("" + AccountManager.getUser().getGender());
        }

        // Heights below 100 leave the field empty, so a stored 0 counts as unset in
        // calculatePercent.
        mHeight = AccountManager.getUser().getHeight();
        if (mHeight >= 100) {
            String text = "" + (mHeight / 100) + "m" + (mHeight % 100);
            txtHeight.setText(text);
        }

        String religion = AccountManager.getUser().getReligion();
        // Empty and "N/A" both count as no religion. The check also keeps substring(0, 1) from
        // running on an empty string.
        if (!religion.equals("") && !religion.equals("N/A")) {
            // Normalises case so the picker can match the text; for example "muslim" becomes
            // "Muslim", which showPickerReligion maps to index 2.
            religion = religion.substring(0, 1).toUpperCase() + religion.substring(1).toLowerCase();
            txtReligion.setText(religion);
        }

        if (!AccountManager.getUser().getLanguages().equals("") && !AccountManager.getUser().getLanguages().equals("N/A")) {
            txtLanguage.setText("" + AccountManager.getUser().getLanguages());
        }

        // A stored phone number has the form code|number, which updateProfile writes, for example
        // "+44|12345".
        if (!AccountManager.getUser().getPhonenumber().equals("")) {
            String phoneNumber = AccountManager.getUser().getPhonenumber();
            // A stored value without "|" goes whole into the number field and leaves the code
            // unchanged.
            String[] arr = phoneNumber.split("\\|");

            if (arr.length >= 2) {
                txtPhoneCode.setText(arr[0] + "");
                edtPhoneNumber.setText(arr[1] + "");
            } else {
                edtPhoneNumber.setText("" + AccountManager.getUser().getPhonenumber());
            }
        }

        // A 0 to 0 budget shows symbol0-symbol0, which calculatePercent explicitly treats as no
        // budget.
        if (AccountManager.getUser().getBudget_min() == 0.0 && AccountManager.getUser().getBudget_max() == 0.0) {
            txtBudget.setText(AccountManager.getUser().getCurrencySymbol() + 0 + "-" + AccountManager.getUser().getCurrencySymbol() + 0);
        } else {
            String valueMin = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(), AccountManager.getUser().getBudget_min());
            String valueMax = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(), AccountManager.getUser().getBudget_max());

            // Same open-range rule as onChooseBudget: a maximum of 5000 or more with a positive
            // minimum shows ">" and the minimum.
            if (AccountManager.getUser().getBudget_max() >= 5000 && AccountManager.getUser().getBudget_min() > 0) {
                txtBudget.setText(">" + AccountManager.getUser().getCurrencySymbol() + valueMin);
            } else {
                txtBudget.setText(AccountManager.getUser().getCurrencySymbol() + valueMin + " - "
                        + AccountManager.getUser().getCurrencySymbol() + valueMax);
            }
        }

        if (!AccountManager.getUser().getLocation().equals("") && !AccountManager.getUser().getLocation().equals("N/A")) {
            txtMovingTo.setText("" + AccountManager.getUser().getLocation());
        }

        // Parses the stored move-in date with the pattern it was saved in and shows it as
        // MM/dd/yyyy.
        if (!AccountManager.getUser().getMovein_date().equals("")) {
            String format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
            txtMoveInDate.setText("" + new SimpleDateFormat("MM/dd/yyyy")
                    .format(DateTimeUtil.getDateFromStringWithFormat(AccountManager.getUser().getMovein_date(), format)));
        }

        // Interest options come from AccountManager.getArrayInterest; nothing is shown when that
        // list is empty.
        if (AccountManager.getArrayInterest().size() > 0) {
            final ArrayList<String> listInterest = new ArrayList<String>();
            for (int i = 0; i < AccountManager.getArrayInterest().size(); i++) {
                listInterest.add(AccountManager.getArrayInterest().get(i).getText());
            }
            interestView.setIsSelectionAllowed(true);
            // Selections are applied only once InterestView reports that its layout is finished,
            // since items must exist before they can be selected.
            interestView.setItems(listInterest, new InterestView.OnInterestViewLayoutFinishedListener() {
                @Override
                public void onLayoutFinished() {
                    interestView.requestLayout();
                    // Stored interests are split on "|", the same separator TextUtils.join uses
                    // when saving.
                    if (!AccountManager.getUser().getInterests().equals("")) {
                        String interest = AccountManager.getUser().getInterests();
                        String[] array = interest.split("\\|");

                        for (int ii = 0; ii < array.length; ii++) {
                            // Every stored interest goes into mArrayInterest, even one with no
                            // matching option; only matching texts are shown as selected.
                            mArrayInterest.add("" + array[ii]);
                            for (int j = 0; j < AccountManager.getArrayInterest().size(); j++) {
                                if (array[ii].equals(AccountManager.getArrayInterest().get(j).getText())) {
                                    interestView.setItemSelection(array[ii], true);
                                }
                            }

                            // The percentage is recomputed after each interest; only the last call
                            // matters for the result.
                            if (isAdded()) {
                                calculatePercent();
                            }
                        }
                    }
                }
            });
        }

        // Stored personalities are split on "|", kept in mArrayPersonality, and their chips
        // selected by matching position.
        if (AccountManager.getUser().getPersonalities() != null && !AccountManager.getUser().getPersonalities().equals("")) {
            String personality = AccountManager.getUser().getPersonalities();
            String[] arr = personality.split("\\|");

            if (arr != null && arr.length > 0) {
                for (int ii = 0; ii < arr.length; ii++) {
                    mArrayPersonality.add(arr[ii]);
                    for (int j = 0; j < AccountManager.getArrayPersonality().size(); j++) {
                        if (arr[ii].equals(AccountManager.getArrayPersonality().get(j).getText())) {
                            chipPersonalities.setSelectedChip(j);
                        }
                    }
                }
                if (isAdded()) {
                    calculatePercent();
                }

            }
        }

        // Final recompute and verification rows once all synchronous fields are filled; the async
        // job and education loads recompute again when they land.
        if (isAdded()) {
            calculatePercent();
            updateProfileVerify();
        }
    }

    /**
     * Builds a spannable from fullText and colours everything after title with colorRed, leaving
     * the title in the view's normal colour.
     */
    private void setAttributeTextColor(final String fullText, final String title, final TextView textView) {
        final SpannableStringBuilder str = new SpannableStringBuilder(fullText);
        str.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorRed)),
                title.length(), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(str);
    }

    /**
     * Counts filled profile items, shows the share as a whole percentage and sizes the progress
     * bar to match the screen width. It needs the fragment attached because it reads
     * getResources().
     */
    private void calculatePercent() {
        int i = 0;
        // Seventeen checks follow, so a complete profile shows 100.
        int numArray = 17;
        // A photo counts if any is loaded or the cached user already has a primary photo, so it
        // counts before getUserPhoto returns.
        if (mArrayPhoto.size() > 0 || AccountManager.getUser().isHavePrimaryPhoto()) {
            i++;
        }
        if (!edtFirstName.getText().toString().trim().equals("")) {
            i++;
        }
        if (!edtLastName.getText().toString().trim().equals("")) {
            i++;
        }
        if (!edtBrief.getText().toString().trim().equals("")) {
            i++;
        }
        // The phone counts only when both the number and the code text are non-empty.
        if (!edtPhoneNumber.getText().toString().trim().equals("")
                && !txtPhoneCode.getText().toString().equals("")) {
            i++;
        }
        if (!txtAge.getText().equals("")) {
            i++;
        }
        if (!txtHeight.getText().equals("")) {
            i++;
        }
        if (!txtGender.getText().equals("")) {
            i++;
        }
        if (!txtReligion.getText().equals("")) {
            i++;
        }
        if (!txtLanguage.getText().equals("")) {
            i++;
        }
        // A budget counts unless it is empty or the placeholder symbol0-symbol0 that
        // configureDataUser shows for a 0 to 0 range.
        if (!txtBudget.getText().equals("")
                && !txtBudget.getText().equals(AccountManager.getUser().getCurrencySymbol() + "0-" + AccountManager.getUser().getCurrencySymbol() + "0")) {
            i++;
        }
        if (!txtMovingTo.getText().equals("")) {
            i++;
        }
        if (!txtMoveInDate.getText().equals("")) {
            i++;
        }
        if (mArrayJob.size() > 0) {
            i++;
        }
        if (mArrayEducation.size() > 0) {
            i++;
        }
        if (mArrayInterest.size() > 0) {
            i++;
        }
        if (mArrayPersonality.size() > 0) {
            i++;
        }
        // i * 100 / numArray is integer division before Math.round: 9 fields → 900 / 17 = 52; 1
        // field → 100 / 17 = 5.
        int acc = Math.round(i * 100 / numArray);
        // The bar width is based on the screen width in dp, converted back to pixels for the
        // layout params.
        txtPercent.setText(acc + "%");
        float scale = getResources().getDisplayMetrics().density;
        // Screen width divided by density gives dp; a 1080-pixel screen at density 3 is 360 dp.
        float dp = ViewUtil.getWidthScreen(getContext()) / scale;
        ViewGroup.LayoutParams params = llProgress.getLayoutParams();

        // For 52% on a 360 dp screen, (52 × 360 − 38) / 100 = 186.82, rounded to 187 dp.
        int width = Math.round((acc * dp - 38) / 100);
        // With one item the percentage is 5, giving (5 × 360 − 38) / 100 ≈ 18 dp on a 360 dp
        // screen, and the extra 20 dp brings it to 38.
        if (i == 1) {
            width += 20;
        }
        params.width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , width, getResources().getDisplayMetrics()));
        llProgress.setLayoutParams(params);
        llProgress.requestLayout();

        // With nothing filled the bar is hidden instead of drawn with a near-zero or negative
        // width.
        if (i > 0) {
            llProgress.setVisibility(View.VISIBLE);
        } else {
            llProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the user's photos, makes sure one is primary, and updates the avatar, the verification
     * rows and the percentage.
     */
    private void getUserPhoto() {
        // When offline the dialog from setValue is hidden and the retry callback calls this method
        // again.
        if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                getUserPhoto();
            }
        })) {
            hideProgressDialog();
            return;
        }
        showProgressDialog();
        FirebaseManager.getInstance().getListUserPhoto(AccountManager.getUser().get_id(), new FirebaseManager.OnGetPhotoListener() {
            @Override
            public void onSuccess(ArrayList<Photo> arrayPhoto) {
                // Clearing and refilling keeps the same list object the host holds.
                mArrayPhoto.clear();
                mArrayPhoto.addAll(arrayPhoto);

                // The check for a primary photo compares each photo's type to "primary", ignoring
                // case.
                if (mArrayPhoto.size() > 0) {
                    boolean isHave = false;
                    for (int i = 0; i < mArrayPhoto.size(); i++) {
                        if (mArrayPhoto.get(i).getType().equalsIgnoreCase("primary")) {
                            isHave = true;
                            break;
                        }
                    }

                    // No primary photo yet: promote the first one
                    if (!isHave) {
                        // The first photo in the returned order becomes primary. It is saved
                        // through addPhotos, set on the cached user and reported to the host
                        // before the avatar reloads.
                        Photo photo = mArrayPhoto.get(0);
                        photo.setType("primary");
                        FirebasePhotoManager.getInstance().addPhotos(photo);
                        AccountManager.getUser().setPrimary_image(photo.getUrl());

                        if (mOnUpdateProfileFragmentListener != null) {
                            mOnUpdateProfileFragmentListener.onChangeUserInfo();
                        }

                        if (AccountManager.getUser().isHavePrimaryPhoto()) {
                            Glide.with(getActivity()).load(AccountManager.getUser().getPrimaryImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .bitmapTransform(new BlurTransformation(getActivity(), 100)).into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    imgAvatar.setImageDrawable(resource);
                                }
                            });
                        }
                    }
                }

                // View updates are skipped if the fragment was detached while the request was
                // running.
                if (isAdded()) {
                    updateProfileVerify();
                    calculatePercent();
                }

                // The dialog is hidden one second after success, which gives the Glide load and
                // layout time to settle; on failure it is hidden at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                    }
                }, 1000);
            }

            @Override
            public void onFailed(String error) {
                hideProgressDialog();
                SnackBarNotifyHelper.setSnackBarButtonError(getView(), error, null);
            }
        });
    }


    /**
     * Sets each verification row from the cached user: an empty id shows Verify or Connect, a
     * stored id shows Verified or Disconnect.
     */
    private void updateProfileVerify() {
        // Facebook, Google, phone and photo rows are disabled once verified, so they cannot be
        // tapped again.
        if (AccountManager.getUser().getFb_id().equals("")) {
            txtVerifyFacebook.setEnabled(true);
            txtTitleVerifyFacebook.setTextColor(Color.parseColor("#757575"));
            txtVerifyFacebook.setTextColor(Color.parseColor("#167AFF"));
            imgVerifyFacebook.setImageResource(R.drawable.ic_verify_fb);
            txtVerifyFacebook.setText("Verify");
        } else {
            txtVerifyFacebook.setEnabled(false);
            txtTitleVerifyFacebook.setTextColor(Color.parseColor("#4c61df"));
            txtVerifyFacebook.setTextColor(Color.parseColor("#9B9B9B"));
            imgVerifyFacebook.setImageResource(R.drawable.ic_verified_fb_active);
            txtVerifyFacebook.setText("Verified");
        }

        if (AccountManager.getUser().getGoogle_id().equals("")) {
            txtVerifyGoogle.setEnabled(true);
            txtVerifyGoogle.setText("Verify");
            txtTitleVerifyGoogle.setTextColor(Color.parseColor("#757575"));
            txtVerifyGoogle.setTextColor(Color.parseColor("#167AFF"));
            imgVerifyGoogle.setImageResource(R.drawable.ic_verify_gg);
        } else {
            txtVerifyGoogle.setEnabled(false);
            txtVerifyGoogle.setText("Verified");
            txtTitleVerifyGoogle.setTextColor(Color.parseColor("#da4a41"));
            txtVerifyGoogle.setTextColor(Color.parseColor("#9B9B9B"));
            imgVerifyGoogle.setImageResource(R.drawable.ic_verified_gg_active);
        }

        // LinkedIn and Instagram rows stay enabled in both states, because a tap on a connected
        // row disconnects it.
        if (AccountManager.getUser().getLinkedin_id().equals("")) {
            txtVerifyLinkedin.setText("Connect");
            txtTitleVerifyLinkedin.setTextColor(Color.parseColor("#757575"));
            txtVerifyLinkedin.setTextColor(Color.parseColor("#167AFF"));
            imgVerifyLinkedin.setImageResource(R.drawable.ic_verify_linked);
        } else {
            txtVerifyLinkedin.setText("Disconnect");
            txtTitleVerifyLinkedin.setTextColor(Color.parseColor("#127bb7"));
            txtVerifyLinkedin.setTextColor(Color.parseColor("#167AFF"));
            imgVerifyLinkedin.setImageResource(R.drawable.ic_verified_linked_active);
        }

        if (AccountManager.getUser().getInsta_id().equals("")) {
            txtVerifyInstagram.setText("Connect");
            txtTitleVerifyInstagram.setTextColor(Color.parseColor("#757575"));
            txtVerifyInstagram.setTextColor(Color.parseColor("#167AFF"));
            imgVerifyInstagram.setImageResource(R.drawable.ic_verify_insta);
        } else {
            txtVerifyInstagram.setText("Disconnect");
            txtTitleVerifyInstagram.setTextColor(Color.parseColor("#9c7148"));
            txtVerifyInstagram.setTextColor(Color.parseColor("#167AFF"));
            imgVerifyInstagram.setImageResource(R.drawable.ic_verified_insta_active);
        }

        // The phone row counts as verified as soon as any phone number is stored.
        if (AccountManager.getUser().getPhonenumber().equals("")) {
            txtVerifyPhone.setEnabled(true);
            txtVerifyPhone.setText("Verify");
            txtTitleVerifyPhone.setTextColor(Color.parseColor("#757575"));
            txtVerifyPhone.setTextColor(Color.parseColor("#167AFF"));
            imgVerifyPhone.setImageResource(R.drawable.ic_verify_phone);
        } else {
            txtVerifyPhone.setEnabled(false);
            txtVerifyPhone.setText("Verified");
            txtTitleVerifyPhone.setTextColor(Color.parseColor("#46b826"));
            txtVerifyPhone.setTextColor(Color.parseColor("#9B9B9B"));
            imgVerifyPhone.setImageResource(R.drawable.ic_verified_phone_active);
        }

        // The photo row reads the loaded list, not the cached primary image.
        if (mArrayPhoto.size() == 0) {
            txtVerifyPhoto.setEnabled(true);
            txtVerifyPhoto.setText("Verify");
            txtTitleVerifyPhoto.setTextColor(Color.parseColor("#757575"));
            txtVerifyPhoto.setTextColor(Color.parseColor("#167AFF"));
            imgVerifyPhoto.setImageResource(R.drawable.ic_verify_photo);
        } else {
            txtVerifyPhoto.setEnabled(false);
            txtVerifyPhoto.setText("Verified");
            txtTitleVerifyPhoto.setTextColor(Color.parseColor("#f3a536"));
            txtVerifyPhoto.setTextColor(Color.parseColor("#9B9B9B"));
            imgVerifyPhoto.setImageResource(R.drawable.ic_verified_photo_active);
        }
    }

    /**
     * Opens the religion picker on the current value, with the field's arrow pointing down while
     * it is open and back to the right when it closes.
     */
    private void showPickerReligion() {
        txtReligion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        // Text that matches no option, such as a stored value outside the list, opens the picker
        // on the prompt at index 0.
        int index = 0;
        mPickerDialog = new PickerDialog(getActivity());

        if (txtReligion.getText().equals("")) {
            index = 0;
        } else if (txtReligion.getText().equals("Christian")) {
            index = 1;
        } else if (txtReligion.getText().equals("Muslim")) {
            index = 2;
        } else if (txtReligion.getText().equals("Hindu")) {
            index = 3;
        } else if (txtReligion.getText().equals("Buddhist")) {
            index = 4;
        } else if (txtReligion.getText().equals("Jew")) {
            index = 5;
        } else if (txtReligion.getText().equals("Other")) {
            index = 6;
        }

        // Mapping runs through the religions array: "Hindu" is index 3 and "Other" index 6.
        mPickerDialog.setValueWhenReShow(index);
        mPickerDialog.showPickerWithValue(religions, new PickerDialog.OnPickerDialogListener() {
            @Override
            public void onDoneClick(int index) {
                // Choosing the prompt keeps the previous text, though the done action still counts
                // as an edit below.
                if (index != 0) {
                    txtReligion.setText("" + religions[index]);
                }
                txtReligion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);

                if (isAdded()) {
                    calculatePercent();
                }
                // Any done press, even one that changes nothing, makes Save write to the database.
                mIsWantEdit = true;
            }

            @Override
            public void onCancelClick() {
                txtReligion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                // Only cancel clears mPickerDialog; done leaves the last picker referenced.
                mPickerDialog = null;
            }
        });
    }

    /**
     * Same pattern as the religion picker with the genders array: "Female" is 1 and "Male" is 2.
     */
    private void showPickerGender() {
        txtGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        int index = 0;
        mPickerDialog = new PickerDialog(getActivity());

        if (txtGender.getText().equals("")) {
            index = 0;
        } else if (txtGender.getText().equals("Female")) {
            index = 1;
        } else if (txtGender.getText().equals("Male")) {
            index = 2;
        }

        mPickerDialog.setValueWhenReShow(index);
        mPickerDialog.showPickerWithValue(genders, new PickerDialog.OnPickerDialogListener() {
            @Override
            public void onDoneClick(int index) {
                if (index != 0) {
                    txtGender.setText("" + genders[index]);
                }
                txtGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);

                if (isAdded()) {
                    calculatePercent();
                }
                mIsWantEdit = true;
            }

            @Override
            public void onCancelClick() {
                txtGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                mPickerDialog = null;
            }
        });
    }

    /**
     * Same pattern with the languages array; a stored language list that is not exactly one option
     * opens on the prompt.
     */
    private void showPickerLanguage() {
        txtLanguage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        int index = 0;
        mPickerDialog = new PickerDialog(getActivity());

        if (txtLanguage.getText().equals("")) {
            index = 0;
        } else if (txtLanguage.getText().equals("English")) {
            index = 1;
        } else if (txtLanguage.getText().equals("Vietnamese")) {
            index = 2;
        } else if (txtLanguage.getText().equals("Indian")) {
            index = 3;
        }

        mPickerDialog.setValueWhenReShow(index);
        mPickerDialog.showPickerWithValue(languages, new PickerDialog.OnPickerDialogListener() {
            @Override
            public void onDoneClick(int index) {
                if (index != 0) {
                    txtLanguage.setText("" + languages[index]);
                }
                txtLanguage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);

                if (isAdded()) {
                    calculatePercent();
                }
                mIsWantEdit = true;
            }

            @Override
            public void onCancelClick() {
                txtLanguage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                mPickerDialog = null;
            }
        });
    }

    /**
     * Finds the current age by exact text in mArrayAge, so "30" opens on index 15.
     */
    private void showPickerAge() {
        txtAge.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        mPickerDialog = new PickerDialog(getActivity());
        int index = 0;
        for (int i = 0; i < mArrayAge.size(); i++) {
            if (txtAge.getText().equals(mArrayAge.get(i))) {
                index = i;
                break;
            }
        }

        mPickerDialog.setValueWhenReShow(index);
        // The option list is copied to an array each time it opens; mArrayAge itself is not
        // changed by the picker.
        mPickerDialog.showPickerWithValue(mArrayAge.toArray(new String[0]), new PickerDialog.OnPickerDialogListener() {
            @Override
            public void onDoneClick(int index) {
                if (index != 0) {
                    txtAge.setText("" + mArrayAge.get(index));
                }
                txtAge.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);

                if (isAdded()) {
                    calculatePercent();
                }
                mIsWantEdit = true;
            }

            @Override
            public void onCancelClick() {
                txtAge.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                mPickerDialog = null;
            }
        });
    }

    /**
     * Finds the current height by its display text, such as "1m72" at index 28.
     */
    private void showPickerHeight() {
        txtHeight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        mPickerDialog = new PickerDialog(getActivity());
        int index = 0;
        for (int i = 0; i < mArrayTextHeight.size(); i++) {
            if (txtHeight.getText().equals(mArrayTextHeight.get(i))) {
                index = i;
                break;
            }
        }

        mPickerDialog.setValueWhenReShow(index);
        mPickerDialog.showPickerWithValue(mArrayTextHeight.toArray(new String[0]), new PickerDialog.OnPickerDialogListener() {
            @Override
            public void onDoneClick(int index) {
                if (index != 0) {
                    txtHeight.setText("" + mArrayTextHeight.get(index));
                    // Text index 28 reads mArrayHeight index 27, which is 145 + 27 = 172, so the
                    // saved number matches the shown text.
                    mHeight = mArrayHeight.get(index - 1);
                }
                txtHeight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);

                if (isAdded()) {
                    calculatePercent();
                }
                mIsWantEdit = true;
            }

            @Override
            public void onCancelClick() {
                txtHeight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                mPickerDialog = null;
            }
        });
    }

    /**
     * Opens the platform date dialog on the stored move-in date, or on today when none is shown.
     */
    private void showPickerMoveIn() {
        // Cleared on each open so a cancel from an earlier dialog does not block this one.
        mIsCancelDatePicker = false;
        Calendar cal = Calendar.getInstance();
        // The shown text decides whether mMoveInDate is parsed, so the stored string is read only
        // when a date is actually displayed.
        if (!txtMoveInDate.getText().equals("")) {
            cal.setTime(DateTimeUtil.dateFromString(mMoveInDate));
        }

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), moveInDatePickerListener, year, month, day);

        // The minimum is one second before now so that today itself can be selected in the
        // calendar.
        long currentTime = System.currentTimeMillis() - 1000;
        datePickerDialog.getDatePicker().setMinDate(currentTime);

        // Replaces the negative button so a cancel raises mIsCancelDatePicker before the dialog is
        // dismissed.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    mIsCancelDatePicker = true;
                    dialog.dismiss();
                }
            }
        });

        datePickerDialog.show();
    }

    /**
     * Opens the phone code picker on the current "+N" text, or on the prompt when it matches no
     * code.
     */
    private void showPickerPhoneCode() {
        txtPhoneCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        mPickerDialog = new PickerDialog(getActivity());
        int index = 0;
        for (int i = 0; i < mArrayPhoneCode.size(); i++) {
            if (txtPhoneCode.getText().equals(mArrayPhoneCode.get(i))) {
                index = i;
                break;
            }
        }
        mPickerDialog.setValueWhenReShow(index);
        // The chosen code is written with its "+", which updateProfile uses to decide whether to
        // prefix the number.
        mPickerDialog.showPickerWithValue(mArrayPhoneCode.toArray(new String[0]), new PickerDialog.OnPickerDialogListener() {
            @Override
            public void onDoneClick(int index) {
                if (index != 0) {
                    txtPhoneCode.setText("" + mArrayPhoneCode.get(index));
                }
                txtPhoneCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);

                if (isAdded()) {
                    calculatePercent();
                }
                mIsWantEdit = true;
            }

            @Override
            public void onCancelClick() {
                txtPhoneCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                mPickerDialog = null;
            }
        });
    }

    /**
     * Checks the four required fields marked with a red asterisk in configureViewBegin, in screen
     * order. It stops at the first empty one, hides the keyboard and shows its message.
     */
    private boolean validateInfo() {
        if (edtFirstName.getText().toString().trim().equals("")) {
            ViewUtil.hideKeyboard(getActivity());
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please enter your first name", null);
            return false;
        }
        if (edtLastName.getText().toString().trim().equals("")) {
            ViewUtil.hideKeyboard(getActivity());
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please enter your last name", null);
            return false;
        }
        if (txtAge.getText().equals("")) {
            ViewUtil.hideKeyboard(getActivity());
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please select your age", null);
            return false;
        }
        if (txtGender.getText().equals("")) {
            ViewUtil.hideKeyboard(getActivity());
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please select your gender", null);
            return false;
        }

        return true;
    }

    /**
     * Builds the full users_info map from the screen, writes it, copies the values into the cached
     * user, then writes users_pref and leaves the screen. On either failure it stays and shows the
     * error.
     */
    private void updateProfile() {
        if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                updateProfile();
            }
        })) {
            return;
        }

        showProgressDialog();
        final Map<String, Object> userInfo = new HashMap<String, Object>();
        // The date of birth is rebuilt from the age alone: the current year minus the age, with a
        // fixed month, day and time appended below. validateInfo has already made sure an age is
        // shown.
        final int yearDob = Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf("" + txtAge.getText());

        String phone = "";
        // The code is stored only when it contains "+". With code "+44" and number "12345" the
        // value is "+44|12345", which configureDataUser splits back apart.
        if (txtPhoneCode.getText().toString().contains("+")) {
            phone = txtPhoneCode.getText() + "|" + edtPhoneNumber.getText().toString().trim();
        } else {
            phone = edtPhoneNumber.getText().toString().trim();
        }

        // With a job the profession is professional; with neither jobs nor education it depends on
        // age, so 30 gives professional and 22 gives student; with only education it is student.
        String profession = "";
        if (mArrayJob.size() > 0) {
            profession = "professional";
        } else if (mArrayJob.size() == 0 && mArrayEducation.size() == 0) {
            if (Integer.valueOf("" + txtAge.getText()) > 25) {
                profession = "professional";
            } else {
                profession = "student";
            }
        } else {
            profession = "student";
        }
        // Joined with "|" so configureDataUser can split them again; an empty list gives an empty
        // string.
        String interest = TextUtils.join("|", mArrayInterest);
        String personality = TextUtils.join("|", mArrayPersonality);

        userInfo.put("first_name", edtFirstName.getText().toString().trim());
        userInfo.put("last_name", edtLastName.getText().toString().trim());
        userInfo.put("full_name", edtFirstName.getText().toString().trim() + " " + edtLastName.getText().toString().trim());
        userInfo.put("about_me", edtBrief.getText().toString().trim());
        userInfo.put("dob", yearDob + "-05-30T00:00:00.000Z");
        userInfo.put("height", mHeight);
        userInfo.put("gender", txtGender.getText().toString().toLowerCase());
        userInfo.put("religion", "" + txtReligion.getText());
        userInfo.put("languages", "" + txtLanguage.getText());
        userInfo.put("phonenumber", phone);
        userInfo.put("budget_min", mBudgetMin);
        userInfo.put("budget_max", mBudgetMax);
        userInfo.put("neighboorhood", mResourceLocation.getNeighborhood());
        userInfo.put("movein_to", mResourceLocation.getTitle());
        userInfo.put("movein_date", mMoveInDate);
        userInfo.put("profession", profession);
        userInfo.put("pref_age_min", AccountManager.getUser().getPref_age_min());
        userInfo.put("pref_age_max", AccountManager.getUser().getPref_age_max());
        userInfo.put("pref_personalities", AccountManager.getUser().getPref_personalities());
        userInfo.put("rental_fee_min", AccountManager.getUser().getRental_fee_min());
        userInfo.put("rental_fee_max", AccountManager.getUser().getRental_fee_max());
        // The "All Professions" preference is stored as an empty string, and any other preference
        // unchanged.
        if (AccountManager.getUser().getPref_profession().equalsIgnoreCase("All Professions")) {
            userInfo.put("pref_profession", "");
        } else {
            userInfo.put("pref_profession", AccountManager.getUser().getPref_profession());
        }
        userInfo.put("interests", interest);
        userInfo.put("personalities", personality);
        userInfo.put("location", mResourceLocation.getTitle());
        userInfo.put("latitude", mResourceLocation.getLatitude());
        userInfo.put("longitude", mResourceLocation.getLongitude());
        userInfo.put("location_renter", AccountManager.getUser().getLocation_renter());
        userInfo.put("latitude_renter", AccountManager.getUser().getLatitude_renter());
        userInfo.put("longitude_renter", AccountManager.getUser().getLongitude_renter());
        userInfo.put("pref_is_have_room", AccountManager.getUser().getPref_is_have_room());

        // updateChildren changes only the listed keys under the user's node and keeps any others.
        FirebaseManager.getInstance().getDatabaseReference().child("users_info").child(AccountManager.getUser().get_id()).updateChildren(userInfo)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The cached user is updated only after the write succeeds, so a failed
                        // save leaves it as it was.
                        if (task.isSuccessful()) {
                            AccountManager.getUser().setFirst_name("" + userInfo.get("first_name"));
                            AccountManager.getUser().setLast_name("" + userInfo.get("last_name"));
                            AccountManager.getUser().setFull_name("" + userInfo.get("full_name"));
                            AccountManager.getUser().setAbout_me("" + userInfo.get("about_me"));
                            AccountManager.getUser().setDob("" + userInfo.get("dob"));
                            AccountManager.getUser().setHeight(mHeight);
                            AccountManager.getUser().setGender("" + userInfo.get("gender"));
                            AccountManager.getUser().setReligion("" + userInfo.get("religion"));
                            AccountManager.getUser().setLanguages("" + userInfo.get("languages"));
                            AccountManager.getUser().setPhonenumber("" + userInfo.get("phonenumber"));
                            AccountManager.getUser().setBudget_min(mBudgetMin);
                            AccountManager.getUser().setBudget_max(mBudgetMax);
                            AccountManager.getUser().setNeighboorhood("" + userInfo.get("neighboorhood"));
                            AccountManager.getUser().setMovein_to(mResourceLocation.getTitle());
                            AccountManager.getUser().setMovein_date(mMoveInDate);
                            AccountManager.getUser().setProfession("" + userInfo.get("profession"));
                            AccountManager.getUser().setInterests("" + userInfo.get("interests"));
                            AccountManager.getUser().setPersonalities("" + userInfo.get("personalities"));
                            // Compared before setLocation below, so the updated-location flag is
                            // raised only when the title actually changed.
                            if (!mResourceLocation.getTitle().equals(AccountManager.getUser().getLocation())) {
                                AccountManager.getUser().setUpdatedLocation(true);
                            }
                            AccountManager.getUser().setLocation(mResourceLocation.getTitle());
                            AccountManager.getUser().setLatitude(mResourceLocation.getLatitude());
                            AccountManager.getUser().setLongitude(mResourceLocation.getLongitude());

                            // Numeric profession for users_pref, using the same table as
                            // onSaveJobInfo: student 0, professional 1, self-employed 2, otherwise
                            // 3.
                            int profession = 0;
                            if (AccountManager.getUser().getProfession().equalsIgnoreCase("student")) {
                                profession = 0;
                            } else if (AccountManager.getUser().getProfession().equalsIgnoreCase("professional")) {
                                profession = 1;
                            } else if (AccountManager.getUser().getProfession().equalsIgnoreCase("self-employed")) {
                                profession = 2;
                            } else {
                                profession = 3;
                            }

                            // The host is told once the cached user holds the new values, before
                            // the preference write finishes.
                            if (mOnUpdateProfileFragmentListener != null) {
                                mOnUpdateProfileFragmentListener.onChangeUserInfo();
                            }

                            // users_pref holds numeric and boolean versions of the profile, taken
                            // from the just-updated cached user and merged with updateChildren.
                            Map<String, Object> user_pref = new HashMap<String, Object>();
                            user_pref.put("_id", AccountManager.getUser().get_id());
                            // Gender was saved lower-cased, so "male" maps to 1 and anything else
                            // to 0.
                            user_pref.put("gender", AccountManager.getUser().getGender().equals("male") ? 1 : 0);
                            user_pref.put("age", Integer.valueOf("" + txtAge.getText()));
                            user_pref.put("profession", profession);
                            user_pref.put("pref_show_in_discovery", 1);
                            user_pref.put("budget_max", AccountManager.getUser().getBudget_max());
                            user_pref.put("budget_min", AccountManager.getUser().getBudget_min());
                            user_pref.put("latitude", AccountManager.getUser().getLatitude());
                            user_pref.put("longitude", AccountManager.getUser().getLongitude());
                            user_pref.put("latitude_renter", AccountManager.getUser().getLatitude_renter());
                            user_pref.put("longitude_renter", AccountManager.getUser().getLongitude_renter());
                            user_pref.put("rental_fee_min", AccountManager.getUser().getRental_fee_min());
                            user_pref.put("rental_fee_max", AccountManager.getUser().getRental_fee_max());
                            user_pref.put("duration_min", AccountManager.getUser().getDuration_min());
                            user_pref.put("duration_max", AccountManager.getUser().getDuration_max());
                            user_pref.put("languages", AccountManager.getUser().getLanguages());
                            user_pref.put("religion", AccountManager.getUser().getReligion());
                            user_pref.put("height", AccountManager.getUser().getHeight());
                            user_pref.put("movein_date", AccountManager.getUser().getMovein_date());
                            user_pref.put("movein_to", AccountManager.getUser().getMovein_to());
                            user_pref.put("neighboorhood", AccountManager.getUser().getNeighboorhood());
                            // The stored preference is a string; only exactly "true" becomes true.
                            user_pref.put("pref_is_have_room", AccountManager.getUser().getPref_is_have_room().equals("true") ? true : false);
                            FirebaseManager.getInstance().getDatabaseReference()
                                    .child("users_pref")
                                    .child(AccountManager.getUser().get_id())
                                    .updateChildren(user_pref)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                hideProgressDialog();
                                                // A created profile moves on to the main screen; an
                                                // edit returns to the previous fragment.
                                                if (mIsCreateProfile) {
                                                    goMainScreen();
                                                } else {
                                                    mOnActivityListener.onPopFragment();
                                                }
                                            } else {
                                                hideProgressDialog();
                                                SnackBarNotifyHelper.setSnackBarButtonError(getView(), task.getException().getMessage() + "", null);
                                            }
                                        }
                                    });
                        } else {
                            hideProgressDialog();
                            SnackBarNotifyHelper.setSnackBarButtonError(getView(), task.getException().getMessage() + "", null);
                        }
                    }
                });
    }

    /**
     * Starts MainActivity with the enter-from-right transition and finishes the current activity,
     * so Back does not return to profile creation. It does nothing once the fragment has lost its
     * activity.
     */
    private void goMainScreen() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.stay);
            getActivity().finish();
        }
    }

    /**
     * Sends the Facebook profile to FirebaseManager for verification. On an empty error it stores
     * fb_id and shows the row as verified; on failure it shows the message. The host is told
     * either way.
     */
    private void verifyFacebook(final FBProfile profile) {
        // The retry re-shows the dialog because this branch hides it.
        if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                showProgressDialog();
                verifyFacebook(profile);
            }
        })) {
            hideProgressDialog();
            return;
        }

        FirebaseManager.getInstance().verifyUserWithFacebook(profile, new FirebaseManager.OnCallBackListener() {
            @Override
            public void onFinish(String error) {
                hideProgressDialog();
                // An empty error string is the success signal from FirebaseManager.
                if (error.equals("")) {
                    AccountManager.getUser().setFb_id(profile.getId());
                    txtVerifyFacebook.setEnabled(false);
                    txtTitleVerifyFacebook.setTextColor(Color.parseColor("#4c61df"));
                    txtVerifyFacebook.setTextColor(Color.parseColor("#9B9B9B"));
                    imgVerifyFacebook.setImageResource(R.drawable.ic_verified_fb_active);
                    txtVerifyFacebook.setText("Verified");
                } else {
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), error, null);
                }
                if (mOnUpdateProfileFragmentListener != null) {
                    mOnUpdateProfileFragmentListener.onUpdateProfileVerify();
                }
            }
        });
    }

    /**
     * Same flow as verifyFacebook for the Google account, storing its id as google_id.
     */
    private void verifyGoogle(final GoogleSignInAccount account) {
        if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                showProgressDialog();
                verifyGoogle(account);
            }
        })) {
            hideProgressDialog();
            return;
        }

        FirebaseManager.getInstance().verifyUserWithGoogle(account, new FirebaseManager.OnCallBackListener() {
            @Override
            public void onFinish(String error) {
                hideProgressDialog();
                if (error.equals("")) {
                    AccountManager.getUser().setGoogle_id(account.getId());
                    txtVerifyGoogle.setEnabled(false);
                    txtVerifyGoogle.setText("Verified");
                    txtTitleVerifyGoogle.setTextColor(Color.parseColor("#da4a41"));
                    txtVerifyGoogle.setTextColor(Color.parseColor("#9B9B9B"));
                    imgVerifyGoogle.setImageResource(R.drawable.ic_verified_gg_active);
                } else {
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), error, null);
                }
                if (mOnUpdateProfileFragmentListener != null) {
                    mOnUpdateProfileFragmentListener.onUpdateProfileVerify();
                }
            }
        });
    }

    /**
     * Records the LinkedIn id through FirebaseManager, then imports the profile's positions as
     * jobs. The dialog is hidden by addJobFromLinkedIn on success, or here on failure.
     */
    private void connectLinkedin(final LinkedInProfile linkedInProfile) {
        if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                connectLinkedin(linkedInProfile);
            }
        })) {
            return;
        }

        showProgressDialog();

        FirebaseManager.getInstance().connectUserWithLinkedIn(linkedInProfile.getId(), new FirebaseManager.OnCallBackListener() {
            @Override
            public void onFinish(String error) {
                if (error.equals("")) {
                    AccountManager.getUser().setLinkedin_id(linkedInProfile.getId());
                    // Runs before the row switches to Disconnect; it ends the progress dialog once
                    // any job creation completes.
                    addJobFromLinkedIn(linkedInProfile);
                    txtVerifyLinkedin.setText("Disconnect");
                    txtTitleVerifyLinkedin.setTextColor(Color.parseColor("#127bb7"));
                    txtVerifyLinkedin.setTextColor(Color.parseColor("#167AFF"));
                    imgVerifyLinkedin.setImageResource(R.drawable.ic_verified_linked_active);
                } else {
                    hideProgressDialog();
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), error, null);
                }
                if (mOnUpdateProfileFragmentListener != null) {
                    mOnUpdateProfileFragmentListener.onUpdateProfileVerify();
                }
            }
        });
    }

    /**
     * Turns LinkedIn positions not yet imported into new jobs, creates them through
     * FirebaseManager and appends the results. It always hides the progress dialog when it
     * finishes, whichever branch it takes.
     */
    private void addJobFromLinkedIn(final LinkedInProfile linkedInProfile) {
        if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                showProgressDialog();
                addJobFromLinkedIn(linkedInProfile);
            }
        })) {
            hideProgressDialog();
            return;
        }

        // A profile with no positions only hides the dialog.
        if (linkedInProfile.getPositions().getValues().size() > 0) {
            final ArrayList<Job> newJobs = new ArrayList<>();
            for (int i = 0; i < linkedInProfile.getPositions().getValues().size(); i++) {
                LinkedInProfile.PositionValue positionValue = linkedInProfile.getPositions().getValues().get(i);
                boolean isHave = false;
                // Skip positions already imported as jobs
                for (int j = 0; j < mArrayJob.size(); j++) {
                    // A position counts as imported when a job already carries its id in
                    // linkedjob_id.
                    if (mArrayJob.get(j).getLinkedjob_id().equals(positionValue.getId())) {
                        isHave = true;
                        break;
                    }
                }

                if (!isHave) {
                    Job job = new Job();
                    // push().getKey() creates a new unique key locally without writing, which
                    // becomes the job id.
                    job.setId(FirebaseManager.getInstance().getDatabaseReference().child("jobs").push().getKey());
                    job.setUserid(AccountManager.getUser().get_id());
                    // The index uses the position's place in the LinkedIn list. With two existing
                    // jobs and the first of three positions already imported, the new ones get
                    // indices 3 and 4.
                    job.setIndex(mArrayJob.size() + i);
                    job.setCompany(positionValue.getCompany().getName() != null ? positionValue.getCompany().getName() : "");
                    job.setPosition(positionValue.getTitle());
                    job.setCity_town(positionValue.getLocation().getName() != null ? positionValue.getLocation().getName() : "");
                    job.setDescription(positionValue.getSummary());
                    job.setIs_current_work(positionValue.isCurrent());
                    job.setFrom("");
                    // Imported jobs have no start date and always end as "Present".
                    job.setTo("Present");
                    job.setLinkedjob_id(positionValue.getId());

                    newJobs.add(job);
                }
            }

            if (newJobs.size() > 0) {
                // Returned jobs are appended to the list, the view is refreshed and the host is
                // told; the error text is not checked here.
                FirebaseManager.getInstance().createJobs(0, newJobs, new FirebaseManager.OnUpdateJobListener() {
                    @Override
                    public void onUpdateJobCompleted(ArrayList<Job> arrayJob, String error) {
                        hideProgressDialog();
                        for (int i = 0; i < arrayJob.size(); i++) {
                            mArrayJob.add(arrayJob.get(i));
                        }

                        jobView.showListJob(mArrayJob);

                        if (mOnUpdateProfileFragmentListener != null) {
                            mOnUpdateProfileFragmentListener.onUpdateListJob(mArrayJob);
                        }
                    }
                });
            } else {
                hideProgressDialog();
            }
        } else {
            hideProgressDialog();
        }

        // The analytics event is sent whether or not any job was created.
        LocalyticManager.getInstance().localyticsTracking("addJobsUser", "Tap To add Job User", new User());
    }

    /**
     * Clears linkedin_id in users_info. Only after that succeeds are the cached id and the row
     * reset to Connect; the host is told either way.
     */
    private void disconnectLinkedin() {
        if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                disconnectLinkedin();
            }
        })) {
            return;
        }

        showProgressDialog();
        FirebaseManager.getInstance().getDatabaseReference().child("users_info")
                .child(AccountManager.getUser().get_id())
                .child("linkedin_id")
                .setValue("")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        hideProgressDialog();
                        if (task.isSuccessful()) {
                            AccountManager.getUser().setLinkedin_id("");
                            txtVerifyLinkedin.setText("Connect");
                            txtTitleVerifyLinkedin.setTextColor(Color.parseColor("#757575"));
                            txtVerifyLinkedin.setTextColor(Color.parseColor("#167AFF"));
                            imgVerifyLinkedin.setImageResource(R.drawable.ic_verify_linked);
                        } else {
                            SnackBarNotifyHelper.setSnackBarButtonError(getView(), task.getException().getMessage() + "", null);
                        }
                        if (mOnUpdateProfileFragmentListener != null) {
                            mOnUpdateProfileFragmentListener.onUpdateProfileVerify();
                        }
                    }
                });
    }

    /**
     * Records the Instagram user id through FirebaseManager, then syncs recent photos.
     * getPhotoInstagram hides the dialog on success, and this method hides it on failure.
     */
    private void connectInstagram(final InstagramProfile instagramProfile) {
        if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                connectInstagram(instagramProfile);
            }
        })) {
            return;
        }

        showProgressDialog();
        FirebaseManager.getInstance().connectUserWithInstagram(instagramProfile.getUser().getId(), new FirebaseManager.OnCallBackListener() {
            @Override
            public void onFinish(String error) {
                if (error.equals("")) {
                    AccountManager.getUser().setInsta_id(instagramProfile.getUser().getId());
                    // Uses the access token from the connect flow, which is not stored elsewhere
                    // in this class.
                    getPhotoInstagram(instagramProfile.getAccess_token(), instagramProfile.getUser().getId());
                    txtVerifyInstagram.setText("Disconnect");
                    txtTitleVerifyInstagram.setTextColor(Color.parseColor("#9c7148"));
                    txtVerifyInstagram.setTextColor(Color.parseColor("#167AFF"));
                    imgVerifyInstagram.setImageResource(R.drawable.ic_verified_insta_active);
                } else {
                    hideProgressDialog();
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), error, null);
                }
                if (mOnUpdateProfileFragmentListener != null) {
                    mOnUpdateProfileFragmentListener.onUpdateProfileVerify();
                }
            }
        });
    }

    /**
     * Clears insta_id in users_info, then resets the cached id and the row on success; the host is
     * told either way.
     */
    private void disconnectInstagram() {
        if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                disconnectInstagram();
            }
        })) {
            return;
        }

        showProgressDialog();
        FirebaseManager.getInstance().getDatabaseReference().child("users_info")
                .child(AccountManager.getUser().get_id())
                .child("insta_id")
                .setValue("")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        hideProgressDialog();
                        if (task.isSuccessful()) {
                            AccountManager.getUser().setInsta_id("");
                            txtVerifyInstagram.setText("Connect");
                            txtTitleVerifyInstagram.setTextColor(Color.parseColor("#757575"));
                            txtVerifyInstagram.setTextColor(Color.parseColor("#167AFF"));
                            imgVerifyInstagram.setImageResource(R.drawable.ic_verify_insta);
                        } else {
                            SnackBarNotifyHelper.setSnackBarButtonError(getView(), task.getException().getMessage() + "", null);
                        }
                        if (mOnUpdateProfileFragmentListener != null) {
                            mOnUpdateProfileFragmentListener.onUpdateProfileVerify();
                        }
                    }
                });
    }

    /**
     * Starts Google sign-in only while the client is connected; otherwise the tap has no effect.
     */
    private void signInGoogle() {
        if (mGoogleApiClient.isConnected()) {
            // Signing out clears the account kept from an earlier sign-in, so the sign-in flow
            // asks for an account again. The intent is started without waiting for the sign-out
            // result.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {

                        }
                    });
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            // The result arrives in onActivityResult under LoginFragment.RC_SIGN_IN.
            startActivityForResult(signInIntent, LoginFragment.RC_SIGN_IN);
        }
    }

    /**
     * Fetches the user's recent Instagram media, downloads up to four new images in the background
     * and uploads them as photos with indices after the existing ones.
     */
    private void getPhotoInstagram(final String accessToken, final String instaId) {
        if (!NetworkCheckHelper.isNetworkConnected(getContext(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                showProgressDialog();
                getPhotoInstagram(accessToken, instaId);
            }
        })) {
            hideProgressDialog();
            return;
        }

        // Builds the request for the user's recent-media endpoint from the Instagram id; the token
        // goes through the BaseRequest service method.
        String url = "https://api.instagram.com/v1/users/" + instaId + "/media/recent";
        BaseRequest.primaryEndPoint().getPhotoInstagram(url, accessToken).enqueue(new Callback<ListPhotoInstagram>() {
            @Override
            public void onResponse(Call<ListPhotoInstagram> call, final Response<ListPhotoInstagram> response) {
                if (response.isSuccessful()) {
                    final ListPhotoInstagram listPhotoInstagram = response.body();
                    // An empty media list just hides the dialog.
                    if (listPhotoInstagram.getData().size() > 0) {
                        final ArrayList<Bitmap> photoData = new ArrayList<>();
                        final ArrayList<Integer> arrayIndex = new ArrayList<>();
                        final ArrayList<String> arrayPhotoId = new ArrayList<>();
                        // The background check reads a copy, as the list changes on the main thread.
                        final ArrayList<Photo> savedPhotos = new ArrayList<>(mArrayPhoto);
                        // Downloads run in an AsyncTask, off the main thread, and onPostExecute
                        // returns to the main thread for the upload and list changes.
                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Void... voids) {
                                for (int i = 0; i < listPhotoInstagram.getData().size(); i++) {
                                    String url = listPhotoInstagram.getData().get(i).getImages().getStandard_resolution().getUrl();
                                    String photoId = listPhotoInstagram.getData().get(i).getId();

                                    // Breaking when i exceeds 3 limits the scan to the first four
                                    // media items, counting ones that are skipped as already
                                    // saved.
                                    if (i > 3) {
                                        break;
                                    }

                                    boolean isHave = false;
                                    for (int j = 0; j < savedPhotos.size(); j++) {
                                        // An image counts as already saved when a photo carries
                                        // its media id in instaphoto_id.
                                        if (savedPhotos.get(j).getInstaphoto_id().equals(photoId)) {
                                            isHave = true;
                                            break;
                                        }
                                    }

                                    // Photos with no URL are skipped. A failed download or scale
                                    // gives null and is dropped, so photoData and arrayPhotoId
                                    // always stay the same length.
                                    if (!isHave && !url.equals("")) {
                                        Bitmap bitmap = ImageUtil.getBitmapFromURL(url);
                                        // scaleDown shrinks the downloaded bitmap before upload.
                                        bitmap = ImageUtil.scaleDown(bitmap, true);
                                        if (bitmap != null) {
                                            photoData.add(bitmap);
                                            arrayPhotoId.add(photoId);
                                        }
                                    }
                                }
                                return true;
                            }

                            @Override
                            protected void onPostExecute(Boolean aBoolean) {
                                super.onPostExecute(aBoolean);
                                // New indices continue after the highest existing one. With
                                // indices up to 5 and three downloads, they get 6, 7 and 8. With
                                // no photos the first gets 0, which uploads it as the primary.
                                int lastIndex = -1;
                                // Reads the live list on the main thread, so photos added since
                                // the copy was taken are included when choosing new indices.
                                for (int i = 0; i < mArrayPhoto.size(); i++) {
                                    if (lastIndex < mArrayPhoto.get(i).getIndex()) {
                                        lastIndex = mArrayPhoto.get(i).getIndex();
                                    }
                                }
                                for (int i = 0; i < photoData.size(); i++) {
                                    lastIndex++;
                                    arrayIndex.add(lastIndex);
                                }

                                if (photoData.size() > 0 && arrayPhotoId.size() > 0) {
                                    // Each bitmap is uploaded with the media id and index at the
                                    // same position in the parallel lists.
                                    FirebasePhotoManager.getInstance().uploadPhotosWithData(0
                                            , photoData, arrayPhotoId
                                            , arrayIndex, new FirebasePhotoManager.OnUploadListPhotoListener() {
                                                @Override
                                                public void onUploadListPhotoCompleted(ArrayList<Photo> arrayPhoto, String error) {
                                                    // Every returned photo is appended and the host is
                                                    // told, even when an error string is also reported.
                                                    for (int i = 0; i < arrayPhoto.size(); i++) {
                                                        mArrayPhoto.add(arrayPhoto.get(i));
                                                    }
                                                    if (mOnUpdateProfileFragmentListener != null) {
                                                        mOnUpdateProfileFragmentListener.onUpdateListPhoto(mArrayPhoto);
                                                    }
                                                    hideProgressDialog();
                                                    if (!error.equals("")) {
                                                        SnackBarNotifyHelper.setSnackBarButtonError(getView(), error, null);
                                                    }
                                                }
                                            });
                                } else {
                                    hideProgressDialog();
                                }
                            }
                        }.execute();
                    } else {
                        hideProgressDialog();
                    }
                } else {
                    hideProgressDialog();
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Get photo instagram error: " + response.code(), null);
                }
            }

            @Override
            public void onFailure(Call<ListPhotoInstagram> call, Throwable t) {
                hideProgressDialog();
                Log.e("Update profile", t.getLocalizedMessage() + "");
            }
        });
        // Logged when the request is queued, before its outcome is known.
        LocalyticManager.getInstance().localyticsTracking(
                "syncInstaPhotos", "Tap to sync Instagram Photos", new User());
    }

    /**
     * Sets the host listener. It can be replaced or cleared with null at any time, since every
     * call site checks for null.
     */
    public void setOnUpdateProfileFragmentListener(OnUpdateProfileFragmentListener listener) {
        this.mOnUpdateProfileFragmentListener = listener;
    }
}
