/*
 * Shows the signed-in user's settings and edits them: the email, the currency and two notification
 * switches, all read from the user that AccountManager holds. initView must fill the view fields
 * before setValue or setEvent use them. Each switch change or currency choice writes a string
 * under users_info/<user id> in the Firebase database. Only after that write succeeds is the same
 * value copied into the cached user, so a failed write leaves the cache unchanged. Logout clears
 * FirebaseManager's shared state, leaves the user's messaging topic, wipes the stored account and
 * replaces the activity with the login screen.
 */
package com.syvevex.presenter.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvevex.R;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.presenter.activities.LoginActivity;
import com.syvevex.presenter.activities.MainActivity;
import com.syvevex.view.views.HeaderBarView;
import com.syvevex.view.widgets.PickerDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

public class SettingFragment extends BaseFragment implements HeaderBarView.OnHeaderBarListener{

    HeaderBarView headerBar;
    RelativeLayout rlCurrency, rlTerms;
    TextView txtEmail, txtLogout, txtCurrency;
    SwitchCompat switchMatch, switchMessage;
    /**
     * Built anew on every tap on the currency row and set back to null when the picker is
     * cancelled.
     */
    private PickerDialog mPickerDialog;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void initView() {
        // Views are looked up through getView(), so this needs the layout returned by
        // setContentView to be attached already.
        txtEmail = getView().findViewById(R.id.fragment_setting_text_email);
        txtLogout = getView().findViewById(R.id.fragment_setting_text_logout);
        headerBar = getView().findViewById(R.id.fragment_setting_header_bar);
        rlCurrency = getView().findViewById(R.id.fragment_setting_relative_currency);
        rlTerms = getView().findViewById(R.id.fragment_setting_relative_terms);
        txtCurrency = getView().findViewById(R.id.fragment_setting_text_currency);
        switchMatch = getView().findViewById(R.id.fragment_setting_switch_match);
        switchMessage = getView().findViewById(R.id.fragment_setting_switch_message);
    }

    @Override
    public void setValue() {
        // Concatenating with "" turns a null email into the text "null" instead of throwing.
        txtEmail.setText("" + AccountManager.getUser().getEmail());
        txtCurrency.setText(AccountManager.getUser().getCurrency());

        // Preferences are stored as strings: only the exact value "false" unchecks the switch, and
        // any other string, such as "true" or "", checks it. A null value would throw on equals.
        if (AccountManager.getUser().getPref_notify_message().equals("false"))
            switchMessage.setChecked(false);
        else switchMessage.setChecked(true);

        if (AccountManager.getUser().getPref_notify_new_match().equals("false"))
            switchMatch.setChecked(false);
        else switchMatch.setChecked(true);
    }

    @Override
    public void configHeaderBar() {
        headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_MENU_BLUE,
                "Settings",
                HeaderBarView.TypeRightButton.TYPE_NONE,
                this);
    }

    @Override
    public void setEvent() {
        // Clicks on the logout text and on both rows are routed to onClick below.
        txtLogout.setOnClickListener(this);
        rlCurrency.setOnClickListener(this);
        rlTerms.setOnClickListener(this);
        // The listener runs on every change of the checked state after it is registered, including
        // changes made from code.
        switchMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Writes "true" or "false" to users_info/<id>/pref_notify_message. isChecked is
                // final so the completion callback can read it.
                FirebaseManager.getInstance().getDatabaseReference()
                        .child("users_info")
                        .child(AccountManager.getUser().get_id())
                        .child("pref_notify_message").setValue(String.valueOf(isChecked)).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // The cached user is updated only after the server accepted the write,
                            // so the two stay in step.
                            AccountManager.getUser().setPref_notify_message(isChecked + "");
                        }
                    }
                });
            }
        });

        // Same flow as the message switch, but for pref_notify_new_match.
        switchMatch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                FirebaseManager.getInstance().getDatabaseReference()
                        .child("users_info")
                        .child(AccountManager.getUser().get_id())
                        .child("pref_notify_new_match").setValue(String.valueOf(isChecked)).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            AccountManager.getUser().setPref_notify_new_match(isChecked + "");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_setting_text_logout :
                // Logout order matters here: the online-status update and the topic unsubscribe
                // both read the user id, so they run before wipeDataLogout clears the account
                // data.
                FirebaseAuth.getInstance().signOut();
                FirebaseManager.getInstance().isHandling = false;
                FirebaseManager.getInstance().users.clear();
                FirebaseManager.getInstance().usersLocation.clear();
                FirebaseManager.getInstance().userIDsLikeAndDislike.clear();
                FirebaseManager.getInstance().userIDsIsIgnore.clear();
                FirebaseManager.getInstance().updateOnlineStatus(false, AccountManager.getUser().get_id());
                // The topic string matches the one SignUpFragment subscribes to after each
                // successful login.
                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/user_" + AccountManager.getUser().get_id());
                AccountManager.wipeDataLogout();
                // The login screen is started first, then this activity is finished, so Back
                // cannot return to the settings.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().overridePendingTransition(R.anim.stay, R.anim.exit_to_right);
                getActivity().finish();
                break;

            case R.id.fragment_setting_relative_currency :
                showPickerCurrency();
                break;

            case R.id.fragment_setting_relative_terms :
                Uri termUrl = Uri.parse("https://app.example/terms");
                Intent termIntent = new Intent(Intent.ACTION_VIEW, termUrl);
                startActivity(termIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onLeftButtonClick() {
        // The menu opens only when the host is MainActivity; under any other host the button does
        // nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openMenu();
        }
    }

    /**
     * method use for show dialog choose currency
     */
    private void showPickerCurrency() {
        // The arrow points down while the picker is open. Both onDoneClick and onCancelClick set
        // it back to the right arrow.
        txtCurrency.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_bottom, 0);
        // Entry 0 is a prompt, not a currency.
        final String[] values = new String[]{"Choose Currency", "USD", "INR"};
        mPickerDialog = new PickerDialog(getActivity());

        // Preselects the shown currency: "USD" maps to 1 and "INR" to 2. Empty or any other text
        // maps to 0, the prompt.
        int index = 0;
        if (txtCurrency.getText().equals("") ) {
            index = 0;
        } else if (txtCurrency.getText().equals("USD")){
            index = 1;
        } else if (txtCurrency.getText().equals("INR")){
            index = 2;
        }
        mPickerDialog.setValueWhenReShow(index);
        mPickerDialog.showPickerWithValue(values, new PickerDialog.OnPickerDialogListener() {

            @Override
            public void onDoneClick(int position) {
                // Choosing the prompt leaves the text unchanged, but the write below still runs.
                // For example, with "USD" shown, choosing position 0 stores "USD" again.
                if (position != 0)
                    txtCurrency.setText("" + values[position]);

                txtCurrency.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);

                // Stores the displayed text under users_info/<id>/currency. The success callback
                // reads txtCurrency again when it completes and saves that text, as a String, into
                // the cached user.
                FirebaseManager.getInstance().getDatabaseReference()
                        .child("users_info")
                        .child(AccountManager.getUser().get_id())
                        .child("currency").setValue(txtCurrency.getText()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            AccountManager.getUser().setCurrency(txtCurrency.getText() + "");
                        }
                    }
                });
            }

            @Override
            public void onCancelClick() {
                txtCurrency.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
                mPickerDialog = null;
            }
        });
    }
}
