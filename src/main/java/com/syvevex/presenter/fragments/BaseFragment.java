/*
 * Common base for the setup-step fragments: it fixes the host contract, the order in which
 * subclasses build their screen, and a shared loading dialog. onAttach casts the host activity to
 * OnActivityListener, which subclasses use through mOnActivityListener to push, pop and inspect
 * fragments. onCreateView delegates to setContentView, and once the activity exists the four build
 * hooks run in a fixed order.
 */
package com.syvevex.presenter.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.syvevex.R;
import com.syvevex.presenter.listeners.OnActivityListener;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected OnActivityListener mOnActivityListener;

    /**
     * Created on first show and reused after that; hiding dismisses the dialog but keeps the
     * instance.
     */
    private ProgressDialog mProgressDialog;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnActivityListener = (OnActivityListener) activity;
        } catch (ClassCastException e) {
            // Failing at attach time means a host without the listener stops here, not at its
            // first navigation call.
            throw new ClassCastException(activity.toString() + " must implement OnAddFragmentListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs first because it looks views up through getView(), which is available only
        // after onCreateView has returned; setValue, configHeaderBar and setEvent then use those
        // views.
        initView();
        setValue();
        configHeaderBar();
        setEvent();
    }

    public abstract View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView();

    public abstract void setValue();

    public abstract void configHeaderBar();

    public abstract void setEvent();

    protected void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            // show() comes before setContentView because the dialog builds its own layout the
            // first time it is shown, and that would replace a layout set earlier.
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.setCancelable(false);
            mProgressDialog.setContentView(R.layout.partial_loading_indicator);
            mProgressDialog.setIndeterminate(true);
        } else {
            mProgressDialog.show();
        }
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * color goes straight to setStatusBarColor, so it must be a color value, not a resource id.
     * Below Lollipop the call does nothing.
     */
    protected void changeStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getActivity() == null) {
                return;
            }
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
