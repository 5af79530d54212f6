/*
 * Shows mutual friends as a horizontal RecyclerView driven by a FriendAdapter and reports taps on
 * a friend to an optional OnMutualFriendViewListener. setValue builds the adapter with a span
 * count of 0, and each setDataMutualFriend call works out the span count from the screen width and
 * passes it to the adapter with the new list.
 */
package com.syvevex.view.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.syvevex.R;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.adapters.FriendAdapter;
import com.syvevex.utils.ViewUtil;

import java.util.ArrayList;

public class MutualFriendView extends BaseView implements FriendAdapter.OnFriendAdapterListener
{
    RecyclerView recyclerView;

    private ArrayList<User> mArrayFriend = new ArrayList<>();
    private FriendAdapter mAdapter;
    /**
     * Starts at 0 and is only computed in setDataMutualFriend.
     */
    private int mSpanCount = 0;
    private OnMutualFriendViewListener mOnMutualFriendViewListener;

    public MutualFriendView(Context context)
    {
        super(context);
    }

    public MutualFriendView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MutualFriendView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView()
    {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.partial_mutual_friend, null, false);
        recyclerView = v.findViewById(R.id.partial_mutual_friend_recycler_view);

        addView(v);
    }

    @Override
    public void setValue()
    {
        mArrayFriend = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new FriendAdapter(getContext(), mArrayFriend, mSpanCount, MutualFriendView.this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setEvent()
    {
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * Converts the screen width to dp, subtracts 76.8dp and divides by 44dp, then rounds. Example:
     * 1080px at density 3 is 360dp, (360 − 76.8) / 44 ≈ 6.44, so 6. Math.round returns a long
     * here, which is turned into text and then parsed to an Integer.
     */
    private int getSpanCount()
    {
        float screenDensity = getResources().getDisplayMetrics().density;
        float ScreenWidth = ViewUtil.getWidthScreen(getContext()) / screenDensity;
        Integer spanCount = Integer.valueOf(Math.round((ScreenWidth - 76.8) / 44) + "");

        return spanCount;
    }

    /**
     * Needs setValue to have created mAdapter. The caller's list, not the local copy, is the one
     * passed to updateData.
     */
    public void setDataMutualFriend(ArrayList<User> mutualFriendList)
    {
        mSpanCount = getSpanCount();

        mArrayFriend.clear();
        mArrayFriend.addAll(mutualFriendList);
        mAdapter.updateData(mutualFriendList, mSpanCount);
    }

    /**
     * Called by FriendAdapter; does nothing if no listener has been set.
     */
    @Override
    public void onShowUserProfile(User user)
    {
        if (mOnMutualFriendViewListener != null)
        {
            mOnMutualFriendViewListener.onShowUserInfo(user);
        }
    }

    public void setOnMutualFriendViewListener(OnMutualFriendViewListener onMutualFriendViewListener)
    {
        mOnMutualFriendViewListener = onMutualFriendViewListener;
    }

    public interface OnMutualFriendViewListener
    {
        void onShowUserInfo(User user);
    }
}
