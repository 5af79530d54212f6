/*
 * Hosts the signed-in area of the app: a navigation drawer whose menu items swap the root
 * fragment, plus routing of intent extras, permission results and picked images to whichever
 * fragment is on top. At startup it redirects to SplashActivity when the stored user is not logged
 * in. Extras with a "type" key open either a match screen or a message thread, both in onCreate
 * and in onNewIntent. The online flag of the AccountManager user is set on resume and cleared on
 * pause, and each change is sent through FirebaseManager.
 */
package com.syvevex.presenter.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.common.SocialManager;
import com.syvevex.model.vos.Education;
import com.syvevex.model.vos.Job;
import com.syvevex.model.vos.Match;
import com.syvevex.model.vos.Photo;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.fragments.FavoriteFragment;
import com.syvevex.presenter.fragments.HomeFragment;
import com.syvevex.presenter.fragments.InviteContactFragment;
import com.syvevex.presenter.fragments.InviteFriendFragment;
import com.syvevex.presenter.fragments.LoginFragment;
import com.syvevex.presenter.fragments.MatchFragment;
import com.syvevex.presenter.fragments.MessageDetailFragment;
import com.syvevex.presenter.fragments.ProfileFragment;
import com.syvevex.presenter.fragments.SettingFragment;
import com.syvevex.presenter.fragments.UpdatePhotoFragment;
import com.syvevex.presenter.fragments.UpdateProfileFragment;
import com.syvevex.presenter.fragments.ViewLikeFragment;
import com.syvevex.utils.ViewUtil;
import com.syvevex.view.views.MenuView;
import com.syvevex.view.widgets.NavigationDrawer;
import com.localytics.android.Localytics;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements MenuView.OnMenuViewListener,
        UpdateProfileFragment.OnUpdateProfileFragmentListener {

    /**
     * Request code that onRequestPermissionsResult compares against to send a grant to the
     * image-related fragments.
     */
    public static final int READ_EXST = 1005;
    /**
     * Request code that onActivityResult compares against; a picker launched with any other code
     * does not reach the fragments.
     */
    public static final int REQUEST_PHOTO_PICKER = 1004;
    /**
     * Both are assigned in initView, which BaseActivity.onCreate calls, so they are set before any
     * method below runs.
     */
    NavigationDrawer drawerMenu;
    MenuView menuView;

    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Starts as an empty bundle and is replaced by the launching intent's extras when they exist,
     * so it is non-null when read.
     */
    private Bundle mBundle = new Bundle();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs layout inflation and the initView, setValue, configHeaderBar and setEvent hooks
        // before anything below, so the drawer and menu are ready.
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
        }


        // When the user is not logged in, the extras are handed to SplashActivity and this
        // activity finishes without building the home screen.
        if (!AccountManager.getUser().isLogin()) {
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            if (mBundle != null) {
                intent.putExtras(mBundle);
            } else {
                intent.putExtras(new Bundle());
            }
            startActivity(intent);
            finish();
        } else {
            // Home is installed first, without a back-stack entry, so any screen opened from the
            // extras below sits on top of it and back returns to home.
            displayView(0);


            // Only extras carrying "type" are routed; a launch without it just shows home.
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("type") != null) {

                if (drawerMenu != null && menuView != null) {
                    drawerMenu.closeDrawer(menuView);
                }

                // For "matching", a User is built from the extras and MatchFragment is presented
                // from the bottom; any other non-null type opens a message thread for the same
                // keys.
                if (getIntent().getExtras().getString("type").equals("matching")) {

                    User user = new User();

                    String matchId = getIntent().getExtras().getString("matchid");
                    user.setMatchId(matchId);
                    user.set_id(getIntent().getExtras().getString("id"));
                    user.setFirst_name(getIntent().getExtras().getString("first_name"));
                    user.setLast_name(getIntent().getExtras().getString("last_name"));
                    user.setFull_name(getIntent().getExtras().getString("full_name"));
                    user.setPrimary_image(getIntent().getExtras().getString("primary_image"));
                    // In the match case date_match is stored on the User; in the message case
                    // below it becomes the Match creation time.
                    user.setDateMatch(getIntent().getExtras().getString("date_match"));

                    presentFragment(MatchFragment.newInstance(user, matchId), true);


                } else {


                    User user = new User();
                    Match match = new Match();
                    String matchId = getIntent().getExtras().getString("matchid");

                    match.setId(matchId);
                    user.setMatchId(matchId);
                    user.set_id(getIntent().getExtras().getString("id"));
                    user.setFirst_name(getIntent().getExtras().getString("first_name"));
                    user.setLast_name(getIntent().getExtras().getString("last_name"));
                    user.setFull_name(getIntent().getExtras().getString("full_name"));
                    user.setPrimary_image(getIntent().getExtras().getString("primary_image"));

                    match.setCreated_at(getIntent().getExtras().getString("date_match"));

                    match.setUser(user);

                    // A thread for the same match id already on top is left in place, so a
                    // repeated intent does not stack a duplicate; a different match id adds a new
                    // thread above it.
                    if (getCurrentFragment() instanceof MessageDetailFragment) {
                        if (!((MessageDetailFragment) getCurrentFragment()).getMatchID().equals(matchId)) {
                            addFragment(MessageDetailFragment.newInstance(match), true);
                        }
                    } else {
                        addFragment(MessageDetailFragment.newInstance(match), true);
                    }

                }

            }
        }

    }

    @Override
    public int getActivityView() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        // Runs inside BaseActivity.onCreate before setValue, which relies on both views being
        // found here.
        drawerMenu = findViewById(R.id.activity_main_drawer_layout);
        menuView = findViewById(R.id.activity_main_menu);
        // The drawer listener is attached here, before setValue adds the menu to the drawer.
        configActionMenu();
    }

    @Override
    public void setValue() {
        // Places the menu view in the drawer and registers this activity for its item, edit and
        // profile callbacks.
        drawerMenu.addMenu(menuView);
        drawerMenu.requestDisallowInterceptTouchEvent(false);

        menuView.setOnMenuViewListener(this);
    }

    @Override
    public void configHeaderBar() {

    }

    @Override
    public void setEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends to Firebase only when the flag was off, so a resume while already marked online
        // sends nothing.
        if (!AccountManager.getUser().is_online()) {
            AccountManager.getUser().setIs_online(true);
            FirebaseManager.getInstance().updateOnlineStatus(true, AccountManager.getUser().get_id());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unlike onResume, this writes the offline status on every pause without checking the
        // current flag.
        AccountManager.getUser().setIs_online(false);
        FirebaseManager.getInstance().updateOnlineStatus(false, AccountManager.getUser().get_id());
    }

    private void displayView(int position) {
        Fragment fragment = null;
        // Positions 0 to 4 map to menu entries, and each logs a Localytics event with an empty
        // User; any other position leaves fragment null, so nothing changes.
        switch (position) {
            case 0:
                fragment = new HomeFragment();
                LocalyticManager.getInstance().localyticsTracking("showRoomateUser", "Tap to Show Roomate User", new User());

                break;
            case 1:
                fragment = new FavoriteFragment();
                LocalyticManager.getInstance().localyticsTracking("showListFavoriteUser", "Tap to Show List Favorite User", new User());
                break;

            case 2:
                fragment = new ViewLikeFragment();
                LocalyticManager.getInstance().localyticsTracking("showListLikedUser", "Tap to Show List Liked User", new User());
                break;
            case 3:
                fragment = new InviteFriendFragment();
                LocalyticManager.getInstance().localyticsTracking("showInvitedUser", "Tap to Show Invited User", new User());
                break;
            case 4:
                fragment = new SettingFragment();
                LocalyticManager.getInstance().localyticsTracking("showSettingUser", "Tap to Show Setting User", new User());
                break;

        }

        if (fragment != null) {
            // Root screens are replaced without a back-stack entry, so switching menu items builds
            // no back history.
            replaceFragment(fragment, false);
        }
    }

    private void configActionMenu() {
        // Both drawer callbacks hide the keyboard, so opening or closing the menu drops any open
        // input; the two string ids are the open and close descriptions the toggle requires.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerMenu, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                ViewUtil.hideKeyboard(MainActivity.this);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                ViewUtil.hideKeyboard(MainActivity.this);
            }
        };
        if (drawerMenu != null) {
            drawerMenu.addDrawerListener(mDrawerToggle);
        }
    }

    public void openMenu() {
        if (drawerMenu != null) {
            drawerMenu.openDrawer(menuView, true);
        }
        // The event is logged even when the drawer is missing and nothing opens.
        LocalyticManager.getInstance().localyticsTracking("showMenu", "Tap to Show Slide Menu", new User());
    }

    public void resetMenu() {
        menuView.resetMenu();
    }

    @Override
    public void onMenuItemClick(int position) {
        // The new root fragment is committed before the drawer starts to close.
        displayView(position);
        drawerMenu.closeDrawer(menuView);
    }


    @Override
    public void onEditProfile() {

        LocalyticManager.getInstance().localyticsTracking("editProfileUser", "Tap to Edit Profile User", new User());

        drawerMenu.closeDrawer(menuView);

        // The drawer is asked to close first, and the fragment is added 300 ms later through a
        // Handler on the main thread; this activity is set as its listener, so profile changes can
        // refresh the menu through onChangeUserInfo.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateProfileFragment updateProfileFragment = UpdateProfileFragment.newInstance(false);
                updateProfileFragment.setOnUpdateProfileFragmentListener(MainActivity.this);
                addFragment(updateProfileFragment, true);
            }
        }, 300);

    }

    @Override
    public void showProfileInfo() {

        // Logged under the same event name as onEditProfile.
        LocalyticManager.getInstance().localyticsTracking("editProfileUser", "Tap to Edit Profile User", new User());

        drawerMenu.closeDrawer(menuView);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shows the stored AccountManager user, again with this activity as the update
                // listener.
                ProfileFragment profileFragment = ProfileFragment.newInstance(AccountManager.getUser());
                profileFragment.setOnUpdateProfileFragmentListener(MainActivity.this);
                addFragment(profileFragment, true);
            }
        }, 300);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // The branch checks the current state of the first requested permission, not grantResults.
        // A grant is routed only for codes 1000 and READ_EXST. A denial, or an interrupted request
        // (which brings empty arrays), goes to whichever listed fragment is on top, whatever the
        // request code.
        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {

            // 1000: contacts permission request
            if (requestCode == InviteContactFragment.READ_CONTACTS_CODE) {
                // A grant for code 1000 reaches InviteContactFragment only when it is on top;
                // otherwise the grant goes nowhere.
                if (getCurrentFragment() instanceof InviteContactFragment) {

                    ((InviteContactFragment) getCurrentFragment()).getPermissionsResult(true);

                }
            } else if (requestCode == READ_EXST) {
                // For READ_EXST the first matching type in this order gets the grant; any other
                // fragment on top gets nothing.
                if (getCurrentFragment() instanceof UpdateProfileFragment) {
                    ((UpdateProfileFragment) getCurrentFragment()).getPermissionsResult(true);
                } else if (getCurrentFragment() instanceof MessageDetailFragment) {
                    ((MessageDetailFragment) getCurrentFragment()).getPermissionsResult(true);
                } else if (getCurrentFragment() instanceof UpdatePhotoFragment) {
                    ((UpdatePhotoFragment) getCurrentFragment()).getPermissionsResult(true);
                }


            }

        } else {

            // Checked in a different order from the grant branch; only these four fragment types
            // are told of a denial.
            if (getCurrentFragment() instanceof InviteContactFragment) {
                ((InviteContactFragment) getCurrentFragment()).getPermissionsResult(false);

            } else if (getCurrentFragment() instanceof MessageDetailFragment) {
                ((MessageDetailFragment) getCurrentFragment()).getPermissionsResult(false);
            } else if (getCurrentFragment() instanceof UpdateProfileFragment) {
                ((UpdateProfileFragment) getCurrentFragment()).getPermissionsResult(false);
            } else if (getCurrentFragment() instanceof UpdatePhotoFragment) {
                ((UpdatePhotoFragment) getCurrentFragment()).getPermissionsResult(false);
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored intent, so getIntent below and in later calls reads the new extras
        // instead of the launch ones.
        setIntent(intent);

        // Passes the new intent to Localytics as well.
        Localytics.onNewIntent(this, intent);

        // Same routing as in onCreate, but with no login check and no reset to home, so the opened
        // screen goes on top of the current stack.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("type") != null) {

            if (drawerMenu != null && menuView != null) {
                drawerMenu.closeDrawer(menuView);
            }
            if (getIntent().getExtras().getString("type").equals("matching")) {


                User user = new User();

                String matchId = getIntent().getExtras().getString("matchid");
                user.setMatchId(matchId);
                user.set_id(getIntent().getExtras().getString("id"));
                user.setFirst_name(getIntent().getExtras().getString("first_name"));
                user.setLast_name(getIntent().getExtras().getString("last_name"));
                user.setFull_name(getIntent().getExtras().getString("full_name"));
                user.setPrimary_image(getIntent().getExtras().getString("primary_image"));
                user.setDateMatch(getIntent().getExtras().getString("date_match"));

                presentFragment(MatchFragment.newInstance(user, matchId), true);


            } else {


                User user = new User();
                Match match = new Match();
                String matchId = getIntent().getExtras().getString("matchid");

                match.setId(matchId);
                user.setMatchId(matchId);
                user.set_id(getIntent().getExtras().getString("id"));
                user.setFirst_name(getIntent().getExtras().getString("first_name"));
                user.setLast_name(getIntent().getExtras().getString("last_name"));
                user.setFull_name(getIntent().getExtras().getString("full_name"));
                user.setPrimary_image(getIntent().getExtras().getString("primary_image"));

                match.setCreated_at(getIntent().getExtras().getString("date_match"));

                match.setUser(user);

                if (getCurrentFragment() instanceof MessageDetailFragment) {
                    if (!((MessageDetailFragment) getCurrentFragment()).getMatchID().equals(matchId)) {
                        addFragment(MessageDetailFragment.newInstance(match), true);
                    }
                } else {
                    addFragment(MessageDetailFragment.newInstance(match), true);
                }

            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results with RESULT_OK go to the top fragment, checked in the order
        // UpdateProfile, MessageDetail, UpdatePhoto; any other result code for this request is
        // ignored.
        if (requestCode == REQUEST_PHOTO_PICKER) {
            if (resultCode == RESULT_OK) {

                if (getCurrentFragment() instanceof UpdateProfileFragment) {
                    ((UpdateProfileFragment) getCurrentFragment()).getActivityResultFromPickImage(data);
                } else if (getCurrentFragment() instanceof MessageDetailFragment) {
                    ((MessageDetailFragment) getCurrentFragment()).getActivityResultFromPickImage(data);
                } else if (getCurrentFragment() instanceof UpdatePhotoFragment) {
                    ((UpdatePhotoFragment) getCurrentFragment()).getActivityResultFromPickImage(data);
                }


            }
        } else if (requestCode != LoginFragment.RC_SIGN_IN) {
            // Results other than request 9001 go to the social login callback
            SocialManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // When a message thread is on top, it is told updateJoining(false) before the normal back
        // handling pops the stack or finishes.
        if (getCurrentFragment() instanceof MessageDetailFragment) {
            ((MessageDetailFragment) getCurrentFragment()).updateJoining(false);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }


    }

    @Override
    public void onChangeUserInfo() {
        // Listener callback set on the profile fragments above; it refreshes the user details
        // shown in the menu.
        if (menuView != null) {
            menuView.updateUserInfo();
        }
    }


    /**
     * The job, education, verify and photo callbacks from the profile fragments do nothing here.
     */
    @Override
    public void onUpdateListJob(ArrayList<Job> jobArrayList) {

    }

    @Override
    public void onUpdateListEducation(ArrayList<Education> listEducation) {

    }

    @Override
    public void onUpdateProfileVerify() {

    }

    @Override
    public void onUpdateListPhoto(ArrayList<Photo> photoArrayList) {

    }
}
