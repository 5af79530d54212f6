/*
 * Shows the "you matched" screen for another user. newInstance stores that user as Gson JSON
 * together with the match id in the arguments, and onCreate restores both. setValue loads both
 * avatars and styles the names in the match sentence; initView must have assigned the view fields
 * before then. The close and exploring taps pop this fragment, while send-message pops it and
 * pushes a MessageDetailFragment for a Match built from the stored id and user.
 */
package com.syvevex.presenter.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.model.vos.Match;
import com.syvevex.model.vos.User;
import com.syvevex.view.widgets.CustomTypefaceSpan;
import com.google.gson.Gson;

public class MatchFragment extends BaseFragment {
    /**
     * These argument keys are shared by newInstance, which writes them, and onCreate, which reads
     * them.
     */
    public static final String KEY_USER_MATCHING = "KEY_USER_MATCHING";
    public static final String KEY_MATCHING_ID = "KEY_MATCHING_ID";

    /**
     * The defaults apply when no arguments are set. mMatchId becomes null if the arguments lack
     * KEY_MATCHING_ID.
     */
    private User mUser = new User();

    private String mMatchId ="";

    public static MatchFragment newInstance(User user,String id) {
        MatchFragment f = new MatchFragment();

        Bundle bundle = new Bundle();

        // The user crosses the arguments as JSON text, so only fields that Gson serializes survive
        // the round trip.
        bundle.putString(KEY_USER_MATCHING, new Gson().toJson(user));

        bundle.putString(KEY_MATCHING_ID,id);

        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Gson gson = new Gson();

            String objectMatching = getArguments().getString(KEY_USER_MATCHING);

            if (objectMatching != null) {
                // When the key is missing, mUser keeps its default empty User.
                mUser = gson.fromJson(objectMatching, User.class);
            }

            mMatchId = getArguments().getString(KEY_MATCHING_ID);
        }
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match, container, false);
    }

    @Override
    public void initView() {
        imgClose = getView().findViewById(R.id.fragment_match_image_close);

        txtMatch = getView().findViewById(R.id.fragment_match_text_match);

        imgAvatarLeft = getView().findViewById(R.id.fragment_match_image_avatarleft);

        imgAvatarRight = getView().findViewById(R.id.fragment_match_image_avatarright);

        txtSendMessage = getView().findViewById(R.id.fragment_match_text_message);

        txtExploring = getView().findViewById(R.id.fragment_match_text_exploring);

    }

    @Override
    public void setValue() {

        String avtUser = mUser.getPrimaryImageUrl();

        // The logged-in account's avatar goes on the left and the matched user's avatar on the
        // right.
        String avtMine = AccountManager.getUser().getPrimaryImageUrl();

        // A null or empty URL skips loading, and the image view keeps whatever its layout sets.
        if (avtUser != null && !avtUser.equals("")) {

            // thumbnail(0.2f) first shows a copy at 20% size, and SimpleTarget sets the drawable
            // only once loading succeeds. Only the right-hand avatar uses crossFade.
            Glide.with(getContext())
                    .load(avtUser)
                    .thumbnail(0.2f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            imgAvatarRight.setImageDrawable(glideDrawable);
                        }
                    });
        }

        if (avtMine != null && !avtMine.equals("")) {

            Glide.with(getContext())
                    .load(avtMine)
                    .thumbnail(0.2f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            imgAvatarLeft.setImageDrawable(glideDrawable);
                        }
                    });
        }

        String youTxt = "You";

        String andTxt = " and ";

        // With name "Ann", liked is "You and Ann liked each other.\nStart chatting now!".
        String youAndName = youTxt + andTxt + mUser.getName();

        String liked = youAndName + " liked each other." + "\nStart chatting now!";

        // The font is loaded from assets on every setValue call.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SFUIText-Bold.ttf");

        SpannableStringBuilder spannable = new SpannableStringBuilder(liked);

        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE: text inserted at either edge is not styled.
        spannable.setSpan(new CustomTypefaceSpan(font), 0, youTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorBlack)), 0, youTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The name span starts at 3 + 5 = 8 and ends at youAndName.length(). With "Ann" that is
        // 11, so exactly "Ann" is bold and black, matching "You" at 0 to 3.
        spannable.setSpan(new CustomTypefaceSpan(font), youTxt.length() + andTxt.length(), youAndName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.colorBlack)), youTxt.length() + andTxt.length(), youAndName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        txtMatch.setText(spannable);
    }

    @Override
    public void configHeaderBar() {

    }

    @Override
    public void setEvent() {
        imgClose.setOnClickListener(this);

        txtSendMessage.setOnClickListener(this);

        txtExploring.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_match_image_close:
                // Acts only while this fragment is the host's current fragment.
                if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof MatchFragment) {
                    mOnActivityListener.onPopFragment();
                }
                break;

            case R.id.fragment_match_text_message:
                if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof MatchFragment) {

                    // The Match is rebuilt from the stored id and user because this fragment holds
                    // no full Match object.
                    Match match = new Match();
                    match.setId(mMatchId);
                    match.setUser(mUser);

                    // The pop runs before the add, so the message detail replaces this screen
                    // instead of sitting above it.
                    mOnActivityListener.onPopFragment();
                    mOnActivityListener.onAddFragment(MessageDetailFragment.newInstance(match),true);


                    // Tracks the tap with the matched user after navigation starts.
                    LocalyticManager.getInstance().localyticsTracking("sendMessageOnMatch", "Tap To Send Messages On Match", match.getUser());
                }
                break;

            case R.id.fragment_match_text_exploring:
                if (mOnActivityListener != null && mOnActivityListener.onGetCurrentFragment() instanceof MatchFragment) {
                    mOnActivityListener.onPopFragment();
                }
                break;


        }
    }

    /**
     * These view fields are assigned in initView and stay null until then.
     */
    ImageView imgClose;

    TextView txtMatch;

    ImageView imgAvatarLeft;

    ImageView imgAvatarRight;

    TextView txtSendMessage;

    TextView txtExploring;
}
