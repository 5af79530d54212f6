/*
 * Shows the invite-friends screen with three actions: opening a contact invite screen, sharing a
 * download link through the system share chooser, and opening the terms page in a browser. The
 * base fragment lifecycle inflates the layout, binds the views, configures the header and wires
 * the click listeners, with this fragment acting as both click and header listener. Whether a
 * listener was supplied through setOnInviteFriendListener decides the header's left button: back,
 * which pops this fragment, or menu, which opens the main activity's drawer. Returning from the
 * share chooser flags the current account as invited, notifies the listener, updates the Firebase
 * record and shows a snackbar.
 */
package com.syvevex.presenter.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.view.views.HeaderBarView;

public class InviteFriendFragment extends BaseFragment implements HeaderBarView.OnHeaderBarListener {

    /**
     * Request code attached to the share chooser launch so that its result is delivered to
     * onActivityResult.
     */
    public static final int SHARE_CODE = 1007;

    HeaderBarView headerBar;
    TextView txtInviteContact, txtTerms;
    RelativeLayout rlShareLink;
    private OnInviteFriendListener mOnInviteFriendListener;
    /**
     * Becomes true only once setOnInviteFriendListener runs, and then selects the back-button
     * header and pop behavior instead of the menu.
     */
    private boolean mIsCanBack = false;

    @Override
    public View setContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_invite_friend, viewGroup, false);
    }

    @Override
    public void initView() {
        headerBar = getView().findViewById(R.id.fragment_invite_friend_header_bar);
        txtInviteContact = getView().findViewById(R.id.fragment_invite_friend_text_contact);
        txtTerms = getView().findViewById(R.id.fragment_invite_friend_text_term);
        rlShareLink = getView().findViewById(R.id.fragment_invite_friend_relative_share);
    }

    @Override
    public void setValue() {

    }

    @Override
    public void configHeaderBar() {
        // The flag is read here at header setup, so the listener setter must run before
        // configHeaderBar for the back variant to appear.
        if (mIsCanBack) {
            headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_BACK, "Invite Friends",
                    HeaderBarView.TypeRightButton.TYPE_NONE, this);
        } else {
            headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_MENU_BLUE, "Invite Friends",
                    HeaderBarView.TypeRightButton.TYPE_NONE, this);
        }
    }

    @Override
    public void setEvent() {
        // All three views route to onClick below, which dispatches by view id.
        txtInviteContact.setOnClickListener(this);
        txtTerms.setOnClickListener(this);
        rlShareLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_invite_friend_text_contact:
                if (mOnActivityListener != null) {
                    // If another fragment is already on top, such as a contact screen added by an
                    // earlier tap, the tap is ignored, so quick repeated taps push only one
                    // contact screen.
                    if (!(mOnActivityListener.onGetCurrentFragment() instanceof InviteFriendFragment)) {
                        return;
                    }
                    InviteContactFragment inviteContactFragment = new InviteContactFragment();
                    // Passing the same listener lets the contact screen report completion to
                    // whoever opened this screen.
                    inviteContactFragment.setOnInviteFriendListener(mOnInviteFriendListener);
                    mOnActivityListener.onAddFragment(inviteContactFragment, true);
                }
                break;
            case R.id.fragment_invite_friend_relative_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Download it here: https://play.google.com/store/apps/details?id=com.syvevex");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "You need PACK in your life.");
                // Wrapping the intent in a chooser lets the user pick the target app, and the
                // chooser's result comes back through onActivityResult.
                startActivityForResult(Intent.createChooser(sendIntent, "Share"), SHARE_CODE);
                LocalyticManager.getInstance().localyticsTracking("shareLinkItune", "Tap to Share Link Itune", new User());
                break;
            case R.id.fragment_invite_friend_text_term:
                Uri termUrl = Uri.parse("https://app-site.example/terms");
                Intent intent = new Intent(Intent.ACTION_VIEW, termUrl);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The header is configured with no right button, so nothing needs handling here.
     */
    @Override
    public void onRightButtonClick() {
    }

    @Override
    public void onLeftButtonClick() {
        if (mIsCanBack) {
            if (mOnActivityListener != null) {
                // The same top-of-stack guard as the contact tap, so the pop removes only this
                // fragment and not one stacked above it.
                if (!(mOnActivityListener.onGetCurrentFragment() instanceof InviteFriendFragment)) {
                    return;
                }
                mOnActivityListener.onPopFragment();
            }
        } else {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).openMenu();
            }
        }
    }

    // Returning from the share chooser marks the user as having invited others, once
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is set on the in-memory user before the listener, the remote update and the
        // snackbar run, so a later return from the chooser skips this whole block.
        if (!AccountManager.getUser().is_invited()) {
            AccountManager.getUser().setIs_invited(true);
            if (mOnInviteFriendListener != null)
                mOnInviteFriendListener.inviteFriendFinish();
            FirebaseManager.getInstance().updateInvite(AccountManager.getUser().get_id());
            SnackBarNotifyHelper.setSnackBarButton(getView(),
                    "Congratulation, you \u2018ve unlocked new feature by sharing Pack to others.");
        }
    }

    public void setOnInviteFriendListener(OnInviteFriendListener onInviteFriendListener) {
        mOnInviteFriendListener = onInviteFriendListener;
        // Supplying a listener puts the screen into pushed mode, with a back arrow and popping
        // instead of the menu.
        mIsCanBack = true;
    }

    public interface OnInviteFriendListener {
        void inviteFriendFinish();
    }
}
