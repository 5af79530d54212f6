/*
 * Shows a list of Job entries as rows with company, position and a line holding the date range and
 * city, and passes a tap on the edit icon back to the listener with that row's Job. The
 * constructor keeps the caller's list, and updateDataJob refills that same list in place before
 * redrawing every row. onBindViewHolder builds the time line from the from and to strings, using
 * formatTimeDay to turn each parsed date into a month name from the atlas_month array followed by
 * the year.
 */
package com.syvevex.presenter.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.model.vos.Job;
import com.syvevex.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class JobAdapter extends RecyclerView.Adapter<JobAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * This empty list is replaced by the constructor argument; if that argument is null,
     * getItemCount reports 0.
     */
    private ArrayList<Job> mArrayJob = new ArrayList<>();
    private OnJobAdapterListener mOnJobAdapterListener;

    public JobAdapter(Context context, ArrayList<Job> array, OnJobAdapterListener listener) {
        this.mContext = context;
        this.mArrayJob = array;
        this.mOnJobAdapterListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_partial_job, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Job item = mArrayJob.get(position);

        // Rows are recycled, so each branch sets both visibility and text; without the else branch
        // a job with no company would keep the company text of the job bound before it.
        if (item.getCompany() != null && !item.getCompany().equals("")) {
            holder.txtCompany.setVisibility(View.VISIBLE);
            holder.txtCompany.setText(item.getCompany().trim());
        } else {
            holder.txtCompany.setVisibility(View.GONE);
            holder.txtCompany.setText("");
        }

        if (item.getPosition() != null && !item.getPosition().equals("")) {
            holder.txtPosition.setVisibility(View.VISIBLE);
            holder.txtPosition.setText(item.getPosition().trim());
        } else {
            holder.txtPosition.setVisibility(View.GONE);
            holder.txtPosition.setText("");
        }

        // When neither from nor to is set, the time line shows only the city, or is hidden when
        // there is no city either.
        if (item.getFrom().equals("") && item.getTo().equals("")) {
            if (item.getCity_town() != null && !item.getCity_town().equals("")) {
                holder.txtTime.setVisibility(View.VISIBLE);
                holder.txtTime.setText(item.getCity_town());
            } else {
                holder.txtTime.setVisibility(View.GONE);
                holder.txtTime.setText("");
            }
        } else {
            String city = "";
            String fTime = "";
            String tTime = "";

            if (!item.getFrom().equals("")) {
                fTime = formatTimeDay(mContext, DateTimeUtil.dateFromString(item.getFrom()));
            }
            // A current job, or one whose to value is empty, ends in "Present". A to value that
            // reads "Present" in any letter case is not parsed as a date.
            if (item.is_current_work() == false && !item.getTo().equals("")) {
                if (!item.getTo().equals("") && !item.getTo().equalsIgnoreCase("Present")) {
                    tTime = formatTimeDay(mContext, DateTimeUtil.dateFromString(item.getTo()));
                }
            } else {
                tTime = "Present";
            }
            if (item.getCity_town() != null && !item.getCity_town().equals("")) {
                city = " \u00b7 " + item.getCity_town();
            }
            // For example, a from date in March 2015, a current job and city "X" give the March
            // name, then "2015 to Present · X". With no from date, the line starts at the end
            // part, as in "Present · X".
            String time = "";
            if (!fTime.equals("")) {
                time += fTime + " to " + tTime + city;
            } else {
                time += tTime + city;
            }
            holder.txtTime.setText(time);
            holder.txtTime.setVisibility(View.VISIBLE);
        }

        // The listener gets the Job captured when this row was bound. If the listener is null, the
        // tap does nothing.
        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnJobAdapterListener != null) {
                    mOnJobAdapterListener.onEditJob(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mArrayJob == null) ? 0 : mArrayJob.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtCompany, txtPosition;
        TextView txtTime;
        ImageView imgEdit;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtCompany = itemView.findViewById(R.id.item_partial_job_text_company);
            txtPosition = itemView.findViewById(R.id.item_partial_job_text_position);
            txtTime = itemView.findViewById(R.id.item_partial_job_text_time);
            imgEdit = itemView.findViewById(R.id.item_partial_job_image_edit);
        }
    }

    /**
     * Calendar.MONTH is 0-based, so January reads index 0 of atlas_month, and the array needs at
     * least 12 names. setTime replaces the whole date and time, so the text depends only on the
     * month and year of the given date.
     */
    private String formatTimeDay(Context context, Date time) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);
        cal.setTime(time);
        String timeBarDayText;
        if (String.valueOf(cal.get(Calendar.MONTH)).equals("0")) {
            timeBarDayText = context.getResources().getStringArray(R.array.atlas_month)[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR);
        } else {
            timeBarDayText = context.getResources().getStringArray(R.array.atlas_month)[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR);
        }
        return timeBarDayText;
    }

    /**
     * Clears and refills the list held since construction, which is the caller's own list, then
     * redraws all rows.
     */
    public void updateDataJob(ArrayList<Job> listJob) {
        mArrayJob.clear();
        mArrayJob.addAll(listJob);
        notifyDataSetChanged();
    }

    public interface OnJobAdapterListener {
        void onEditJob(Job job);
    }
}
