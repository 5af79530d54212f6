/*
 * Header with a title, a progress bar, a back image button and a text button on the right. Callers
 * set the title and listener through initHeaderProgressBar, then drive the bar with updateProgress
 * and hide or show the controls. Taps on back or on the right text go to the listener.
 */
package com.syvevex.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvevex.R;

public class HeaderProgressView extends BaseView {
    TextView txtTitle, txtSkip;
    ImageButton imbBack;

    ProgressBar progressBar;

    private OnHeaderProgressListener mOnHeaderProgressListener;

    public HeaderProgressView(Context context) {
        super(context);
    }

    public HeaderProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.partial_header_progress, null, false);

        txtTitle = view.findViewById(R.id.partial_header_progress_text_title);
        txtSkip = view.findViewById(R.id.partial_header_progress_text_skip);
        progressBar = view.findViewById(R.id.partial_header_progress_bar);
        imbBack = view.findViewById(R.id.partial_header_progress_image_back);

        addView(view);
    }

    /**
     * Nothing to fill in at construction; the title arrives later through initHeaderProgressBar.
     */
    @Override
    public void setValue() {

    }

    @Override
    public void setEvent() {
        txtSkip.setOnClickListener(this);
        imbBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps made before initHeaderProgressBar has stored a listener are ignored.
        switch (v.getId()) {
            case R.id.partial_header_progress_image_back:
                if (mOnHeaderProgressListener != null) {
                    mOnHeaderProgressListener.onBackClick();
                }
                break;
            case R.id.partial_header_progress_text_skip:
                if (mOnHeaderProgressListener != null) {
                    mOnHeaderProgressListener.onSkipClick();
                }
                break;
            default:
                break;
        }
    }

    public void initHeaderProgressBar(String title, OnHeaderProgressListener onHeaderProgressListener) {
        txtTitle.setText(title);

        mOnHeaderProgressListener = onHeaderProgressListener;
    }


    public void updateProgress(int progress) {
        // ProgressBar clamps the value to its own range, from 0 to its max.
        progressBar.setProgress(progress);
    }

    public void showProgressBar(boolean isShow) {
        // The back button is shown and hidden together with the bar. So showProgressBar(true)
        // makes it visible again after hideLeftButton, but it then stays disabled because nothing
        // here re-enables it.
        if (isShow) {
            progressBar.setVisibility(VISIBLE);
            imbBack.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(INVISIBLE);
            imbBack.setVisibility(INVISIBLE);
        }
    }

    public void setTextRight(String string) {
        txtSkip.setText(string);
    }

    public void hideLeftButton() {
        // Unlike showProgressBar(false), this also disables the button.
        imbBack.setEnabled(false);
        imbBack.setVisibility(INVISIBLE);
    }

    public void hideRightButton() {
        // No method here shows or re-enables the right text after this call.
        txtSkip.setEnabled(false);
        txtSkip.setVisibility(INVISIBLE);
    }

    public interface OnHeaderProgressListener {
        void onBackClick();

        void onSkipClick();
    }
}
