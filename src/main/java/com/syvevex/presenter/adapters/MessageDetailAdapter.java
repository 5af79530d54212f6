/*
 * Shows the messages of one conversation, and picks one of two layouts per position by comparing
 * the message's sender id with the logged-in account's id. Outgoing rows show a "Sent" or "Read"
 * status time. Incoming rows show the other user's avatar and a day-and-time label, and binding
 * one whose read_at is empty writes the current time to that message's read_at in the Firebase
 * database. Every row shows either the text or, when photo_url is non-empty, the photo, and photo
 * taps go to the OnMessageDetailAdapterListener. getItemViewType, onCreateViewHolder and the
 * ViewHolder constructor must agree on the two type values, because each holder looks up only the
 * views of its own layout.
 */
package com.syvevex.presenter.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.model.vos.Message;
import com.syvevex.model.vos.User;
import com.syvevex.utils.DateTimeUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MessageDetailAdapter extends RecyclerView.Adapter<MessageDetailAdapter.ViewHolder> {

    /**
     * Replaced in the constructor by the caller's list, so the adapter reads the caller's list
     * itself.
     */
    private ArrayList<Message> mArrayMessage = new ArrayList<>();
    /**
     * Returned by getItemViewType when the logged-in account sent the message; any other sender
     * gives VIEW_TYPE_YOUR_MESSAGE.
     */
    private final int VIEW_TYPE_MY_MESSAGE = 1;
    private final int VIEW_TYPE_YOUR_MESSAGE = 2;
    private Context mContext;
    /**
     * The user whose avatar is shown on every incoming row; it is replaced by the constructor
     * argument.
     */
    private User mUser = new User();
    private DateFormat mTimeFormat;


    private OnMessageDetailAdapterListener mOnMessageDetailAdapterListener;

    private DateFormat mDateFormat;

    public interface OnMessageDetailAdapterListener {
        void onClickMessagePhoto(String url);
    }

    public MessageDetailAdapter(Context context,ArrayList<Message> arr, User user, OnMessageDetailAdapterListener listener) {
        mContext = context;
        mUser = user;
        mArrayMessage = arr;
        mTimeFormat = new SimpleDateFormat("HH:mm");
        mDateFormat = new SimpleDateFormat("MM/dd/yy");
        mOnMessageDetailAdapterListener = listener;
        // Without stable ids, RecyclerView tracks rows by position only.
        setHasStableIds(false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        // Each view type inflates its own layout, and the type is passed on so the holder knows
        // which view ids to look up.
        if(viewType == VIEW_TYPE_MY_MESSAGE) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_my_message, parent, false);
        }else {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_your_message, parent, false);

        }
        return new ViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Message message = mArrayMessage.get(position);
        // Only outgoing holders have txtStatus, and only incoming ones have imgAvatar and
        // txtDateTime, so each branch may touch only its own fields.
        if(getItemViewType(position) == VIEW_TYPE_MY_MESSAGE) {
            // An empty read_at means the message has not been read, so the status shows the send
            // time; otherwise it shows the read time, for example "Read 14:05".
            if(message.getRead_at().equals("")) {
                holder.txtStatus.setText("Sent " + mTimeFormat.format(DateTimeUtil.dateFromString(message.getSent_at())));
            }else {
                holder.txtStatus.setText("Read " + mTimeFormat.format(DateTimeUtil.dateFromString(message.getRead_at())));
            }
        }else {

            // The Message in the list is not updated here, so its read_at stays empty locally
            // after the write is started.
            if(message.getRead_at().equals("")) {
                markAsRead(message.getId());
            }

            // The tag holds the user id of the avatar already shown in this view. If it matches,
            // the load is skipped, so scrolling does not reload the same image.
            if(holder.imgAvatar.getTag() == null || !holder.imgAvatar.getTag().equals(mUser.get_id())) {
                // The SimpleTarget is not tied to the view, so the tag is set only once the image
                // has arrived. Until then, later binds of this holder start the load again.
                Glide.with(mContext).load(mUser.getPrimaryImageUrl()).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        holder.imgAvatar.setImageDrawable(resource);
                        holder.imgAvatar.setTag(mUser.get_id());
                    }
                });
            }
            // Gives "Today", "Yesterday" or an MM/dd/yy date, and the time is appended after a
            // space, as in "Yesterday 18:40".
            String timeBarDayText = formatTimeDay(mContext, DateTimeUtil.dateFromString(message.getSent_at()), mTimeFormat, mDateFormat);
            String timeBarTimeText = mTimeFormat.format(DateTimeUtil.dateFromString(message.getSent_at()));

            holder.txtDateTime.setText(timeBarDayText + " " + timeBarTimeText);
        }

        // Text and photo rows switch the visibility of both views, so a reused holder never shows
        // the earlier message's content.
        if(message.getPhoto_url().equals("")) {
            holder.imgMessage.setVisibility(View.GONE);
            holder.txtMessage.setText(message.getText().trim());
            holder.txtMessage.setVisibility(View.VISIBLE);
        }else {
            // thumbnail(0.2f) first shows a copy at 20% of full size while the full image loads.
            // The row's earlier photo is cleared first, and the target is tied to the view, so a
            // rebind cancels the earlier row's load.
            holder.imgMessage.setImageDrawable(null);
            Glide.with(mContext).load(message.getPhoto_url()).crossFade().thumbnail(0.2f).diskCacheStrategy(DiskCacheStrategy.ALL).into(new ViewTarget<ImageView, GlideDrawable>(holder.imgMessage) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    holder.imgMessage.setImageDrawable(resource);
                }
            });
            holder.imgMessage.setVisibility(View.VISIBLE);
            holder.txtMessage.setVisibility(View.GONE);
            holder.txtMessage.setText("");
        }

        // The listener is set on every row and passes the photo url. On text rows the image is
        // gone, so it can't be tapped.
        holder.imgMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnMessageDetailAdapterListener != null) {
                    mOnMessageDetailAdapterListener.onClickMessagePhoto(message.getPhoto_url());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayMessage.size();
    }

    @Override
    public int getItemViewType(int position) {
        Message message = mArrayMessage.get(position);
        // The current account must be logged in, since its id is read with no null check.
        if(AccountManager.getUser().get_id().equals(message.getUserid())) {
            return VIEW_TYPE_MY_MESSAGE;
        }else {
            return VIEW_TYPE_YOUR_MESSAGE;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView imgMessage;
        TextView txtMessage,txtStatus;
        ImageView imgAvatar;
        TextView txtDateTime;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            // Fields that belong to the other layout stay null in this holder.
            if(viewType == VIEW_TYPE_MY_MESSAGE) {
                imgMessage = itemView.findViewById(R.id.item_my_message_image_message);
                txtMessage = itemView.findViewById(R.id.item_my_message_text_message);
                txtStatus = itemView.findViewById(R.id.item_my_message_text_status);
            }else {
                imgMessage = itemView.findViewById(R.id.item_your_message_image_message);
                imgAvatar = itemView.findViewById(R.id.item_your_message_image_avatar);
                txtMessage = itemView.findViewById(R.id.item_your_message_text_message);
                txtDateTime = itemView.findViewById(R.id.item_your_message_text_time);

            }
        }
    }

    /**
     * 86,400,000 milliseconds, one day.
     */
    private static final int TIME_HOURS_24 = (60*60*24*1000);
    /**
     * Works like the day label of the conversation list: the start of the current day in the
     * default time zone is the border for "Today", and one day earlier is the border for
     * "Yesterday". The timeFormat and context parameters are not read.
     */
    private String formatTimeDay(Context context, Date d, DateFormat timeFormat, DateFormat format) {
        String time = "";

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long today = cal.getTimeInMillis();
        long yesterday = today - TIME_HOURS_24;

        // A time exactly at the computed midnight is not above it, so it falls to the next check.
        if(d.getTime() > today) {
            time = "Today";
        }else if(d.getTime() > yesterday) {
            time = "Yesterday";
        } else {
            time = format.format(d);
        }

        return time;
    }

    /**
     * Writes the current time as the read_at child under messages/<messageID> in the Firebase
     * database.
     */
    private void markAsRead(String messageID) {

        // Locale.US keeps the digits ASCII, and the pattern gives a timestamp with milliseconds
        // and a numeric zone offset such as +0000. The completion callback does nothing with the
        // result.
        FirebaseManager.getInstance().getDatabaseReference().child("messages").child(messageID).child("read_at").setValue(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date())).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

            }
        });
    }

}
