/*
 * Hosts the profile-editing fragments, starting with LoadingFragment, and passes activity and
 * permission results to whichever fragment is current. Photo-picker results go to
 * UpdateProfileFragment, MessageDetailFragment or UpdatePhotoFragment, checked in that order.
 * Other request codes, except the Google sign-in code, go to the social callback manager. A denial
 * reaches InviteContactFragment and the other three fragment types. A grant is only passed on for
 * READ_EXST and never to InviteContactFragment.
 */
package com.syvevex.presenter.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.syvevex.R;
import com.syvevex.common.SocialManager;
import com.syvevex.presenter.fragments.InviteContactFragment;
import com.syvevex.presenter.fragments.LoadingFragment;
import com.syvevex.presenter.fragments.LoginFragment;
import com.syvevex.presenter.fragments.MessageDetailFragment;
import com.syvevex.presenter.fragments.UpdatePhotoFragment;
import com.syvevex.presenter.fragments.UpdateProfileFragment;

/**
 * Activity for Update Profile.
 */

public class UpdateProfileActivity extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LoadingFragment is the first current fragment the dispatch below can see.
        replaceFragment(new LoadingFragment(),false);
    }

    @Override
    public int getActivityView() {
        return R.layout.activity_update_profile;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick is dropped. A result is also dropped when
        // the current fragment is none of the three types.
        if (requestCode == MainActivity.REQUEST_PHOTO_PICKER) {
            switch (resultCode) {
                case RESULT_OK:
                    if (getCurrentFragment() instanceof UpdateProfileFragment) {
                        ((UpdateProfileFragment) getCurrentFragment()).getActivityResultFromPickImage(data);
                    } else if (getCurrentFragment() instanceof MessageDetailFragment) {
                        ((MessageDetailFragment) getCurrentFragment()).getActivityResultFromPickImage(data);
                    } else if (getCurrentFragment() instanceof UpdatePhotoFragment) {
                        ((UpdatePhotoFragment) getCurrentFragment()).getActivityResultFromPickImage(data);
                    }
                    break;
            }
        }else if(requestCode != LoginFragment.RC_SIGN_IN) {
            SocialManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first requested permission decides whether the request counts as granted. An
        // interrupted request brings empty arrays and counts as denied.
        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(UpdateProfileActivity.this,permissions[0])
                == PackageManager.PERMISSION_GRANTED){
            // A granted result is only passed on for READ_EXST; grants for any other request code
            // are ignored.
            switch (requestCode){
                case MainActivity.READ_EXST:
                    if (getCurrentFragment() instanceof UpdateProfileFragment) {
                        ((UpdateProfileFragment) getCurrentFragment()).getPermissionsResult(true);
                    } else if (getCurrentFragment() instanceof MessageDetailFragment) {
                        ((MessageDetailFragment) getCurrentFragment()).getPermissionsResult(true);
                    } else if (getCurrentFragment() instanceof UpdatePhotoFragment) {
                        ((UpdatePhotoFragment) getCurrentFragment()).getPermissionsResult(true);
                    }
                    break;
            }
        } else {
            // A denial is passed on whatever the request code. For example, READ_EXST denied while
            // MessageDetailFragment is current calls its getPermissionsResult(false).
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
}
