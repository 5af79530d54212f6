/*
 * Shows at most spanCount friend avatars in a RecyclerView. When the list holds more users than
 * that, the last visible cell gets a mask and the count of friends left out. getItemCount caps the
 * number of cells, onBindViewHolder loads each avatar through Glide and decides the overlay, and a
 * tap calls onShowUserProfile. updateData replaces the users and the span count and then redraws
 * every cell.
 */
package com.syvevex.presenter.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.syvevex.R;
import com.syvevex.model.vos.User;

import java.util.ArrayList;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ViewHolder>{

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgAvatar;
        ImageView imgMask;
        TextView txtNumFriend;

        RelativeLayout rlItem;

        public ViewHolder(View itemView) {
            super(itemView);

            imgAvatar = itemView.findViewById(R.id.item_friend_image_avatar);
            imgMask = itemView.findViewById(R.id.item_friend_image_mask);
            txtNumFriend = itemView.findViewById(R.id.item_friend_text_num);

            rlItem = itemView.findViewById(R.id.item_friend_relative_item);
        }
    }

    private Context mContext;
    private ArrayList<User> mArrayFriend = new ArrayList<>();
    /**
     * The maximum number of cells shown, since getItemCount takes the smaller of this value and
     * the list size.
     */
    private int mSpanCount =0;

    private OnFriendAdapterListener mOnFriendAdapterListener;

    public FriendAdapter(Context context, ArrayList<User> arrayUser, int spanCount, OnFriendAdapterListener listener) {
        mContext = context;
        mArrayFriend = arrayUser;
        mSpanCount = spanCount;
        mOnFriendAdapterListener  = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final User user = mArrayFriend.get(position);

        // With DiskCacheStrategy.ALL, Glide caches both the source and the resized image on disk.
        // The drawable is set on the holder once ready, or the default avatar when the load fails.
        // The target is tied to the view, so a rebind cancels the earlier load.
        Glide.with(mContext)
                .load(user.getPrimaryImageUrl())
                .error(R.drawable.img_avatar_default)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new ViewTarget<ImageView, GlideDrawable>(holder.imgAvatar) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        holder.imgAvatar.setImageDrawable(resource);

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        holder.imgAvatar.setImageDrawable(errorDrawable);
                    }
                });
        // Only the last shown cell can carry the count. With 7 friends and a span count of 4,
        // there are 4 cells and the fourth shows the mask with "3". With 3 friends and a span
        // count of 4, all 3 are shown and no count appears, because 3 - 4 is not positive.
        if(position == getItemCount() - 1){
            if(mArrayFriend.size()-mSpanCount > 0){
                int num = mArrayFriend.size()-mSpanCount;

                holder.imgMask.setVisibility(View.VISIBLE);
                holder.txtNumFriend.setText(""+ num);
                holder.txtNumFriend.setVisibility(View.VISIBLE);
            }else{
                holder.imgMask.setVisibility(View.GONE);
                holder.txtNumFriend.setText("");
                holder.txtNumFriend.setVisibility(View.GONE);
            }

        }else{
            // Every other cell clears the mask and the count, since a recycled holder may have
            // been the count cell before.
            holder.imgMask.setVisibility(View.GONE);
            holder.txtNumFriend.setText("");

            holder.txtNumFriend.setVisibility(View.GONE);
        }

        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored when no listener was supplied, and otherwise it passes the
                // user bound to this cell.
                if(mOnFriendAdapterListener!= null){
                    mOnFriendAdapterListener.onShowUserProfile(user);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list and otherwise min(spanCount, size), for example min(4, 7) = 4.
        return mArrayFriend==null?0:(mSpanCount<mArrayFriend.size()?mSpanCount:mArrayFriend.size());
    }

    public void updateData(ArrayList<User> arrayFriend, int spanCount){
        // Clears and refills the stored list in place rather than replacing the reference, so the
        // list given to the constructor is the one that gets emptied and refilled.
        mArrayFriend.clear();
        mArrayFriend.addAll(arrayFriend);

        mSpanCount = spanCount;

        // A full refresh is used because both the set of visible cells and which cell carries the
        // count can change.
        notifyDataSetChanged();
    }

    public interface OnFriendAdapterListener{
        void onShowUserProfile(User user);
    }
}
