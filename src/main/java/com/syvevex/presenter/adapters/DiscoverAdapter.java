/*
 * Lists the choices for one discover filter, such as neighborhoods, professions, ages, budgets or
 * rental fees, as single-line rows with an arrow. The type passed to the constructor picks which
 * of the five lists both getItemCount and onBindViewHolder read. Each list starts empty and is
 * filled by its update method, which also redraws every row. Budget and rental fee rows turn their
 * min and max strings into a range in the currency of the user from AccountManager. Taps on a row
 * or its arrow report the row's position, not the item, to the listener.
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
import com.syvevex.common.AccountManager;
import com.syvevex.helper.FunctionHelper;
import com.syvevex.model.vos.Age;
import com.syvevex.model.vos.Budget;
import com.syvevex.model.vos.Neighborhood;
import com.syvevex.model.vos.Profession;
import com.syvevex.model.vos.RentalFee;

import java.util.ArrayList;

public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Set only in a constructor and never reassigned, so one adapter shows one kind of list for
     * its whole life.
     */
    private TypeAdapter mTypeAdapter;
    private ArrayList<String> mArrayDiscover = new ArrayList<>();
    private ArrayList<Neighborhood> mArrayNeighborhood = new ArrayList<>();
    private ArrayList<Profession> mArrayProfession = new ArrayList<>();
    private ArrayList<Age> mArrayAge  = new ArrayList<>();
    private ArrayList<Budget> mArrayBudget  = new ArrayList<>();
    private ArrayList<RentalFee> mArrayRentalFee  = new ArrayList<>();
    private OnDiscoverAdapterListener mOnDiscoverAdapterListener;
    /**
     * Each constant selects one backing list below; the list-taking constructor sets none, which
     * leaves the type null.
     */
    public enum TypeAdapter{TYPE_MOVING_TO, TYPE_PROFESSION, TYPE_AGE_DURATION, TYPE_BUDGET, TYPE_RENTAL_FEE}

    public DiscoverAdapter(Context context, TypeAdapter typeAdapter, OnDiscoverAdapterListener onDiscoverAdapterListener){
        this.mContext = context;
        this.mTypeAdapter = typeAdapter;
        this.mOnDiscoverAdapterListener = onDiscoverAdapterListener;
    }

    public DiscoverAdapter(Context context, ArrayList<String> arrayDiscover, OnDiscoverAdapterListener onDiscoverAdapterListener){
        this.mContext = context;
        this.mArrayDiscover = arrayDiscover;
        this.mOnDiscoverAdapterListener = onDiscoverAdapterListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_discover, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // These checks use the same order and types as getItemCount, so position always falls
        // within the list chosen here.
        if(mTypeAdapter == TypeAdapter.TYPE_MOVING_TO){
            Neighborhood neighborhood = mArrayNeighborhood.get(position);
            holder.txtTitle.setText(neighborhood.getText());
        }else if(mTypeAdapter == TypeAdapter.TYPE_PROFESSION){
            Profession profession = mArrayProfession.get(position);
            holder.txtTitle.setText(profession.getText());
        }else if(mTypeAdapter == TypeAdapter.TYPE_AGE_DURATION){
            Age age = mArrayAge.get(position);
            holder.txtTitle.setText(age.getText());
        }else if(mTypeAdapter == TypeAdapter.TYPE_BUDGET){
            Budget budget = mArrayBudget.get(position);
            // Min and max are numeric strings, with empty meaning unbounded; a non-numeric value
            // makes Integer.valueOf throw. Both set gives a range, only min gives ">" then the
            // amount, only max gives "<" then the amount, and neither gives empty text. For
            // example, min "500" with an empty max produces ">", the currency symbol, then 500
            // formatted for the user's currency.
            if(!budget.getMin().equals("")){
                String valueMin = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(),Integer.valueOf(budget.getMin()));
                if(!budget.getMax().equals("")){
                    String valueMax = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(),Integer.valueOf(budget.getMax()));
                    // The symbol precedes each formatted amount: symbol, min, " - ", symbol, max.
                    holder.txtTitle.setText(AccountManager.getUser().getCurrencySymbol() + valueMin + " - " + AccountManager.getUser().getCurrencySymbol() + valueMax);
                }else {
                    holder.txtTitle.setText(">" + AccountManager.getUser().getCurrencySymbol() + valueMin);
                }
            }else {
                if(!budget.getMax().equals("")){
                    String valueMax = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(),Integer.valueOf(budget.getMax()));
                    holder.txtTitle.setText("<" + AccountManager.getUser().getCurrencySymbol() + valueMax);
                }else {
                    // Setting empty text here clears whatever a recycled holder last showed.
                    holder.txtTitle.setText("");
                }
            }
        }else if(mTypeAdapter == TypeAdapter.TYPE_RENTAL_FEE){
            // Rental fees follow the same min and max rules as budgets and produce identical
            // output formats.
            RentalFee rentalFee = mArrayRentalFee.get(position);
            if(!rentalFee.getMin().equals("")){
                String valueMin = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(),Integer.valueOf(rentalFee.getMin()));
                if(!rentalFee.getMax().equals("")){
                    String valueMax = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(),Integer.valueOf(rentalFee.getMax()));
                    holder.txtTitle.setText(AccountManager.getUser().getCurrencySymbol() + valueMin + " - " + AccountManager.getUser().getCurrencySymbol() + valueMax);
                }else {
                    holder.txtTitle.setText(">" + AccountManager.getUser().getCurrencySymbol() + valueMin);
                }
            }else {
                if(!rentalFee.getMax().equals("")){
                    String valueMax = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(),Integer.valueOf(rentalFee.getMax()));
                    holder.txtTitle.setText("<" + AccountManager.getUser().getCurrencySymbol() + valueMax);
                }else {
                    holder.txtTitle.setText("");
                }
            }
        }

        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnDiscoverAdapterListener != null){
                    // The position captured at bind time is reported, so the row and its arrow
                    // send the same index. The listener gets only this index, not the item.
                    mOnDiscoverAdapterListener.onItemDiscoverClick(position);
                }
            }
        });

        holder.imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnDiscoverAdapterListener != null){
                    mOnDiscoverAdapterListener.onItemDiscoverClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int size;
        if(mTypeAdapter == TypeAdapter.TYPE_MOVING_TO){
            size = mArrayNeighborhood.size();
        }else if(mTypeAdapter == TypeAdapter.TYPE_PROFESSION){
            size = mArrayProfession.size();
        }else if(mTypeAdapter == TypeAdapter.TYPE_AGE_DURATION){
            size = mArrayAge.size();
        }else if(mTypeAdapter == TypeAdapter.TYPE_BUDGET){
            size = mArrayBudget.size();
        }else if(mTypeAdapter == TypeAdapter.TYPE_RENTAL_FEE){
            size = mArrayRentalFee.size();
        }else {
            // With no type set, as after the list-taking constructor, the count is a fixed 15
            // rows.
            size = 15;
        }
        return size;
    }

    /**
     * Holds the row container, title and arrow; the container and the arrow both get click
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rlItem;
        TextView txtTitle;
        ImageView imgNext;

        public ViewHolder(View itemView) {
            super(itemView);
            rlItem      = itemView.findViewById(R.id.item_discover_relative_item);
            txtTitle    = itemView.findViewById(R.id.item_discover_text_title);
            imgNext     = itemView.findViewById(R.id.item_discover_image_next);
        }
    }

    /**
     * Each update method swaps in the caller's list by reference and redraws every row. A list for
     * a type other than mTypeAdapter is stored but not shown.
     */
    public void updateDataNeighborhood(ArrayList<Neighborhood> arrayNeighborhood){
        this.mArrayNeighborhood = arrayNeighborhood;
        notifyDataSetChanged();
    }

    public void updateDataProfession(ArrayList<Profession> arrayProfession){
        this.mArrayProfession = arrayProfession;
        notifyDataSetChanged();
    }

    public void updateDataAge(ArrayList<Age> arrayAge){
        this.mArrayAge = arrayAge;
        notifyDataSetChanged();
    }

    public void updateDataBudget(ArrayList<Budget> arrayBudget){
        this.mArrayBudget = arrayBudget;
        notifyDataSetChanged();
    }

    public void updateDataRentalFee(ArrayList<RentalFee> arrayRentalFee){
        this.mArrayRentalFee = arrayRentalFee;
        notifyDataSetChanged();
    }

    public interface OnDiscoverAdapterListener{
        void onItemDiscoverClick(int position);
    }
}
