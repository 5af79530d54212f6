/*
 * Binds a list of photos into item views, loading each image by URL with Glide and marking its
 * state. Each item's spacer views depend on its position, and a selected photo shows a mask and
 * check mark. An edit control appears only on an unselected photo whose type is "primary". Taps on
 * an item report its position and taps on the edit control call onEditPrimaryImage, both through
 * the listener given to the constructor; with a null listener both taps do nothing.
 */
package com.syvevex.presenter.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.syvevex.R;
import com.syvevex.model.vos.Photo;

import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Photo> mArrayPhoto = new ArrayList<>();

    private OnPhotoAdapterListener mOnPhotoAdapterListener;

    public PhotoAdapter(Context context, ArrayList<Photo> arrPhoto, OnPhotoAdapterListener listener) {
        this.mContext = context;
        this.mArrayPhoto = arrPhoto;
        this.mOnPhotoAdapterListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_update_photo, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Photo photo = mArrayPhoto.get(position);

        // Spacers follow position: item 0 shows neither, even positions show only the left spacer
        // and odd ones only the right, e.g. position 3 shows the right spacer and position 4 the
        // left.
        if (position == 0) {
            holder.viewSpaceLeft.setVisibility(View.GONE);
            holder.viewSpaceRight.setVisibility(View.GONE);
        } else {
            if (position % 2 == 0) {
                holder.viewSpaceLeft.setVisibility(View.VISIBLE);
                holder.viewSpaceRight.setVisibility(View.GONE);
            } else {
                holder.viewSpaceLeft.setVisibility(View.GONE);
                holder.viewSpaceRight.setVisibility(View.VISIBLE);
            }
        }

        // The image is set from a Glide callback bound to this holder rather than loaded straight
        // into the ImageView. The target is tied to the ImageView, so a rebind cancels the earlier
        // load.
        ViewTarget target = new ViewTarget<ImageView, GlideDrawable>(holder.imgPhoto) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                holder.imgPhoto.setImageDrawable(resource);
            }
        };

        // thumbnail(0.2f) shows a copy loaded at a fifth of the target size until the full image
        // arrives, and crossFade fades from one to the other.
        Glide.with(mContext).load(photo.getUrl()).thumbnail(0.2f).crossFade().into(target);

        // A selected photo shows the mask and check mark and never the edit control; the type test
        // ignores case, so "Primary" also counts.
        if (photo.isSelected()) {
            holder.imgMask.setVisibility(View.VISIBLE);
            holder.imgChoose.setVisibility(View.VISIBLE);

            holder.llEditPhoto.setVisibility(View.GONE);
        } else {
            holder.imgMask.setVisibility(View.GONE);
            holder.imgChoose.setVisibility(View.GONE);
            if (photo.getType().equalsIgnoreCase("primary")) {
                holder.llEditPhoto.setVisibility(View.VISIBLE);
            } else {
                holder.llEditPhoto.setVisibility(View.GONE);
            }
        }

        // The position captured here is the one given at bind time, and it is passed unchanged to
        // onItemPhotoClick.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPhotoAdapterListener != null) {
                    mOnPhotoAdapterListener.onItemPhotoClick(position);
                }
            }
        });

        // The edit click handler is attached only for primary photos, the same ones that can show
        // the edit control.
        if (photo.getType().equalsIgnoreCase("primary")) {
            holder.llEditPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPhotoAdapterListener != null) {
                        mOnPhotoAdapterListener.onEditPrimaryImage();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mArrayPhoto.size();
    }

    /**
     * True only for position 0, the item bound with both spacers hidden.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlItem;
        ImageView imgPhoto;
        ImageView imgMask;
        ImageView imgChoose;
        View viewSpaceRight, viewSpaceLeft;
        LinearLayout llEditPhoto;

        public ViewHolder(View itemView) {
            super(itemView);

            rlItem = itemView.findViewById(R.id.item_update_photo_relative_item);
            imgPhoto = itemView.findViewById(R.id.item_update_photo_image_photo);
            imgMask = itemView.findViewById(R.id.item_update_photo_image_mask);
            imgChoose = itemView.findViewById(R.id.item_update_photo_image_choose);
            viewSpaceRight = itemView.findViewById(R.id.item_update_photo_view_spaceright);
            viewSpaceLeft = itemView.findViewById(R.id.item_update_photo_view_spaceleft);
            llEditPhoto = itemView.findViewById(R.id.item_update_photo_editphoto);
        }
    }

    /**
     * Callbacks for taps on an item and on the primary photo's edit control.
     */
    public interface OnPhotoAdapterListener {
        void onItemPhotoClick(int position);

        void onEditPrimaryImage();
    }


}
