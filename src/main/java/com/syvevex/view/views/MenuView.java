/*
 * Builds a navigation drawer with a header showing the current user's name, email and avatar from
 * AccountManager, and a vertical list of five fixed menu entries. setValue fills the list,
 * attaches a MenuAdapter and the header text, and setEvent routes header clicks through onClick.
 * Header taps and menu positions are passed to an optional OnMenuViewListener, resetMenu selects
 * the first entry again, and updateUserInfo refreshes the header after the user's data changes.
 */
package com.syvevex.view.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.helper.FunctionHelper;
import com.syvevex.model.vos.MenuItem;
import com.syvevex.presenter.adapters.MenuAdapter;

import java.util.ArrayList;

public class MenuView extends BaseView implements MenuAdapter.OnMenuAdapterListener
{
    /**
     * These header views come from the same inflated layout as the list.
     */
    RecyclerView recyclerView;
    ImageView imgAvatar;
    LinearLayout llInfo;
    TextView txtEmail;
    TextView txtUserName;
    ImageView imgEdit;

    private OnMenuViewListener mOnMenuViewListener;
    private MenuAdapter mMenuAdapter;
    private ArrayList<MenuItem> mListMenu = new ArrayList<>();

    public MenuView(Context context)
    {
        super(context);
    }

    public MenuView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView()
    {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.partial_menu, null, false);
        recyclerView = v.findViewById(R.id.partial_menu_recycler_view);
        imgAvatar = v.findViewById(R.id.item_menu_header_image_avatar);
        llInfo = v.findViewById(R.id.item_menu_header_linear_info);
        txtEmail = v.findViewById(R.id.item_menu_header_text_email);
        txtUserName = v.findViewById(R.id.item_menu_header_text_username);
        imgEdit = v.findViewById(R.id.item_menu_header_image_edit);

        addView(v);
    }

    @Override
    public void setValue()
    {
        // Must run before the adapter is built, because it replaces the mListMenu reference that
        // is passed to MenuAdapter.
        setListMenu();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        mMenuAdapter = new MenuAdapter(getContext(), mListMenu, this);
        recyclerView.setAdapter(mMenuAdapter);

        // Concatenating with an empty string turns the value into a String for setText.
        txtUserName.setText(AccountManager.getUser().getName() + "");
        txtEmail.setText(AccountManager.getUser().getEmail() + "");
        FunctionHelper.loadImageFromUrl(getContext(), AccountManager.getUser().getPrimaryImageUrl(), imgAvatar);
    }

    @Override
    public void setEvent()
    {
        llInfo.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The whole info block opens the profile, while the separate edit icon below asks for
            // profile editing.
            case R.id.item_menu_header_linear_info:
                if (mOnMenuViewListener != null)
                    mOnMenuViewListener.showProfileInfo();
                break;

            case R.id.item_menu_header_image_edit:
                if (mOnMenuViewListener != null)
                    mOnMenuViewListener.onEditProfile();
                break;

            default:
                break;
        }
    }

    /**
     * Order here sets the positions reported by onMenuItemClick: 0 Find Roommate, 1 Favorites, 2
     * Liked You, 3 Invite Friends, 4 Settings. Only the first entry starts selected.
     */
    private void setListMenu()
    {
        mListMenu = new ArrayList<>();
        mListMenu.add(new MenuItem(R.drawable.ic_search_menu, R.drawable.ic_search_menu_active, "Find Roommate", true));
        mListMenu.add(new MenuItem(R.drawable.ic_favorite_menu, R.drawable.ic_favorite_menu_active, "Favorites", false));
        mListMenu.add(new MenuItem(R.drawable.ic_like_menu, R.drawable.ic_like_menu_active, "Liked You", false));
        mListMenu.add(new MenuItem(R.drawable.ic_invite_menu, R.drawable.ic_invite_menu_active, "Invite Friends", false));
        mListMenu.add(new MenuItem(R.drawable.ic_setting_menu, R.drawable.ic_setting_menu_active, "Settings", false));
    }

    /**
     * Called by MenuAdapter; the position is passed on unchanged.
     */
    @Override
    public void onMenuItemClick(int position)
    {
        if (mOnMenuViewListener != null)
        {
            mOnMenuViewListener.onMenuItemClick(position);
        }
    }

    /**
     * Works on the adapter's own list, so it needs setValue to have run; index 0 becomes the only
     * selected entry, and notifyDataSetChanged redraws every row.
     */
    public void resetMenu()
    {
        for (int i = 0; i < mMenuAdapter.getListMenu().size(); i++)
        {
            if (i == 0)
            {
                mMenuAdapter.getListMenu().get(i).setSelected(true);
            }

            else
            {
                mMenuAdapter.getListMenu().get(i).setSelected(false);
            }
        }

        mMenuAdapter.notifyDataSetChanged();
    }

    public MenuAdapter getMenuAdapter()
    {
        return mMenuAdapter;
    }

    public void setOnMenuViewListener(OnMenuViewListener onMenuViewListener)
    {
        mOnMenuViewListener = onMenuViewListener;
    }

    /**
     * Same header fill as setValue, reread from AccountManager.
     */
    public void updateUserInfo()
    {
        txtUserName.setText(AccountManager.getUser().getName() + "");
        txtEmail.setText(AccountManager.getUser().getEmail() + "");
        FunctionHelper.loadImageFromUrl(getContext(), AccountManager.getUser().getPrimaryImageUrl(), imgAvatar);
    }

    public interface OnMenuViewListener
    {
        void onMenuItemClick(int position);
        void onEditProfile();
        void showProfileInfo();
    }
}
