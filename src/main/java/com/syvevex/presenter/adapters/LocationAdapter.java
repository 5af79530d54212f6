/*
 * Lists Place results by their formatted address and passes the tapped Place to the listener given
 * at construction. The constructor's list is used directly, so changes the caller makes to it
 * appear once the adapter is notified.
 */
package com.syvevex.presenter.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.model.vos.Place;

import java.util.ArrayList;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.MyViewHolder> {
    /**
     * This empty list is always replaced by the constructor argument.
     */
    private ArrayList<Place> mArrayPlace = new ArrayList<Place>();
    private Context mContext;
    private OnLocationAdapterListener mOnLocationAdapterListener;

    public LocationAdapter(Context context, ArrayList<Place> arrayPlace, OnLocationAdapterListener listener) {
        this.mContext = context;
        this.mArrayPlace = arrayPlace;
        this.mOnLocationAdapterListener = listener;
    }

    @Override
    public LocationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_location, parent, false));
    }

    @Override
    public void onBindViewHolder(final LocationAdapter.MyViewHolder holder, final int position) {
        holder.txtLocation.setText(mArrayPlace.get(position).getFormatted_address());

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLocationAdapterListener != null) {
                    // The Place is fetched again at tap time using the position captured when the
                    // row was bound, so it reads whatever entry holds that index when the tap
                    // happens.
                    mOnLocationAdapterListener.onItemClick(mArrayPlace.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list from the constructor must be non-null, because its size is read without a
        // check.
        return mArrayPlace.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtLocation;
        LinearLayout llItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtLocation = itemView.findViewById(R.id.item_location_text_location);
            llItem = itemView.findViewById(R.id.item_location_linear_item);
        }
    }

    public interface OnLocationAdapterListener {
        void onItemClick(Place place);
    }
}
