/*
 * Shows selectable interests as tiles with a photo and a name, where a mask view marks the
 * selected ones. onBindViewHolder shows or hides the mask from each Interest's isSelected flag. A
 * tap flips that flag on the Interest object itself, redraws the list and reports the interest to
 * the listener. Selection state therefore lives in the Interest objects the caller supplied, not
 * in the adapter.
 */
package com.syvevex.presenter.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.helper.FunctionHelper;
import com.syvevex.model.vos.Interest;

import java.util.ArrayList;

public class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgInterest;
        TextView txtInterestName;

        RelativeLayout rlItem;
        ImageView imgMask;

        public ViewHolder(View itemView) {
            super(itemView);

            imgInterest = itemView.findViewById(R.id.item_interest_image_interest);
            txtInterestName = itemView.findViewById(R.id.item_interest_text_name);

            rlItem = itemView.findViewById(R.id.item_interest_relative_item);
            imgMask = itemView.findViewById(R.id.item_interest_image_mask);
        }
    }

    private Context mContext;
    /**
     * The constructor stores the caller's list by reference, so selection changes made here are
     * visible to the caller through the same objects.
     */
    private ArrayList<Interest> mArrayInterest = new ArrayList<>();

    private OnInterestAdapterListener mOnInterestAdapterListener;

    public InterestAdapter(Context context, ArrayList<Interest> arrayInterest, OnInterestAdapterListener itemClickListener) {
        mContext = context;
        mArrayInterest = arrayInterest;

        mOnInterestAdapterListener  =itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_interest, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Interest interest = mArrayInterest.get(position);

        holder.txtInterestName.setText(interest.getText());

        FunctionHelper.loadImageFromUrl(mContext, interest.getPhoto_url(), holder.imgInterest);

        // Both outcomes set visibility explicitly, since a recycled holder may still show the mask
        // from a previously selected interest.
        if(interest.isSelected()){
            holder.imgMask.setVisibility(View.VISIBLE);
        }else{
            holder.imgMask.setVisibility(View.GONE);
        }

        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the listener runs, so onItemInterestClick sees the
                // new state. For example, a tap on an unselected tile sets it to true, shows its
                // mask after the refresh, and then reports it. notifyDataSetChanged rebinds every
                // row, not only the tapped one.
                if (interest.isSelected()) {
                    interest.setSelected(false);
                    notifyDataSetChanged();
                    if(mOnInterestAdapterListener != null){
                        mOnInterestAdapterListener.onItemInterestClick(interest);
                    }
                }else{
                    interest.setSelected(true);
                    notifyDataSetChanged();
                    if(mOnInterestAdapterListener != null){
                        mOnInterestAdapterListener.onItemInterestClick(interest);
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // Every interest gets a tile, and the count follows the caller's list size.
        return mArrayInterest.size();
    }

    /**
     * Called once per tap with the interest whose selection was just toggled.
     */
    public interface OnInterestAdapterListener{

        void onItemInterestClick(Interest interest);

    }
}
