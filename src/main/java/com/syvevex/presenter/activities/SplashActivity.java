/*
 * Shows the splash screen, starts loading lookup lists, and after a four second wait decides where
 * the user goes next. A logged-in user is marked online, and their record under "users_info" is
 * read once. The record leads to DiscoverActivity when all four coordinates are zero and to
 * MainActivity otherwise. A missing record or a cancelled read wipes the login data and opens
 * LoginActivity. A user who is not logged in goes to WalkthroughActivity. Each route finishes the
 * splash, and only the main-screen route passes on the extras the splash was launched with.
 */
package com.syvevex.presenter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.appsee.Appsee;
import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.vos.User;
import com.syvevex.utils.PreUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.localytics.android.Localytics;

/**
 * Display Splash Screen for App while waiting login/main screen show.
 */

public class SplashActivity extends BaseActivity {

    /**
     * Starts empty, so goMainScreen can always call putExtras, even when the launch intent had no
     * extras.
     */
    private Bundle mBundle = new Bundle();

    /** Runs the four second wait; what it holds is dropped when the splash is destroyed. */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBarView();
        AccountManager.loadDataFirstLaunchApp();
        Appsee.start("YOUR_APPSEE_API_KEY");
        // The extras are copied once here, so extras from a later onNewIntent are not forwarded.
        if (getIntent() != null && getIntent().getExtras() != null) mBundle = getIntent().getExtras();

    }

    @Override
    public int getActivityView() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {

    }

    @Override
    public void setValue() {
        // These three loads are started without waiting for their results; routing below does not
        // depend on them finishing.
        FirebaseManager.getInstance().getListPersonalities();
        FirebaseManager.getInstance().getListInterest();
        FirebaseManager.getInstance().getCurrencies();


        // Login state is read once, and both branches wait 4000 ms on mHandler, so clearing that
        // handler cancels whichever route is pending.
        if (AccountManager.isUserLogin()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The online status is set before the user record is fetched, so it is written
                    // even if the fetch later ends at the login screen.
                    FirebaseManager.getInstance().updateOnlineStatus(true, AccountManager.getUserId());
                    callApiGetMeInfo();
                }
            }, 4000);

        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goWalkThroughScreen();
                }
            }, 4000);

        }
    }

    @Override
    protected void onDestroy() {
        // A null token matches every pending runnable, so a delayed route cannot start an activity
        // after the splash is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void configHeaderBar() {

    }

    @Override
    public void setEvent() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls see this intent instead of the original launch intent.
        setIntent(intent);
        Localytics.onNewIntent(this, intent);
    }

    private void callApiGetMeInfo() {
        // The callback given here does not repeat the fetch; it opens Login and wipes login data.
        // When this returns false, the method does nothing more.
        boolean isNetwork = NetworkCheckHelper.isNetworkConnected(SplashActivity.this, new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                goLoginScreen();
                AccountManager.wipeDataLogout();

            }
        });
        if (isNetwork) {
            // An empty in-memory id falls back to the id stored under USER_ID, so the database
            // path below is built from the saved id.
            if (AccountManager.getUserId().equals("")) {
                AccountManager.setUserId(PreUtil.readString("USER_ID"));
            }
            ValueEventListener userListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A user node that does not exist gives a null value and takes the else
                    // branch, which logs the user out.
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        User user = dataSnapshot.getValue(User.class);
                        // Prefixing "" turns a missing child into the string "null", which
                        // Boolean.valueOf reads as false, so absent flags become false instead of
                        // throwing.
                        boolean is_invited = Boolean.valueOf("" + dataSnapshot.child("is_invited").getValue());
                        boolean is_online = Boolean.valueOf("" + dataSnapshot.child("is_online").getValue());

                        user.setIsLogin(true);
                        // The login-provider flags come from stored preferences, not from the
                        // database record.
                        user.setIsLoginWithEmail(PreUtil.readBoolean("IS_LOGIN_EMAIL"));
                        user.setLoginWithGoogle(PreUtil.readBoolean("IS_LOGIN_GOOGLE"));
                        user.setIsLoginWithFacebook(PreUtil.readBoolean("IS_LOGIN_FACEBOOK"));
                        user.setIs_invited(is_invited);
                        user.setIs_online(is_online);

                        // The device subscribes to the per-user topic "/topics/user_" followed by
                        // the user id, for example "/topics/user_42".
                        String topic = "/topics/user_" + user.get_id();
                        FirebaseMessaging.getInstance().subscribeToTopic(topic);

                        AccountManager.setUser(user);
                        // Only a user whose four coordinates are all exactly 0.0 goes to Discover.
                        // For example, latitude 0.0 and longitude 0.0 with latitude_renter 10.5
                        // still go to Main.
                        if (user.getLatitude() == 0.0 && user.getLongitude() == 0.0
                                && user.getLongitude_renter() == 0.0 && user.getLatitude_renter() == 0.0) {
                            goDiscoverScreen();
                        } else {
                            goMainScreen();
                        }

                    } else {
                        AccountManager.wipeDataLogout();
                        goLoginScreen();
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read is handled like a missing record, and the snackbar shows
                    // the error's string form on the content view.
                    AccountManager.wipeDataLogout();
                    goLoginScreen();
                    SnackBarNotifyHelper.setSnackBarButtonError(findViewById(android.R.id.content),
                            databaseError + "", null);
                }
            };
            // A single-value listener fires once and is then removed, so the routing above runs at
            // most once per call.
            FirebaseManager.getInstance().getDatabaseReference().child("users_info").child(AccountManager.getUserId())
                    .addListenerForSingleValueEvent(userListener);
        }
    }

    private void goWalkThroughScreen() {
        Intent intent = new Intent(getApplicationContext(), WalkthroughActivity.class);
        startActivity(intent);
        // Finishing keeps Back from returning to the splash; the other routes do the same.
        finish();
    }

    private void goLoginScreen() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void goMainScreen() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // This is the only route that forwards the launch extras.
        intent.putExtras(mBundle);
        startActivity(intent);
        finish();
    }

    private void goDiscoverScreen() {
        Intent intent = new Intent(getApplicationContext(), DiscoverActivity.class);
        startActivity(intent);
        finish();
    }
}
