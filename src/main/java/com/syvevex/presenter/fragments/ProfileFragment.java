/*
 * Shows one user's profile and lets the signed-in viewer favorite, like, dislike or report that
 * user through Firebase Realtime Database writes. The User arrives as Gson JSON in the arguments
 * and is decoded in onCreate. setValue starts the favorite and like/dislike lookups right away,
 * and records a profile view unless the profile is the viewer's own. About 300 ms later it loads
 * photos and fills the header, budget, about, interest, personality, job, education and badge
 * views. The shared lists mArrayPhoto and mArrayUrl feed both the photo viewer and the photo
 * badge, mProgress joins the two like/dislike lookups, and mFavoriteId links the star icon to its
 * database node.
 */
package com.syvevex.presenter.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.syvevex.helper.FunctionHelper;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.vos.Education;
import com.syvevex.model.vos.Job;
import com.syvevex.model.vos.Photo;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.activities.PhotoViewerActivity;
import com.syvevex.utils.DateTimeUtil;
import com.syvevex.utils.PreUtil;
import com.syvevex.view.views.HeaderBarView;
import com.syvevex.view.views.InterestView;
import com.syvevex.view.views.MutualFriendView;
import com.syvevex.view.views.ProfileJobView;
import com.syvevex.view.views.ProfileVerifyView;
import com.syvevex.view.widgets.chipcard.ChipCloud;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the header bar's back and report target, as the edit screen's listener so edits show
 * up here, and as the mutual-friend listener so tapping a friend pushes another profile on top.
 */
