/*
 * Runs the chat screen for one match, which arrives as JSON in the fragment arguments. When the
 * match holds only its id, getMatchedInfo loads the full record and the other user first;
 * otherwise getListMessage starts a live query on messages whose match_id equals the match id and
 * rebuilds the sorted list on each change. Sending writes a message node, marks the match as a
 * chat on the first send, then reads the other side's joining flag and writes a notification
 * request when that user is not in the chat. Picked photos are uploaded to storage and sent as
 * messages carrying their download URL. Joining flags follow resume, pause and back, and the host
 * must forward picker and permission results to the two public result methods.
 */
package com.syvevex.presenter.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.common.FirebaseMatchManager;
import com.syvevex.common.LocalyticManager;
import com.syvevex.helper.FunctionHelper;
import com.syvevex.helper.NetworkCheckHelper;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.vos.Match;
import com.syvevex.model.vos.Message;
import com.syvevex.model.vos.Notification;
import com.syvevex.model.vos.NotificationData;
import com.syvevex.model.vos.User;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.presenter.activities.PhotoViewerActivity;
import com.syvevex.presenter.adapters.MessageDetailAdapter;
import com.syvevex.utils.ImageUtil;
import com.syvevex.utils.SystemUtil;
import com.syvevex.view.views.HeaderBarView;
import com.syvevex.view.widgets.NoChangeAnimator;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as its own text watcher (send button state), header bar listener (back and report) and
 * adapter listener (photo taps), so all of those callbacks land on the fields below.
 */
public class MessageDetailFragment extends BaseFragment implements TextWatcher, HeaderBarView.OnHeaderBarListener, MessageDetailAdapter.OnMessageDetailAdapterListener {
    /**
     * Bundle key that newInstance writes the Gson-serialized match under and onCreate reads back.
     */
    private static final String MATCH_ITEM = "MATCH_ITEM";

    RecyclerView recyclerView;
    ImageView imgAttach;
    ImageView imgSend;
    TextView txtSend;
    EditText edtMessage;
    LinearLayout llSendMessage;
    HeaderBarView headerBar;
    ProgressBar progressLoading;

    /**
     * Starts as an empty Match so lifecycle code has an object before arguments are read; onCreate
     * and getMatchedInfo replace it, and every send, joining and report path reads ids from it.
     */
    private Match mMatchItem = new Match();
    /**
     * This same list object is handed to the adapter, so it is cleared and refilled in place,
     * never reassigned; sendMessage relies on its last element holding the highest index.
     */
    private ArrayList<Message> mArrayMessage = new ArrayList<>();
    private MessageDetailAdapter mAdapter;

    private DatabaseReference mMessageRef;
    private ValueEventListener mMessageListener;
    /**
     * True when the latest load found no messages; the next sendMessage clears it and sets is_chat
     * on the match once.
     */
    private boolean mIsNeedUpdateChat = false;

    /**
     * Photo URLs in the order the snapshot returned them, filled in the same loop as the messages
     * but not re-sorted with them; the photo viewer pages through this list.
     */
    private ArrayList<String> mArrayUrl = new ArrayList<>();

