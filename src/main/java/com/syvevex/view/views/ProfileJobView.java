/*
 * Shows either a user's jobs or their education in one vertical RecyclerView, using a
 * ProfileJobAdapter built for the matching type. setValue attaches an empty job-type adapter, and
 * each of setDataJob and setDataEducation copies its list, builds a new adapter of its type,
 * attaches it and then loads the data.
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
import com.syvevex.model.vos.Job;
import com.syvevex.presenter.adapters.ProfileJobAdapter;

import java.util.ArrayList;

public class ProfileJobView extends BaseView
{
    RecyclerView recyclerView;

    private ArrayList<Job> mArrayJob = new ArrayList<>();
    private ProfileJobAdapter mAdapter;
    private ArrayList<Education> mArrayEducation = new ArrayList<>();
    /**
     * Records which kind of data was set last: true after setDataJob, false after
     * setDataEducation.
     */
    private boolean mIsTypeJob = true;

    public ProfileJobView(Context context)
    {
        super(context);
    }

    public ProfileJobView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ProfileJobView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView()
    {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.partial_profile_job, null, false);
        recyclerView = v.findViewById(R.id.partial_profile_job_recycler_view);

        addView(v);
    }

    @Override
    public void setValue()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // This first adapter is not kept in mAdapter; the setData methods replace it.
        recyclerView.setAdapter(new ProfileJobAdapter(getContext(), ProfileJobAdapter.TypeAdapter.TYPE_JOB));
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
     * A new adapter is built on every call, so switching between jobs and education does not reuse
     * the earlier adapter. Calling this before setValue works too, since it sets its own adapter.
     */
    public void setDataJob(ArrayList<Job> userJobList)
    {
        mArrayJob.clear();
        mArrayJob.addAll(userJobList);
        mIsTypeJob = true;
        mAdapter = new ProfileJobAdapter(getContext(), ProfileJobAdapter.TypeAdapter.TYPE_JOB);
        recyclerView.setAdapter(mAdapter);
        mAdapter.updateDataJob(mArrayJob);
    }

    /**
     * Mirrors setDataJob with the education adapter type and list.
     */
    public void setDataEducation(ArrayList<Education> listEducation)
    {
        mArrayEducation.clear();
        mArrayEducation.addAll(listEducation);
        mIsTypeJob = false;
        mAdapter = new ProfileJobAdapter(getContext(), ProfileJobAdapter.TypeAdapter.TYPE_EDUCATION);
        recyclerView.setAdapter(mAdapter);
        mAdapter.updateDataEducation(mArrayEducation);
    }
}
