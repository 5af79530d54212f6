/*
 * Shows a vertical RecyclerView of Job entries through a JobAdapter and passes the adapter's edit
 * requests to an optional OnJobViewListener. setValue creates the adapter around mArrayJob, and
 * showListJob later refills that same list in place and hands it to the adapter.
 */
package com.syvevex.view.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.syvevex.R;
import com.syvevex.model.vos.Job;
import com.syvevex.presenter.adapters.JobAdapter;

import java.util.ArrayList;

public class JobView extends BaseView implements JobAdapter.OnJobAdapterListener
{
    RecyclerView recyclerView;

    private ArrayList<Job> mArrayJob = new ArrayList<>();
    private JobAdapter mAdapter;
    private OnJobViewListener mOnJobViewListener;

    public JobView(Context context)
    {
        super(context);
    }

    public JobView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public JobView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView()
    {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.partial_job, null, false);
        recyclerView = v.findViewById(R.id.partial_job_recycler_view);

        addView(v);
    }

    @Override
    public void setValue()
    {
        // Replaced before the adapter is built, so this list and the one passed to JobAdapter are
        // the same object.
        mArrayJob = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new JobAdapter(getContext(), mArrayJob, JobView.this);
        recyclerView.setAdapter(mAdapter);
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
     * Called by JobAdapter; does nothing if no listener has been set.
     */
    @Override
    public void onEditJob(Job job)
    {
        if (mOnJobViewListener != null)
        {
            mOnJobViewListener.onEditJob(job);
        }
    }

    /**
     * Needs setValue to have run first, because mAdapter is created there. The contents are
     * copied, so later changes to the caller's list are not shown.
     */
    public void showListJob(ArrayList<Job> arrayJob)
    {
        mArrayJob.clear();
        mArrayJob.addAll(arrayJob);
        mAdapter.updateDataJob(mArrayJob);
    }

    public void setOnJobViewListener(OnJobViewListener onJobViewListener)
    {
        mOnJobViewListener = onJobViewListener;
    }

    public interface OnJobViewListener
    {
        void onEditJob(Job job);
    }
}
