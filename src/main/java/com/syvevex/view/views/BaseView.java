/*
 * Base for custom frame views in which each constructor calls three subclass hooks in order:
 * building child views, filling in values, then attaching listeners.
 */
package com.syvevex.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseView extends FrameLayout implements View.OnClickListener{
    public BaseView(Context context) {
        super(context);
        // The hooks run before subclass field initializers, and those initializers later overwrite
        // anything the hooks assigned to the same fields.
        initView();
        setValue();
        setEvent();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        setValue();
        setEvent();
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        setValue();
        setEvent();
    }

    public abstract void initView();
    public abstract void setValue();
    public abstract void setEvent();
}
