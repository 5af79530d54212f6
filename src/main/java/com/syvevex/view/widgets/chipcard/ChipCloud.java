/*
 * Each chip is a TextView built in code. Its on or off state lives only in the view's selected
 * flag, which setChipSelected sets together with a rounded background built from two colour
 * resources. onMeasure and onLayout apply the same row-wrapping rule with dp-based spacing, so a
 * change to one must be mirrored in the other or the laid-out rows will differ from the measured
 * ones.
 */
package com.syvevex.view.widgets.chipcard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevex.R;

/**
 * Text chips wrapped into rows. The chips are the direct children, so a chip's index is its order
 * in addChips. A tap toggles the chip and reports its index to the OnChipListener.
 */
public class ChipCloud extends ViewGroup {
    private static final int CHIP_SPACING = 8;
    private static final int CHIP_PADDING_HORIZONTAL = 14;
    private static final int CHIP_PADDING_VERTICAL = 6;
    private static final int CHIP_CORNER = 16;
    private static final int CHIP_TEXT_SIZE = 14;

    /**
     * Read at tap time, so a listener set after addChips still gets the events; while it is null,
     * taps only toggle.
     */
    private OnChipListener mOnChipListener;

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChipListener(OnChipListener listener) {
        mOnChipListener = listener;
    }

    /**
     * Appends one unselected chip per label, right away.
     */
    public void addChips(String[] labels) {
        for (String label : labels) {
            addChip(label);
        }
    }

    public void removeAllChip() {
        removeAllViews();
    }

    /**
     * Shows the chip at index as selected. The listener is not called.
     */
    public void setSelectedChip(int index) {
        // Index must name an existing chip, since getChildAt gives null outside the range. Other
        // chips keep their state, so several can be selected.
        setChipSelected((TextView) getChildAt(index), true);
    }

    private void addChip(String label) {
        TextView chip = new TextView(getContext());
        chip.setText(label);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, CHIP_TEXT_SIZE);
        chip.setGravity(Gravity.CENTER);
        chip.setPadding(dpToPx(CHIP_PADDING_HORIZONTAL), dpToPx(CHIP_PADDING_VERTICAL),
                dpToPx(CHIP_PADDING_HORIZONTAL), dpToPx(CHIP_PADDING_VERTICAL));
        setChipSelected(chip, false);
        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = !v.isSelected();
                setChipSelected((TextView) v, isSelected);

                // indexOfChild is looked up on each tap rather than captured, so it gives the
                // chip's position at the time of the tap.
                if (mOnChipListener != null) {
                    if (isSelected) {
                        mOnChipListener.chipSelected(indexOfChild(v));
                    } else {
                        mOnChipListener.chipDeselected(indexOfChild(v));
                    }
                }
            }
        });
        addView(chip);
    }

    /**
     * Selected: filled with the app colour, white text. Unselected: white with a grey border and
     * grey text.
     */
    private void setChipSelected(TextView chip, boolean isSelected) {
        chip.setSelected(isSelected);

        int activeColor = getResources().getColor(R.color.colorPrimary);
        int inactiveColor = getResources().getColor(R.color.colorInterestUnActive);

        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dpToPx(CHIP_CORNER));
        if (isSelected) {
            background.setColor(activeColor);
            // The selected stroke matches the fill, so the border width, and with it the chip's
            // size, is the same in both states.
            background.setStroke(dpToPx(1), activeColor);
            chip.setTextColor(Color.WHITE);
        } else {
            background.setColor(Color.WHITE);
            background.setStroke(dpToPx(1), inactiveColor);
            chip.setTextColor(inactiveColor);
        }
        chip.setBackground(background);
    }

    private int dpToPx(int dp) {
        // Rounds to whole pixels: at density 1.5, 1 dp is 1.5 px and becomes 2, while 14 dp is
        // exactly 21 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width no row limit applies, so every chip goes on one row; otherwise
        // the limit is the width inside the padding.
        int maxLineWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ?
                Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int spacing = dpToPx(CHIP_SPACING);

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            // A chip that does not fit after the ones already in the row starts a new row.
            if (lineWidth > 0 && lineWidth + spacing + child.getMeasuredWidth() > maxLineWidth) {
                // With a 200 px limit and 16 px spacing, chips of 100 and 90 px need 100 + 16 + 90
                // = 206, so the second chip starts a new row. A first chip wider than the limit
                // keeps its row alone because lineWidth is 0.
                usedHeight += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the last row, which the loop never closes; with no visible chips this is 0 and only
        // the padding remains.
        usedHeight += lineHeight;

        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int spacing = dpToPx(CHIP_SPACING);

        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            // x already includes the spacing after the previous chip, so this matches onMeasure's
            // test: after a 100 px chip x is 116, and a 90 px chip reaching 206 past a 200 px edge
            // wraps.
            if (x > getPaddingLeft() && x + width > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // Chips are top-aligned in their row; a shorter chip is not centred against a taller
            // neighbour.
            child.layout(x, y, x + width, y + height);
            x += width + spacing;
            lineHeight = Math.max(lineHeight, height);
        }
    }
}
