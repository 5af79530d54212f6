/*
 * Drives the card-swiping screen. It fetches candidate users from FirebaseManager into a list
 * shared with HomeAdapter and shows one of three states: loading, cards or no data. Left and right
 * card exits become stored dislikes and likes. After a like is stored, it checks whether the other
 * user liked back, and a saved match opens MatchFragment. Filter changes and the find-roommate
 * callback clear the cards and start a new fetch, either at once or when the swipe view reports it
 * is about to run empty, and sometimes after emptying FirebaseManager's cached user sets. Four
 * boolean fields carry this state between the callbacks.
 */
package com.syvevex.presenter.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.presenter.adapters.HomeAdapter;
import com.syvevex.utils.PreUtil;
import com.syvevex.view.views.HeaderBarView;
import com.syvevex.view.views.LoadingView;
import com.syvevex.view.widgets.swipecards.SwipeFlingAdapterView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as listener for its header bar, the card adapter's buttons, the swipe view, and the filter,
 * profile and message fragments it opens, so all their events land in this one object.
 */
public class HomeFragment extends BaseFragment implements HeaderBarView.OnHeaderBarListener, HomeAdapter.OnHomeAdapterListener,
        SwipeFlingAdapterView.onFlingListener, FilterFragment.OnFilterListener, ProfileFragment.OnProfileFragmentListener,
        MessageFragment.OnMessageFragmentListener {

    // View
    HeaderBarView headerBar;
    SwipeFlingAdapterView swipeView;
    LoadingView loadingView;
    ImageView imgMessage;
    LinearLayout llNoData;
    ImageView imgAvatar;
    TextView txtNumNotification;

    // Member variable
    private HomeAdapter mAdapter;
    /**
     * Backing list handed to HomeAdapter in setValue; getListUserMatch and the reload methods
     * clear or refill it, then call notifyDataSetChanged so the adapter picks up the change.
     */
    private ArrayList<User> mArrayUser = new ArrayList<>();
    /**
     * Set when cards were cleared for a filter or find-roommate reload; onAdapterAboutToEmpty
     * consumes it to run observerAndReload instead of a plain fetch.
     */
    private boolean mIsReload = false;
    /**
     * True after a fetch returned no users or failed; while the no-data layout hides the swipe
     * view, the reload methods run observerAndReload directly instead of leaving it pending.
     */
    private boolean mIsNoData = false;
    /**
     * Whether the pending reload must also reset FirebaseManager's cached sets; it becomes the
     * argument to observerAndReload.
     */
    private boolean mIsReloadBefore = false;
    /**
     * False only between one of the argument-free like or dislike callbacks and the card exit it
     * causes; while false, the exit skips the first-swipe dialog and the like or dislike write,
     * then sets this back to true.
     */
    private boolean mIsNeedLikeDislike = true;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void initView() {
        // Looks the views up in the fragment's inflated layout, so getView() must already return
        // that layout when this runs.
        headerBar = getView().findViewById(R.id.fragment_home_header_bar);
        swipeView = getView().findViewById(R.id.fragment_home_swipe_view);
        loadingView = getView().findViewById(R.id.fragment_home_loading_view);
        imgMessage = getView().findViewById(R.id.fragment_home_image_message);
        llNoData = getView().findViewById(R.id.fragment_home_linear_nodata);
        imgAvatar = getView().findViewById(R.id.fragment_home_image_avatar);
        txtNumNotification = getView().findViewById(R.id.fragment_home_text_num);
    }

    @Override
    public void setValue() {
        // The adapter gets this fragment as its listener, so the like and dislike buttons on each
        // card call onLikeClick(User) and onDislikeClick(User) below.
        mAdapter = new HomeAdapter(getContext(), mArrayUser, this);
        swipeView.setAdapter(mAdapter);
        swipeView.setFlingListener(this);

        // Start in the loading state; getListUserMatch later switches to either the cards or the
        // no-data layout.
        loadingView.setVisibility(View.VISIBLE);
        swipeView.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);


        // Loads the signed-in user's primary photo into the avatar; thumbnail(0.2f) first shows a
        // copy at 20% of full size, and the SimpleTarget sets the finished drawable on the
        // ImageView by hand.
        Glide.with(getActivity())
                .load(AccountManager.getUser().getPrimaryImageUrl())
                .thumbnail(0.2f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imgAvatar.setImageDrawable(resource);
                    }
                });


        // Call Api
        getListUserMatch();

    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored badge of 0 hides the counter; any other value, for example 3, is shown as the
        // text "3". Doing this in onResume refreshes the counter each time the screen returns.
        if (AccountManager.getUser().getLast_badge() == 0) {
            txtNumNotification.setVisibility(View.GONE);
        } else {
            txtNumNotification.setVisibility(View.VISIBLE);
            txtNumNotification.setText(AccountManager.getUser().getLast_badge() + "");
        }
    }

    @Override
    public void configHeaderBar() {
        headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_MENU, "Find Roommates", HeaderBarView.TypeRightButton.TYPE_FILTER, this);
        headerBar.setTextColorTitle(Color.parseColor("#FFFFFF"));
        headerBar.setHeaderBarTransparent();
    }

    @Override
    public void setEvent() {
        swipeView.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                User user = (User) dataObject;

                // Opens the profile only while this fragment is the current one, so taps while
                // another fragment is on top do nothing; the profile reports back through this
                // fragment's listener methods.
                if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof HomeFragment) {

                    ProfileFragment profileFragment = ProfileFragment.newInstance(user);
                    profileFragment.setOnProfileFragmentListener(HomeFragment.this);
                    mOnActivityListener.onAddFragment(profileFragment, true);

                    // localytics
                    LocalyticManager.getInstance().localyticsTracking("showProfileAnotherUser", "Tap to Show Another Users", user);
                }
            }
        });

        imgMessage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_home_image_message:

                // Opening messages counts as reading them: the stored badge for the current user
                // is set to 0 and the local counter is cleared and hidden.
                if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof HomeFragment) {

                    MessageFragment messageFragment = new MessageFragment();
                    messageFragment.setOnMessageFragmentListener(this);
                    mOnActivityListener.onAddFragment(messageFragment, true);

                    // set user data base
                    FirebaseManager.getInstance().setLastBadge(AccountManager.getUser().get_id(), 0);
                    // Hides the counter right away instead of waiting for the next onResume.
                    txtNumNotification.setText("");
                    txtNumNotification.setVisibility(View.GONE);

                    // localytics
                    LocalyticManager.getInstance().localyticsTracking("showMessage", "Tap To Show List Messages", new User());
                }


                break;
            default:
                break;
        }
    }

    @Override
    public void onRightButtonClick() {

        // localytics
        LocalyticManager.getInstance().localyticsTracking("showFilter", "Tap to Show Filter Menu", new User());

        // Presented with this fragment as listener, so saving the filter calls
        // onUpdateFilterFinish.
        FilterFragment filterFragment = new FilterFragment();
        filterFragment.setOnFilterListener(this);
        mOnActivityListener.onPresentFragment(filterFragment, true);
    }

    @Override
    public void onLeftButtonClick() {

        // The menu opens only when the host is MainActivity; in any other activity the tap does
        // nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openMenu();
        }
    }

    @Override
    public void onDislikeClick(User user) {

        if (swipeView != null) {
            // Sends the top card off to the left as if it were swiped, which ends in
            // onLeftCardExit; mIsNeedLikeDislike stays true, so the dislike is stored there.
            swipeView.getTopCardListener().selectLeft();

            //localytics
            LocalyticManager.getInstance().localyticsTracking("disikeOnCardUser", "Tap to dislike User on a Card", user);
        }
    }

    @Override
    public void onLikeClick(User user) {

        if (swipeView != null) {
            // Same as the dislike button, but to the right, ending in onRightCardExit and a stored
            // like.
            swipeView.getTopCardListener().selectRight();

            //localytics
            LocalyticManager.getInstance().localyticsTracking("likeOnCardUser", "Tap to like User on a Card", user);
        }
    }

    /**
     * Left empty: a card leaves the adapter only in onLeftCardExit or onRightCardExit, after any
     * first-swipe dialog has been answered.
     */
    @Override
    public void removeFirstObjectInAdapter() {

    }

    @Override
    public void onLeftCardExit(Object dataObject) {
        final User user = (User) dataObject;

        // Swipe or adapter button: on the very first left swipe, ask for confirmation; otherwise
        // drop the card and store a dislike.
        if (mIsNeedLikeDislike) {
            /** check */
            if (checkForTheFirstLeft()) {

                // The flag is written before the dialog shows, so the dialog appears only once,
                // even if the user then cancels.
                PreUtil.writeInteger("USER_FIRST_SWIPE_LEFT", 1);

                // Not cancelable, so the user must press one of the two buttons and the card is
                // either kept or removed.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("Not Interested")
                        .setMessage("Dragging a picture to the left indicates you are not interested in " + user.getName())
                        .setCancelable(false)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                // Cancel leaves the user in the adapter and only refreshes it, so
                                // no dislike is stored and the card can be shown again.
                                mAdapter.notifyDataSetChanged();
                            }
                        })
                        .setPositiveButton("Not Interested", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                // Confirmed: drop the card first, then write the dislike.
                                mAdapter.remove(0);

                                apiDislikes(user.get_id());

                                //localytics
                                LocalyticManager.getInstance().localyticsTracking("swipeCardDisikeUser", "Swipe to dislike a User", user);
                            }
                        });

                alertDialog.create();
                alertDialog.show();

            } else {
                mAdapter.remove(0);
                apiDislikes(user.get_id());

                //localytics
                LocalyticManager.getInstance().localyticsTracking("swipeCardDisikeUser", "Swipe to dislike a User", user);
            }
        } else {
            // Exit caused by an argument-free dislike callback: reset the flag and drop the card;
            // no dislike is written from here.
            mIsNeedLikeDislike = true;
            mAdapter.remove(0);

            //localytics
            LocalyticManager.getInstance().localyticsTracking("swipeCardDisikeUser", "Swipe to dislike a User", user);

        }

    }

    @Override
    public void onRightCardExit(Object dataObject) {
        final User user = (User) dataObject;

        if (mIsNeedLikeDislike) {
            /** check */
            if (checkForTheFirstRight()) {

                // Same one-time rule as the left swipe, under its own key.
                PreUtil.writeInteger("USER_FIRST_SWIPE_RIGHT", 1);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("Interested")
                        .setMessage("Dragging a picture to the right indicates you are interested in " + user.getName())
                        .setCancelable(false)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                // Cancel keeps the user in the adapter and writes no like.
                                mAdapter.notifyDataSetChanged();

                                //localytics
                                LocalyticManager.getInstance().localyticsTracking("swipeCardLikeUser", "Swipe to like a User", user);
                            }
                        })
                        .setPositiveButton("Interested", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                // Confirmed: drop the card, then store the like, which may lead to
                                // a match.
                                mAdapter.remove(0);

                                //localytics
                                LocalyticManager.getInstance().localyticsTracking("swipeCardLikeUser", "Swipe to like a User", user);


                                // Api Like
                                apiLikes(user.get_id(), user);
                            }
                        });

                alertDialog.create();
                alertDialog.show();
            } else {
                mAdapter.remove(0);
                apiLikes(user.get_id(), user);

                //localytics
                LocalyticManager.getInstance().localyticsTracking("swipeCardLikeUser", "Swipe to like a User", user);
            }
        } else {
            // Exit caused by an argument-free like callback: reset the flag and drop the card;
            // apiLikes is not called from here.
            mIsNeedLikeDislike = true;
            mAdapter.remove(0);

            //localytics
            LocalyticManager.getInstance().localyticsTracking("swipeCardLikeUser", "Swipe to like a User", user);
        }

    }

    @Override
    public void onAdapterAboutToEmpty(int itemsInAdapter) {

        // A pending reload from the filter or find-roommate path takes priority over a plain
        // fetch.
        if (mIsReload) {
            mIsReload = false;

            // Example: after onUpdateFilterFinish(true), this passes true, so observerAndReload
            // clears the caches and fetches after 2 s, and mIsReloadBefore drops back to false;
            // with false it fetches at once.
            boolean isReload = mIsReloadBefore;
            observerAndReload(isReload);

            if (isReload) {
                mIsReloadBefore = false;
            }

        } else {
            // No reload is pending and the stack is simply running low, so show loading and fetch
            // a new batch.
            loadingView.setVisibility(View.VISIBLE);
            getListUserMatch();
        }
    }

    @Override
    public void onScroll(float scrollProgressPercent) {

    }

    @Override
    public void onUpdateFilterFinish(boolean isEditedNeighborhood) {
        // Clears the cards and records the reload; while cards were on screen,
        // onAdapterAboutToEmpty carries it out.
        mIsReload = true;
        loadingView.setVisibility(View.VISIBLE);
        mIsReloadBefore = isEditedNeighborhood;
        mArrayUser.clear();
        mAdapter.notifyDataSetChanged();

        // Reset Observer
        if (mIsNoData) {
            mIsNoData = false;
            // The reload runs here, so none is left pending for onAdapterAboutToEmpty.
            mIsReload = false;
            mIsReloadBefore = false;
            observerAndReload(isEditedNeighborhood);
        }
    }

    /**
     * Check swipe left for the first
     */
    private boolean checkForTheFirstLeft() {
        // True while the stored value is 0, meaning the left-swipe dialog has not been shown yet;
        // onLeftCardExit writes 1.
        return PreUtil.readInteger("USER_FIRST_SWIPE_LEFT") == 0;
    }

    /**
     * Check swipe right for the first
     */
    private boolean checkForTheFirstRight() {
        // Same check for the right-swipe dialog; onRightCardExit writes 1.
        return PreUtil.readInteger("USER_FIRST_SWIPE_RIGHT") == 0;
    }

    /**
     * Observer and reload
     *
     * @param isNeedToReloadAgain: is need reload all user matching
     */
    private void observerAndReload(boolean isNeedToReloadAgain) {

        // True marks the location as not updated, clears isHandling, and empties FirebaseManager's
        // user, location, liked-or-disliked and ignore sets before the new fetch.
        if (isNeedToReloadAgain) {
            // Mark location as not updated
            AccountManager.getUser().setUpdatedLocation(false);

            FirebaseManager.getInstance().isHandling = false;
            FirebaseManager.getInstance().users.clear();
            FirebaseManager.getInstance().usersLocation.clear();
            FirebaseManager.getInstance().userIDsLikeAndDislike.clear();
            FirebaseManager.getInstance().userIDsIsIgnore.clear();

            // delay before reloading
            Handler handler = new Handler();
            // The Handler posts to the current thread's looper; the fetch runs 2000 ms later
            // instead of at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getListUserMatch();
                }
            }, 2000);

        } else {
            getListUserMatch();
        }

    }

    /**
     * Api get list user match
     */
    private void getListUserMatch() {

        // Goes on only when connected; otherwise the helper's retry action shows loading and calls
        // this method again.
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                loadingView.setVisibility(View.VISIBLE);
                getListUserMatch();
            }
        })) {

            FirebaseManager.getInstance().getUserFilterMatch(new FirebaseManager.OnGetListUserListener() {
                @Override
                public void onSuccess(ArrayList<User> arrayUser) {


                    // A non-empty result replaces the whole list and shows the cards; an empty one
                    // sets mIsNoData and shows the no-data layout, so a later reload runs
                    // directly.
                    if (arrayUser.size() > 0) {
                        mArrayUser.clear();
                        mArrayUser.addAll(arrayUser);
                        mAdapter.notifyDataSetChanged();

                        loadingView.setVisibility(View.GONE);
                        swipeView.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);

                    } else {
                        // No data
                        mIsNoData = true;
                        loadingView.setVisibility(View.GONE);
                        swipeView.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailed(String msg) {
                    // No data
                    mIsNoData = true;
                    // A failure shows the same no-data state as an empty result, plus the message
                    // in a snackbar with a null listener.
                    loadingView.setVisibility(View.GONE);
                    swipeView.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);

                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), msg, null);
                }
            });
        } else {
            // Offline, only the loading view is hidden; the swipe view and the no-data layout keep
            // their visibility.
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * api like
     */
    private void apiLikes(final String targetUserId, final User user) {

        // Offline, nothing is written, and the retry action repeats the whole like for the same
        // user.
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                apiLikes(targetUserId, user);
            }
        })) {

            // Ignore this user from now on
            FirebaseManager.getInstance().userIDsIsIgnore.add(targetUserId);

            final Map<String, Object> infoLike = new HashMap<String, Object>();
            // A new push key under likes is used both as the node name and as its id field, so
            // each like is its own record holding the liker and the target, written through
            // FirebaseManager's reference.
            String key = FirebaseDatabase.getInstance().getReference().child("likes").push().getKey();
            infoLike.put("id", key);
            infoLike.put("target_userid", targetUserId);
            infoLike.put("userid", AccountManager.getUser().get_id());

            FirebaseManager.getInstance().getDatabaseReference().child("likes").child(key).updateChildren(infoLike).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // A match is checked only after the like is stored. A match that fails to save
                    // is reported; other failures are silent, and the card is already gone.
                    if (task.isSuccessful()) {

                        // Asks whether the target already liked the current user; a false result
                        // changes nothing on screen, and msg is not used here.
                        FirebaseManager.getInstance().detectTargetUserHaveLikeMe(targetUserId, new FirebaseManager.OnDetectLikeListener() {
                            @Override
                            public void onCallback(boolean isHave, String msg) {
                                if (isHave) {

                                    // IT'S A MATCH, save match
                                    FirebaseManager.getInstance().addMatch(targetUserId, new FirebaseManager.OnMatchingListener() {
                                        @Override
                                        public void onSuccess(String matchId, String dateMatch) {

                                            /** push new match to target user */
                                            FirebaseManager.getInstance().addPushNewMatch(targetUserId, matchId, dateMatch);

                                            /** parse vo */
                                            User userMatch = user;
                                            // userMatch is the same object as user, so the card's
                                            // User itself gets the match date and id before
                                            // MatchFragment receives it.
                                            userMatch.setDateMatch(dateMatch);
                                            userMatch.setMatchId(matchId);

                                            mOnActivityListener.onPresentFragment(MatchFragment.newInstance(userMatch, matchId), true);

                                        }

                                        @Override
                                        public void onFailed(String msg) {
                                            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + msg, null);
                                        }
                                    });
                                }
                            }
                        });

                    }
                }
            });
        }

    }

    /**
     * api Dislike
     */
    private void apiDislikes(String targetUserId) {

        // There is no network check here: the target is ignored locally and the write is
        // attempted, and its result is not used.
        FirebaseManager.getInstance().userIDsIsIgnore.add(targetUserId);

        final Map<String, Object> infoDislike = new HashMap<String, Object>();
        // Same record shape as a like, stored under dislikes with its own push key.
        String key = FirebaseDatabase.getInstance().getReference().child("dislikes").push().getKey();
        infoDislike.put("id", key);
        infoDislike.put("target_userid", targetUserId);
        infoDislike.put("userid", AccountManager.getUser().get_id());

        FirebaseManager.getInstance().getDatabaseReference().child("dislikes").child(key)
                .updateChildren(infoDislike).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
            }
        });
    }

    /**
     * Reload list user match after update filter
     */
    public void reloadListUserMatch(boolean isEditedNeighborhood) {
        // Same steps as onUpdateFilterFinish; onFindRoommateClick calls this with false, so the
        // caches are kept.
        mIsReload = true;
        loadingView.setVisibility(View.VISIBLE);
        mIsReloadBefore = isEditedNeighborhood;
        mArrayUser.clear();
        mAdapter.notifyDataSetChanged();

        // Reset Observer
        if (mIsNoData) {
            mIsNoData = false;
            // The reload runs here, so none is left pending for onAdapterAboutToEmpty.
            mIsReload = false;
            mIsReloadBefore = false;
            observerAndReload(isEditedNeighborhood);
        }
    }

    @Override
    public void onLikeClick() {
        // Tells the coming onRightCardExit that this like came through this callback, so it skips
        // the dialog and the like write.
        mIsNeedLikeDislike = false;

        if (swipeView != null) {
            swipeView.getTopCardListener().selectRight();
        }
    }

    @Override
    public void onDislikeClick() {
        // Same for a dislike: onLeftCardExit will only drop the card.
        mIsNeedLikeDislike = false;

        if (swipeView != null) {
            swipeView.getTopCardListener().selectLeft();
        }
    }

    /**
     * Favorites are ignored on this screen.
     */
    @Override
    public void onFavoriteClick(String favoriteId) {

    }

    @Override
    public void onFindRoommateClick() {
        // Reloads the cards without resetting FirebaseManager's cached sets.
        reloadListUserMatch(false);
    }
}
