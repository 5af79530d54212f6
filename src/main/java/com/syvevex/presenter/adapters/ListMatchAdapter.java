/*
 * Shows matched users as rows with an avatar and a name, and reports a tap on a row's user area to
 * a listener that is set later through setOnListMatchAdapterListener. Each row toggles a left
 * spacer and a right spacer by its position, so only the first row has the left one and only the
 * last row has the right one. Glide loads an avatar only when the URL is non-empty. A row whose
 * Match has no user gets neither a name nor a click handler.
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
import com.syvevex.model.vos.Match;

import java.util.ArrayList;

public class ListMatchAdapter extends RecyclerView.Adapter<ListMatchAdapter.MyViewHolder> {
    private ArrayList<Match> mArrayMatches = new ArrayList<>();
    private Context mContext;
    /**
     * Stays null until setOnListMatchAdapterListener is called, and until then taps do nothing.
     */
    private OnListMatchAdapterListener mOnListMatchAdapterListener;

    public ListMatchAdapter(Context context, ArrayList<Match> arrayMatches) {
        this.mContext = context;
        this.mArrayMatches = arrayMatches;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_list_match, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Match match = mArrayMatches.get(position);

        // Position 0 is checked first, so a single row shows only the left spacer even though it
        // is also the last row. With three rows, row 0 shows the left spacer, row 2 shows the
        // right one and row 1 shows neither.
        if (position == 0) {
            holder.viewLeft.setVisibility(View.VISIBLE);
            holder.viewRight.setVisibility(View.GONE);
        } else if (position == getItemCount() - 1) {
            holder.viewLeft.setVisibility(View.GONE);
            holder.viewRight.setVisibility(View.VISIBLE);
        } else {
            holder.viewLeft.setVisibility(View.GONE);
            holder.viewRight.setVisibility(View.GONE);
        }

        // The avatar, the name and the click handler are all bound only when the Match has a user.
        if (match.getUser() != null) {
            String urlAvatar = match.getUser().getPrimaryImageUrl();

            // Glide runs only for a non-empty URL. If the load fails, img_avatar_default is shown.
            // The target is tied to the view, so a rebind cancels the earlier row's load.
            if (urlAvatar != null && !urlAvatar.equals("")) {
                Glide.with(mContext)
                        .load(urlAvatar)
                        .error(R.drawable.img_avatar_default)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new ViewTarget<ImageView, GlideDrawable>(holder.imgAvatar) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // Sets the drawable directly, so the requested cross-fade is not
                                // played.
                                holder.imgAvatar.setImageDrawable(resource);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                holder.imgAvatar.setImageDrawable(errorDrawable);
                            }
                        });
            }

            holder.txtName.setText(match.getUser().getName());
            holder.llUserMatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after this row was
                    // bound still gets its taps.
                    if (mOnListMatchAdapterListener != null) {
                        mOnListMatchAdapterListener.onItemListMatchClick(match);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list comes straight from the constructor, and it must not be null.
        return mArrayMatches.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAvatar;
        LinearLayout llUserMatch;
        TextView txtName;
        View viewLeft, viewRight;

        public MyViewHolder(final View itemView) {
            super(itemView);

            imgAvatar = itemView.findViewById(R.id.item_list_match_image_avatar);
            llUserMatch = itemView.findViewById(R.id.item_list_match_linear_user);
            txtName = itemView.findViewById(R.id.item_list_match_text_name);
            viewLeft = itemView.findViewById(R.id.item_list_match_view_left);
            viewRight = itemView.findViewById(R.id.item_list_match_view_right);
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops tap reports.
     */
    public void setOnListMatchAdapterListener(OnListMatchAdapterListener listener) {
        mOnListMatchAdapterListener = listener;
    }

    public interface OnListMatchAdapterListener {
        void onItemListMatchClick(Match match);
    }
}
