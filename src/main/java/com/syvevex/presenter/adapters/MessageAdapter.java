/*
 * Shows a list of conversations, one row per Match, with the other user's avatar and name, an
 * unread badge, an online dot and a preview of the match's last message. onBindViewHolder takes
 * the last element of the match's message list to fill the row, and loads the images through
 * Glide. formatTime turns the sent time into "Today", "Yesterday" or an MM/dd/yy date, and the
 * bind then appends the HH:mm time. Taps go to the OnMessageAdapterListener given at construction:
 * the row opens the conversation, and the avatar or name asks to show the user's info. The adapter
 * keeps the caller's list itself, not a copy.
 */
package com.syvevex.presenter.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.helper.FunctionHelper;
import com.syvevex.model.vos.Match;
import com.syvevex.model.vos.Message;
import com.syvevex.model.vos.User;
import com.syvevex.utils.DateTimeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    /**
     * Replaced in the constructor by the caller's list, which may be null; getItemCount treats
     * null as empty.
     */
    private ArrayList<Match> mMatches = new ArrayList<Match>();

    /**
     * Looks up the row's views once per inflated item_message layout, so each bind reuses them
     * instead of searching the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgAvatar;
        TextView txtUserName, txtTime, txtMessage;
        LinearLayout llMessageItem;
        ImageView imgMessagePhoto, imgOnline;
        TextView txtNumUnread;

        public ViewHolder(View itemView) {
            super(itemView);
            imgAvatar = itemView.findViewById(R.id.item_message_image_avatar);
            txtUserName = itemView.findViewById(R.id.item_message_text_username);
            txtTime = itemView.findViewById(R.id.item_message_text_time);
            txtMessage = itemView.findViewById(R.id.item_message_text_message);
            llMessageItem = itemView.findViewById(R.id.item_message_linear_parent);
            imgMessagePhoto = itemView.findViewById(R.id.item_message_image_messagephoto);
            imgOnline = itemView.findViewById(R.id.item_message_image_online);
            txtNumUnread = itemView.findViewById(R.id.item_message_text_num);
        }
    }

    private Context mContext;
    /**
     * Both use the default locale: mDateFormat gives the MM/dd/yy day for messages older than
     * yesterday, and mTimeFormat gives the HH:mm suffix on every row.
     */
    private DateFormat mDateFormat, mTimeFormat;
    private OnMessageAdapterListener mOnMessageAdapterListener;

    /**
     * Both callbacks are guarded by a null check, so the adapter also works with no listener.
     */
    public interface OnMessageAdapterListener {
        void onShowUserInfo(User user);
        void onConversationClick(Match match);
    }

    public MessageAdapter(Context context,ArrayList<Match> matches, OnMessageAdapterListener listener) {
        mContext = context;
        mMatches = matches;
        mOnMessageAdapterListener = listener;
        mDateFormat = new SimpleDateFormat("MM/dd/yy");
        mTimeFormat = new SimpleDateFormat("HH:mm");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Match match = mMatches.get(position);
        // Each match must hold at least one message, because index size() - 1 is read with no
        // check.
        final Message lastMessage = match.getMessages().get(match.getMessages().size() - 1);

        // The avatar loads into a target tied to the view, so a rebind cancels the earlier row's
        // load. The default avatar drawable is used when the load fails.
        Glide.with(mContext).load(match.getUser().getPrimaryImageUrl()).error(R.drawable.img_avatar_default).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(new ViewTarget<ImageView, GlideDrawable>(holder.imgAvatar) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                holder.imgAvatar.setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                holder.imgAvatar.setImageDrawable(errorDrawable);
            }
        });
        // Leading and trailing spaces are trimmed from the name.
        holder.txtUserName.setText(match.getUser().getName().trim());


        // A count of 3 shows a visible "3" badge; 0 or below hides the badge.
        int count = match.getUnread();
        if(count > 0) {
            holder.txtNumUnread.setVisibility(View.VISIBLE);
            holder.txtNumUnread.setText(count + "");
        }else {
            holder.txtNumUnread.setVisibility(View.GONE);
            // Holders are reused, so the text is cleared as well, and no count from the row's
            // earlier match is left behind.
            holder.txtNumUnread.setText("");

        }

        // Each branch sets visibility explicitly, so a reused holder never keeps the earlier row's
        // online dot.
        if(match.getUser().is_online()) {
            holder.imgOnline.setVisibility(View.VISIBLE);
        } else {
            holder.imgOnline.setVisibility(View.GONE);
        }

        // An empty photo_url means a text message; otherwise the preview shows a caption and the
        // photo instead of the text.
        if(!lastMessage.getPhoto_url().equals("")) {
            String message = "";
            // The caption depends on whether the last message's sender id equals the logged-in
            // account's id.
            if(lastMessage.getUserid().equals(AccountManager.getUser().get_id())) {
                message = "I sent the picture to the chat";
            }else {
                message = "I received the picture from the chat";
            }
            holder.txtMessage.setText(message);
            holder.imgMessagePhoto.setVisibility(View.VISIBLE);
            FunctionHelper.loadImageFromUrl(mContext, lastMessage.getPhoto_url(), holder.imgMessagePhoto);
        }else {
            holder.imgMessagePhoto.setVisibility(View.GONE);
            holder.txtMessage.setText(lastMessage.getText());
        }

        // For a message sent at 09:30 today this gives "Today 09:30"; for one from two days ago it
        // gives the MM/dd/yy date, a space and the time. The sent_at string is parsed twice, once
        // for each part.
        holder.txtTime.setText(formatTime(mContext, DateTimeUtil.dateFromString(lastMessage.getSent_at()), mTimeFormat, mDateFormat) + " " + mTimeFormat.format(DateTimeUtil.dateFromString(lastMessage.getSent_at())));
        // The listeners capture this bind's match, so rebinding the holder replaces them and a tap
        // always refers to the current row.
        holder.llMessageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnMessageAdapterListener != null) {
                    mOnMessageAdapterListener.onConversationClick(match);
                }
            }
        });

        holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnMessageAdapterListener != null) {
                    mOnMessageAdapterListener.onShowUserInfo(match.getUser());
                }
            }
        });
        holder.txtUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnMessageAdapterListener != null) {
                    mOnMessageAdapterListener.onShowUserInfo(match.getUser());
                }
            }
        });
    }

    /**
     * 60 * 60 * 24 * 1000 = 86,400,000 milliseconds, one day.
     */
    private static final int TIME_HOURS_24 = (60*60*24*1000);
    private String formatTime(Context context, Date d, DateFormat timeFormat, DateFormat format) {
        String time = "";

        // The calendar starts at the current instant and is moved back to 00:00:00 of the current
        // day in the default time zone. Only the hour, minute and second fields are reset.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long today = cal.getTimeInMillis();
        long yesterday = today - TIME_HOURS_24;

        // The comparisons are strict. With today at midnight, a message at 10:00 today is "Today",
        // and one at 20:00 the day before is above today minus one day, so it is "Yesterday".
        if(d.getTime() > today) {
            time = "Today";
        }else if(d.getTime() > yesterday) {
            time = "Yesterday";
        } else {
            time = format.format(d);
        }

        return time;
    }

    @Override
    public int getItemCount() {
        return mMatches == null ? 0 : mMatches.size();
    }
}
