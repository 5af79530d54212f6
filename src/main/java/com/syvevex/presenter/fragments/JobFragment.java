/*
 * Form screen for adding or editing one job entry and saving it under the "jobs" node of the
 * Firebase Realtime Database. The job arrives as JSON in the fragment arguments, is parsed in
 * onCreate, and setValue copies it into the inputs; initView must have run first because setValue,
 * configHeaderBar and setEvent all use the views it finds. Each date is held twice: as MM/dd/yyyy
 * text in txtTimeFrom/txtTimeTo, which validateInfo checks, and as a timestamp string in
 * mTimeFrom/mTimeTo, which is saved and parsed back for picker bounds. Save validates, builds a
 * fresh Job, writes it with updateChildren, then notifies the listener and pops the fragment on
 * success.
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
import com.syvevex.model.vos.Job;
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

public class JobFragment extends BaseFragment implements HeaderBarView.OnHeaderBarListener {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String JOB_OBJECT = "JOB_OBJECT";
    private static final String IS_EDIT_JOB = "IS_EDIT_JOB";
    private static final String INDEX = "INDEX";

    HeaderBarView headerBar;

    RelativeLayout rlTimeFrom;

    RelativeLayout rlTimeTo;

    TextView txtTimeFrom;

    TextView txtTimeTo;

    LinearLayout llCurrent;

    ImageView imgCheck;

    TextView txtSave;

    TextView txtCompany;

    TextView txtCity;

    TextView txtPosition;

    TextView txtTitleFrom;

    TextView txtTitleTo;

    EditText edtCompany;

    EditText edtCity;

    EditText edtPosition;

    EditText edtDescription;

    /**
     * Job being edited; on save only its id and linkedjob_id are reused, everything else is
     * rebuilt from the form.
     */
    private Job mJob = new Job();
    private boolean mIsEditJob = false;
    /**
     * Set by either picker's Cancel button so the date listeners return early; reset to false in
     * onClick before each picker opens.
     */
    private boolean mIsCancelDatePicker = false;
    /**
     * Dates in the stored "yyyy-MM-dd'T'HH:mm:ss.SSSZ" form, empty until loaded from mJob or
     * picked; parsed with DateTimeUtil.dateFromString to bound the pickers.
     */
    private String mTimeFrom = "";
    private String mTimeTo = "";
    /**
     * Mirrors the "Present" checkbox; createAJob writes it as is_current_work.
     */
    private boolean mIsCurrentWork = false;
    /**
     * Position passed by the caller and saved unchanged as the job's "index" field.
     */
    private int mIndex = 0;

    // new instance
    public static JobFragment newInstance(Job job, boolean isEditJob, int index) {
        // The job is stored as a Gson JSON string so the Bundle needs no Parcelable or
        // Serializable Job; onCreate turns it back into a Job.
        JobFragment fragment = new JobFragment();
        Bundle bundle = new Bundle();
        bundle.putString(JOB_OBJECT, new Gson().toJson(job));
        bundle.putBoolean(IS_EDIT_JOB, isEditJob);
        bundle.putInt(INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsEditJob = getArguments().getBoolean(IS_EDIT_JOB, false);
            mIndex = getArguments().getInt(INDEX, 0);
            String json = getArguments().getString(JOB_OBJECT, "");
            // An empty or missing JSON string gives a blank Job, which is the add case.
            if (json == null || json.equals("")) {
                mJob = new Job();
            } else {
                mJob = new Gson().fromJson(json, Job.class);
            }
        }
    }

    // set content view
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_job, container, false);
    }

    // init view
    @Override
    public void initView() {
        headerBar = getView().findViewById(R.id.fragment_add_job_header_bar);
        edtCompany = getView().findViewById(R.id.fragment_add_job_edit_company);
        edtCity = getView().findViewById(R.id.fragment_add_job_edit_city);
        edtPosition = getView().findViewById(R.id.fragment_add_job_edit_position);
        edtDescription = getView().findViewById(R.id.fragment_add_job_edit_description);
        rlTimeFrom = getView().findViewById(R.id.fragment_add_job_relative_from);
        rlTimeTo = getView().findViewById(R.id.fragment_add_job_relative_to);
        txtTimeFrom = getView().findViewById(R.id.fragment_add_job_text_from);
        txtTimeTo = getView().findViewById(R.id.fragment_add_job_text_to);
        llCurrent = getView().findViewById(R.id.fragment_add_job_linear_present);
        imgCheck = getView().findViewById(R.id.fragment_add_job_image_check);
        txtSave = getView().findViewById(R.id.fragment_add_job_text_save);
        txtCompany = getView().findViewById(R.id.fragment_add_job_text_company);
        txtCity = getView().findViewById(R.id.fragment_add_job_text_city);
        txtPosition = getView().findViewById(R.id.fragment_add_job_text_position);
        txtTitleFrom = getView().findViewById(R.id.fragment_add_job_text_titlefrom);
        txtTitleTo = getView().findViewById(R.id.fragment_add_job_text_titleto);
    }

    // set value
    @Override
    public void setValue() {
        // Turning off suggestions keeps the keyboard from offering auto-completions in these
        // fields.
        edtCompany.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edtCity.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edtPosition.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edtDescription.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Each label is drawn with its trailing " *" in red to mark a required field; see
        // setAttributeTextColor.
        setAttributeTextColor("Company *", "Company", txtCompany);
        setAttributeTextColor("City/Town *", "City/Town", txtCity);
        setAttributeTextColor("Position *", "Position", txtPosition);
        setAttributeTextColor("From *", "From", txtTitleFrom);
        setAttributeTextColor("To *", "To", txtTitleTo);
        edtCompany.setText("" + mJob.getCompany());
        edtCity.setText("" + mJob.getCity_town());
        edtPosition.setText("" + mJob.getPosition());
        edtDescription.setText("" + mJob.getDescription());
        // Seeds the toggle state from the stored job so the first tap on the Present row reverses
        // it.
        mIsCurrentWork = mJob.is_current_work();
        if (mJob.is_current_work()) {
            imgCheck.setVisibility(View.VISIBLE);
            txtTimeTo.setText("Present");
            txtTimeTo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            rlTimeTo.setEnabled(false);
        } else {
            rlTimeTo.setEnabled(true);
            imgCheck.setVisibility(View.GONE);
            // A To date is shown only when a From date exists and To is not the "Present" marker;
            // the stored string is reformatted to MM/dd/yyyy for display while mTimeTo keeps the
            // stored form.
            if (!mJob.getFrom().equals("") && !mJob.getTo().equalsIgnoreCase("Present")) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                txtTimeTo.setText("" + dateFormat.format(DateTimeUtil.dateFromString(mJob.getTo())));
                mTimeTo = mJob.getTo();
            }
            txtTimeTo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
        }

        // Same conversion for From: display text in MM/dd/yyyy, mTimeFrom keeps the stored string
        // for saving and picker bounds.
        if (!mJob.getFrom().equals("")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            txtTimeFrom.setText("" + dateFormat.format(DateTimeUtil.dateFromString(mJob.getFrom())));
            mTimeFrom = mJob.getFrom();
        }
    }

    // config header bar
    @Override
    public void configHeaderBar() {
        // Title depends only on the IS_EDIT_JOB argument, not on whether the job already has an
        // id.
        String title = (mIsEditJob)?"Edit a Job":"Add a Job";
        headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_BACK, title
                , HeaderBarView.TypeRightButton.TYPE_NONE, this);
    }

    // set event
    @Override
    public void setEvent() {
        // The fragment itself handles all four clicks in onClick, switching on the view id.
        rlTimeFrom.setOnClickListener(this);
        rlTimeTo.setOnClickListener(this);
        txtSave.setOnClickListener(this);
        llCurrent.setOnClickListener(this);
    }

    // on click
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_add_job_linear_present:
                // Unchecking blanks the To text, so validateInfo fails until a new To date is
                // picked; mTimeTo is left as it was until then.
                if (mIsCurrentWork) {
                    rlTimeTo.setEnabled(true);
                    mIsCurrentWork = false;
                    imgCheck.setVisibility(View.GONE);
                    txtTimeTo.setText("");
                    txtTimeTo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                } else {
                    // Checking disables the To row so its picker can't open while the text reads
                    // "Present".
                    rlTimeTo.setEnabled(false);
                    mIsCurrentWork = true;
                    imgCheck.setVisibility(View.VISIBLE);
                    txtTimeTo.setText("Present");
                    txtTimeTo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                break;
            case R.id.fragment_add_job_relative_from:
                // Clears a Cancel left over from an earlier picker so this picker's date is
                // accepted.
                mIsCancelDatePicker = false;
                showPickerTimeFrom();
                break;
            case R.id.fragment_add_job_relative_to:
                mIsCancelDatePicker = false;
                showPickerTimeTo();
                break;
            case R.id.fragment_add_job_text_save:
                // Tracking and the save run only after every required field passes.
                if (validateInfo()) {
                    if (mIsEditJob) {
                        LocalyticManager.getInstance().localyticsTracking("editJobsUser", "Tap To edit Job User", new User());
                    } else {
                        LocalyticManager.getInstance().localyticsTracking("addJobsUser", "Tap To add Job User", new User());
                    }
                    createAJob();
                }
                break;
        }
    }

    // on right button clicked
    @Override
    public void onRightButtonClick() {
        // nothing
    }

    // on left button click
    @Override
    public void onLeftButtonClick() {
        // Pops only while this fragment is the current one, so a late back tap can't pop a
        // different fragment.
        if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof JobFragment)
            mOnActivityListener.onPopFragment();
    }

    // interface
    private JobFragment.OnJobFragmentListener mOnJobFragmentListener;

    /**
     * Receives the saved Job after the database write succeeds.
     */
    public interface OnJobFragmentListener {
        void onSaveJobInfo(Job job);
    }

    // validate info from form
    private boolean validateInfo() {
        // Checks company, position, city, From and To in that order; the first empty one hides the
        // keyboard, shows its message and the method returns false, so only one error shows per
        // tap.
        boolean isValid = false;

        if (edtCompany.getText().toString().trim().equals("")) {
            ViewUtil.hideKeyboard(getActivity());
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Where have you worked?", null);
        } else if (edtPosition.getText().toString().trim().equals("")) {
            ViewUtil.hideKeyboard(getActivity());
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "What is your job title?", null);
        } else if (edtCity.getText().toString().trim().equals("")) {
            ViewUtil.hideKeyboard(getActivity());
            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Enter the city", null);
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

    // set attribute text color
    private void setAttributeTextColor(String full, String text, TextView txtView) {
        // The red span runs from the end of the plain label to the end of the full label, e.g.
        // "Company" (7 chars) in "Company *" (9 chars) colors characters 7 to 9, the " *".
        SpannableStringBuilder builder = new SpannableStringBuilder(full);
        ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorRed));
        builder.setSpan(redForegroundColorSpan, text.length(), full.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtView.setText(builder);
    }

    // show picker time from
    private void showPickerTimeFrom() {
        // The picker opens on today unless a From date is set, in which case it opens on that
        // date.
        Calendar cal = Calendar.getInstance();
        txtTimeFrom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        if (!txtTimeFrom.getText().equals("")) {
            cal.setTime(DateTimeUtil.dateFromString(mTimeFrom));
        }

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(getContext(), mTimeFromDatePickerListener, year, month, day);

        // The From date may not pass the To date, or, when To is "Present", the current time minus
        // one second; with no To date there is no upper bound.
        if (!txtTimeTo.getText().toString().trim().equals("")) {
            if (!txtTimeTo.getText().toString().equalsIgnoreCase("Present")) {
                dialog.getDatePicker().setMaxDate(DateTimeUtil.dateFromString(mTimeTo).getTime());
            } else {
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            }
        }
        // Replaces the negative button so a cancel restores the right arrow and raises
        // mIsCancelDatePicker, which makes mTimeFromDatePickerListener ignore the call.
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

    // show picker time to
    private void showPickerTimeTo() {
        Calendar cal = Calendar.getInstance();
        // The down arrow marks the open picker; the date listener or Cancel puts the right arrow
        // back.
        txtTimeTo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        if (!txtTimeTo.getText().equals("")) {
            cal.setTime(DateTimeUtil.dateFromString(mTimeTo));
        }

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(getContext(), mTimeToDatePickerListener, year, month, day);

        // A To date may not fall before the From date; there is no upper bound here.
        if (!txtTimeFrom.getText().equals("")) {
            dialog.getDatePicker().setMinDate(DateTimeUtil.dateFromString(mTimeFrom).getTime());
        }
        // Same cancel handling as the From picker, guarding mTimeToDatePickerListener.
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
     * Accepts a From date only if it is strictly before the To date, or before now when To is
     * "Present"; picking the same day as To is rejected with a snackbar and nothing is stored.
     */
    private DatePickerDialog.OnDateSetListener mTimeFromDatePickerListener = new DatePickerDialog.OnDateSetListener() {

        // Date Set Listener to set mTimeFrom from the picked date
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (mIsCancelDatePicker) {
                return;
            }
            // DatePicker months are zero-based like Calendar's, so they pass straight through; the
            // time is midnight local time.
            GregorianCalendar cal = new GregorianCalendar(year, month, day);
            txtTimeFrom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);

            if (!txtTimeTo.getText().toString().trim().equals("")) {
                if (!txtTimeTo.getText().toString().equalsIgnoreCase("Present")) {
                    if (!cal.getTime().before(DateTimeUtil.dateFromString(mTimeTo))) {
                        SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please enter a valid time period", null);
                        return;
                    }
                } else if (!cal.getTime().before(new Date())) {
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please enter a valid time period", null);
                    return;
                }
            }

            // The display text and the stored string come from the same Calendar, so they always
            // name the same day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            SimpleDateFormat displaySdf = new SimpleDateFormat("MM/dd/yyyy");
            txtTimeFrom.setText(displaySdf.format(cal.getTime()));
            mTimeFrom = sdf.format(cal.getTime());

        }
    };

    /**
     * Accepts a To date unless it is strictly before From, so a job that starts and ends on the
     * same day is allowed.
     */
    private DatePickerDialog.OnDateSetListener mTimeToDatePickerListener = new DatePickerDialog.OnDateSetListener() {

        // Date Set Listener to set mTimeTo from the picked date
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (mIsCancelDatePicker) {
                return;
            }
            GregorianCalendar cal = new GregorianCalendar(year, month, day);
            txtTimeTo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
            if (!txtTimeFrom.getText().equals("")) {
                if (cal.getTime().before(DateTimeUtil.dateFromString(mTimeFrom))) {
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please enter a valid time period", null);
                    return;
                }
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            SimpleDateFormat displaySdf = new SimpleDateFormat("MM/dd/yyyy");
            txtTimeTo.setText(displaySdf.format(cal.getTime()));
            mTimeTo = sdf.format(cal.getTime());
        }
    };

    // save the job to Firebase
    private void createAJob() {
        // With no connection it returns at once, passing createAJob itself as the action
        // NetworkCheckHelper is given for later.
        if (!NetworkCheckHelper.isNetworkConnected(getActivity(), () -> createAJob())) {
            return;
        }
        showProgressDialog();
        // push().getKey() makes a new unique child key; it is used only when mJob has no id, so an
        // edit rewrites the existing node while an add creates a new one.
        String key = FirebaseManager.getInstance().getDatabaseReference().child("jobs").push().getKey();
        final Job newJob = new Job();
        newJob.setId((!mJob.getId().equals(""))?mJob.getId():key);
        newJob.setUserid(AccountManager.getUser().get_id());
        newJob.setCompany(edtCompany.getText().toString().trim());
        newJob.setPosition(edtPosition.getText().toString().trim());
        newJob.setCity_town(edtCity.getText().toString().trim());
        newJob.setFrom(mTimeFrom);
        newJob.setIs_current_work(mIsCurrentWork);
        newJob.setDescription(edtDescription.getText().toString().trim());
        // A current job stores the literal "Present" in "to" instead of a timestamp, matching what
        // setValue checks for on load.
        if (txtTimeTo.getText().equals("Present")) {
            newJob.setTo("Present");
        } else {
            newJob.setTo(mTimeTo);
        }
        // created_at is set to the current time on every save, edits included.
        newJob.setCreated_at(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));
        newJob.setIndex(mIndex);

        // Carried over from the loaded job, since the form has no field for it.
        newJob.setLinkedjob_id(mJob.getLinkedjob_id());

        // Keys are the database field names; updateChildren writes only these keys under jobs/<id>
        // and leaves any other children of that node as they are.
        Map<String, Object> jobInfo = new HashMap<>();
        jobInfo.put("id", newJob.getId());
        jobInfo.put("userid", newJob.getUserid());
        jobInfo.put("index", newJob.getIndex());
        jobInfo.put("company", newJob.getCompany());
        jobInfo.put("position", newJob.getPosition());
        jobInfo.put("city_town", newJob.getCity_town());
        jobInfo.put("description", newJob.getDescription());
        jobInfo.put("is_current_work", newJob.is_current_work());
        jobInfo.put("from", newJob.getFrom());
        jobInfo.put("to", newJob.getTo());
        jobInfo.put("linkedjob_id", newJob.getLinkedjob_id());
        jobInfo.put("created_at", newJob.getCreated_at());

        // The completion callback hides the progress dialog first, then on success passes the new
        // Job to the listener and pops the fragment, or on failure shows the exception message in
        // a snackbar.
        FirebaseManager.getInstance().getDatabaseReference().child("jobs").child(newJob.getId()).updateChildren(jobInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                hideProgressDialog();
                if (task.isSuccessful()) {
                    if (mOnJobFragmentListener != null) {
                        mOnJobFragmentListener.onSaveJobInfo(newJob);
                    }
                    mOnActivityListener.onPopFragment();
                } else {
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + task.getException().getMessage(), null);
                }
            }
        });
    }

    // set on Job fragment listener
    public void setOnJobFragmentListener(OnJobFragmentListener listener) {
        // Set this before saving to receive the result; with no listener the save still happens
        // and the fragment still pops.
        mOnJobFragmentListener = listener;
    }
}
