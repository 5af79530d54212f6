/*
 * Lists Like entries, each showing the liking user's avatar, name and age, and reports a tap on a
 * row's content area to the listener with that Like. Avatars load through Glide with full disk
 * caching and fall back to the default avatar drawable. The age text comes from
 * FunctionHelper.getAge applied to the user's date of birth. The list given to the constructor is
 * used directly and must not be null, because getItemCount reads its size without a check.
 */
package com.syvevex.presenter.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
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
import com.bumptech.glide.request.target.ViewTarget;
import com.syvevex.R;
import com.syvevex.helper.FunctionHelper;
import com.syvevex.model.vos.Like;

import java.util.ArrayList;

public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.ViewHolder> {
    /**
     * This empty list is always replaced by the constructor argument.
     */
    private ArrayList<Like> mArrayLike = new ArrayList<>();
    private Context mContext;
    private OnLikeAdapterListener mOnLikeAdapterListener;

    public LikeAdapter(Context context, ArrayList<Like> arrayLike, OnLikeAdapterListener listener) {
        this.mContext = context;
        this.mArrayLike = arrayLike;
        this.mOnLikeAdapterListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_liked, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Like like = mArrayLike.get(position);
        // Every like must have a non-null user. The drawable is set on this holder only when Glide
        // delivers it to the target, which is tied to the view, so a rebind cancels the earlier load.
        Glide.with(mContext)
                .load(like.getUser().getPrimaryImageUrl())
                .error(R.drawable.img_avatar_default)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new ViewTarget<ImageView, GlideDrawable>(holder.imgAvatar) {
                    // Sets the loaded drawable directly, so the glideAnimation passed in, and with
                    // it the requested cross-fade, is not played.
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        holder.imgAvatar.setImageDrawable(resource);
                    }

                    // The errorDrawable here is the img_avatar_default given to error(), so a
                    // failed load shows the default avatar.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        holder.imgAvatar.setImageDrawable(errorDrawable);
                    }
                });
        String name = like.getUser().getName();
        String age = FunctionHelper.getAge(like.getUser().getDob());
        holder.txtName.setText(name);
        // An age of "" or "0" shows no age text. A user aged 25 shows the name followed by ", 25"
        // in the age view.
        if (!age.equals("") && !age.equals("0")) {
            holder.txtAge.setText(", " + age);
        } else {
            holder.txtAge.setText("");
        }
        // set click on item like
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time. If it is null, the tap does nothing.
                if (mOnLikeAdapterListener != null) {
                    mOnLikeAdapterListener.onItemLikeClick(like);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mArrayLike.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAvatar;
        TextView txtName, txtAge;
        LinearLayout llContent;

        public ViewHolder(View itemView) {
            super(itemView);
            imgAvatar = itemView.findViewById(R.id.item_liked_image_avatar);
            txtName = itemView.findViewById(R.id.item_liked_text_name);
            txtAge = itemView.findViewById(R.id.item_liked_text_age);
            llContent = itemView.findViewById(R.id.item_liked_linear_content);
        }
    }

    public interface OnLikeAdapterListener {
        void onItemLikeClick(Like like);
    }
}
