package com.syvevex.presenter.activities;

import android.os.Bundle;

import com.syvevex.R;
import com.syvevex.presenter.fragments.AccountTypeFragment;

/**
 * Starts onboarding at the account type question ("do you have a room?"), which leads on to
 * LivingFragment or CityFragment. The support part of the hooks is left empty.
 */
public class DiscoverActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses replace without the back stack, so pressing back leaves the activity.
        replaceFragment(new AccountTypeFragment(), false);
    }

    @Override
    public int getActivityView() {
        return R.layout.activity_discover;
    }


    @Override
    public void initView() {

    }

    @Override
    public void setValue() {

    }

    @Override
    public void configHeaderBar() {

    }

    @Override
    public void setEvent() {

    }
}
