package com.syvevex.presenter.activities;

import android.os.Bundle;

import com.syvevex.R;
import com.syvevex.presenter.fragments.CityFragment;

/**
 * Shows the city list as its only screen. The support part of the hooks is left empty.
 */
public class DiscoverActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses replace without the back stack, so pressing back leaves the activity.
        replaceFragment(CityFragment.newInstance(false), false);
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
