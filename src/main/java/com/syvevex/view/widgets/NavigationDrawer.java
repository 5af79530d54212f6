/*
 * Drawer layout that remembers one menu view and narrows which touches it reports as consumed.
 */
package com.syvevex.view.widgets;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.syvevex.view.views.MenuView;

public class NavigationDrawer extends DrawerLayout {

    private MenuView menu;

    public NavigationDrawer(Context context) {
        super(context);
    }

    public NavigationDrawer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NavigationDrawer(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public void addMenu(MenuView v) {
        this.menu = v;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        // The event still reaches the drawer's own handling, but it is reported as handled only
        // for a press more than 30 px from the left edge while the menu drawer is open or still
        // visible.
        return ev.getX() > 30 && ev.getAction() == MotionEvent.ACTION_DOWN && (isDrawerOpen(menu) || isDrawerVisible(menu));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean result = false;

        // An index exception thrown by the drawer's intercept logic is swallowed and treated as
        // not intercepting.
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException ignored) {
        }

        return result;
    }
}
