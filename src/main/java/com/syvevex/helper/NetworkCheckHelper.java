package com.syvevex.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * This class used for checking the network connection availability.
 */
public class NetworkCheckHelper {

    /**
     * This methos is used for checking network connection first, then show SnackBar notifying user when
     * no network connection available, and user can retry the network connection.
     * @param context
     * @param listener is passed to SnackBarNotifyHelper and will be used for showing SnackBar while no network connecton.
     * @return boolean shows if the network connection is available.
     */
    public static boolean isNetworkConnected(Context context, SnackBarNotifyHelper.OnSnackBarListener listener) {
        boolean result = true;
        // Any earlier retry snackbar is dismissed first, so a restored connection clears it. A new
        // one never stacks on an old one.
        SnackBarNotifyHelper.setHideSnackBarRetry();
        if (!isNetworkConnected(context)) {
            // Show SnackBar notify
            SnackBarNotifyHelper.setSnackBarButtonRetry(context, MessageHelper.messageNoNetwork, listener);
            result = false;
        }
        return result;
    }

    /**
     * This method is used for checking the network connection availability when no listener is passed.
     * @param context
     * @return boolean shows if the network connection is available.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        // A null context counts as offline. With the listener overload, nothing is shown in that
        // case, because setSnackBarButtonRetry ignores a null context.
        if (context != null) {
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as available, so a request made right
            // after this check can still fail.
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                result = true;
            }
        }
        return result;
    }
}
