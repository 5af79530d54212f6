/*
 * Shows a form for adding or editing one education record and saves it to the Firebase Realtime
 * Database. newInstance packs the record as JSON into the arguments, and onCreate unpacks it into
 * mEducation. initView binds the widgets, setValue fills them from mEducation, configHeaderBar
 * picks the title, and setEvent routes clicks to onClick. The two date pickers write the stored
 * timestamps mTimeFrom and mTimeTo and the MM/dd/yyyy labels, and each checks its date against the
 * other. Save validates the form, builds a map under educations/<id>, and on success passes the
 * record to the listener and pops the fragment.
 */
package com.syvevex.presenter.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.vos.Education;
import com.syvevex.model.vos.User;
import com.syvevex.utils.DateTimeUtil;
import com.syvevex.utils.ViewUtil;
import com.syvevex.view.views.HeaderBarView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class EducationFragment extends BaseFragment implements HeaderBarView.OnHeaderBarListener  {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String EDUCATION_OBJECT = "EDUCATION_OBJECT";
    private static final String IS_EDIT_EDUCATION = "IS_EDIT_EDUCATION";
    private static final String INDEX =  "INDEX";
    HeaderBarView headerBar;
    TextView txtSchool;
    EditText edtSchool;
    LinearLayout llGraduated;
    ImageView imgGraduated;
    EditText edtDescription;
    TextView txtConcentration;
    EditText edtConcentration;
    LinearLayout llCurrent;
    ImageView imgCurrent;
    TextView txtTitleFrom;
    TextView txtTimeFrom;
    RelativeLayout rlTimeFrom;
    RelativeLayout rlTimeTo;
    TextView txtTitleTo;
    TextView txtTimeTo;
    TextView txtSave;
    /**
     * Starts as a blank record, so setValue has an object to read even when the fragment has no
     * arguments.
     */
    private Education mEducation = new Education();
    private boolean mIsEditEducation = false;
    /**
     * The Cancel buttons set this to true, and onClick resets it to false before a picker opens,
     * so any onDateSet call that follows a cancel leaves the dates untouched.
     */
    private boolean mIsCancelDatePicker = false;
    /**
     * Timestamps in the "yyyy-MM-dd'T'HH:mm:ss.SSSZ" form, read back with
     * DateTimeUtil.dateFromString, while txtTimeFrom and txtTimeTo show the MM/dd/yyyy form. Each
     * stays empty until a date is loaded or picked.
     */
    private String mTimeFrom = "";
    private String mTimeTo = "";
    /**
     * The onClick toggles keep these two flags apart: turning one on turns the other off. setValue
     * copies both straight from the model.
     */
    private boolean mIsCurrentStudy = false;
    private boolean mIsGraduated = false;
    /**
     * Position passed in through newInstance and written unchanged into the saved record.
     */
    private int mIndex = 0;

    // Picker date
    private DatePickerDialog.OnDateSetListener mTimeFromDatePickerListener = new DatePickerDialog.OnDateSetListener() {
       @Override
       public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
           // Does nothing after a cancel, so the previous From value and label stay.
           if (!mIsCancelDatePicker) {
               // DatePicker months are zero-based, like GregorianCalendar's, so they pass straight
               // through, and the time is local midnight.
               GregorianCalendar calendar = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
               txtTimeFrom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);

               // When To is set, From must be strictly earlier. Picking the same day as To gives
               // equal times, so before() is false, the error shows and From keeps its old value.
               // When To is "Present", From must be before the current moment.
               if (!txtTimeTo.getText().toString().trim().equals("")) {
                   if (!txtTimeTo.getText().toString().equalsIgnoreCase("Present"))  {
                       if (!calendar.getTime().before(DateTimeUtil.dateFromString(mTimeTo))) {
                           SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please enter a valid time period", null);
                           return;
                       }
                   } else if (!calendar.getTime().before(new Date())) {
                       SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please enter a valid time period", null);
                       return;
                   }
               }
               // The stored value keeps the zone offset so it can be parsed back. The label gets
               // the shorter display form.
               SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
               txtTimeFrom.setText(new SimpleDateFormat("MM/dd/yyyy").format(calendar.getTime()));
               mTimeFrom = simpleDateFormat.format(calendar.getTime());
           }
       }
   };

    private DatePickerDialog.OnDateSetListener mTimeToDatePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            if (!mIsCancelDatePicker) {
                GregorianCalendar calendar = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
                txtTimeTo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);

                if (!txtTimeFrom.getText().toString().trim().equals("")) {
                    // Only a To strictly earlier than From is rejected. A To on the same day as
                    // From passes, unlike the From check, which also rejects equal dates.
                    if (calendar.getTime().before(DateTimeUtil.dateFromString(mTimeFrom))) {
                        SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please enter a valid time period", null);
                        return;
                    }
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                txtTimeTo.setText("" + new SimpleDateFormat("MM/dd/yyyy").format(calendar.getTime()));
                mTimeTo = simpleDateFormat.format(calendar.getTime());
            }
        }
    };


    /**
     * Sends the record as a Gson JSON string, because Bundle holds only simple types. The edit
     * flag picks the header title, and the index is copied into the saved record.
     */
    public static EducationFragment newInstance(Education education, boolean isEditEducation, int index) {
        EducationFragment fragment = new EducationFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EDUCATION_OBJECT, new Gson().toJson(education));
        bundle.putBoolean(IS_EDIT_EDUCATION, isEditEducation);
        bundle.putInt(INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mIsEditEducation = getArguments().getBoolean(IS_EDIT_EDUCATION, false);
            mIndex  = getArguments().getInt(INDEX, 0);
            String jsonEducation = getArguments().getString(EDUCATION_OBJECT, "");
            // A missing or empty JSON argument falls back to a blank Education, so a new record
            // starts with no id.
            if (jsonEducation != null && !jsonEducation.equals("")) {
                mEducation = new Gson().fromJson(jsonEducation, Education.class);
            } else {
                mEducation = new Education();
            }
        }

    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_education, container, false);
    }

    @Override
    public void initView() {

        // Relies on getView() already returning the inflated layout from setContentView. Called
        // any earlier, these lookups would fail.
        headerBar = getView().findViewById(R.id.fragment_add_education_header_bar);
        txtSchool = getView().findViewById(R.id.fragment_add_education_text_school);
        edtSchool = getView().findViewById(R.id.fragment_add_education_edit_school);
        llGraduated = getView().findViewById(R.id.fragment_add_education_linear_graduated);
        imgGraduated = getView().findViewById(R.id.fragment_add_education_image_graduate);
        edtDescription = getView().findViewById(R.id.fragment_add_education_edit_description);
        txtConcentration = getView().findViewById(R.id.fragment_add_education_text_concentrations);
        edtConcentration = getView().findViewById(R.id.fragment_add_education_edit_concentrations);
        llCurrent = getView().findViewById(R.id.fragment_add_education_linear_current);
        imgCurrent = getView().findViewById(R.id.fragment_add_education_image_current);
        txtTitleFrom = getView().findViewById(R.id.fragment_add_education_text_titlefrom);
        txtTimeFrom = getView().findViewById(R.id.fragment_add_education_text_from);
        rlTimeFrom = getView().findViewById(R.id.fragment_add_education_relative_from);
        rlTimeTo = getView().findViewById(R.id.fragment_add_education_relative_to);
        txtTitleTo = getView().findViewById(R.id.fragment_add_education_text_titleto);
        txtTimeTo = getView().findViewById(R.id.fragment_add_education_text_to);
        txtSave = getView().findViewById(R.id.fragment_add_education_text_save);
    }

    @Override
    public void setValue() {
        edtSchool.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edtConcentration.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edtDescription.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Each required label gets its trailing " *" drawn in red by setAttributeTextColor.
        setAttributeTextColor("School *", "School", txtSchool);
        setAttributeTextColor("Concentrations *", "Concentrations", txtConcentration);
        setAttributeTextColor("From *", "From", txtTitleFrom);
        setAttributeTextColor("To *", "To", txtTitleTo);
        edtSchool.setText("" + mEducation.getSchool());
        edtConcentration.setText("" + mEducation.getConcentrations());
        edtDescription.setText("" + mEducation.getDescription());
        mIsGraduated = mEducation.is_graduated();
        mIsCurrentStudy = mEducation.is_current_work();

        // For ongoing study, To shows "Present" without the arrow, and its row is disabled so the
        // To picker cannot open.
        if (mEducation.is_current_work()) {
            imgCurrent.setVisibility(View.VISIBLE);
            txtTimeTo.setText("Present");
            txtTimeTo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            rlTimeTo.setEnabled(false);
        } else {
            rlTimeTo.setEnabled(true);
            // The graduated tick is set only in this branch, so a record loaded as current study
            // never shows it.
            imgGraduated.setVisibility(mIsGraduated ? View.VISIBLE : View.GONE);
            // A stored To is shown only when From is non-empty and To is not "Present". mTimeTo
            // keeps the stored string so the pickers can parse it later.
            if (!mEducation.getFrom().equals("") && !mEducation.getTo().equalsIgnoreCase("Present")) {
                txtTimeTo.setText("" + new SimpleDateFormat("MM/dd/yyyy").format(DateTimeUtil.dateFromString(mEducation.getTo())));
                mTimeTo = mEducation.getTo();
            }
            txtTimeTo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
        }

        // From is loaded after the To branch. Both labels are parsed from the model's strings with
        // DateTimeUtil.
        if(!mEducation.getFrom().equals("")) {
            txtTimeFrom.setText("" + new SimpleDateFormat("MM/dd/yyyy").format(DateTimeUtil.dateFromString(mEducation.getFrom())));
            mTimeFrom = mEducation.getFrom();
        }
    }

    @Override
    public void configHeaderBar() {
        String title;
        if (mIsEditEducation) {
            title = "Edit a College";
        } else {
            title = "Add a College";
        }
        // Passes itself as the header listener, so the back button reaches onLeftButtonClick.
        headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_BACK, title, HeaderBarView.TypeRightButton.TYPE_NONE, this);
    }

    @Override
    public void setEvent() {

        // All five clickable views go to this fragment's onClick, which tells them apart by view
        // id.
        rlTimeFrom.setOnClickListener(this);
        rlTimeTo.setOnClickListener(this);
        txtSave.setOnClickListener(this);
        llCurrent.setOnClickListener(this);
        llGraduated.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Turning graduated on also ends current study, re-enables To and empties its label,
            // so validation asks for a real end date. mTimeTo keeps its old value.
            case R.id.fragment_add_education_linear_graduated:
                if (mIsGraduated) {
                    mIsGraduated = false;
                    imgGraduated.setVisibility(View.GONE);
                } else {
                    mIsGraduated = true;
                    imgGraduated.setVisibility(View.VISIBLE);
                    if (mIsCurrentStudy) {
                        rlTimeTo.setEnabled(true);
                        mIsCurrentStudy = false;
                        imgCurrent.setVisibility(View.GONE);
                        txtTimeTo.setText("");
                        txtTimeTo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                    }
                }
                break;
            // Turning current study off empties the To label, so an end date must be picked again
            // before saving. Turning it on sets "Present" and clears graduated.
            case R.id.fragment_add_education_linear_current:
                if (mIsCurrentStudy) {
                    rlTimeTo.setEnabled(true);
                    mIsCurrentStudy = false;
                    imgCurrent.setVisibility(View.GONE);
                    txtTimeTo.setText("");
                    txtTimeTo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                } else {
                    rlTimeTo.setEnabled(false);
                    mIsCurrentStudy = true;
                    imgCurrent.setVisibility(View.VISIBLE);
                    txtTimeTo.setText("Present");
                    txtTimeTo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    if (mIsGraduated) {
                        mIsGraduated = false;
                        imgGraduated.setVisibility(View.GONE);
                    }
                }
                break;
                // Resets the cancel flag so the date chosen in this picker is applied.
                case R.id.fragment_add_education_relative_from:
                    mIsCancelDatePicker = false;
                    showPickerTimeFrom();
                    break;
                case R.id.fragment_add_education_relative_to:
                    mIsCancelDatePicker = false;
                    showPickerTimeTo();
                    break;
                case R.id.fragment_add_education_text_save:
                    // Tracking fires as soon as the save starts, before the Firebase write
                    // completes, and whether or not it succeeds.
                    if (validateInfo()) {
                        createAEducation();
                        if(mIsEditEducation) {
                            // For localytics
                            LocalyticManager.getInstance().localyticsTracking("editEducationsUser", "Tap To edit Education User", new User());
                        } else {
                            // For localytics
                            LocalyticManager.getInstance().localyticsTracking("addEducationsUser", "Tap To add Education User", new User());
                        }
                    }
                    break;
            default:
                break;
        }
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onLeftButtonClick() {
        // Pops only when this fragment is the one on top, so a late back press cannot pop another
        // screen.
        if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof  EducationFragment) {
            mOnActivityListener.onPopFragment();
        }
    }

    /**
     * Colors the text from the end of title to the end of fullText. For "School *" and "School",
     * characters 6 to 8, the " *", turn red.
     */
    private void setAttributeTextColor(String fullText, String title, TextView textView) {
        SpannableStringBuilder spanText = new SpannableStringBuilder(fullText);
        spanText.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorRed)), title.length(), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanText);
    }

    private void showPickerTimeFrom() {
        // The picker opens on today unless From already has a date, in which case it opens on the
        // stored mTimeFrom.
        Calendar cal = Calendar.getInstance();
        txtTimeFrom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        if (!txtTimeFrom.getText().toString().trim().equals("")) {
            cal.setTime(DateTimeUtil.dateFromString(mTimeFrom));
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // create picker dialog
        DatePickerDialog dialog = new DatePickerDialog(getContext(), mTimeFromDatePickerListener, year, month, day);

        //Set maxDate
        if (!txtTimeTo.getText().toString().trim().equals("")) {
            if (txtTimeTo.getText().toString().equalsIgnoreCase("Present")) {
                // With To set to "Present", the latest allowed day is one second before now, which
                // matches the listener's "before now" rule.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            } else {
                // The latest allowed day is the To date itself. The picker still allows that day,
                // but the listener then rejects it as not strictly earlier.
                dialog.getDatePicker().setMaxDate(DateTimeUtil.dateFromString(mTimeTo).getTime());
            }
        }

        // Cancel restores the right arrow and sets the cancel flag before dismissing, so a later
        // onDateSet is ignored.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    txtTimeFrom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                    mIsCancelDatePicker = true;
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void showPickerTimeTo() {
        // Same flow as showPickerTimeFrom, but for To: it opens on mTimeTo if set, and From sets
        // the earliest allowed date.
        Calendar cal = Calendar.getInstance();
        txtTimeTo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        if (!txtTimeTo.getText().toString().trim().equals("")) {
            cal.setTime(DateTimeUtil.dateFromString(mTimeTo));
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // create picker dialog
        DatePickerDialog dialog = new DatePickerDialog(getContext(), mTimeToDatePickerListener, year, month, day);

        //Set minDate
        if (!txtTimeFrom.getText().toString().trim().equals("")) {
            // The earliest allowed day is the From date, which matches the listener, where an
            // equal date is accepted.
            dialog.getDatePicker().setMinDate(DateTimeUtil.dateFromString(mTimeFrom).getTime());
        }

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    txtTimeTo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                    mIsCancelDatePicker = true;
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Checks in order (school, concentrations, From, To), hides the keyboard, shows only the first
     * failing message and returns false. Dates are checked by their visible labels, not by
     * mTimeFrom or mTimeTo.
     */
    private boolean validateInfo() {
        boolean isValid = false;
        if (edtSchool.getText().toString().trim().equals("")) {
            ViewUtil.hideKeyboard(getActivity());
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "What school did you attend?", null);
        } else if (edtConcentration.getText().toString().trim().equals("")) {
            ViewUtil.hideKeyboard(getActivity());
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Enter the concentrations", null);
        } else if (txtTimeFrom.getText().toString().trim().equals("")) {
            ViewUtil.hideKeyboard(getActivity());
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please enter a valid time period", null);
        } else if (txtTimeTo.getText().toString().trim().equals("")) {
            ViewUtil.hideKeyboard(getActivity());
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please enter a valid time period", null);
        } else {
            isValid = true;
        }

        return isValid;
    }

    private void createAEducation() {
       // With no network the helper's retry callback runs this whole method again, so no state
       // carries over between attempts.
       if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
           @Override
           public void onRetryListener() {
               createAEducation();
           }
       })) {
            showProgressDialog();
            // A push key is made on every save but used only when the loaded record has an empty
            // id, that is, for a new record.
            String key = FirebaseManager.getInstance().getDatabaseReference().child("educations").push().getKey();
            final Education education = new Education();
            // Editing reuses the existing id, so the write below updates the same database node
            // instead of making a new one.
            education.setId(!mEducation.getId().equals("")? mEducation.getId() : key);
            education.setUserid(AccountManager.getUser().get_id());
            education.setSchool(edtSchool.getText().toString().trim());
            education.setIs_graduated(mIsGraduated);
            education.setDescription(edtDescription.getText().toString().trim());
            education.setIs_current_work(mIsCurrentStudy);
            education.setConcentrations(edtConcentration.getText().toString().trim());
            education.setIndex(mIndex);
            education.setFrom(mTimeFrom);
            // created_at is stamped with the current time on every save, edits included.
            education.setCreated_at(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));

            // Ongoing study is saved as the literal "Present" instead of a timestamp, which is the
            // value setValue and the pickers test for.
            if (txtTimeTo.getText().equals("Present")) {
                education.setTo("Present");
            } else {
                education.setTo(mTimeTo);
            }

            // The keys name the database children. updateChildren writes only these keys under
            // educations/<id> and leaves any other children there as they are.
            Map<String, Object> educationInfo = new HashMap<>();
            educationInfo.put("id", education.getId());
            educationInfo.put("userid", education.getUserid());
            educationInfo.put("index", education.getIndex());
            educationInfo.put("school", education.getSchool());
            educationInfo.put("is_graduated", education.is_graduated());
            educationInfo.put("description", education.getDescription());
            educationInfo.put("is_current_work", education.is_current_work());
            educationInfo.put("concentrations", education.getConcentrations());
            educationInfo.put("from", education.getFrom());
            educationInfo.put("to", education.getTo());
            educationInfo.put("created_at", education.getCreated_at());
            FirebaseManager.getInstance().getDatabaseReference().child("educations").child(education.getId()).updateChildren(educationInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    hideProgressDialog();
                    if (task.isSuccessful()) {
                        if (mOnEducationFragmentListener != null) {
                            mOnEducationFragmentListener.onSaveEducationInfo(education);
                        }
                        mOnActivityListener.onPopFragment();
                    } else {
                        SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + task.getException().getMessage(), null);
                    }
                }
            });
        }

    }


    /**
     * The host sets this to receive the saved record. If it is never set, a successful save only
     * pops the fragment.
     */
    public void setOnEducationFragmentListener(OnEducationFragmentListener listener) {
        mOnEducationFragmentListener = listener;
    }

    private OnEducationFragmentListener mOnEducationFragmentListener;
    /**
     * Callback given the newly built Education after it is written, carrying the id, index and
     * times that were saved.
     */
    public interface OnEducationFragmentListener {
        void onSaveEducationInfo(Education education);
    }
}
