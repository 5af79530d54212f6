/*
 * Shows a person's education entries in a RecyclerView, each row with school, concentrations and a
 * from-to period, and hides any part that is empty. DateTimeUtil parses the dates, and
 * formatTimeDay shows each as a month name and year. The adapter keeps the list handed to its
 * constructor and refills it in place on update. The edit icon passes the bound entry to the
 * listener.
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
import com.syvevex.model.vos.Education;
import com.syvevex.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EducationAdapter extends RecyclerView.Adapter<EducationAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * After construction this is the caller's own list, so the clear and addAll in
     * updateDataEducation change that list too.
     */
    private ArrayList<Education> mArrayEducation = new ArrayList<>();
    private OnEducationAdapterListener mOnEducationAdapterListener;

    public EducationAdapter(Context context, ArrayList<Education> arrayEducation, OnEducationAdapterListener onEducationAdapterListener) {
        this.mContext = context;
        this.mArrayEducation = arrayEducation;
        this.mOnEducationAdapterListener = onEducationAdapterListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_partial_education, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Education education = mArrayEducation.get(position);
        // School and concentrations must be non-null, since equals is called on them. Shown text
        // is trimmed, and an empty value hides the view and clears its text so a recycled row
        // shows nothing old.
        if(!education.getSchool().equals("")){
            holder.txtSchool.setVisibility(View.VISIBLE);
            holder.txtSchool.setText(education.getSchool().trim());
        }else {
            holder.txtSchool.setVisibility(View.GONE);
            holder.txtSchool.setText("");
        }

        if(!education.getConcentrations().equals("")){
            holder.txtConcentration.setVisibility(View.VISIBLE);
            holder.txtConcentration.setText(education.getConcentrations().trim());
        }else {
            holder.txtConcentration.setVisibility(View.GONE);
            holder.txtConcentration.setText("");
        }

        // The period line is hidden only when both ends are empty. If only one end is set, the
        // line is still shown with the other side blank; for example, a set start and an empty end
        // give the formatted start followed by " to " and nothing after.
        if(education.getFrom().equals("") && education.getTo().equals("")){
            holder.txtTime.setVisibility(View.GONE);
            holder.txtTime.setText("");
        }else {
            String timeFrom = "";
            String timeTo = "";
            if(!education.getFrom().equals(""))
                timeFrom = formatTimeDay(mContext, DateTimeUtil.dateFromString(education.getFrom()));
            // For a current entry, the end value is shown exactly as stored, without date parsing.
            // Otherwise an end of "Present", in any letter case, is left blank rather than parsed
            // as a date.
            if(education.is_current_work()){
                timeTo = education.getTo();
            }else {
                if(!education.getTo().equals("") && !education.getTo().equalsIgnoreCase("Present"))
                    timeTo = formatTimeDay(mContext, DateTimeUtil.dateFromString(education.getTo()));
            }
            String full = timeFrom + " to " + timeTo;
            holder.txtTime.setText(full);
            holder.txtTime.setVisibility(View.VISIBLE);
        }

        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnEducationAdapterListener != null){
                    mOnEducationAdapterListener.onEditEducation(education);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mArrayEducation == null ? 0 : mArrayEducation.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtSchool;
        TextView txtConcentration;
        TextView txtTime;
        ImageView imgEdit;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtSchool           = itemView.findViewById(R.id.item_partial_education_text_school);
            txtConcentration    = itemView.findViewById(R.id.item_partial_education_text_position);
            txtTime             = itemView.findViewById(R.id.item_partial_education_text_time);
            imgEdit             = itemView.findViewById(R.id.item_partial_education_image_edit);
        }
    }

    /**
     * Formats a date as a month name followed by the year.
     */
    private String formatTimeDay(Context context, Date date){
        String timeBarDayText;
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.setTime(date);
        // Calendar.MONTH runs from 0 for January to 11 and is used directly as the index into the
        // atlas_month array, so that array needs twelve names in calendar order. For example, a
        // date in March gives index 2 and the third name, then a space and the year.
        if (String.valueOf(cal.get(Calendar.MONTH)).equals("0"))
            timeBarDayText = context.getResources().getStringArray(R.array.atlas_month)[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR);
        else
            timeBarDayText = context.getResources().getStringArray(R.array.atlas_month)[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR);
        return timeBarDayText;
    }

    /**
     * Copies the entries into the held list instead of replacing it. If the held list itself is
     * passed, clear empties it first, so nothing is added back.
     */
    public void updateDataEducation(ArrayList<Education> arrayEducation){
        mArrayEducation.clear();
        mArrayEducation.addAll(arrayEducation);
        notifyDataSetChanged();
    }

    public interface OnEducationAdapterListener{
        void onEditEducation(Education education);
    }
}
