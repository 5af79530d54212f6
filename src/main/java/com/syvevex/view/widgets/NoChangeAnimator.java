/*
 * RecyclerView item animator that keeps the default animations but turns off change animations.
 */
package com.syvevex.view.widgets;

import android.support.v7.widget.DefaultItemAnimator;

public class NoChangeAnimator extends DefaultItemAnimator {

    public NoChangeAnimator() {

        setSupportsChangeAnimations(false);
    }
}
