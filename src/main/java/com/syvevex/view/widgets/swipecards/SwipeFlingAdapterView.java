package com.syvevex.view.widgets.swipecards;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The swipe deck of HomeFragment. Card stacking, dragging, fling animations, the adapter observer
 * and the nested onFlingListener and OnItemClickListener all come from the Swipecards library.
 */
public class SwipeFlingAdapterView extends com.lorentzos.flingswipe.SwipeFlingAdapterView {

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
