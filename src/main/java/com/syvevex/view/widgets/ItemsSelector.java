/*
 * Shows a list of strings as bordered text items that wrap into horizontal rows, and can
 * optionally let the user toggle them. setItems stores the list and waits for the first global
 * layout, when the view has a measured width. fillLayout then packs the items into rows inside the
 * inflated llItem container and keeps textViews in the same order as items. Clicks and
 * setItemSelection both change a view's selected flag and restyle it through
 * setTextViewItemSelected; only clicks report to the ItemSelectionChangedListener. In
 * single-selection mode setItemSelection also clears every other item.
 */
package com.syvevex.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevex.R;

import java.util.ArrayList;
import java.util.List;

public class ItemsSelector extends FrameLayout {

    public interface ItemSelectionChangedListener {

        void onItemSelectionChanged(String selection, boolean isSelected);
    }

    public interface ItemSelectionLayoutFinishedListener {

        void onLayoutFinished();
    }

    /**
     * Margin around each item in dip, converted to pixels where it is used; at density 2.0 it
     * becomes 36 px per side.
     */
    private static final int ItemMargin = 18;

    private boolean isSelectionAllowed;

    private int itemsGravity;

    LinearLayout llItem;

    private List<String> items;

    private final List<TextView> textViews = new ArrayList<>();

    /**
     * Read only by setItemSelection; clicks toggle each item on its own, whatever this flag says.
     */
    private Boolean isSingleSelected = false;

    /**
     * This constructor reads no XML attributes, so selection stays disallowed and items keep left
     * gravity.
     */
    public ItemsSelector(Context context) {

        super(context);

        itemsGravity = Gravity.LEFT;

        initView();
    }

    public ItemsSelector(Context context, AttributeSet attrs) {

        super(context, attrs);

        itemsGravity = Gravity.LEFT;

        // initView must run before applyAttributes, because applying gravity needs llItem to
        // exist.
        initView();

        applyAttributes(attrs);
    }

    public ItemsSelector(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        itemsGravity = Gravity.LEFT;

        initView();

        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {

        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemsSelector);

        // With the default false, items get no click handler.
        isSelectionAllowed = typedArray.getBoolean(R.styleable.ItemsSelector_selectionAllowed, false);

        itemsGravity = typedArray.getInteger(R.styleable.ItemsSelector_itemsGravity, Gravity.LEFT);

        // Applies the gravity to the container that holds the rows, not to the items inside each
        // row.
        llItem.setHorizontalGravity(itemsGravity);

        typedArray.recycle();
    }

    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.component_items_selector, null, false);
        llItem = root.findViewById(R.id.partial_personalities_linear_item);
        addView(root);
    }

    private void fillLayout() {

        // Clears earlier rows and views so that a repeated fill does not duplicate items and
        // textViews stays index-aligned with items.
        llItem.removeAllViews();
        textViews.clear();

        LinearLayout ll = rowForItems();

        for (final String item : items) {
            final TextView textView = textViewForItem(item);
            // When selection is disallowed every item is shown as selected, with the app-colour
            // border and white text; when it is allowed all items start unselected.
            textView.setSelected(!isSelectionAllowed);
            setTextViewItemSelected(textView, textView.isSelected());

            textViews.add(textView);

            textView.measure(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Width the row would need with this item: its measured width, one margin on each
            // side, and the row's current measured width. For example, a 100 px item at density
            // 2.0 on a 300 px row gives 100 + 72 + 300 = 472 px, which is compared with this
            // selector's measured width.
            float calculated = textView.getMeasuredWidth() + 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ItemMargin, getResources().getDisplayMetrics()) +
                    ll.getMeasuredWidth();

            // Start a new row when the item no longer fits in the current one
            if (calculated > getMeasuredWidth()) {
                // The full row is attached, and the current item goes into a fresh, empty row.
                llItem.addView(ll);
                ll = rowForItems();
            }

            ll.addView(textView);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ItemMargin, getResources().getDisplayMetrics());
            layoutParams.setMargins(margin, margin, margin, margin);
            textView.setLayoutParams(layoutParams);

            // Re-measures the row after the add so the next item's width check sees the new width,
            // margins included.
            ll.measure(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        }

        // The row being filled is only attached when it overflows, so the last row is added here.
        llItem.addView(ll);
    }

    private LinearLayout rowForItems() {

        LinearLayout ll = new LinearLayout(getContext());
        LinearLayout.LayoutParams lLP = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        ll.setLayoutParams(lLP);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        return ll;
    }

    private TextView textViewForItem(String item) {

        final TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.component_items_selector_item, null);

        textView.setText(item);

        // Click handlers are attached only when selection is allowed, which is decided when the
        // view is created.
        if (isSelectionAllowed) {
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Toggles the view's own selected flag, restyles it, then reports the item
                        // text and its new state. The listener is read at click time, so one set
                        // after layout still receives clicks.
                        v.setSelected(!v.isSelected());
                        setTextViewItemSelected((TextView) v, v.isSelected());

                        if (listener != null) {
                            listener.onItemSelectionChanged(item, v.isSelected());
                        }
                    }
                });
        }

        return textView;
    }

    public void setItems(final List<String> items, final ItemSelectionLayoutFinishedListener listener) {

        this.items = items;

        // Items are laid out once the view has been measured
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fillLayout();
                // Removing the callback here keeps fillLayout from running on every later layout
                // pass, so each setItems call fills the layout once before the finished listener
                // is told.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (listener != null) {
                    listener.onLayoutFinished();
                }
            }
        });
    }

    /**
     * Selected items get the app-colour border with white text; unselected items get the white
     * border with primary-colour text.
     */
    private void setTextViewItemSelected(TextView textView, final Boolean isSelected) {

        Drawable background = isSelected ?
                getResources().getDrawable(R.drawable.cornered_border_app_color) :
                getResources().getDrawable(R.drawable.cornered_border_white);

        textView.setBackground(background);

        int color = isSelected ? getResources().getColor(android.R.color.white) :
                getResources().getColor(R.color.colorPrimary);

        textView.setTextColor(color);

    }

    /**
     * Matches case-insensitively and only restyles views; it never calls the selection listener.
     * textViews is filled only by fillLayout, so this relies on the layout having run after
     * setItems.
     */
    public void setItemSelection(final String selection, final boolean isSelected) {

        for (String item : items) {
            if (selection.equalsIgnoreCase(item)) {
                // items.indexOf gives the matching view's position in textViews, which was built
                // in the same order.
                textViews.get(items.indexOf(item)).setSelected(isSelected);
                setTextViewItemSelected(textViews.get(items.indexOf(item)), isSelected);
            }
            // In single-selection mode, every non-matching item is made unselected.
            if (isSingleSelected) {
                if (!selection.equalsIgnoreCase(item)) {
                    textViews.get(items.indexOf(item)).setSelected(false);
                    setTextViewItemSelected(textViews.get(items.indexOf(item)), false);
                }
            }

        }
    }


    private ItemSelectionChangedListener listener;

    public ItemSelectionChangedListener getListener() {
        return listener;
    }

    public void setListener(ItemSelectionChangedListener listener) {
        this.listener = listener;
    }

    public void setIsSingleSelected(Boolean isSingleSelected) {
        this.isSingleSelected = isSingleSelected;
    }
}
