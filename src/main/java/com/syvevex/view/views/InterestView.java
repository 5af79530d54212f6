/*
 * Lays out a list of interest labels as icon-and-text chips that wrap into rows no wider than this
 * view, and optionally lets the user toggle each chip. setItems stores the labels and waits for
 * the next global layout pass, when the view's width is known, before fillLayout builds the rows.
 * Each chip is built by interestItem, and setItemSelected picks its text colour and a drawable
 * looked up by a name built from the label. Three parallel lists keep each chip's container, text
 * and image at the same index as its label, so setItemSelection can restyle a chip later.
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
import android.widget.TextView;

import com.syvevex.R;

import java.util.ArrayList;
import java.util.List;

public class InterestView extends BaseView
{
    /**
     * Vertical container from partial_interest that receives each finished row built by
     * fillLayout.
     */
    LinearLayout llItem;

    /**
     * Gap in dp, converted to pixels for each chip and applied on all four sides.
     */
    private static final int ItemMargin = 12;
    private ArrayList<String> mArrayInterest = new ArrayList<>();
    /**
     * Together with mTextViews and mImageViews, entry i belongs to the label at index i of
     * mArrayInterest; setItemSelection depends on this alignment.
     */
    private List<LinearLayout> mInterestViews = new ArrayList<>();
    private List<TextView> mTextViews = new ArrayList<>();
    private List<ImageView> mImageViews = new ArrayList<>();
    private OnInterestViewChangedListener mOnInterestViewChangedListener;
    /**
     * Read while chips are built, so it must be set before the deferred layout pass runs; when
     * false every chip is drawn as selected and gets no click handler.
     */
    private boolean mIsSelectionAllowed;

    public InterestView(Context context)
    {
        super(context);
    }

    public InterestView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InterestView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView()
    {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.partial_interest, null, false);
        llItem = v.findViewById(R.id.partial_interest_linear_item);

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
     * Rebuilds all rows from mArrayInterest and clears the three view lists first, so calling it
     * twice does not leave stale chips or misaligned indexes.
     */
    private void fillLayout()
    {
        llItem.removeAllViews();
        mInterestViews.clear();
        mTextViews.clear();
        mImageViews.clear();

        LinearLayout currentRow = rowForItems();
        for (final String item : mArrayInterest)
        {
            // Passing the negation means read-only chips start in the selected, active style,
            // while selectable chips start unselected.
            LinearLayout itemView = interestItem(item, !mIsSelectionAllowed);
            mInterestViews.add(itemView);

            // Measuring gives the chip a width to test against the row before it has been
            // attached.
            itemView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            float marginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ItemMargin, getResources().getDisplayMetrics());
            // Wraps when the chip plus both margins would overflow, e.g. at density 2 the 12dp
            // margin is 24px, so a 200px chip needs 248px; a row already 600px wide in an 800px
            // view wraps. A first chip wider than the view adds the empty starting row before it.
            if (itemView.getMeasuredWidth() + (marginPx * 2) + currentRow.getMeasuredWidth() > getMeasuredWidth())
            {
                llItem.addView(currentRow);
                currentRow = rowForItems();
            }
            currentRow.addView(itemView);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins((int) marginPx, (int) marginPx, (int) marginPx, (int) marginPx);
            itemView.setLayoutParams(layoutParams);
            // Re-measured so the next check sees the row's width including this chip.
            currentRow.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // The last row is never added inside the loop; with an empty list this adds one empty row.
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

    private LinearLayout interestItem(final String item, boolean isSelected)
    {
        View view = inflate(getContext(), R.layout.item_partial_interest, null);
        LinearLayout itemView = view.findViewById(R.id.item_partial_interest_linear_item);

        final TextView txtInterestName = view.findViewById(R.id.item_partial_interest_text_name);
        final ImageView imgInterest = view.findViewById(R.id.item_partial_interest_image);

        mTextViews.add(txtInterestName);
        mImageViews.add(imgInterest);

        txtInterestName.setText(item);
        // Placeholder image, replaced straight away by setItemSelected below.
        imgInterest.setImageResource(getImageIdWithName("ic_interested_dancing_active"));

        itemView.setSelected(isSelected);
        setItemSelected(txtInterestName, imgInterest, item, itemView.isSelected());

        if (mIsSelectionAllowed)
        {
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Flips the chip's own state first, so the styling and the listener both
                    // receive the new value.
                    v.setSelected(!v.isSelected());
                    setItemSelected(txtInterestName, imgInterest, item, v.isSelected());

                    if (mOnInterestViewChangedListener != null)
                    {
                        mOnInterestViewChangedListener.onItemSelectionChanged(item, v.isSelected());
                    }
                }
            });
        }

        return itemView;
    }

    /**
     * Selected chips use colorPrimary and "ic_interested_<label>_active"; unselected ones use
     * colorInterestUnActive and "ic_interest_<label>", with the label lower-cased.
     */
    private void setItemSelected(TextView textView, ImageView imgInterest, String item, Boolean isSelected)
    {
        String imageName;

        if (isSelected)
        {
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));

            imageName = "ic_interested_" + item.toLowerCase() + "_active";
            imgInterest.setImageResource(getImageIdWithName(imageName));
        }
        else
        {
            textView.setTextColor(getResources().getColor(R.color.colorInterestUnActive));

            imageName = "ic_interest_" + item.toLowerCase();
            imgInterest.setImageResource(getImageIdWithName(imageName));
        }
    }

    public void setItems(ArrayList<String> arrayInterest, final OnInterestViewLayoutFinishedListener listener)
    {
        // Stores the caller's list itself, not a copy.
        mArrayInterest = arrayInterest;


        // Deferred so getMeasuredWidth is set when fillLayout wraps rows; the listener removes
        // itself so the rows are built once, and then the caller is told.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                fillLayout();

                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (listener != null)
                    listener.onLayoutFinished();
            }
        });
    }

    /**
     * Only usable after fillLayout has run, since before that the view lists are empty. Matching
     * ignores case, but indexOf finds the first equal label, so with duplicates only the first
     * chip is restyled.
     */
    public void setItemSelection(String item, boolean isSelected)
    {
        for (String interest : mArrayInterest)
        {
            if (item.equalsIgnoreCase(interest))
            {
                mInterestViews.get(mArrayInterest.indexOf(interest)).setSelected(isSelected);
                setItemSelected(mTextViews.get(mArrayInterest.indexOf(interest)), mImageViews.get(mArrayInterest.indexOf(interest)), item, isSelected);
            }
        }
    }

    private int getImageIdWithName(String imageName)
    {
        // Resources.getIdentifier returns 0 when no drawable has that name.
        return getResources().getIdentifier(imageName, "drawable", getContext().getPackageName());
    }

    public void setIsSelectionAllowed(boolean isSelectionAllowed)
    {
        mIsSelectionAllowed = isSelectionAllowed;
    }

    public void setListener(OnInterestViewChangedListener listener)
    {
        mOnInterestViewChangedListener = listener;
    }

    public interface OnInterestViewChangedListener
    {
        void onItemSelectionChanged(String userInterest, boolean isSelected);
    }

    public interface OnInterestViewLayoutFinishedListener
    {
        void onLayoutFinished();
    }
}
