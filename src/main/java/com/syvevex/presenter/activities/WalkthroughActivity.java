/*
 * Runs a three-page tutorial before login: a ViewPager with a row of dot indicators and a
 * description line below it. Each page change rebuilds the dots, sets that page's text with a
 * fade-in and relabels the skip link. The skip link opens LoginActivity and finishes this screen.
 * The dot count, the description array and the last-page check all assume three pages.
 */
package com.syvevex.presenter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.common.LocalyticManager;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.adapters.WalkthroughAdapter;

/**
 * Display walkthrough/tutorial pages before the login screen.
 */

public class WalkthroughActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public ViewPager viewPager;
    public TextView txtDescription;
    public LinearLayout llDots;
    private Button[] mDots;
    private WalkthroughAdapter mAdapter;
    public LinearLayout llSkip;
    public TextView txtSkip;

    /**
     * The fade-in is loaded once in setValue and reused on every page change.
     */
    private Animation mAnimFadein;

    /**
     * There is one text per page, indexed by the pager position in onPageSelected, so a position
     * beyond index 2 would throw.
     */
    private String[] mDescription = {"Find a roommate without \nscams, spams...", "Match with compatible \nroommates", "Message and Find a\n room together"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getActivityView() {
        return R.layout.activity_walkthrough;
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.activity_walkthrough_pager);
        llDots = findViewById(R.id.activity_walkthrough_linear_dots);
        txtDescription = findViewById(R.id.activity_walkthrough_text_description);
        llSkip = findViewById(R.id.activity_walkthrough_linear_skip);
        txtSkip = findViewById(R.id.activity_walkthrough_text_skip);
    }

    @Override
    public void setValue() {
        mAnimFadein = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        mAdapter = new WalkthroughAdapter(this);
        viewPager.setAdapter(mAdapter);

        // Only the dots for page 0 are set here; the description and the Skip label keep their
        // layout values until a page is selected.
        addBottomDots(0);
        viewPager.setCurrentItem(0);
        // A limit of 3 on each side keeps all three pages alive while swiping.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void configHeaderBar() {

    }

    @Override
    public void setEvent() {
        viewPager.setOnPageChangeListener(this);
        llSkip.setOnClickListener(this);
    }


    /**
     * Rebuilds the whole row on each call, and removeAllViews stops old dots from piling up. Three
     * dots plus two spacers give five children, and currentPage must be 0 to 2.
     */
    private void addBottomDots(int currentPage) {
        mDots = new Button[3];
        llDots.removeAllViews();
        // getDimension returns pixels as a float; the int cast truncates any fraction.
        int size = (int) getResources().getDimension(R.dimen.activity_walkthrough_dots_height);
        int spaceSize = (int) getResources().getDimension(R.dimen.activity_walkthrough_space_dots);
        for (int i = 0; i < mDots.length; i++) {
            mDots[i] = new Button(this);
            mDots[i].setLayoutParams(new LinearLayout.LayoutParams(size, size));

            mDots[i].setBackground(getResources().getDrawable(R.drawable.ic_dot_inactive));
            llDots.addView(mDots[i]);

            // A spacer goes after every dot except the last, so the row has no trailing gap.
            if (!(i == mDots.length - 1)) {
                Space space = new Space(this);
                space.setLayoutParams(new ViewGroup.LayoutParams(spaceSize, 0));
                llDots.addView(space);
            }
        }
        // Only the current page's dot is switched to the active drawable; all the others stay
        // inactive.
        if (mDots.length > 0) mDots[currentPage].setBackground(getResources().getDrawable(R.drawable.ic_dot_active));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The event is logged with a new, empty User.
        LocalyticManager.getInstance().localyticsTracking("walkthrough", "Swipe Walkthrough / Next Walkthrough", new User());
        addBottomDots(position);
        txtDescription.setText("" + mDescription[position]);
        txtDescription.startAnimation(mAnimFadein);
        // Position 2 is the last page, where the link reads Next; both labels lead to the same
        // login screen.
        if (position == 2) {
            txtSkip.setText("Next");
        } else {
            txtSkip.setText("Skip");
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(View v) {
        // Only the skip container is handled; clicks from other views fall through.
        switch (v.getId()) {
            case R.id.activity_walkthrough_linear_skip:
                LocalyticManager.getInstance().localyticsTracking("walkthrough", "Swipe Walkthrough / Next Walkthrough", new User());
                goToLoginScreen();
                break;
        }
    }

    private void goToLoginScreen() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        // The transition is set right after startActivity, and finish follows so Back does not
        // return to the walkthrough.
        overridePendingTransition(R.anim.enter_from_right,R.anim.stay);
        finish();
    }
}
