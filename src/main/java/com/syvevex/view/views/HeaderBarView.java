/*
 * Header bar with a title and left and right image buttons, whose icon, visibility and enabled
 * state come from two enums. initHeaderBar stores the title, both button types and the listener,
 * then reapplies them through setValue. changeTypeRightButton does the same for the right button
 * alone. Clicks on either button are sent to the listener, matched by view id.
 */
package com.syvevex.view.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvevex.R;

public class HeaderBarView extends BaseView {
    ImageButton imbRight, imbLeft;
    TextView txtTitle;
    RelativeLayout rlHeaderBar;
    /**
     * The title and both button types stay null until initHeaderBar runs. The first setValue,
     * called from the BaseView constructor, therefore sets a null title and matches no button
     * branch, leaving both buttons as the layout defines them.
     */
    private String mTitle;

    private TypeLeftButton mTypeLeftButton;
    private TypeRightButton mTypeRightButton;
    private OnHeaderBarListener mOnHeaderBarListener;

    public HeaderBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderBarView(Context context) {
        super(context);
    }

    public HeaderBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.partial_header, null, false);

        imbRight = view.findViewById(R.id.partial_header_image_right);
        imbLeft = view.findViewById(R.id.partial_header_image_left);

        txtTitle = view.findViewById(R.id.partial_header_text_title);

        rlHeaderBar = view.findViewById(R.id.partial_header_relative_headerbar);


        addView(view);
    }

    @Override
    public void setValue() {
        txtTitle.setText(mTitle);
        // Enum values are compared by identity; a null type matches none of these branches and
        // leaves the button unchanged.
        if (mTypeLeftButton == TypeLeftButton.TYPE_BACK) {
            imbLeft.setVisibility(VISIBLE);
            imbLeft.setEnabled(true);
            imbLeft.setImageResource(R.drawable.ic_blue_back);
        } else if (mTypeLeftButton == TypeLeftButton.TYPE_NONE) {
            // INVISIBLE rather than GONE keeps the button's space in the layout; the previous icon
            // is left in place.
            imbLeft.setVisibility(INVISIBLE);
            imbLeft.setEnabled(false);
        } else if (mTypeLeftButton == TypeLeftButton.TYPE_MENU) {
            imbLeft.setVisibility(VISIBLE);
            imbLeft.setImageResource(R.drawable.ic_menu);
            imbLeft.setEnabled(true);
        } else if (mTypeLeftButton == TypeLeftButton.TYPE_MENU_BLUE) {
            imbLeft.setVisibility(VISIBLE);
            imbLeft.setImageResource(R.drawable.ic_menu_blue);
            imbLeft.setEnabled(true);
        }

        // Each visible right-side type sets its own icon and re-enables the button, so switching
        // types through changeTypeRightButton fully replaces the earlier state.
        if (mTypeRightButton == TypeRightButton.TYPE_CLOSE) {
            imbRight.setVisibility(VISIBLE);
            imbRight.setImageResource(R.drawable.ic_close);
            imbRight.setEnabled(true);
        } else if (mTypeRightButton == TypeRightButton.TYPE_NONE) {
            imbRight.setVisibility(INVISIBLE);
            imbRight.setEnabled(false);
        } else if (mTypeRightButton == TypeRightButton.TYPE_FILTER) {
            imbRight.setVisibility(VISIBLE);
            imbRight.setImageResource(R.drawable.ic_filter);
            imbRight.setEnabled(true);
        } else if (mTypeRightButton == TypeRightButton.TYPE_REPORT) {
            imbRight.setVisibility(VISIBLE);
            imbRight.setImageResource(R.drawable.ic_report);
            imbRight.setEnabled(true);
        } else if (mTypeRightButton == TypeRightButton.TYPE_CALL) {
            imbRight.setVisibility(VISIBLE);
            imbRight.setImageResource(R.drawable.ic_call);
            imbRight.setEnabled(true);
        } else if (mTypeRightButton == TypeRightButton.TYPE_RELOAD) {
            imbRight.setVisibility(VISIBLE);
            imbRight.setImageResource(R.drawable.ic_reload);
            imbRight.setEnabled(true);
        } else if (mTypeRightButton == TypeRightButton.TYPE_CLOSE_WHITE) {
            imbRight.setVisibility(VISIBLE);
            imbRight.setImageResource(R.drawable.ic_white_close);
            imbRight.setEnabled(true);
        } else if (mTypeRightButton == TypeRightButton.TYPE_ADD) {
            imbRight.setVisibility(VISIBLE);
            imbRight.setImageResource(R.drawable.ic_add_new);
            imbRight.setEnabled(true);
        }
    }

    @Override
    public void setEvent() {
        imbLeft.setOnClickListener(this);
        imbRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The ids match the two buttons found in initView, which are the only views this class
        // registers for clicks; a click before a listener is set does nothing.
        switch (v.getId()) {
            case R.id.partial_header_image_left:
                if (mOnHeaderBarListener != null) {
                    mOnHeaderBarListener.onLeftButtonClick();
                }
                break;
            case R.id.partial_header_image_right:
                if (mOnHeaderBarListener != null) {
                    mOnHeaderBarListener.onRightButtonClick();
                }
                break;
            default:
                break;
        }
    }

    public void initHeaderBar(TypeLeftButton typeLeftButton, String title, TypeRightButton typeRightButton, OnHeaderBarListener onHeaderBarListener) {
        this.mTypeLeftButton = typeLeftButton;
        this.mTypeRightButton = typeRightButton;
        this.mTitle = title;
        this.mOnHeaderBarListener = onHeaderBarListener;

        // Reapplies the title and both buttons at once; the click wiring from setEvent already
        // routes to the listener stored just above.
        setValue();
    }

    public void setHeaderBarTransparent() {
        // Only the bar background changes; the button icons and title colour stay as they were.
        rlHeaderBar.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setTextColorTitle(int color) {
        txtTitle.setTextColor(color);
    }

    public void changeTypeRightButton(TypeRightButton typeRightButton) {
        this.mTypeRightButton = typeRightButton;

        // setValue also reapplies the stored title and left button, so calling this before
        // initHeaderBar leaves the title null.
        setValue();
    }

    /**
     * Returns null until a type has been set.
     */
    public TypeRightButton getTypeRightButton() {
        return mTypeRightButton;
    }

    public interface OnHeaderBarListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

    public enum TypeLeftButton {
        TYPE_NONE,
        TYPE_BACK,
        TYPE_MENU,
        TYPE_MENU_BLUE
    }

    /**
     * Each value other than TYPE_NONE maps to one icon in setValue; a new value needs its own
     * branch there, or it leaves the button unchanged.
     */
    public enum TypeRightButton {
        TYPE_NONE,
        TYPE_CLOSE,
        TYPE_CLOSE_WHITE,
        TYPE_FILTER,
        TYPE_REPORT,
        TYPE_CALL,
        TYPE_RELOAD,
        TYPE_ADD
    }
}
