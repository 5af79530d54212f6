/*
 * Frame view that shows a vertical list of Education items. Construction inflates a layout holding
 * a RecyclerView and attaches an EducationAdapter, and showListEducation replaces the items. Edit
 * events from the adapter are passed on to an optional listener.
 */
package com.syvevex.view.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.syvevex.R;
import com.syvevex.model.vos.Education;
import com.syvevex.presenter.adapters.EducationAdapter;

import java.util.ArrayList;

public class EducationView extends BaseView implements EducationAdapter.OnEducationAdapterListener {
    RecyclerView recyclerView;
    /**
     * This initializer runs after BaseView's constructor has already called setValue, so it swaps
     * in a fresh list that differs from the one handed to the adapter. showListEducation keeps the
     * two in step by passing this list to updateDataEducation.
     */
    private ArrayList<Education> mArrayEducation = new ArrayList<>();

    private EducationAdapter mAdapter;
    private OnEducationViewListener mOnEducationViewListener;

    public EducationView(Context context) {
        super(context);
    }

    public EducationView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public EducationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // Inflated without a parent, then added as this view's only child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.partial_education, null, false);

        recyclerView = view.findViewById(R.id.partial_education_recycler_view);

        addView(view);
    }

    @Override
    public void setValue() {
        mArrayEducation = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new EducationAdapter(getContext(), mArrayEducation, this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setEvent() {

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onEditEducation(Education education) {
        // Edits are dropped while no listener has been set.
        if (mOnEducationViewListener != null) {
            mOnEducationViewListener.onEditEducation(education);
        }
    }

    public void showListEducation(ArrayList<Education> arrayListEducation) {
        // Copies the items into the view's own list, so later changes to the caller's list are not
        // seen here.
        mArrayEducation.clear();
        mArrayEducation.addAll(arrayListEducation);

        mAdapter.updateDataEducation(mArrayEducation);
    }

    public void setOnEducationViewListener(OnEducationViewListener onEducationViewListener) {
        mOnEducationViewListener = onEducationViewListener;
    }

    public interface OnEducationViewListener {
        void onEditEducation(Education education);
    }
}