    /**
     * Serializes the match to a JSON string in the arguments so the fragment can be rebuilt from
     * its bundle alone.
     */
    public static MessageDetailFragment newInstance(Match matchItem) {
        MessageDetailFragment fragment = new MessageDetailFragment();
        Bundle bundle = new Bundle();

        Gson gson = new Gson();
        String jsonMatch = gson.toJson(matchItem);

        bundle.putString(MATCH_ITEM, jsonMatch);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If arguments or the string are missing, mMatchItem stays the empty default Match.
        if (getArguments() != null) {
            Gson gson = new Gson();
            String jsonMatch = getArguments().getString(MATCH_ITEM);

            if (jsonMatch != null && jsonMatch != "") {
                this.mMatchItem = gson.fromJson(jsonMatch, Match.class);
            }
        }
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_detail, container, false);
    }

    /**
     * Uses getView(), so it can only run once the inflated layout is attached to the fragment.
     */
    @Override
    public void initView() {
        headerBar = getView().findViewById(R.id.fragment_message_detail_header);
        recyclerView = getView().findViewById(R.id.fragment_message_detail_recycler_message);
        edtMessage = getView().findViewById(R.id.atlas_message_composer_edit_message);
        imgAttach = getView().findViewById(R.id.atlas_message_composer_image_attach);
        llSendMessage = getView().findViewById(R.id.atlas_message_composer_linear_send);
        imgSend = getView().findViewById(R.id.atlas_message_composer_image_send);
        txtSend = getView().findViewById(R.id.atlas_message_composer_text_send);

        progressLoading = getView().findViewById(R.id.atlas_message_composer_progress_bar);
    }

    @Override
    public void setValue() {
        // Vertical and not reversed, so after sortListMessage the highest index sits at the
        // bottom, which is why every scroll targets the last position.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new NoChangeAnimator());

        mAdapter = new MessageDetailAdapter(getActivity(), mArrayMessage, mMatchItem.getUser(), this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A smaller bottom than before means the list got shorter; after 100 ms it scrolls
                // back to the newest message so it stays in view.
                if (bottom < oldBottom) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                        }
                    }, 100);
                }
            }
        });

        // The progress stays up until a load finishes, fails, finds no match, or the network check
        // fails.
        showProgressDialog();

        // Both user ids empty means only the id is known, so the full record and the other user
        // must be fetched before messages; the getters are called with equals, so they must not
        // return null.
        if (mMatchItem.getSmall_userid().equals("") && mMatchItem.getLarge_userid().equals("")) {
            getMatchedInfo(mMatchItem.getId());
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getListMessage();
                }
            }, 700);
        }
    }

    /**
     * Builds the title as "name, age"; for example "Ann" and "24" give "Ann, 24", while an age of
     * "" or "0" leaves just "Ann". Called again from getMatchedInfo once the real user is known.
     */
    @Override
    public void configHeaderBar() {
        String name = mMatchItem.getUser().getName();
        String age = FunctionHelper.getAge(mMatchItem.getUser().getDob());
        String nameAge = "";

        if (age.equals("") || age.equals("0"))
            nameAge = name;
        else
            nameAge = name + ", " + age;

        headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_BACK, nameAge, HeaderBarView.TypeRightButton.TYPE_REPORT, this);
    }

    @Override
    public void setEvent() {
        // Passing this requires the fragment to act as a View.OnClickListener, and onClick below
        // routes both ids.
        llSendMessage.setOnClickListener(this);
        imgAttach.setOnClickListener(this);
        edtMessage.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.atlas_message_composer_image_attach:
                // From API 23 the storage permission has to be granted at runtime, so the gallery
                // opens only via askForPermission; older versions open it directly.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    askForPermission("android.permission.READ_EXTERNAL_STORAGE", MainActivity.READ_EXST);
                } else {
                    SystemUtil.openGallery(getActivity(), MainActivity.REQUEST_PHOTO_PICKER);
                }
                break;

            case R.id.atlas_message_composer_linear_send:
                // Trimmed text is sent, so "  hi " goes out as "hi" and whitespace alone sends
                // nothing.
                if (!edtMessage.getText().toString().trim().equals("")) {
                    sendMessage(edtMessage.getText().toString().trim(), "");
                    LocalyticManager.getInstance().localyticsTracking("sendMessageAnotherUsera", "Tap to Send Messsage for User", mMatchItem.getUser());
                }

                break;
        }
    }

    private void getListMessage() {
        // With no connection the progress is hidden and nothing loads; the snackbar retry calls
        // this method again.
        if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                getListMessage();
            }
        })) {
            hideProgressDialog();
            return;
        }

        mMessageRef = FirebaseManager.getInstance().getDatabaseReference().child("messages");
        mMessageListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A non-empty result replaces both lists completely, so each change to any of this
                // match's messages redraws the whole chat.
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    mArrayMessage.clear();
                    mArrayUrl.clear();

                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        try {
                            // Skips the typingIndicator child and any child without a non-empty
                            // id, so only real message nodes are mapped.
                            if (!data.getKey().equals("typingIndicator") && data.child("id").getValue() != null && !data.child("id").getValue().equals("")) {
                                Message message = data.getValue(Message.class);
                                mArrayMessage.add(message);

                                if (!message.getPhoto_url().equals("")) {
                                    mArrayUrl.add(message.getPhoto_url());
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    sortListMessage();

                    // Every child may be filtered out; then the list is empty and the first send
                    // still has to mark the match as a chat.
                    if (mArrayMessage.size() == 0)
                        mIsNeedUpdateChat = true;
                    else
                        mIsNeedUpdateChat = false;

                    mAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);

                    hideProgressDialog();
                    recyclerView.setVisibility(View.VISIBLE);

                } else {
                    // No messages yet: the first send marks the match as a chat.
                    mIsNeedUpdateChat = true;
                    hideProgressDialog();
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                hideProgressDialog();
                recyclerView.setVisibility(View.VISIBLE);

                // The database error text is shown with no retry action.
                SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + databaseError.getMessage(), null);
            }
        };
        // The listener fires again on every change to this match's messages, and each time the
        // whole list is rebuilt. It is removed in onLeftButtonClick and when the view is destroyed.
        mMessageRef.orderByChild("match_id").equalTo(mMatchItem.getId()).addValueEventListener(mMessageListener);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Empty text disables the send area and dims its icon; whitespace alone enables it, but
     * onClick's trim check then sends nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().equals("")) {
            llSendMessage.setEnabled(false);

            imgSend.setAlpha(0.2f);

        } else {
            llSendMessage.setEnabled(true);

            imgSend.setAlpha(1f);
        }
    }

    @Override
    public void onRightButtonClick() {
        // Acts only while the host reports this fragment as current, so a tap arriving while
        // another screen is on top is ignored.
        if (mOnActivityListener == null || !(mOnActivityListener.onGetCurrentFragment() instanceof MessageDetailFragment))
            return;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("Pack");
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Are you sure you want to report this user?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // push() only generates a unique key on the client; nothing is written until
                // updateChildren below.
                String key = FirebaseDatabase.getInstance().getReference().child("reports").push().getKey();
                Map<String, Object> info = new HashMap<>();
                // The report holds the reported user's id and the reporter's id; a failed write
                // shows nothing.
                info.put("target_userid", mMatchItem.getUser().get_id());
                info.put("userid", AccountManager.getUser().get_id());

                FirebaseManager.getInstance().getDatabaseReference().child("reports").child(key).updateChildren(info).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            SnackBarNotifyHelper.setSnackBarButton(getView(), "Thank you for your report. We will process your report shortly");
                        }
                    }
                });
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    @Override
    public void onLeftButtonClick() {
        // Same current-fragment guard as the report button.
        if (mOnActivityListener == null || !(mOnActivityListener.onGetCurrentFragment() instanceof MessageDetailFragment))
            return;

        // Order matters: the joining flag is cleared and the live listener removed before the
        // fragment is popped.
        updateJoining(false);

        if (mMessageRef != null && mMessageListener != null)
            mMessageRef.removeEventListener(mMessageListener);

        mOnActivityListener.onPopFragment();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Runs only when both user ids are known; for a match loaded by id, getMatchedInfo sets
        // joining to true itself once the record arrives.
        if (!mMatchItem.getSmall_userid().equals("") && !mMatchItem.getLarge_userid().equals("")) {
            updateJoining(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pairs with onPause, so the flag is true only while this screen is in front;
        // checkUserJoining on the other device reads it to decide whether to notify.
        if (!mMatchItem.getSmall_userid().equals("") && !mMatchItem.getLarge_userid().equals("")) {
            updateJoining(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // However the chat is left, the live message listener goes with the views it fills.
        if (mMessageRef != null && mMessageListener != null)
            mMessageRef.removeEventListener(mMessageListener);
    }

    /**
     * The comparator orders by descending index and the reverse makes it ascending: indices 3, 1,
     * 2 sort to 3, 2, 1, then become 1, 2, 3. The sort is stable, so equal indices end up in
     * reverse snapshot order.
     */
    private void sortListMessage() {
        Collections.sort(mArrayMessage, new Comparator<Message>() {
            @Override
            public int compare(Message itemFirst, Message itemSecond) {
                return (itemSecond.getIndex() > itemFirst.getIndex() ? 1 : (itemSecond.getIndex() < itemFirst.getIndex() ? -1 : 0));
            }
        });

        Collections.reverse(mArrayMessage);
    }

    /**
     * Reads the match record once; on success it fills the match, marks joining, fetches the other
     * user and only then starts the message listener.
     */
    private void getMatchedInfo(final String matchId) {
        if (!NetworkCheckHelper.isNetworkConnected(getActivity(), new SnackBarNotifyHelper.OnSnackBarListener() {
            @Override
            public void onRetryListener() {
                getMatchedInfo(matchId);
            }
        }))
            return;

        FirebaseManager.getInstance().getDatabaseReference().child("matches").child(matchId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    mMatchItem = dataSnapshot.getValue(Match.class);

                    // Parsing the text form means a missing value becomes "null" and so false;
                    // only "true", in any case, gives true.
                    boolean isLargeJoining = Boolean.valueOf("" + dataSnapshot.child("large_user_isJoining").getValue());
                    boolean isSmallJoining = Boolean.valueOf("" + dataSnapshot.child("small_user_isJoining").getValue());
                    boolean isChat = Boolean.valueOf("" + dataSnapshot.child("is_chat").getValue());

                    mMatchItem.setLarge_user_isJoining(isLargeJoining);
                    mMatchItem.setSmall_user_isJoining(isSmallJoining);
                    mMatchItem.setIs_chat(isChat);

                    String id = "";

                    // The other user is whichever id is not the signed-in user's.
                    if (mMatchItem.getSmall_userid().equals(AccountManager.getUser().get_id()))
                        id = mMatchItem.getLarge_userid();
                    else
                        id = mMatchItem.getSmall_userid();

                    // Called here because onResume skipped it while the ids were still empty.
                    updateJoining(true);

                    FirebaseMatchManager.getInstance().getUserInfo(id, new FirebaseMatchManager.OnGetUserInfoListener() {
                        @Override
                        public void onCompleted(User user, String error) {
                            // On error the match keeps whatever user came from the record, but the
                            // header and message load still run, so the screen opens either way.
                            if (error.equals("")) {
                                mMatchItem.setUser(user);
                                // The adapter was made with the bare match's empty user.
                                mAdapter = new MessageDetailAdapter(getActivity(), mArrayMessage, user, MessageDetailFragment.this);
                                recyclerView.setAdapter(mAdapter);
                            }

                            configHeaderBar();
                            getListMessage();
                        }
                    });

                } else {
                    // No record found: the progress is hidden and messages are never loaded.
                    hideProgressDialog();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                hideProgressDialog();

                SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + databaseError.getMessage(), null);
            }
        });
    }

    /**
     * Used for both text and photos; one of textMessage and photoUrl is empty, and pushMessage
     * uses that to choose the notification text.
     */
    private void sendMessage(final String textMessage, final String photoUrl) {
        Map<String, Object> messageData = new HashMap<>();
        String key = FirebaseManager.getInstance().getDatabaseReference().child("messages").push().getKey();

        int index;

        // The index continues from the last loaded message, which is the highest after sorting: a
        // last index of 7 gives 8, and an empty list gives 0.
        if (mArrayMessage.size() == 0)
            index = 0;
        else {
            index = mArrayMessage.get(mArrayMessage.size() - 1).getIndex() + 1;
        }

        messageData.put("id", key);
        messageData.put("match_id", mMatchItem.getId());
        messageData.put("text", textMessage);
        messageData.put("photo_url", photoUrl);
        messageData.put("read_at", "");
        // sent_at uses the device clock and local zone, with milliseconds and a numeric offset
        // such as +0000, in ASCII digits whatever the device's language.
        messageData.put("sent_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date()));
        messageData.put("userid", AccountManager.getUser().get_id());
        messageData.put("index", index);

        // The completion runs on success or failure, so the input is cleared and the joining check
        // runs either way.
        FirebaseManager.getInstance().getDatabaseReference().child("messages").child(key).updateChildren(messageData).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Log.e("Message Detail", "Send message: " + task.isSuccessful());
                edtMessage.setText("");

                checkUserJoining(textMessage, photoUrl);
            }
        });

        // The flag is cleared before the write, so a second quick send does not repeat it; the
        // next listener update recomputes the flag anyway.
        if (mIsNeedUpdateChat) {
            mIsNeedUpdateChat = false;
            updateStatusChat();
        }
    }

    private void updateStatusChat() {
        // Sets is_chat on the match; the result is not checked.
        FirebaseManager.getInstance().getDatabaseReference().child("matches").child(mMatchItem.getId()).child("is_chat").setValue(true).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

            }
        });
    }

    /**
     * Reads the other side's flag: the small user's when the signed-in user is the large one,
     * otherwise the large user's. For example "true" sends nothing, while "false" or a missing
     * value calls pushMessage.
     */
    private void checkUserJoining(final String textMessage, final String photoUrl) {
        if (mMatchItem.getLarge_userid().equals(AccountManager.getUser().get_id())) {
            FirebaseManager.getInstance().getDatabaseReference().child("matches").child(mMatchItem.getId()).child("small_user_isJoining").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        boolean isJoining = Boolean.valueOf("" + dataSnapshot.getValue());

                        if (!isJoining)
                            pushMessage(textMessage, photoUrl);

                    } else {
                        pushMessage(textMessage, photoUrl);
                    }
                }

                // A cancelled read sends no notification.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        } else {
            FirebaseManager.getInstance().getDatabaseReference().child("matches").child(mMatchItem.getId()).child("large_user_isJoining").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        boolean isJoining = Boolean.valueOf("" + dataSnapshot.getValue());

                        if (!isJoining)
                            pushMessage(textMessage, photoUrl);

                    } else {
                        pushMessage(textMessage, photoUrl);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    private void pushMessage(String textMessage, String photoUrl) {
        // The badge is the other user's last known count plus one; a last_badge of 4 gives a badge
        // of 5, and 5 is stored afterwards.
        final int lastBadge = mMatchItem.getUser().getLast_badge();
        // The request key is a push key joined with "___" and the recipient's id.
        String key = FirebaseManager.getInstance().getDatabaseReference().child("messagesRequests").push().getKey() + "___" + mMatchItem.getUser().get_id();
        String message = "";

        // A photo message notifies with a fixed phrase instead of its empty text, with the
        // sender's name in front in both cases.
        if (photoUrl.equals("")) {
            message = AccountManager.getUser().getName() + " : " + textMessage;
        } else
            message = AccountManager.getUser().getName() + " : " + "Sent you a photo";

        Notification notification = new Notification();
        notification.setBody(message);
        notification.setBadge(lastBadge + 1);
        notification.setSound("default");
        notification.setIcon("ic_small_notification");
        notification.setClick_action("com.syvevex.presenter.activities.MainActivity");

        NotificationData data = new NotificationData();
        data.setId(AccountManager.getUser().get_id());
        data.setFirst_name(AccountManager.getUser().getFirst_name() + "");
        data.setLast_name(AccountManager.getUser().getLast_name() + "");
        data.setFull_name(AccountManager.getUser().getFull_name() + "");
        data.setPrimary_image(AccountManager.getUser().getPrimaryImageUrl());
        data.setMatchid(mMatchItem.getId());
        data.setDate_match(mMatchItem.getCreated_at());
        data.setType("message");

        Map<String, Object> info = new HashMap<>();
        info.put("notification", notification);
        info.put("data", data);
        // The whole map is written as one node under messagesRequests; this class does not read
        // that node again.
        info.put("content_available", true);
        info.put("priority", "high");

        FirebaseManager.getInstance().getDatabaseReference().child("messagesRequests").child(key).updateChildren(info).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Log.e("Message detail", "Push message: " + task.isSuccessful());

                // This runs whether or not the request write succeeded. The held user keeps the
                // new value too, so the next push counts on from it.
                FirebaseManager.getInstance().setLastBadge(mMatchItem.getUser().get_id(), lastBadge + 1);
                mMatchItem.getUser().setLast_badge(lastBadge + 1);
            }
        });
    }

    private void askForPermission(String permission, Integer requestCode) {
        // Both branches make the same request; the outcome comes back through the host activity to
        // getPermissionsResult, while an already granted permission opens the gallery at once.
        if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);

            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
            }

        } else {
            SystemUtil.openGallery(getActivity(), MainActivity.REQUEST_PHOTO_PICKER);
        }
    }

    /**
     * Must be called by the host with the picker result. An intent without a data Uri is read as a
     * camera result, otherwise as a gallery pick; a null or empty path stops here.
     */
    public void getActivityResultFromPickImage(Intent data) {
        String path = "";

        if (data.getData() == null) {
            path = SystemUtil.getRealPathFromDataCamera(getContext(), data);
        } else {
            path = SystemUtil.getRealPathFromGallery(getContext(), data);
        }

        if (path == null || path.equals(""))
            return;

        // Decoded to bounds of 700 by 700 to limit memory, then rotated according to the file at
        // path before upload.
        Bitmap bitmap = ImageUtil.decodeBitmapSizeFromPath(path, 700, 700);
        bitmap = ImageUtil.rotationImageIfWrong(bitmap, path);

        uploadPhoto(bitmap);

        LocalyticManager.getInstance().localyticsTracking("sendPhotoAnotherUser", "Tap to Send Photo for User", mMatchItem.getUser());
    }

    /**
     * A denial does nothing; a grant opens the gallery with the same request code as the direct
     * path.
     */
    public void getPermissionsResult(boolean isAllow) {
        if (isAllow) {
            SystemUtil.openGallery(getActivity(), MainActivity.REQUEST_PHOTO_PICKER);
        }
    }

    private void uploadPhoto(Bitmap bitmap) {
        // The push key only names the storage file; sendMessage later makes a separate key for the
        // message node.
        String key = FirebaseManager.getInstance().getDatabaseReference().child("messages").push().getKey();

        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com");

        StorageReference msgPhotoRef = storageRef.child("messages").child(key + ".jpg");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100, so size is controlled only by the 700 by 700 decode bounds.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();

        StorageMetadata metadata = new StorageMetadata.Builder().setContentType("image/jpeg").build();
        UploadTask uploadTask = msgPhotoRef.putBytes(data, metadata);

        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                // Each progress event shows the spinner and hides the attach button, blocking a
                // second upload until success or failure restores it.
                progressLoading.setVisibility(View.VISIBLE);
                imgAttach.setVisibility(View.GONE);
            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                progressLoading.setVisibility(View.GONE);
                imgAttach.setVisibility(View.VISIBLE);
            }

        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                Uri downloadUrl = taskSnapshot.getDownloadUrl();
                Log.e("Message detail", "Url: " + downloadUrl);

                // Sends a message with empty text and the download URL, which also runs the
                // joining check and photo notification.
                sendMessage("", downloadUrl.toString());

                progressLoading.setVisibility(View.GONE);
                imgAttach.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Writes the flag for the signed-in user's side: the small side when the ids match, otherwise
     * the large side. The local copy changes on completion whether or not the write succeeded.
     */
    public void updateJoining(final boolean isJoining) {
        if (mMatchItem.getSmall_userid().equals(AccountManager.getUser().get_id())) {
            FirebaseManager.getInstance().getDatabaseReference().child("matches").child(mMatchItem.getId()).child("small_user_isJoining").setValue(isJoining).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    mMatchItem.setSmall_user_isJoining(isJoining);
                }
            });

        } else {
            FirebaseManager.getInstance().getDatabaseReference().child("matches").child(mMatchItem.getId()).child("large_user_isJoining").setValue(isJoining).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    mMatchItem.setLarge_user_isJoining(isJoining);
                }
            });
        }
    }

    /**
     * Exposes the id of the open chat's match to callers.
     */
    public String getMatchID() {
        return mMatchItem.getId();
    }

    @Override
    public void onClickMessagePhoto(String url) {
        if (url.equals(""))
            return;

        // Finds the first matching URL in mArrayUrl; with a, b, c and a tap on b the viewer opens
        // at 1, and an unmatched URL opens at 0.
        int position = 0;

        for (int i = 0; i < mArrayUrl.size(); i++) {
            if (url.equals(mArrayUrl.get(i))) {
                position = i;
                break;
            }
        }

        if (mOnActivityListener != null) {
            // Only opens the viewer while this fragment is current, and passes the whole URL list
            // so the viewer can page through every photo.
            if (mOnActivityListener.onGetCurrentFragment() instanceof MessageDetailFragment) {
                Intent photo = new Intent(getActivity(), PhotoViewerActivity.class);

                Bundle bundle = new Bundle();
                bundle.putStringArrayList("LIST_PHOTO_URL", mArrayUrl);
                bundle.putInt("POSITION", position);
                bundle.putBoolean("IS_SHOW_NUM_PHOTO", true);

                photo.putExtras(bundle);
                startActivity(photo);

                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
            }
        }
    }
}
