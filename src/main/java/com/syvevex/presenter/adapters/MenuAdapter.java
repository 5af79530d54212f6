/*
 * Shows menu entries with a title and an icon. The selected entry is drawn in the primary colour
 * with its selected icon, and the others are drawn in black with their normal icon. A tap makes
 * the tapped entry the only selected one, redraws every row and then reports the tapped position
 * to the listener. getListMenu returns the list the adapter holds, so the caller can read the
 * selection that taps have set.
 */
package com.syvevex.presenter.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.model.vos.MenuItem;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<MenuItem> mListMenu;
    private OnMenuAdapterListener mMenuAdapterListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imgMenu;
        LinearLayout llContent;

        public MyViewHolder(View view) {
            super(view);

            txtTitle = view.findViewById(R.id.item_menu_text_title);
            imgMenu = view.findViewById(R.id.item_menu_image_icon);
            llContent = view.findViewById(R.id.item_menu_linear_content);
        }
    }

    public MenuAdapter(Context context, ArrayList<MenuItem> listMenu, OnMenuAdapterListener listener) {
        this.mContext = context;
        this.mListMenu = listMenu;
        this.mMenuAdapterListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_menu, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MenuItem menuItem = mListMenu.get(position);
        holder.txtTitle.setText(menuItem.getTitle());
        // Each bind sets both the colour and the icon, because a recycled row may still show
        // another entry's state.
        if (menuItem.isSelected()) {
            holder.txtTitle.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            holder.imgMenu.setImageResource(menuItem.getIconSelected());
        } else {
            holder.txtTitle.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
            holder.imgMenu.setImageResource(menuItem.getIcon());
        }

        // on item click
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this entry and clears every other one, so at most one stays selected. For
                // example, tapping row 2 of four clears rows 0, 1 and 3.
                menuItem.setSelected(true);
                for (int i = 0; i < mListMenu.size(); i++) {
                    if (i != position) {
                        mListMenu.get(i).setSelected(false);
                    }
                }
                // Rebinds every row so the new colours and icons show before the listener is told
                // of the tap.
                notifyDataSetChanged();

                if (mMenuAdapterListener != null) {
                    mMenuAdapterListener.onMenuItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListMenu.size();
    }

    /**
     * Returns the adapter's own list, so changes made to it affect what later binds show.
     */
    public ArrayList<MenuItem> getListMenu() {
        return mListMenu;
    }

    public interface OnMenuAdapterListener {
        void onMenuItemClick(int position);
    }
}
