/*
 * Turns each incoming Firebase message into one system notification that opens MainActivity.
 * Values from the data payload are copied into instance fields and then into intent extras under
 * the same key constants, so the activity can read them by these names. The notification body
 * becomes the visible text. The notification is posted only when a stored user id is present.
 */
package com.syvevex.view.widgets.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.syvevex.R;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.utils.PreUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FBMessagingService extends FirebaseMessagingService {
    /**
     * Keys shared by the data payload and the intent extras.
     */
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String FULL_NAME = "full_name";
    public static final String MATCH_ID = "matchid";
    public static final String PRIMARY_IMAGE = "primary_image";
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String DATE_MATCH = "date_match";
    private static final String TAG = FBMessagingService.class.getSimpleName();
    /**
     * Instance state kept between messages: a message without a data payload reuses the values
     * from the previous one.
     */
    private String message = "";
    private String firstName = "";
    private String lastName = "";
    private String fullName = "";
    private String matchId = "";
    private String avatar = "";
    private String userId = "";
    private String type = "";
    private String dateMatch = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Map.get returns null for a missing key, so these fields and the extras built from
            // them may be null.
            userId = remoteMessage.getData().get(ID);
            firstName = remoteMessage.getData().get(FIRST_NAME);
            lastName = remoteMessage.getData().get(LAST_NAME);
            fullName = remoteMessage.getData().get(FULL_NAME);
            matchId = remoteMessage.getData().get(MATCH_ID);
            avatar = remoteMessage.getData().get(PRIMARY_IMAGE);
            type = remoteMessage.getData().get(TYPE);
            if (remoteMessage.getData().get(DATE_MATCH)!= null){
                dateMatch = remoteMessage.getData().get(DATE_MATCH);
            } else {
                // Without a date in the payload the current time is used, in a pattern with
                // milliseconds and a numeric zone offset such as +0000.
                String format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
                dateMatch = simpleDateFormat.format(new Date());
            }
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification());
            // Concatenation turns a null body into the text "null", the same text used when the
            // message has no notification part.
            message = "" + remoteMessage.getNotification().getBody();
        } else {
            message = "null";
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);

        // Before Lollipop the launcher icon is used; later versions get a dedicated small icon
        // tinted with the primary colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_small_notification);
            mBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        }

        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.putExtra(FIRST_NAME, firstName);
        resultIntent.putExtra(LAST_NAME, lastName);
        resultIntent.putExtra(FULL_NAME, fullName);
        resultIntent.putExtra(MATCH_ID, matchId);
        resultIntent.putExtra(PRIMARY_IMAGE, avatar);
        resultIntent.putExtra(ID, userId);
        resultIntent.putExtra(TYPE, type);
        resultIntent.putExtra(DATE_MATCH, dateMatch);

        // An existing MainActivity at the top of the task receives this intent instead of a new
        // instance being started.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
        // extras, so it always carries the latest message's data.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);

        // Only notify when a user is logged in
        if (checkLogin()) {
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 makes each new notification replace the previous one.
            mNotifyMgr.notify(1, mBuilder.build());
        }
    }

    /**
     * Logged in means the stored USER_ID string is not empty; PreUtil is initialised on each call
     * before it is read.
     */
    private boolean checkLogin() {
        PreUtil.init(this);
        if (!PreUtil.readString("USER_ID").equals("")) {
            return true;
        }
        return false;
    }
}
