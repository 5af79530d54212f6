/*
 * Supplies an AdapterView, through BaseAdapter, with one card per candidate user. Each card shows
 * an avatar, name and age, a price range, and either a location or a move-in date, with like and
 * dislike buttons. getView inflates item_home_view only when no view is offered for reuse, keeps
 * the looked-up children in a ViewHolder stored as the view's tag, and refills every field from
 * the user at that position. Like and dislike taps go to the OnHomeAdapterListener, and remove
 * deletes a user from the list and redraws the views.
 */
package com.syvevex.presenter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.helper.FunctionHelper;
import com.syvevex.model.vos.User;
import com.syvevex.utils.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {

    /**
     * A plain holder kept in the row's tag, because BaseAdapter, unlike RecyclerView.Adapter, has
     * no holder type of its own.
     */
    public class ViewHolder {

        ImageView imgAvatar;
        ImageView imgLike;
        ImageView imgDislike;
        ImageView imgBudget;
        ImageView imgMoveIn;

        TextView txtNameAge;
        TextView txtTitleBudget;
        TextView txtBudget;
        TextView txtTitleMoveIn;
        TextView txtMoveIn;

    }

    /**
     * The constructor stores this list by reference, and getCount, getItem, getView and remove all
     * act on that same list.
     */
    private ArrayList<User> mArrayUser = new ArrayList<User>();
    private Context mContext;

    private OnHomeAdapterListener mOnHomeAdapterListener;

    public HomeAdapter(Context context, ArrayList<User> arrayUser, OnHomeAdapterListener itemClickListener){
        mContext = context;
        mArrayUser = arrayUser;

        mOnHomeAdapterListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return mArrayUser.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayUser.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever remove deletes an earlier user.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // A null convertView means there is no view to reuse, so the layout is inflated and its
        // children are looked up once and kept with setTag. A reused view gets its holder back
        // from getTag.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_view, parent, false);

            viewHolder.imgAvatar = convertView.findViewById(R.id.item_home_view_image_avatar);
            viewHolder.txtNameAge = convertView.findViewById(R.id.item_home_view_text_name);
            viewHolder.imgDislike = convertView.findViewById(R.id.item_home_view_image_dislike);
            viewHolder.imgLike = convertView.findViewById(R.id.item_home_view_image_like);

            viewHolder.imgBudget = convertView.findViewById(R.id.item_home_view_image_budget);
            viewHolder.txtTitleBudget = convertView.findViewById(R.id.item_home_view_text_titlebudget);
            viewHolder.txtBudget = convertView.findViewById(R.id.item_home_view_text_budget);

            viewHolder.imgMoveIn = convertView.findViewById(R.id.item_home_view_image_movein);
            viewHolder.txtTitleMoveIn = convertView.findViewById(R.id.item_home_view_text_titlemovein);
            viewHolder.txtMoveIn = convertView.findViewById(R.id.item_home_view_text_movein);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final User user = mArrayUser.get(position);

        String imgUrl = user.getPrimaryImageUrl();

        // The load is skipped for a null or empty URL, which leaves the avatar view as it is.
        if (imgUrl != null && !imgUrl.equals("")) {

            FunctionHelper.loadImageFromUrl(mContext, imgUrl, viewHolder.imgAvatar);

        }

        //Set Name and Age
        String name = user.getName();
        String age = FunctionHelper.getAge(user.getDob());

        String textName;
        // Both "" and "0" from getAge hide the age, so the label is "name, 25" for a nonzero age
        // and just the name otherwise.
        if(age.equals("")||age.equals("0")) {
            textName = name;
        }else {
            textName = name + ", " + age;
        }

        viewHolder.txtNameAge.setText(textName);

        //Set Budgets or Rental Fee
        if(user.getPref_is_have_room().equals("true")) {
            // Users with a room get the "Rental Fee" title and their location, and others get
            // "Budgets" and their move-in date. Each branch sets its own title, texts and icons
            // because the view may be reused from a user of the other kind.
            viewHolder.imgBudget.setImageResource(R.drawable.ic_rental);
            viewHolder.txtTitleBudget.setText("Rental Fee");

            // "N/A" appears only when both bounds are zero. Otherwise the minimum and maximum are
            // each formatted with the signed-in account's currency and prefixed with its symbol.
            if(user.getRental_fee_min() == 0 && user.getRental_fee_max()==0){
                viewHolder.txtBudget.setText("N/A");
            }else {
                String valueRentalMin = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(), user.getRental_fee_min());
                String valueRentalMax = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(), user.getRental_fee_max());

                viewHolder.txtBudget.setText(AccountManager.getUser().getCurrencySymbol()+ valueRentalMin +" - "+
                        AccountManager.getUser().getCurrencySymbol() + valueRentalMax);
            }

            viewHolder.imgMoveIn.setImageResource(R.drawable.ic_location);

            // An empty location shows "N/A" instead of a blank line.
            if(user.getLocation_renter().equals("")){
                viewHolder.txtMoveIn.setText("N/A");
            }else{
                viewHolder.txtMoveIn.setText("" + user.getLocation_renter());
            }
        }else {
            viewHolder.imgBudget.setImageResource(R.drawable.ic_budget);
            viewHolder.txtTitleBudget.setText("Budgets");

            if(user.getBudget_min() == 0 && user.getBudget_max()==0){
                viewHolder.txtBudget.setText("N/A");
            }else {
                String valueBudgetMin = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(), user.getBudget_min());
                String valueBudgetMax = FunctionHelper.formatNumberWithCurrency(AccountManager.getUser().getCurrency(), user.getBudget_max());

                viewHolder.txtBudget.setText(AccountManager.getUser().getCurrencySymbol() + valueBudgetMin + " - "
                        + AccountManager.getUser().getCurrencySymbol() + valueBudgetMax);
            }

            viewHolder.imgMoveIn.setImageResource(R.drawable.ic_moveindate);
            if(!user.getMovein_date().equals("")){
                // Only the pattern with milliseconds and a zone suffix is tried here, and the
                // result is printed as MM/dd/yy.
                String format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

                viewHolder.txtMoveIn.setText(""+ new SimpleDateFormat("MM/dd/yy").format(DateTimeUtil.getDateFromStringWithFormat(user.getMovein_date(), format)));
            }else{
                viewHolder.txtMoveIn.setText("N/A");
            }
        }

        //Button Action
        viewHolder.imgDislike.setOnClickListener(new View.OnClickListener() {
            // Listeners are attached again on every getView call, so they refer to the user bound
            // now and not to one from a previous use of the recycled view.
            @Override
            public void onClick(View v) {
                // The tap is ignored when the adapter was built with a null listener.
                if(mOnHomeAdapterListener!=null){
                    mOnHomeAdapterListener.onDislikeClick(user);
                }
            }
        });

        viewHolder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnHomeAdapterListener!=null){
                    mOnHomeAdapterListener.onLikeClick(user);
                }
            }
        });

        // The filled view goes back to the AdapterView, which displays it and may later offer it
        // again as convertView.
        return convertView;
    }

    public void remove(int i) {

        // On an empty list nothing is removed, but notifyDataSetChanged still runs and the views
        // are redrawn.
        if (mArrayUser.size() > 0) {
            mArrayUser.remove(i);
        }
        notifyDataSetChanged();

    }

    /**
     * Reports like and dislike taps with the user bound to the card that was tapped.
     */
    public interface OnHomeAdapterListener{

        void onLikeClick(User user);

        void onDislikeClick(User user);

    }
}
