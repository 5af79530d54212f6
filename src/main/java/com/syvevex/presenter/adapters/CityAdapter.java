/*
 * Shows a list of cities in a RecyclerView, each row with the city's text and an image loaded from
 * its photo URL. Position 0 is inflated from a separate header layout. Every row, the header
 * included, is bound from the city at the same index. A tap on a row's container passes that city
 * to the listener.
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
import com.syvevex.model.vos.City;

import java.util.ArrayList;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder>{

    private Context mContext;
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM   = 1;
    /**
     * The constructor replaces this empty default with the caller's own list, and the row count
     * follows that list's size.
     */
    private ArrayList<City> mArrayCity = new ArrayList<>();
    private OnCityAdapterListener mOnCityAdapterListener;

    public CityAdapter(Context context, ArrayList<City> arrayCity, OnCityAdapterListener onCityAdapterListener){
        this.mContext = context;
        this.mArrayCity = arrayCity;
        this.mOnCityAdapterListener = onCityAdapterListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The header layout is bound through the same view ids as item rows, so it needs the
        // image, name and container views that ViewHolder looks up.
        if(viewType == ITEM_VIEW_TYPE_HEADER) {
             view = LayoutInflater.from(mContext).inflate(R.layout.item_header_city, parent, false);
        }else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_city, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Index 0 is the header row but still reads the first city, so the list's first element is
        // shown in the header rather than skipped.
        final City city = mArrayCity.get(position);
        holder.txtCityName.setText(city.getText());
        FunctionHelper.loadImageFromUrl(mContext, city.getPhoto_url(), holder.imgCity);

        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed, and taps are then ignored.
                if(mOnCityAdapterListener != null){
                    mOnCityAdapterListener.onItemCityClick(city);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayCity.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM ;
    }

    public boolean isHeader(int position){
        return position == 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imgCity;
        TextView txtCityName;
        RelativeLayout rlItem;

        public ViewHolder(View itemView) {
            super(itemView);
            imgCity     = itemView.findViewById(R.id.item_city_image_city);
            txtCityName = itemView.findViewById(R.id.item_city_text_name);
            rlItem      = itemView.findViewById(R.id.item_city_relative_item);
        }
    }

    public interface OnCityAdapterListener{
        void onItemCityClick(City city);
    }
}
