/*
 * Arranges a list of drawable resource ids as image tiles that wrap into rows no wider than this
 * view. setItems stores the ids and waits for the next global layout pass, when the view's width
 * is known, before fillLayout builds the rows. Each tile comes from verifyItem, and mVerifyViews
 * keeps the tiles in list order. Unlike the interest chips, these tiles have no selection state or
 * click handling.
 */
package com.syvevex.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvevex.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileVerifyView extends BaseView
{
    /**
     * Vertical container from partial_profile_verify that receives each finished row.
     */
    LinearLayout llItem;

    /**
     * Gap in dp, converted to pixels for each tile and applied on all four sides.
     */
    private static final int ItemMargin = 10;
    private ArrayList<Integer> mArrayPhoto = new ArrayList<>();
    private List<LinearLayout> mVerifyViews = new ArrayList<>();

    public ProfileVerifyView(Context context)
    {
        super(context);
    }

    public ProfileVerifyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ProfileVerifyView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView()
    {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.partial_profile_verify, null, false);
        llItem = v.findViewById(R.id.partial_profile_verify_linear_item);

        addView(v);
    }

    @Override
    public void setValue()
    {
    }

    @Override
    public void setEvent()
    {
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * Clears the old rows and tiles first, so running it again rebuilds from scratch.
     */
    private void fillLayout()
    {
        llItem.removeAllViews();
        mVerifyViews.clear();

        LinearLayout currentRow = rowForItems();
        for (final Integer integer : mArrayPhoto)
        {
            final int item = integer;
            LinearLayout itemView = verifyItem(item);
            mVerifyViews.add(itemView);

            itemView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            float marginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ItemMargin, getResources().getDisplayMetrics());
            // Wraps when the tile plus both margins would overflow, e.g. at density 3 the 10dp
            // margin is 30px, so a 120px tile needs 180px; a 700px row in an 850px view wraps. A
            // first tile wider than the view adds the empty starting row before it.
            if (itemView.getMeasuredWidth() + (marginPx * 2) + currentRow.getMeasuredWidth() > getMeasuredWidth())
            {
                llItem.addView(currentRow);
                currentRow = rowForItems();
            }
            currentRow.addView(itemView);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins((int) marginPx, (int) marginPx, (int) marginPx, (int) marginPx);
            itemView.setLayoutParams(layoutParams);
            // Re-measured so the next width check includes this tile.
            currentRow.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // The last row is always added here; an empty list still adds one empty row.
        llItem.addView(currentRow);
    }

    private LinearLayout rowForItems()
    {
        LinearLayout llRow = new LinearLayout(getContext());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llRow.setLayoutParams(layoutParams);

        llRow.setOrientation(LinearLayout.HORIZONTAL);

        return llRow;
    }

    private LinearLayout verifyItem(int item)
    {
        View view = inflate(getContext(), R.layout.item_profile_verify, null);
        LinearLayout itemView = view.findViewById(R.id.item_profile_verify_linear_item);

        ImageView imgVerify = view.findViewById(R.id.item_profile_verify_image);
        // Each entry is used directly as a drawable resource id.
        imgVerify.setImageResource(item);

        return itemView;
    }

    /**
     * The caller's list is stored, not copied. Layout is deferred so getMeasuredWidth is set when
     * rows are wrapped, and the listener removes itself so the rows are built once.
     */
    public void setItems(ArrayList<Integer> arrayPhotoView)
    {
        mArrayPhoto = arrayPhotoView;


        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                fillLayout();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