public class ProfileFragment extends BaseFragment implements HeaderBarView.OnHeaderBarListener,
        UpdateProfileFragment.OnUpdateProfileFragmentListener, MutualFriendView.OnMutualFriendViewListener {

    /**
     * Argument key under which newInstance stores the Gson-serialized User that onCreate reads
     * back.
     */
    private static final String USER_INFO = "USER_INFO";


    /**
     * Profile on screen. onCreate replaces it from the arguments, and onChangeUserInfo and
     * onUpdateProfileVerify replace it with AccountManager's signed-in user.
     */
    private User mUser = new User();
    /**
     * True only after checkIsFavorite finds, or addFavorite writes, a favorites node from the
     * viewer for this user.
     */
    private boolean mIsFavorite = false;
    /**
     * Key of that favorites node, or empty when there is none. deleteFavorite does nothing while
     * it is empty.
     */
    private String mFavoriteId = "";
    /**
     * Number of like/dislike lookups still pending. checkLikeAndDislike sets it to 2, each result
     * subtracts one, and only the result that brings it to 0 sets the buttons.
     */
    private int mProgress = 2;
    /**
     * Set when either lookup finds a record by the viewer, or by updateLikeDislike after a write.
     * When true, both buttons are disabled.
     */
    private boolean mIsLikeDisliked = false;
    /**
     * Photo records for this user, refilled by getUserPhoto and onUpdateListPhoto.
     */
    private ArrayList<Photo> mArrayPhoto = new ArrayList<>();
    private ArrayList<Job> mArrayJob = new ArrayList<>();
    private ArrayList<Education> mArrayEducation = new ArrayList<>();
    /**
     * URLs passed to the photo viewer: one per photo, or just the primary image URL when the user
     * has no photo records.
     */
    private ArrayList<String> mArrayUrl = new ArrayList<>();
    /**
     * Drawable ids of the verification badges, rebuilt by setProfileVerify.
     */
    private ArrayList<Integer> mPhotoVerifyId = new ArrayList<>();
    private OnProfileFragmentListener mOnProfileFragmentListener;
    /**
     * Outer listener that receives onChangeUserInfo after this fragment has refreshed itself.
     */
    private UpdateProfileFragment.OnUpdateProfileFragmentListener mOnUpdateProfileFragmentListener;
    /**
     * View references bound in initView. Any code that touches them must run after that.
     */
    HeaderBarView headerBar;
    ImageView imgAvatar;
    ImageView imgFavorite;
    ImageView imgDislike;
    ImageView imgLike;
    TextView txtNameAge;
    ImageView imgBudget;
    TextView txtTitleBudget;
    TextView txtBudget;
    ImageView imgMoveIn;
    TextView txtTitleMoveIn;
    TextView txtMoveIn;
    ImageView imgEditProfile;
    MutualFriendView mutualFriendView;
    ProfileJobView jobView;
    LinearLayout llJob;
    ProfileJobView educationView;
    LinearLayout llEducation;
    LinearLayout llBrief;
    TextView txtBrief;
    LinearLayout llAbout;
    TextView txtHeight;
    TextView txtReligion;
    TextView txtLanguage;
    InterestView interestView;
    LinearLayout llInterest;
    LinearLayout llPersonality;
    ChipCloud chipPersonality;
    TextView txtNumPhoto;
    LinearLayout llViewPhoto;
    LinearLayout llVerify;
    ProfileVerifyView verifyView;

    /**
     * Lets the host react once a favorite, like or dislike write has completed. onFavoriteClick
     * gets the key of the favorites node that was added or removed.
     */
    public interface OnProfileFragmentListener {
        void onFavoriteClick(String id);
        void onLikeClick();
        void onDislikeClick();
    }

    /**
     * Stores the user as JSON in the arguments bundle, so the fragment can rebuild its User from
     * the arguments alone when the framework recreates it.
     */
    public static ProfileFragment newInstance(User user) {
        ProfileFragment profileFragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString(USER_INFO, new Gson().toJson(user));
        profileFragment.setArguments(bundle);
        return profileFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mUser keeps the empty User from its field initializer. An empty or
        // missing JSON string also yields an empty User.
        if (getArguments() != null) {
            String json = getArguments().getString(USER_INFO);
            if (json != null && !json.equals("")) {
                mUser = new Gson().fromJson(json, User.class);
            } else {
                mUser = new User();
            }
        }
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void initView() {
        headerBar = getView().findViewById(R.id.fragment_profile_header_bar);

        imgAvatar = getView().findViewById(R.id.fragment_profile_image_avatar);
        imgFavorite = getView().findViewById(R.id.fragment_profile_image_favorite);
        imgDislike = getView().findViewById(R.id.fragment_profile_image_dislike);
        imgLike = getView().findViewById(R.id.fragment_profile_image_like);

        txtNameAge = getView().findViewById(R.id.fragment_profile_text_name);


        imgBudget = getView().findViewById(R.id.fragment_profile_image_budget);
        txtTitleBudget = getView().findViewById(R.id.fragment_profile_text_titlebudget);
        txtBudget = getView().findViewById(R.id.fragment_profile_text_budget);

        imgMoveIn = getView().findViewById(R.id.fragment_profile_image_movein);
        txtTitleMoveIn = getView().findViewById(R.id.fragment_profile_text_titlemovein);
        txtMoveIn = getView().findViewById(R.id.fragment_profile_text_movein);

        imgEditProfile = getView().findViewById(R.id.fragment_profile_image_edit);
        mutualFriendView = getView().findViewById(R.id.fragment_profile_mutual_friend);
        jobView = getView().findViewById(R.id.fragment_profile_view_job);
        llJob = getView().findViewById(R.id.fragment_profile_linear_job);
        educationView = getView().findViewById(R.id.fragment_profile_view_education);
        llEducation = getView().findViewById(R.id.fragment_profile_linear_education);

        llBrief = getView().findViewById(R.id.fragment_profile_linear_brief);
        txtBrief = getView().findViewById(R.id.fragment_profile_text_brief);

        llAbout = getView().findViewById(R.id.fragment_profile_linear_about);
        txtHeight = getView().findViewById(R.id.fragment_profile_text_height);
        txtReligion = getView().findViewById(R.id.fragment_profile_text_religion);
        txtLanguage = getView().findViewById(R.id.fragment_profile_text_languages);

        interestView = getView().findViewById(R.id.fragment_profile_interest);
        llInterest = getView().findViewById(R.id.fragment_profile_linear_interest);

        llPersonality = getView().findViewById(R.id.fragment_profile_linear_personality);
        chipPersonality = getView().findViewById(R.id.fragment_profile_chip_personalities);

        txtNumPhoto = getView().findViewById(R.id.fragment_profile_text_numphoto);
        llViewPhoto = getView().findViewById(R.id.fragment_profile_linear_photo);

        llVerify = getView().findViewById(R.id.fragment_profile_linear_verify);
        verifyView = getView().findViewById(R.id.fragment_profile_verify);
    }

    @Override
    public void setValue() {
        // The lookups started here call back into imgFavorite, imgLike and imgDislike, so initView
        // must already have bound those views.
        showProgressDialog();
        checkLikeAndDislike();
        checkIsFavorite();
        // A user who opens their own profile does not create a view record.
        if (!mUser.get_id().equals(AccountManager.getUser().get_id())) {
            updateViewUser();
        }

        // Photos, the view setup and the user data load 300 ms later on the calling thread's
        // looper. The views they touch are only configured from that point on. Once the profile
        // has been left, only the spinner shown above is hidden while its activity is there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // isAdded guards getContext() in configureUserInfo and the fragment-scoped calls
                // that follow.
                if (isAdded()) {
                    getUserPhoto();
                    configureViewBegin();
                    configureDataUser();
                } else if (getActivity() != null) {
                    hideProgressDialog();
                }
            }
        }, 300);
    }

    @Override
    public void configHeaderBar() {
        // Own profile: back button only. Any other profile also gets the report button, whose tap
        // reaches onRightButtonClick. The "" + name concatenation turns a null name into the text
        // null.
        if (mUser.get_id().equals(AccountManager.getUser().get_id())) {
            headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_BACK, "" + mUser.getName(), HeaderBarView.TypeRightButton.TYPE_NONE, this);
        } else {
            headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_BACK, "" + mUser.getName(), HeaderBarView.TypeRightButton.TYPE_REPORT, this);
        }
    }

    @Override
    public void setEvent() {
        // The fragment itself handles every tap, and onClick routes by view id.
        imgFavorite.setOnClickListener(this);
        imgDislike.setOnClickListener(this);
        imgLike.setOnClickListener(this);
        imgEditProfile.setOnClickListener(this);
        llViewPhoto.setOnClickListener(this);
        imgAvatar.setOnClickListener(this);

        mutualFriendView.setOnMutualFriendViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_profile_image_avatar:
                // Opens the viewer only when there is something to show: a primary photo or at
                // least one loaded URL.
                if (mUser.isHavePrimaryPhoto() || mArrayUrl.size() > 0) {
                    showListPhoto();
                    LocalyticManager.getInstance().localyticsTracking("showPhotosAnotherUser", "Tap to Show Photos of Another User", new User());
                }
                break;
            case R.id.fragment_profile_image_favorite:
                // mIsFavorite picks between removing and adding, so it must match the icon that
                // checkIsFavorite or the last write set.
                if (mIsFavorite) {
                    deleteFavorite();
                    LocalyticManager.getInstance().localyticsTracking("unfavoriteAnotherUser", "Tap to Unfavorite Another User", new User());
                } else {
                    addFavorite();
                    LocalyticManager.getInstance().localyticsTracking("favoriteAnotherUser", "Tap to Favorite Another User", new User());
                }
                break;
            case R.id.fragment_profile_linear_photo:
                if (mUser.isHavePrimaryPhoto() || mArrayUrl.size() > 0) {
                    showListPhoto();
                    LocalyticManager.getInstance().localyticsTracking("showPhotosAnotherUser", "Tap to Show Photos of Another User", new User());
                }
                break;
            case R.id.fragment_profile_image_dislike:
                callApiDislike(mUser.get_id(), mUser);
                LocalyticManager.getInstance().localyticsTracking("disikeAnotherUser", "Tap to dislike Another User", new User());
                break;
            case R.id.fragment_profile_image_like:
                callApiLikes(mUser.get_id(), mUser);
                LocalyticManager.getInstance().localyticsTracking("likeAnotherUser", "Tap to like Another User", new User());
                break;
            case R.id.fragment_profile_image_edit:
                // The editor opens only while this fragment is the current one, so a late tap
                // after another screen was pushed stacks nothing.
                if (mOnActivityListener != null) {
                    if (mOnActivityListener.onGetCurrentFragment() instanceof ProfileFragment) {
                        UpdateProfileFragment updateProfileFragment = UpdateProfileFragment.newInstance(false);
                        // Registering this fragment as the editor's listener routes saved jobs,
                        // education, photos, verification data and profile info back through the
                        // onUpdate and onChangeUserInfo callbacks below.
                        updateProfileFragment.setOnUpdateProfileFragmentListener(this);
                        mOnActivityListener.onAddFragment(updateProfileFragment, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onChangeUserInfo() {
        mUser = AccountManager.getUser();
        configureUserInfo();

        if (mOnUpdateProfileFragmentListener != null) {
            mOnUpdateProfileFragmentListener.onChangeUserInfo();
        }
    }

    @Override
    public void onUpdateListJob(ArrayList<Job> arrJob) {
        mArrayJob.clear();
        mArrayJob.addAll(arrJob);

        if (mArrayJob.size() > 0) {
            llJob.setVisibility(View.VISIBLE);
            jobView.setDataJob(mArrayJob);
        } else {
            llJob.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpdateListEducation(ArrayList<Education> arrEdu) {
        mArrayEducation.clear();
        mArrayEducation.addAll(arrEdu);

        if (mArrayEducation.size() > 0) {
            llEducation.setVisibility(View.VISIBLE);
            educationView.setDataEducation(mArrayEducation);
        } else {
            llEducation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpdateProfileVerify() {
        mUser = AccountManager.getUser();
        setProfileVerify();
    }

    @Override
    public void onUpdateListPhoto(ArrayList<Photo> arrPhoto) {
        mArrayPhoto.clear();
        mArrayPhoto.addAll(arrPhoto);

        mArrayUrl.clear();
        txtNumPhoto.setText(mArrayPhoto.size() + "");
        if (mArrayPhoto.size() > 0) {
            for (int i = 0; i < mArrayPhoto.size(); i++) {
                mArrayUrl.add(mArrayPhoto.get(i).getUrl());
            }
        } else {
            if (mUser.isHavePrimaryPhoto()) {
                mArrayUrl.add(mUser.getPrimaryImageUrl());
            }
        }
        setProfileVerify();
    }

    @Override
    public void onRightButtonClick() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("Pack");
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Are you sure you want to report this user?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // push().getKey() creates a unique key on the device without a network round trip,
                // so the node can be addressed before anything is written.
                String reportId = FirebaseDatabase.getInstance().getReference().child("reports").push().getKey();
                Map<String, Object> report = new HashMap<>();
                report.put("target_userid", mUser.get_id());
                report.put("userid", AccountManager.getUser().get_id());

                FirebaseManager.getInstance().getDatabaseReference().child("reports").child(reportId).updateChildren(report).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            SnackBarNotifyHelper.setSnackBarButton(getView(), "Thank you for your report. We will process your report shortly");
                        }
                    }
                });
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.create();
        alertDialog.show();
    }

    @Override
    public void onLeftButtonClick() {
        if (mOnActivityListener != null) {
            if (mOnActivityListener.onGetCurrentFragment() instanceof ProfileFragment) {
                mOnActivityListener.onPopFragment();
            }
        }
    }

    @Override
    public void onShowUserInfo(User user) {
        if (mOnActivityListener != null) {
            if (mOnActivityListener.onGetCurrentFragment() instanceof ProfileFragment) {
                mOnActivityListener.onAddFragment(ProfileFragment.newInstance(user), true);
            }
        }
    }

    private void configureViewBegin() {
        // On the viewer's own profile the favorite icon is removed from the layout. Like and
        // dislike become INVISIBLE, which keeps their space, and are made non-clickable, and the
        // edit icon appears.
        if (mUser.get_id().equals(AccountManager.getUser().get_id())) {
            imgFavorite.setVisibility(View.GONE);
            imgDislike.setVisibility(View.INVISIBLE);
            imgLike.setVisibility(View.INVISIBLE);
            imgDislike.setClickable(false);
            imgLike.setClickable(false);
            imgEditProfile.setVisibility(View.VISIBLE);
        }

        // pref_is_have_room is a string compared with "true". Anything else, including "TRUE",
        // counts as looking for a room. It must not be null, because equals is called on it.
        if (mUser.getPref_is_have_room().equals("true")) {
            imgBudget.setImageResource(R.drawable.ic_rental);
            txtTitleBudget.setText("Rental Fee");
            imgMoveIn.setImageResource(R.drawable.ic_location);
        } else {
            imgBudget.setImageResource(R.drawable.ic_budget);
            txtTitleBudget.setText("Budgets");
            imgMoveIn.setImageResource(R.drawable.ic_moveindate);
        }
    }

    private void configureDataUser() {
        // Text and avatar first. Then three independent loads, for mutual friends, jobs and
        // education, each filling its own section when its callback arrives.
        configureUserInfo();

        // Mutual friends are looked up only when viewing someone else, the viewer signed in with
        // Facebook, and the shown user has an fb id. In every other case the view is hidden.
        if (AccountManager.getUser().get_id().equals(mUser.get_id())
                || !AccountManager.getUser().isLoginWithFacebook()) {
            mutualFriendView.setVisibility(View.GONE);
        } else {
            if (mUser.getFb_id() == null || mUser.getFb_id().equals("")) {
                mutualFriendView.setVisibility(View.GONE);
            } else {
                FirebaseManager.getInstance().getListUserFBMutual(mUser.getFb_id(), new FirebaseManager.OnGetListUserFBMutualListener() {
                    @Override
                    public void onCompleted(ArrayList<User> arrayUser) {
                        if (arrayUser.size() > 0) {
                            mutualFriendView.setVisibility(View.VISIBLE);
                            mutualFriendView.setDataMutualFriend(arrayUser);
                        } else {
                            mutualFriendView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        // A failed job or education load leaves that section as the layout or an earlier update
        // left it.
        FirebaseManager.getInstance().getListUserJob(mUser.get_id(), new FirebaseManager.OnGetJobListener() {
            @Override
            public void onSuccess(ArrayList<Job> arrJob) {
                mArrayJob.clear();
                mArrayJob.addAll(arrJob);

                if (mArrayJob.size() > 0) {
                    llJob.setVisibility(View.VISIBLE);
                    jobView.setDataJob(mArrayJob);
                } else {
                    llJob.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(String error) {

            }
        });

        FirebaseManager.getInstance().getListUserEducation(mUser.get_id(), new FirebaseManager.OnGetEducationListener() {
            @Override
            public void onSuccess(ArrayList<Education> arrEducation) {
                mArrayEducation.clear();
                mArrayEducation.addAll(arrEducation);

                if (mArrayEducation.size() > 0) {
                    llEducation.setVisibility(View.VISIBLE);
                    educationView.setDataEducation(mArrayEducation);
                } else {
                    llEducation.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(String error) {

            }
        });
    }

    private void checkIsFavorite() {
        // The database query can filter on one child only, so it selects by target_userid and the
        // loop then checks userid on the device. Example: three people favorited this user and one
        // of them is the viewer; the query returns three nodes and the loop keeps the viewer's
        // one.
        FirebaseManager.getInstance().getDatabaseReference().child("favorites")
                .orderByChild("target_userid").equalTo(mUser.get_id())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot == null || dataSnapshot.getValue() == null) {
                            imgFavorite.setImageResource(R.drawable.ic_profile_unfavorite);
                            mIsFavorite = false;
                            mFavoriteId = "";
                        } else {
                            for (DataSnapshot favoriteSnapshop : dataSnapshot.getChildren()) {
                                if (favoriteSnapshop.child("userid").getValue().equals(AccountManager.getUser().get_id())) {
                                    // Takes the key from the node's own id child. The "" +
                                    // concatenation turns a missing id into the text null.
                                    mFavoriteId = "" + favoriteSnapshop.child("id").getValue();
                                    mIsFavorite = true;
                                    break;
                                }
                            }

                            // The else branch also covers a non-empty result with no node from the
                            // viewer, and clears the id in that case.
                            if (mIsFavorite) {
                                imgFavorite.setImageResource(R.drawable.ic_favorite);
                            } else {
                                imgFavorite.setImageResource(R.drawable.ic_profile_unfavorite);
                                mIsFavorite = false;
                                mFavoriteId = "";
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        imgFavorite.setImageResource(R.drawable.ic_profile_unfavorite);
                        mIsFavorite = false;
                        mFavoriteId = "";
                    }
                });
    }

    private void configureUserInfo() {
        // Glide first shows a thumbnail at half the requested size, then crossfades to the full
        // image. DiskCacheStrategy.ALL caches both the source and the resized result. A
        // SimpleTarget receives the drawable and puts it on imgAvatar by hand.
        Glide.with(getContext())
                .load(mUser.getPrimaryImageUrl())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imgAvatar.setImageDrawable(resource);
                    }
                });

        String name = mUser.getName();
        String age = FunctionHelper.getAge(mUser.getDob());
        String nameAge;
        // getAge returns a string. An empty string or "0" leaves the age out: a name with age 27
        // shows as name, 27, while an unknown age shows the name alone.
        if (!age.equals("") && !age.equals("0")) {
            nameAge = name + ", " + age;
        } else {
            nameAge = name;
        }
        txtNameAge.setText(nameAge);

        // The amounts are formatted in the viewer's currency and symbol, not the shown user's.
        // With symbol S and both bounds 0 the text is S0-S0, with no spaces. Otherwise it is S
        // plus the formatted minimum, " - ", S plus the formatted maximum.
        if (mUser.getPref_is_have_room().equals("true")) {
            if (mUser.getRental_fee_min() == 0 && mUser.getRental_fee_max() == 0) {
                txtBudget.setText(AccountManager.getUser().getCurrencySymbol() + "0-" + AccountManager.getUser().getCurrencySymbol() + "0");
            } else {
                String strMin = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(), mUser.getRental_fee_min());
                String strMax = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(), mUser.getRental_fee_max());
                txtBudget.setText(AccountManager.getUser().getCurrencySymbol() + strMin + " - " + AccountManager.getUser().getCurrencySymbol() + strMax);
            }

            // For users with a room, the second field shows their location instead of a move-in
            // date.
            if (mUser.getLocation_renter().equals("")) {
                txtMoveIn.setText("N/A");
            } else {
                txtMoveIn.setText("" + mUser.getLocation_renter());
            }
        } else {

            if (mUser.getBudget_min() == 0 && mUser.getBudget_max() == 0) {
                txtBudget.setText(AccountManager.getUser().getCurrencySymbol() + "0-" + AccountManager.getUser().getCurrencySymbol() + "0");
            } else {
                String strMin = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(), mUser.getBudget_min());
                String strMax = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(), mUser.getBudget_max());
                txtBudget.setText(AccountManager.getUser().getCurrencySymbol() + strMin + " - " + AccountManager.getUser().getCurrencySymbol() + strMax);
            }

            if (!mUser.getMovein_date().equals("")) {
                // DateTimeUtil parses the stored date, which is then shown as month/day/four-digit
                // year. SimpleDateFormat uses the device's default locale and time zone.
                txtMoveIn.setText("" + new SimpleDateFormat("MM/dd/yyyy").format(DateTimeUtil.dateFromString(mUser.getMovein_date())));
            } else {
                txtMoveIn.setText("N/A");
            }
        }

        if (mUser.getAbout_me() == null || mUser.getAbout_me().equals("")) {
            txtBrief.setText("N/A");
        } else {
            txtBrief.setText(mUser.getAbout_me());
        }

        // Height is in centimetres. 175 gives m = 1 and cm = 75, shown as 1m75. 205 shows as 2m5
        // because cm is not zero-padded. 0 shows N/A. Values from 1 to 99 match neither branch, so
        // the label keeps its earlier text.
        if (mUser.getHeight() == 0) {
            txtHeight.setText("N/A");
        } else if (mUser.getHeight() >= 100) {
            int m, cm;
            m = mUser.getHeight() / 100;
            cm = mUser.getHeight() % 100;
            String heightValue = m + "m" + cm;
            txtHeight.setText(heightValue);
        }

        if (mUser.getReligion() == null || mUser.getReligion().equals("")) {
            txtReligion.setText("N/A");
        } else {
            txtReligion.setText(mUser.getReligion());
        }

        if (mUser.getLanguages() == null || mUser.getLanguages().equals("")) {
            txtLanguage.setText("N/A");
        } else {
            txtLanguage.setText(mUser.getLanguages());
        }

        if (mUser.getInterests() == null || mUser.getInterests().equals("")) {
            llInterest.setVisibility(View.GONE);
            interestView.setVisibility(View.GONE);
        } else {
            // The interests are pipe-separated. The pipe is escaped because split takes a regex,
            // in which a bare | means alternation.
            String[] arrInterest = mUser.getInterests().split("\\|");
            ArrayList<String> list = new ArrayList<>();
            if (arrInterest != null && arrInterest.length > 0) {
                // Keeps only entries whose text matches an item in AccountManager's interest
                // catalog, in the user's order. Example: Music|Hiking|Other with a catalog of
                // Music and Hiking shows two items. A catalog that lists one text twice adds it
                // twice.
                for (int i = 0; i < arrInterest.length; i++) {
                    for (int j = 0; j < AccountManager.getArrayInterest().size(); j++) {
                        if (arrInterest[i].equals(AccountManager.getArrayInterest().get(j).getText())) {
                            list.add(arrInterest[i]);
                        }
                    }
                }
            }

            if (list.size() > 0) {
                // The interests are shown read-only. Nothing waits for layout, so the finish
                // callback is empty.
                interestView.setIsSelectionAllowed(false);
                interestView.setItems(list, new InterestView.OnInterestViewLayoutFinishedListener() {
                    @Override
                    public void onLayoutFinished() {

                    }
                });

                llInterest.setVisibility(View.VISIBLE);
                interestView.setVisibility(View.VISIBLE);
            } else {
                llInterest.setVisibility(View.GONE);
                interestView.setVisibility(View.GONE);
            }
        }

        // Personalities are shown as stored, with no catalog filter. removeAllChip runs first in
        // both branches, so a redraw after an edit does not duplicate chips.
        if (mUser.getPersonalities() == null || mUser.getPersonalities().equals("")) {
            chipPersonality.removeAllChip();
            llPersonality.setVisibility(View.GONE);
            chipPersonality.setVisibility(View.GONE);
        } else {
            String[] arrPersonalities = mUser.getPersonalities().split("\\|");
            chipPersonality.removeAllChip();
            if (arrPersonalities != null && arrPersonalities.length > 0) {
                chipPersonality.addChips(arrPersonalities);
                llPersonality.setVisibility(View.VISIBLE);
                chipPersonality.setVisibility(View.VISIBLE);
            }
        }
    }

    private void deleteFavorite() {
        // isNetworkConnected gets a retry callback that calls this method again. The delete runs
        // only while it reports a connection.
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                deleteFavorite();
            }
        })) {
            if (!mFavoriteId.equals("")) {
                // Writing null to the node deletes it. On success the listener gets the removed
                // key before the local state is cleared.
                FirebaseManager.getInstance().getDatabaseReference().child("favorites").child(mFavoriteId).setValue(null).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            if (mOnProfileFragmentListener != null) {
                                mOnProfileFragmentListener.onFavoriteClick(mFavoriteId);
                            }

                            imgFavorite.setImageResource(R.drawable.ic_profile_unfavorite);
                            mIsFavorite = false;
                            mFavoriteId = "";
                        } else {
                            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + task.getException().getMessage(), null);
                        }
                    }
                });
            }
        }
    }

    private void addFavorite() {
        // Like deleteFavorite, runs only while connected, with a retry callback that calls this
        // method again.
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                addFavorite();
            }
        })) {
            // The key is the viewer's id followed by the shown user's id, so the same pair always
            // maps to the same node. Favoriting again updates that node instead of adding a second
            // one.
            mFavoriteId = AccountManager.getUser().get_id() + mUser.get_id();
            Map<String, Object> favorite = new HashMap<>();
            favorite.put("id", mFavoriteId);
            favorite.put("target_userid", mUser.get_id());
            favorite.put("userid", AccountManager.getUser().get_id());

            FirebaseManager.getInstance().getDatabaseReference().child("favorites").child(mFavoriteId)
                    .updateChildren(favorite).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // mFavoriteId was set before the write so the listener receives it. A failed
                    // write clears it and restores the unfavorited icon.
                    if (task.isSuccessful()) {
                        if (mOnProfileFragmentListener != null) {
                            mOnProfileFragmentListener.onFavoriteClick(mFavoriteId);
                        }

                        imgFavorite.setImageResource(R.drawable.ic_favorite);
                        mIsFavorite = true;
                    } else {
                        mFavoriteId = "";
                        imgFavorite.setImageResource(R.drawable.ic_profile_unfavorite);
                        mIsFavorite = false;

                        SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + task.getException().getMessage(), null);
                    }
                }
            });
        }
    }

    private void checkLikeAndDislike() {
        // Resets the join counter and the flag before two lookups, on dislikes and on likes, both
        // filtered by the shown user. A record by the viewer in either one marks the profile as
        // already acted on. Firebase delivers these callbacks on the main thread, so the shared
        // counter needs no locking.
        mProgress = 2;
        mIsLikeDisliked = false;
        FirebaseManager.getInstance().getDatabaseReference().child("dislikes")
                .orderByChild("target_userid").equalTo(mUser.get_id()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot == null || dataSnapshot.getValue() == null) {
                    // Nothing here keeps what the other query found.
                } else {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        // The "" + concatenation compares a record without userid as the text null
                        // instead of throwing.
                        String user_id = "" + data.child("userid").getValue();
                        if (user_id.equals(AccountManager.getUser().get_id())) {
                            mIsLikeDisliked = true;
                            break;
                        }
                    }
                }

                mProgress -= 1;
                // Only the second lookup to finish reaches 0 and sets the buttons, and by then
                // both lookups have had a chance to set the flag.
                if (mProgress == 0) {
                    if (mIsLikeDisliked) {
                        imgDislike.setClickable(false);
                        imgLike.setClickable(false);
                        imgDislike.setAlpha(0.5f);
                        imgLike.setAlpha(0.5f);
                    } else {
                        imgDislike.setClickable(true);
                        imgLike.setClickable(true);
                        imgDislike.setAlpha(1.0f);
                        imgLike.setAlpha(1.0f);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mIsLikeDisliked = false;
                imgDislike.setClickable(true);
                imgLike.setClickable(true);
                imgDislike.setAlpha(1.0f);
                imgLike.setAlpha(1.0f);
            }
        });

        FirebaseManager.getInstance().getDatabaseReference().child("likes")
                .orderByChild("target_userid").equalTo(mUser.get_id()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot == null || dataSnapshot.getValue() == null) {
                    // Nothing here keeps what the other query found.
                } else {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        String user_id = "" + data.child("userid").getValue();
                        if (user_id.equals(AccountManager.getUser().get_id())) {
                            mIsLikeDisliked = true;
                            break;
                        }
                    }
                }

                mProgress -= 1;
                if (mProgress == 0) {
                    if (mIsLikeDisliked) {
                        imgDislike.setClickable(false);
                        imgLike.setClickable(false);
                        imgDislike.setAlpha(0.5f);
                        imgLike.setAlpha(0.5f);
                    } else {
                        imgDislike.setClickable(true);
                        imgLike.setClickable(true);
                        imgDislike.setAlpha(1.0f);
                        imgLike.setAlpha(1.0f);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                mIsLikeDisliked = false;
                imgDislike.setClickable(true);
                imgLike.setClickable(true);
                imgDislike.setAlpha(1.0f);
                imgLike.setAlpha(1.0f);
            }
        });
    }

    private void apiLikes(final String userId, final User user) {
        // Retries itself through the snackbar when offline. Before writing, it adds the target to
        // FirebaseManager's userIDsIsIgnore collection.
        if (NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                apiLikes(userId, user);
            }
        })) {
            FirebaseManager.getInstance().userIDsIsIgnore.add(userId);
            Map<String, Object> likeInfo = new HashMap<>();
            String key = FirebaseDatabase.getInstance().getReference().child("likes").push().getKey();
            likeInfo.put("id", key);
            likeInfo.put("target_userid", userId);
            likeInfo.put("userid", AccountManager.getUser().get_id());

            FirebaseManager.getInstance().getDatabaseReference().child("likes").child(key).updateChildren(likeInfo)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // A successful write disables both buttons. A failed one re-enables
                            // them so the viewer can try again.
                            updateLikeDislike(task.isSuccessful());

                            if (task.isSuccessful()) {
                                if (mOnProfileFragmentListener != null) {
                                    mOnProfileFragmentListener.onLikeClick();
                                }

                                // After a successful like, checks whether the target had already
                                // liked the viewer. Only then does it create the match, send its
                                // push, copy matchId and createdAt onto the User and present
                                // MatchFragment. A failed match is ignored.
                                FirebaseManager.getInstance().detectTargetUserHaveLikeMe(userId, new FirebaseManager.OnDetectLikeListener() {
                                    @Override
                                    public void onCallback(boolean isLiked, String error) {
                                        if (isLiked) {
                                            // Both users liked each other: add a new match
                                            FirebaseManager.getInstance().addMatch(userId, new FirebaseManager.OnMatchingListener() {
                                                @Override
                                                public void onSuccess(String matchId, String createdAt) {
                                                    FirebaseManager.getInstance().addPushNewMatch(userId, matchId, createdAt);

                                                    user.setDateMatch(createdAt);
                                                    user.setMatchId(matchId);
                                                    // Show match
                                                    mOnActivityListener.onPresentFragment(MatchFragment.newInstance(user, matchId), true);
                                                }

                                                @Override
                                                public void onFailed(String error) {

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

    private void apiDislikes(final String userId) {
        // Unlike apiLikes, there is no connectivity check. The write is attempted at once.
        FirebaseManager.getInstance().userIDsIsIgnore.add(userId);
        Map<String, Object> dislikeInfo = new HashMap<>();
        String key = FirebaseDatabase.getInstance().getReference().child("dislikes").push().getKey();
        dislikeInfo.put("id", key);
        dislikeInfo.put("target_userid", userId);
        dislikeInfo.put("userid", AccountManager.getUser().get_id());

        FirebaseManager.getInstance().getDatabaseReference().child("dislikes").child(key).updateChildren(dislikeInfo)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The host is told about the dislike whether or not the write succeeded.
                        // The buttons then follow the result, as in apiLikes.
                        if (mOnProfileFragmentListener != null) {
                            mOnProfileFragmentListener.onDislikeClick();
                        }

                        updateLikeDislike(task.isSuccessful());
                    }
                });
    }

    private void getUserPhoto() {
        // Online, the spinner stays up until the photos arrive. Offline, the badges are built at
        // once from the primary photo and the id fields, and the load below is still started.
        if (NetworkCheckHelper.isNetworkConnected(getActivity())) {
            showProgressDialog();
        } else {
            setProfileVerify();
        }

        FirebaseManager.getInstance().getListUserPhoto(mUser.get_id(), new FirebaseManager.OnGetPhotoListener() {
            @Override
            public void onSuccess(ArrayList<Photo> arrPhoto) {
                mArrayPhoto.clear();
                mArrayPhoto.addAll(arrPhoto);

                mArrayUrl.clear();
                txtNumPhoto.setText(mArrayPhoto.size() + "");
                // With 0 photo records, the viewer gets the primary image as its only URL,
                // provided the user has one.
                if (mArrayPhoto.size() > 0) {
                    for (int i = 0; i < mArrayPhoto.size(); i++) {
                        mArrayUrl.add(mArrayPhoto.get(i).getUrl());
                    }
                } else {
                    if (mUser.isHavePrimaryPhoto()) {
                        mArrayUrl.add(mUser.getPrimaryImageUrl());
                    }
                }

                // The result may arrive after the fragment has been removed, so badges are rebuilt
                // only while it is still added.
                if (isAdded()) {
                    setProfileVerify();
                }

                // On success the spinner stays up one more second. On failure it is hidden at
                // once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                    }
                }, 1000);
            }

            @Override
            public void onFailed(String error) {
                hideProgressDialog();

                if (isAdded()) {
                    setProfileVerify();
                }
            }
        });
    }

    private void showListPhoto() {
        // Launches only while this fragment is on top. The viewer gets the URL list, starts at
        // index 0 and shows a photo count. The new screen slides up while this one stays still.
        if (mOnActivityListener != null) {
            if (mOnActivityListener.onGetCurrentFragment() instanceof ProfileFragment) {
                Intent photoIntent = new Intent(getActivity(), PhotoViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("LIST_PHOTO_URL", mArrayUrl);
                bundle.putInt("POSITION", 0);
                bundle.putBoolean("IS_SHOW_NUM_PHOTO", true);
                photoIntent.putExtras(bundle);
                startActivity(photoIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }
    }

    /**
     * Public so that code outside can also set the button state. True disables both buttons and
     * dims them to half alpha; false re-enables them at full alpha.
     */
    public void updateLikeDislike(boolean isLikeDisliked) {
        mIsLikeDisliked = isLikeDisliked;
        if (mIsLikeDisliked) {
            imgDislike.setClickable(false);
            imgLike.setClickable(false);
            imgDislike.setAlpha(0.5f);
            imgLike.setAlpha(0.5f);
        } else {
            imgDislike.setClickable(true);
            imgLike.setClickable(true);
            imgDislike.setAlpha(1.0f);
            imgLike.setAlpha(1.0f);
        }
    }

    private void updateViewUser() {
        // Selects the viewer's view records and looks for one whose target is the shown user. A
        // record is written only when none is found, so the same pair is not recorded again.
        FirebaseManager.getInstance().getDatabaseReference().child("views")
                .orderByChild("userid").equalTo(AccountManager.getUser().get_id()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                boolean isHaveView = false;
                if (dataSnapshot == null || dataSnapshot.getValue() == null) {
                    isHaveView = false;
                } else {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        if (data.child("target_userid").getValue().equals(mUser.get_id())) {
                            isHaveView = true;
                            break;
                        }
                    }
                }

                if (!isHaveView) {
                    Map<String, Object> viewInfo = new HashMap<>();
                    String key = FirebaseDatabase.getInstance().getReference().child("views").push().getKey();
                    viewInfo.put("id", key);
                    viewInfo.put("target_userid", mUser.get_id());
                    viewInfo.put("userid", AccountManager.getUser().get_id());
                    // created_at uses the device's default time zone. The Z pattern writes the
                    // offset as a sign and four digits, for example +0000.
                    viewInfo.put("created_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date()));


                    FirebaseManager.getInstance().getDatabaseReference().child("views")
                            .child(key).updateChildren(viewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void setProfileVerify() {
        // Rebuilt on every call, so start from an empty list
        mPhotoVerifyId.clear();

        // Badges are added in a fixed order: photo first, then phone, then each linked-account id
        // that is neither null nor empty. Example: a primary photo plus a phone number gives
        // exactly two badges. With no badges the section is hidden.
        if (mArrayPhoto.size() > 0 || mUser.isHavePrimaryPhoto()) {
            mPhotoVerifyId.add(R.drawable.ic_verified_photo_active);
        }

        if (mUser.getPhonenumber() != null && !mUser.getPhonenumber().equals("")) {
            mPhotoVerifyId.add(R.drawable.ic_verified_phone_active);
        }

        if (mUser.getFb_id() != null && !mUser.getFb_id().equals("")) {
            mPhotoVerifyId.add(R.drawable.ic_verified_fb_active);
        }

        if (mUser.getGoogle_id() != null && !mUser.getGoogle_id().equals("")) {
            mPhotoVerifyId.add(R.drawable.ic_verified_gg_active);
        }

        if (mUser.getLinkedin_id() != null && !mUser.getLinkedin_id().equals("")) {
            mPhotoVerifyId.add(R.drawable.ic_verified_linked_active);
        }

        if (mUser.getInsta_id() != null && !mUser.getInsta_id().equals("")) {
            mPhotoVerifyId.add(R.drawable.ic_verified_insta_active);
        }

        if (mPhotoVerifyId.size() > 0) {
            llVerify.setVisibility(View.VISIBLE);
            verifyView.setItems(mPhotoVerifyId);
        } else {
            llVerify.setVisibility(View.GONE);
        }
    }

    private void callApiLikes(final String userId, final User user) {
        // The flag is written before the dialog appears, so the explanation shows only once, even
        // if the viewer picks Cancel. Cancel then does nothing. Later taps like at once.
        if (checkForTheFirstRight()) {
            PreUtil.writeInteger("USER_FIRST_SWIPE_RIGHT", 1);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("Interested")
                    .setMessage("Dragging a picture to the right indicates you are interested in " + user.getName())
                    .setCancelable(false)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton("Interested", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            apiLikes(userId, user);
                        }
                    });

            alertDialog.create();
            alertDialog.show();
        } else {
            // onClick always passes mUser's id and mUser, so this branch gets the same values as
            // the dialog branch.
            apiLikes(mUser.get_id(), mUser);
        }
    }

    private void callApiDislike(final String userId, final User user) {
        // As in callApiLikes, the flag is stored before the dialog, so the explanation appears
        // only on the first dislike tap.
        if (checkForTheFirstLeft()) {
            PreUtil.writeInteger("USER_FIRST_SWIPE_LEFT", 1);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("Not Interested")
                    .setMessage("Dragging a picture to the left indicates you are not interested in " + user.getName())
                    .setCancelable(false)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setPositiveButton("Not Interested", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            apiDislikes(userId);
                        }
                    });

            alertDialog.create();
            alertDialog.show();
        } else {
            apiDislikes(user.get_id());
        }
    }

    private boolean checkForTheFirstLeft() {
        // Returns true while the stored value is 0. callApiDislike writes 1 before showing its
        // dialog, so every later call returns false.
        int first = PreUtil.readInteger("USER_FIRST_SWIPE_LEFT");
        if (first == 0) {
            return true;
        }
        return false;
    }

    private boolean checkForTheFirstRight() {
        // The same check for the like prompt, using its own preference key, which callApiLikes
        // sets to 1.
        int first = PreUtil.readInteger("USER_FIRST_SWIPE_RIGHT");
        if (first == 0) {
            return true;
        }
        return false;
    }

    /**
     * The host sets this to hear about completed favorite, like and dislike writes. While it is
     * unset, those events are dropped.
     */
    public void setOnProfileFragmentListener(OnProfileFragmentListener listener) {
        this.mOnProfileFragmentListener = listener;
    }

    /**
     * Set by a screen that must also refresh when the profile is edited from here.
     * onChangeUserInfo passes the change on to it.
     */
    public void setOnUpdateProfileFragmentListener(UpdateProfileFragment.OnUpdateProfileFragmentListener listener) {
        this.mOnUpdateProfileFragmentListener = listener;
    }
}
