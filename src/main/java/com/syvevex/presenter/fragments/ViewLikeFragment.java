/*
 * Hosts two tabbed pages, viewed and liked, in a pager under a header bar, and keeps them locked
 * behind an invite step. The viewed page reports its count through onLoadDataFinish. That call
 * locks the tabs and shows the unlock panel with the number. Tapping the unlock text opens
 * InviteFriendFragment, whose inviteFriendFinish callback runs once the current user is marked
 * invited: it unlocks the tabs, hides the panel and asks each created page to show its data.
 * initView must run before setValue, configHeaderBar and setEvent, because those use the views it
 * looks up.
 */
package com.syvevex.presenter.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.presenter.adapters.LikedPagerAdapter;
import com.syvevex.view.views.HeaderBarView;

public class ViewLikeFragment extends BaseFragment implements HeaderBarView.OnHeaderBarListener,
                                                                ViewedFragment.OnViewedFragmentListener,
                                                                InviteFriendFragment.OnInviteFriendListener {
    HeaderBarView headerBar;

    TabLayout tabLayout;

    ViewPager viewPager;

    RelativeLayout rlUnlock;

    TextView txtUnlock;

    TextView txtNumView;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_like, container, false);
    }

    @Override
    public void initView() {
        headerBar = getView().findViewById(R.id.fragment_view_like_header_bar);
        tabLayout = getView().findViewById(R.id.fragment_view_like_tab);
        viewPager = getView().findViewById(R.id.fragment_view_like_viewpager);
        rlUnlock = getView().findViewById(R.id.fragment_view_liked_relative_unlock);
        txtUnlock = getView().findViewById(R.id.fragment_view_liked_text_unlock);
        txtNumView = getView().findViewById(R.id.fragment_view_liked_text_numview);
    }

    @Override
    public void setValue() {
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void configHeaderBar() {
        headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_MENU_BLUE,
                                "Liked You",
                                HeaderBarView.TypeRightButton.TYPE_NONE,
                                this);
    }

    @Override
    public void setEvent() {
        txtUnlock.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_view_liked_text_unlock:
                InviteFriendFragment inviteFriendFragment = new InviteFriendFragment();
                inviteFriendFragment.setOnInviteFriendListener(this);
                // The invite screen is added only while this fragment is the current one, so a tap
                // while another fragment is on top adds nothing. The tracking event is sent either
                // way.
                if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof ViewLikeFragment) {
                    mOnActivityListener.onAddFragment(inviteFriendFragment, true);
                }
                LocalyticManager.getInstance().localyticsTracking("openInviteUser", "Tap to open Invite User",
                        new User());
            break;
        }
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onLeftButtonClick() {
        // The menu opens only when the host is MainActivity; under any other activity the left
        // button does nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openMenu();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewedFragment viewedFragment = new ViewedFragment();
        // Only the viewed page gets this fragment as its listener, so only it can report a count
        // and lock the tabs. Both pages live in the child fragment manager, which is where
        // getPageFragment searches.
        viewedFragment.setOnViewedFragmentListener(this);
        LikedFragment likedFragment = new LikedFragment();
        LikedPagerAdapter adapter = new LikedPagerAdapter(getChildFragmentManager());
        // Order sets the pager positions; inviteFriendFinish looks the pages up by position.
        adapter.addFragment(viewedFragment, "VIEWED YOU");
        adapter.addFragment(likedFragment, "LIKED YOU");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onLoadDataFinish(int numView) {
        // For example, numView 4 locks both tabs and shows "4 people viewed your profile" on the
        // unlock panel.
        setEnableTabs(false);
        txtNumView.setText(numView + " people viewed your profile");
        rlUnlock.setVisibility(View.VISIBLE);
    }

    private void setEnableTabs(final boolean isEnable) {
        // The cast assumes the TabLayout's first child is the strip holding one view per tab.
        LinearLayout tabStrip = ((LinearLayout)tabLayout.getChildAt(0));
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            // A touch listener that returns true consumes the touch, so the tab cannot be
            // selected; returning false lets the touch through.
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return !isEnable;
                }
            });
        }
    }

    // Pages added by the pager adapter are tagged "android:switcher:<viewPagerId>:<position>"
    private Fragment getPageFragment(int page) {
        return getChildFragmentManager().
                findFragmentByTag("android:switcher:" + R.id.fragment_view_like_viewpager + ":" + page);
    }

    @Override
    public void inviteFriendFinish() {
        // The invite flag is checked again here, so finishing without an invite leaves the tabs
        // locked and the panel showing.
        if (AccountManager.getUser().is_invited()) {
            setEnableTabs(true);
            rlUnlock.setVisibility(View.GONE);
            // Both pages, viewed and liked, are grids of the same kind. Either may be null if the
            // pager has not yet created it.
            for (int page = 0; page < 2; page++) {
                Fragment fragment = getPageFragment(page);
                // Only pages that are ViewedFragment instances are told to show their data.
                if (fragment != null && fragment instanceof ViewedFragment) {
                    ((ViewedFragment)fragment).showData();
                }
            }
        }
    }
}
