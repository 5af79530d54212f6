/*
 * Gives subclass activities a fixed setup sequence and a set of fragment-navigation helpers that
 * all work on the single container R.id.partial_frame_container. onCreate inflates the subclass
 * layout and then calls its four hooks in a fixed order, so views must be looked up in initView
 * before setValue, configHeaderBar and setEvent use them. The add, present, replace, pop and
 * lookup helpers use the support fragment manager. The OnActivityListener callbacks pass straight
 * to those helpers, so fragments can drive navigation through their host. One progress dialog is
 * built on first use and shared by every later show and hide call.
 */
package com.syvevex.presenter.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syvevex.R;
import com.syvevex.presenter.listeners.OnActivityListener;
import com.syvevex.utils.ViewUtil;

public abstract class BaseActivity extends AppCompatActivity implements OnActivityListener {
    /**
     * Null until the first showProgressDialog call and reused after that; hideProgressDialog
     * relies on this null check.
     */
    private ProgressDialog mProgressDialog;


    public abstract void configHeaderBar();

    public abstract void setValue();

    public abstract void initView();

    public abstract int getActivityView();

    public abstract void setEvent();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, or findViewById calls in the hooks would find
        // nothing and return null.
        setContentView(getActivityView());
        initView();
        setValue();
        configHeaderBar();
        setEvent();
    }

    public void addFragment(android.support.v4.app.Fragment fragment, boolean addToBackStack) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The new fragment enters from the right and leaves to the right on pop, while the
            // stay animations keep the fragment underneath still in both directions.
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.stay, R.anim.stay, R.anim.exit_to_right);
            if (addToBackStack)
                fragmentTransaction.addToBackStack(null);
            // add puts the fragment over whatever is in the container without removing it, so the
            // earlier fragment stays alive underneath.
            fragmentTransaction.add(R.id.partial_frame_container, fragment);
            // commit schedules the transaction rather than running it at once, so
            // getCurrentFragment called straight afterwards can still return the previous
            // fragment. If commit throws, for example after the state has been saved, the catch
            // prints the error and the fragment is not shown.
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void presentFragment(android.support.v4.app.Fragment fragment, boolean addToBackStack) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Works like addFragment, but the new fragment slides up from the bottom and leaves
            // upward on pop.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.stay, R.anim.stay, R.anim.slide_out_up);
            if (addToBackStack)
                fragmentTransaction.addToBackStack(null);
            fragmentTransaction.add(R.id.partial_frame_container, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void replaceFragment(android.support.v4.app.Fragment fragment, boolean addToBackStack) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace removes the fragments now added to the container and sets no custom
            // animations; with addToBackStack false, back cannot bring them back.
            transaction.replace(R.id.partial_frame_container, fragment);
            if (addToBackStack)
                transaction.addToBackStack(null);

            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void popFragment() {
        try {
            // Pops one back-stack entry; with an empty stack nothing changes.
            getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected int getCountChildFragment() {
        return getSupportFragmentManager().getBackStackEntryCount();

    }


    /**
     * Uses the framework fragment manager rather than the support one, so it only works on
     * android.app.Fragment instances, not on the support fragments placed by the other helpers.
     */
    public void removeFragment(android.app.Fragment fragment) {
        try {
            getFragmentManager().beginTransaction().remove(fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null bundle starts the activity with no extras.
     */
    public void intentNewActivity(Class aClass, Bundle bundle) {

        Intent intent = new Intent(this, aClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public android.support.v4.app.Fragment getCurrentFragment() {
        android.support.v4.app.Fragment fragment;
        try {
            // Returns the fragment most recently added to the container, or null when the
            // container is empty; on an exception the catch returns a blank Fragment, so callers'
            // instanceof checks see a type that doesn't match.
            fragment = getSupportFragmentManager().findFragmentById(R.id.partial_frame_container);
        } catch (Exception e) {
            e.printStackTrace();
            fragment = new android.support.v4.app.Fragment();
        }
        return fragment;
    }

    public void popAllFragment() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving only fragments that
        // were committed without addToBackStack.
        getSupportFragmentManager().popBackStack(null,
                android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    protected void showProgressDialog() {
        if (mProgressDialog == null) {
            // The dialog is shown before its window is styled, then its content is swapped for the
            // loading layout; later calls only re-show this same configured dialog, and since it
            // is non-cancelable only hideProgressDialog closes it.
            mProgressDialog = new ProgressDialog(BaseActivity.this);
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
        // Does nothing when the dialog was never created or is already hidden.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    protected void initStatusBarView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and above the content is laid out behind the status bar with stable
            // insets; below that the window is left unchanged.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }


    }

    @Override
    public android.support.v4.app.Fragment onGetCurrentFragment() {
        return getCurrentFragment();
    }

    @Override
    public void onAddFragment(android.support.v4.app.Fragment fragment, boolean addToBackStack) {
        addFragment(fragment, addToBackStack);
    }

    @Override
    public void onReplaceFragment(android.support.v4.app.Fragment fragment, boolean addToBackStack) {
        replaceFragment(fragment, addToBackStack);
    }

    @Override
    public void onPopFragment() {
        // Hides the keyboard before popping, which popFragment alone does not do.
        ViewUtil.hideKeyboard(this);
        popFragment();
    }

    @Override
    public void onPresentFragment(Fragment fragment, boolean addToBackStack) {
        presentFragment(fragment, addToBackStack);
    }


}
