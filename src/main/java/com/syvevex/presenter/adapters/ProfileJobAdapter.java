/*
 * Shows either job or education entries in the same item layout, chosen once by the TypeAdapter
 * value given to the constructor. The chosen list starts empty and grows through updateDataJob or
 * updateDataEducation, which append and then refresh the whole list. Binding maps company or
 * school, position or concentrations, and a date range into three text views, hiding any view
 * whose source text is empty. formatTimeDay turns each date into a month name and year.
 */
package com.syvevex.presenter.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.model.vos.Education;
import com.syvevex.model.vos.Job;
import com.syvevex.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ProfileJobAdapter extends RecyclerView.Adapter<ProfileJobAdapter.MyViewHolder> {
    private ArrayList<Job> mArrayJob = new ArrayList<>();
    private ArrayList<Education> mArrayEducation = new ArrayList<>();

    private Context mContext;
    private TypeAdapter mTypeAdapter;

    public enum TypeAdapter {
        TYPE_JOB, TYPE_EDUCATION
    }

    public ProfileJobAdapter(Context context, TypeAdapter typeAdapter) {
        mContext = context;
        mTypeAdapter = typeAdapter;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_profile_job, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (mTypeAdapter.equals(TypeAdapter.TYPE_JOB)) {
            Job job = mArrayJob.get(position);
            // Hidden views also get empty text, so a recycled holder never keeps the previous
            // entry's value.
            if (job.getCompany().equals("")) {
                holder.txtCompany.setVisibility(View.GONE);
                holder.txtCompany.setText("");
            } else {
                holder.txtCompany.setVisibility(View.VISIBLE);
                holder.txtCompany.setText(job.getCompany().trim());
            }

            if (job.getPosition().equals("")) {
                holder.txtPosition.setVisibility(View.GONE);
                holder.txtPosition.setText("");
            } else {
                holder.txtPosition.setVisibility(View.VISIBLE);
                holder.txtPosition.setText(job.getPosition().trim());
            }

            // A date line is built when either end is set, as "<from> to <to>" plus " · city" when
            // a city is given. With no dates the line holds only the city, or is hidden when that
            // is empty too.
            if (!job.getFrom().equals("") || !job.getTo().equals("")) {

                String timeFrom = "";
                String timeTo = "";
                String city = "";

                if (!job.getFrom().equals("")) {
                    timeFrom = formatTimeDay(mContext, DateTimeUtil.dateFromString(job.getFrom()));
                }

                // For current work the end text is used as given, not parsed as a date. Otherwise
                // both ends are formatted, so a job from March 2015 to June 2017 in Lyon reads as
                // the third month name and " 2015", then " to ", the sixth month name and " 2017",
                // then " · Lyon".
                if (job.is_current_work()) {
                    timeTo = job.getTo();
                } else if (!job.getTo().equals("") && !job.getTo().equalsIgnoreCase("Present")) {
                    timeTo = formatTimeDay(mContext, DateTimeUtil.dateFromString(job.getTo()));
                }

                if (!job.getCity_town().equals("")) {
                    city = " \u00b7 " + job.getCity_town();
                }

                String full = timeFrom + " to " + timeTo + city;
                holder.txtTime.setText(full);
                holder.txtTime.setVisibility(View.VISIBLE);
            } else {
                if (!job.getCity_town().equals("")) {
                    holder.txtTime.setVisibility(View.VISIBLE);
                    holder.txtTime.setText(job.getCity_town());
                } else {
                    holder.txtTime.setVisibility(View.GONE);
                    holder.txtTime.setText("");
                }
            }

        } else if (mTypeAdapter.equals(TypeAdapter.TYPE_EDUCATION)) {


            Education education = mArrayEducation.get(position);

            if (education.getSchool().equals("")) {
                holder.txtCompany.setVisibility(View.GONE);
                holder.txtCompany.setText("");
            } else {
                holder.txtCompany.setVisibility(View.VISIBLE);
                holder.txtCompany.setText(education.getSchool().trim());
            }

            if (education.getConcentrations().equals("")) {
                holder.txtPosition.setVisibility(View.GONE);
                holder.txtPosition.setText("");
            } else {
                holder.txtPosition.setVisibility(View.VISIBLE);
                holder.txtPosition.setText(education.getConcentrations().trim());
            }

            // Same rules as the job case, but with no city part, and the line is hidden whenever
            // both dates are empty.
            if (!education.getFrom().equals("") || !education.getTo().equals("")) {

                String timeFrom = "";
                String timeTo = "";

                if (!education.getFrom().equals("")) {
                    timeFrom = formatTimeDay(mContext, DateTimeUtil.dateFromString(education.getFrom()));
                }

                if (education.is_current_work()) {
                    timeTo = education.getTo();
                } else if (!education.getTo().equals("") && !education.getTo().equalsIgnoreCase("Present")) {
                    timeTo = formatTimeDay(mContext, DateTimeUtil.dateFromString(education.getTo()));
                }

                String full = timeFrom + " to " + timeTo;
                holder.txtTime.setText(full);
                holder.txtTime.setVisibility(View.VISIBLE);
            } else {
                holder.txtTime.setVisibility(View.GONE);
                holder.txtTime.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Any type other than TYPE_JOB reads the education list.
        return mTypeAdapter == TypeAdapter.TYPE_JOB ? mArrayJob.size() : mArrayEducation.size();
    }

    /**
     * Appends rather than replaces, so calling it twice with the same list shows every entry
     * twice.
     */
    public void updateDataJob(ArrayList<Job> arrJob) {
        mArrayJob.addAll(arrJob);
        notifyDataSetChanged();
    }

    public void updateDataEducation(ArrayList<Education> arrEducation) {
        mArrayEducation.addAll(arrEducation);
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtCompany;
        TextView txtPosition;
        TextView txtTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtCompany = itemView.findViewById(R.id.item_profile_job_text_company);
            txtPosition = itemView.findViewById(R.id.item_profile_job_text_position);
            txtTime = itemView.findViewById(R.id.item_profile_job_text_time);
        }
    }

    /**
     * Returns the atlas_month entry at the zero-based Calendar month, a space and the year; e.g. a
     * date in March 2015 gives the entry at index 2 followed by " 2015". The array needs at least
     * twelve entries.
     */
    public static String formatTimeDay(Context context, Date date) {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        cal.setTime(date); // updates calendar

        String timeBarDayText = null;

        if (String.valueOf(cal.get(Calendar.MONTH)).equals("0")) {
            timeBarDayText = context.getResources().getStringArray(R.array.atlas_month)[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR);
        } else {
            timeBarDayText = context.getResources().getStringArray(R.array.atlas_month)[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR);
        }

        return timeBarDayText;
    }
}
