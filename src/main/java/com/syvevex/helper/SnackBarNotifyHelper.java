package com.syvevex.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.syvevex.R;

/**
 * This is a helper class used for showing the snackbar on the screen
 */

public class SnackBarNotifyHelper {

    /**
     * Only the most recent retry snackbar is tracked. Each call to setSnackBarButtonRetry replaces
     * this reference, and setHideSnackBarRetry can dismiss only that one.
     */
    private static Snackbar sSnackBarRetry;

    /**
     * Shows a snackbar with a view, along with a message containing text inside.
     *
     * @param view is the mother view of the snackbar.
     * @param strMessage will be shown in the snackbar.
     */
    public static void setSnackBarButton(View view, String strMessage) {
        if (view != null && strMessage != null) {
            Snackbar snackbar = Snackbar.make(view, strMessage, Snackbar.LENGTH_LONG)
                    .setActionTextColor(Color.GREEN)
                    .setDuration(Snackbar.LENGTH_LONG)
                    .setAction("Hide", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
            // snackbar_text is the message TextView inside the design library's snackbar layout.
            // Taking it as a TextView relies on that layout.
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.snackbar_background));
            snackbar.show();
        }
    }

    /**
     * Shows a snackbar with a view, along with a message containing text inside
     * and color for background of the snackbar.
     *
     * @param view is the mother view of the snackbar.
     * @param strMessage will be shown in the snackbar.
     * @param colorEror is the background color; the default background is used when it is null or empty.
     */
    public static void setSnackBarButtonError(View view, String strMessage, String colorEror) {
        if (view != null && strMessage != null) {
            Snackbar snackbar = Snackbar.make(view, strMessage, Snackbar.LENGTH_LONG)
                    .setActionTextColor(Color.RED)
                    .setDuration(Snackbar.LENGTH_LONG)
                    .setAction("Hide", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            View snackbarView = snackbar.getView();
            if (colorEror != null && !colorEror.equals("")) {
                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a color name such as "red".
                // Any other non-empty string throws IllegalArgumentException.
                snackbarView.setBackgroundColor(Color.parseColor(colorEror));
            } else {
                snackbarView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.snackbar_background));
            }
            snackbar.show();
        }
    }

    /**
     * Shows a snackbar with listener checking when network connection
     * is available.
     * When network connection is lost, this snackbar will show and will be shown till the retry is requested.
     *
     * @param context is used for transition to the parent view of this snackbar
     * @param strMessage is the message showed on the label of the snackbar.
     * @param listener is the listener for retry request.
     */
    public static void setSnackBarButtonRetry(Context context, String strMessage,
            final OnSnackBarListener listener) {
        if (context != null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            Activity activity = (Activity) context;
            // The snackbar is attached to the activity's content root, so it covers the whole
            // screen.
            View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (listener != null) {
                sSnackBarRetry = Snackbar.make(view, strMessage, Snackbar.LENGTH_LONG)
                        .setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The snackbar is dismissed on tap, and then the listener runs.
                                listener.onRetryListener();
                            }
                        });
            } else {
                // Hide snackbar
                sSnackBarRetry = Snackbar.make(view, strMessage, Snackbar.LENGTH_LONG)
                        .setAction("Hide", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
            }
            // This overrides the LENGTH_LONG passed to make. The snackbar stays until its action
            // is tapped or it is dismissed in code.
            sSnackBarRetry.setDuration(Snackbar.LENGTH_INDEFINITE);

            TextView textView = sSnackBarRetry.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            View snackbarView = sSnackBarRetry.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.snackbar_background));
            sSnackBarRetry.show();
        }
    }

    /**
     * This is called to hide the snackbar on when the network connection is available.
     */
    public static void setHideSnackBarRetry() {
        // This does nothing before any retry snackbar has been created.
        if (sSnackBarRetry != null) {
            if (sSnackBarRetry.isShown()) {
                sSnackBarRetry.dismiss();
            }
        }
    }

    /**
     * This is a listener interface, used for notifying snackbar on retry
     */
    public interface OnSnackBarListener {
        void onRetryListener();
    }
}
