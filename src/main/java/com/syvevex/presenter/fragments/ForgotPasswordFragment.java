/*
 * Collects an email and sends a Firebase password-reset mail for it, but only after confirming
 * that the address exists in the "users_info" records. Button taps go through onClick, which
 * rejects blank input with a snackbar and otherwise hides the keyboard and calls resetPassword
 * with the trimmed text. resetPassword checks connectivity, then runs the lookup and the
 * FirebaseAuth request in sequence, keeping a progress dialog up until one outcome reports through
 * a snackbar. The back arrow pops this fragment through the host listener.
 */
package com.syvevex.presenter.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.common.FirebaseManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.vos.User;
import com.syvevex.utils.ViewUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class ForgotPasswordFragment extends BaseFragment {

    TextView txtForgot;
    ImageView imgBack;
    EditText edtEmail;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void initView() {
        // getView() must already return the inflated layout here, otherwise each lookup throws
        // NullPointerException.
        txtForgot = getView().findViewById(R.id.fragment_forgot_password_text_forgot);
        imgBack = getView().findViewById(R.id.fragment_forgot_password_image_back);
        edtEmail = getView().findViewById(R.id.fragment_forgot_password_editEmail);
    }

    @Override
    public void setValue() {

    }

    @Override
    public void configHeaderBar() {

    }

    @Override
    public void setEvent() {
        //set event
        txtForgot.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fragment_forgot_password_image_back: {
                // Nothing happens if no host listener was set.
                if (mOnActivityListener != null)
                    mOnActivityListener.onPopFragment();
                break;
            }
            case R.id.fragment_forgot_password_text_forgot: {
                //track
                LocalyticManager.getInstance().localyticsTracking("forgotEmail", "Tap to Forgot Email", new User());

                // The check uses trimmed text, so input of only spaces counts as blank.
                if (edtEmail.getText().toString().trim().equals("")) {
                    //hide keyboard
                    ViewUtil.hideKeyboard(getActivity());
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Please enter your email.", null);
                } else {
                    //hide keyboard
                    ViewUtil.hideKeyboard(getActivity());
                    resetPassword(edtEmail.getText().toString().trim());
                }

                break;
            }
        }
    }

    //reset password
    private void resetPassword(final String email) {
        // When offline, nothing is sent; the retry callback reruns the request with the same
        // captured email.
        boolean isConnected = NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                resetPassword(email);
            }
        });
        if (isConnected) {
            showProgressDialog();
            // equalTo is an exact string match, so the stored email must equal the trimmed input
            // character for character.
            Query query = FirebaseManager.getInstance().getDatabaseReference().child("users_info").orderByChild("email").equalTo(email);
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Any number of matching records, one or more, counts as the address existing.
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        FirebaseAuth auth = FirebaseAuth.getInstance();
                        // The auth request can still fail after a record was found, and that
                        // failure is reported from the task's exception.
                        auth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    hideProgressDialog();
                                    String msg = String.format("An email with reset password has been sent to email: %s. Please check your mailbox.", email);
                                    SnackBarNotifyHelper.setSnackBarButton(getView(), msg);
                                } else {
                                    hideProgressDialog();
                                    // Concatenating with "" turns a null message into the text
                                    // "null".
                                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + task.getException().getMessage(), null);
                                }
                            }
                        });
                    } else {
                        hideProgressDialog();
                        // The lookup returned no record for this email, so no reset mail is
                        // requested.
                        SnackBarNotifyHelper.setSnackBarButtonError(getView(), "The email address doesn't exist.", null);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // The lookup itself was cancelled, so no reset mail is requested.
                    hideProgressDialog();
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + databaseError.getMessage(), null);
                }
            });
        }
    }
}
