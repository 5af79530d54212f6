/*
 * Binds a list of Favorite entries into RecyclerView cards, each showing the favorited user's
 * avatar, name with age, a price range, and either a location or a move-in date.
 * onCreateViewHolder inflates item_favorite and the ViewHolder caches its child views.
 * onBindViewHolder fills those views from the Favorite at that position and sends card and
 * imgFavorite taps to the OnFavoriteAdapterListener. Prices are formatted with the currency of the
 * account returned by AccountManager.getUser().
 */
package com.syvevex.presenter.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.helper.FunctionHelper;
import com.syvevex.model.vos.Favorite;
import com.syvevex.model.vos.User;
import com.syvevex.utils.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {

    /**
     * Looks up each child view once, when the row is created, so binding a recycled row needs no
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgAvatar;
        ImageView imgAddress;
        ImageView imgRenter;
        TextView txtName;
        TextView txtRenter;
        TextView txtAddress;
        ImageView imgFavorite;
        CardView cardItem;

        public ViewHolder(View itemView) {
            super(itemView);

            imgAvatar = itemView.findViewById(R.id.item_favorite_image_avatar);
            imgAddress = itemView.findViewById(R.id.item_favorite_image_address);
            imgRenter = itemView.findViewById(R.id.item_favorite_image_renter);
            txtName = itemView.findViewById(R.id.item_favorite_text_name);
            txtRenter = itemView.findViewById(R.id.item_favorite_text_renter);
            txtAddress = itemView.findViewById(R.id.item_favorite_text_address);
            imgFavorite = itemView.findViewById(R.id.item_favorite_image_favorite);
            cardItem = itemView.findViewById(R.id.item_favorite_card_content);
        }
    }

    private Context mContext;
    /**
     * The constructor stores the caller's list itself rather than a copy, so getItemCount and
     * onBindViewHolder follow any later edits the caller makes to it.
     */
    private ArrayList<Favorite> mArrayFavorite = new ArrayList<>();

    /**
     * May be null, so each click handler checks it before calling.
     */
    private OnFavoriteAdapterListener mOnFavoriteAdapterListener;

    public FavoriteAdapter(Context context, ArrayList<Favorite> arrayFavorite, OnFavoriteAdapterListener itemClickListener) {
        this.mContext = context;
        this.mArrayFavorite = arrayFavorite;
        this.mOnFavoriteAdapterListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself while the row
        // still gets the parent's layout params.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_favorite, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Favorite favorite = mArrayFavorite.get(position);

        User user = favorite.getUser();

        //--load profile user--//
        FunctionHelper.loadImageFromUrl(mContext, FunctionHelper.convertUrl(user.getPrimaryImageUrl()), holder.imgAvatar);

        //set name and age
        String name = user.getName();

        // The age comes back as a string, and both "" and "0" suppress it, so the label reads
        // "name, 25" only for a nonzero age and just the name otherwise.
        String age = FunctionHelper.getAge(user.getDob());
        String ageUser;
        if(age.equals("") || age.equals("0")){
            ageUser = name;
        }else{
            ageUser = name + ", " + age;
        }

        holder.txtName.setText(ageUser);

        //set renter and address
        if(user.getPref_is_have_room().equals("true")){
            // Users whose room flag is the string "true" show a rental fee and a location, and
            // everyone else falls to the budget and move-in branch. Each branch sets both icons
            // and both texts because the holder is recycled and would otherwise keep values from a
            // previously bound user.
            holder.imgRenter.setImageResource(R.drawable.ic_rental_home);

            // "N/A" appears only when both bounds are zero, so a single zero still prints, for
            // example "$0 - $500" when the symbol is "$". Both amounts use the signed-in account's
            // currency, not the listed user's.
            if(user.getRental_fee_min() == 0 && user.getRental_fee_max() == 0){
                holder.txtRenter.setText("N/A");
            }else {
                String valueRentalMin = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(), user.getRental_fee_min());
                String valueRentalMax = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(), user.getRental_fee_max());
                holder.txtRenter.setText(AccountManager.getUser().getCurrencySymbol()+ valueRentalMin +" - "+
                        AccountManager.getUser().getCurrencySymbol() + valueRentalMax);
            }

            holder.imgAddress.setImageResource(R.drawable.ic_address);
            // Concatenating with "" turns the value into a string, so a null location prints as
            // "null".
            holder.txtAddress.setText(""+ user.getLocation_renter());
        }else{
            holder.imgRenter.setImageResource(R.drawable.ic_budget);

            // Same rule as the rental fee: "N/A" only when the minimum and maximum budgets are
            // both zero.
            if(user.getBudget_min() == 0 && user.getBudget_max() == 0){
                holder.txtRenter.setText("N/A");
            }else {
                String valueBudgetMin = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(), user.getBudget_min());
                String valueBudgetMax = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(), user.getBudget_max());

                holder.txtRenter.setText(AccountManager.getUser().getCurrencySymbol()+ valueBudgetMin + " - "
                        + AccountManager.getUser().getCurrencySymbol() + valueBudgetMax);
            }

            holder.imgAddress.setImageResource(R.drawable.ic_moveindate);
            holder.txtAddress.setText(""+ new SimpleDateFormat("MM/dd/yyyy").format(DateTimeUtil.getDateFromStringWithFormat(user.getMovein_date(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSS")));

            // An empty move-in string skips parsing and shows "N/A".
            if(!user.getMovein_date().equals("")){
                String format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

                // a fractional part longer than four digits means microseconds
                String[] dates = user.getMovein_date().split("\\.");
                // dates[1] holds everything after the dot, including any zone suffix, and with no
                // dot or with several dots the default pattern stays. A tail of "123456" has six
                // characters and selects the six-S pattern, while a tail of "123" keeps the
                // default.
                if(dates.length == 2){
                    if(dates[1].length() > 4){
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS";
                    }
                }

                // The parsed value is printed as month/day with a two-digit year.
                holder.txtAddress.setText(""+ new SimpleDateFormat("MM/dd/yy").format(DateTimeUtil.getDateFromStringWithFormat(user.getMovein_date(), format)));

            }else{
                holder.txtAddress.setText("N/A");
            }
        }

        // Listeners are set again on every bind, so each one holds the Favorite bound now rather
        // than one from an earlier use of this holder.
        holder.cardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnFavoriteAdapterListener != null){
                    mOnFavoriteAdapterListener.onItemClick(favorite);
                }
            }
        });

        holder.imgFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnFavoriteAdapterListener != null){
                    // position is the value captured when this row was bound, and it is passed so
                    // the listener can tell which row was tapped.
                    mOnFavoriteAdapterListener.onFavoriteClick(favorite, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayFavorite.size();
    }

    /**
     * Separates a tap on the card from a tap on the imgFavorite view, and only the second one also
     * receives the row position.
     */
    public interface OnFavoriteAdapterListener{

        void onItemClick(Favorite favorite);

        void onFavoriteClick(Favorite favorite, int position);

    }
}
