/*
 * Runs Instagram's OAuth code flow inside a WebView. setValue builds the authorization address
 * from string resources and loads it, the WebViewClient watches each navigation for the redirect
 * prefix, and requestAccessToken trades the code for an InstagramProfile through BaseRequest. On
 * success the fragment pops itself first and then hands the profile to the listener set with
 * setOnInstagramFragmentListener. Failures show a snackbar error instead. The close button pops
 * the fragment only while it is the current one.
 */
package com.syvevex.presenter.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvevex.R;
import com.syvevex.helper.SnackBarNotifyHelper;
import com.syvevex.model.networkservices.ApiUrl;
import com.syvevex.model.networkservices.BaseRequest;
import com.syvevex.model.vos.InstagramProfile;
import com.syvevex.view.views.HeaderBarView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Instagram sign-in in a web view. The redirect carrying the authorization code is caught, the
 * code is exchanged for a token and profile, and the screen closes handing the profile on.
 */
public class InstagramFragment extends BaseFragment implements HeaderBarView.OnHeaderBarListener {
    HeaderBarView headerBar;
    WebView webView;

    private OnInstagramFragmentListener mOnInstagramFragmentListener;
    /**
     * Read by the web client and by requestAccessToken, so both rely on setValue having run first.
     */
    private String mClientId, mClientSecret, mRedirectUri;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_instagram, container, false);
    }

    @Override
    public void initView() {
        headerBar = getView().findViewById(R.id.fragment_instagram_header_bar);
        webView = getView().findViewById(R.id.fragment_instagram_webview);
    }

    @Override
    public void setValue() {
        mClientId = getString(R.string.instagram_client_id);
        mClientSecret = getString(R.string.instagram_client_secret);
        mRedirectUri = getString(R.string.instagram_redirect_uri);
        // Only the redirect address is percent-encoded; the client id is appended as is. For
        // example, a redirect of a/b:c is sent as a%2Fb%3Ac.
        String authUrl = ApiUrl.AUTH_URL
                + "client_id=" + mClientId
                + "&redirect_uri=" + Uri.encode(mRedirectUri)
                + "&response_type=code";
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A prefix match catches any address that starts with the redirect string,
                // whatever query follows it. Returning true keeps such an address from loading in
                // the view.
                if (url.startsWith(mRedirectUri)) {
                    Uri uri = Uri.parse(url);
                    // getQueryParameter decodes the value and returns null when the code parameter
                    // is absent, which sends control to the error branch.
                    String code = uri.getQueryParameter("code");
                    if (code != null) {
                        requestAccessToken(code);
                    } else {
                        // A refused sign-in comes back with error_description instead of a code.
                        SnackBarNotifyHelper.setSnackBarButtonError(getView(),
                                "" + uri.getQueryParameter("error_description"), null);
                    }
                    return true;
                }
                // Returning false lets the WebView load every other address itself.
                return false;
            }
        });
        // Loaded only after the client is installed, so the very first redirect is already
        // watched.
        webView.loadUrl(authUrl);
    }

    @Override
    public void configHeaderBar() {
        // There is no left button; the close button on the right calls back onRightButtonClick
        // through this listener.
        headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_NONE, "Instagram",
                HeaderBarView.TypeRightButton.TYPE_CLOSE, this);
    }

    @Override
    public void setEvent() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRightButtonClick() {
        // Pops only while this fragment is on top, so a late tap after another screen is showing
        // does not close that screen.
        if (mOnActivityListener != null
                && mOnActivityListener.onGetCurrentFragment() instanceof InstagramFragment) {
            mOnActivityListener.onPopFragment();
        }
    }

    @Override
    public void onLeftButtonClick() {

    }

    private void requestAccessToken(String code) {
        // The dialog is hidden in both callbacks, so it stays up exactly as long as the request
        // runs.
        showProgressDialog();
        // Sends the client id and secret, the fixed grant type authorization_code, the same
        // redirect string used in the sign-in address, and the code just received.
        BaseRequest.primaryEndPoint().requestAccessToken(ApiUrl.ACCESS_TOKEN_URL,
                mClientId,
                mClientSecret,
                "authorization_code",
                mRedirectUri,
                code).enqueue(new Callback<InstagramProfile>() {
            @Override
            public void onResponse(Call<InstagramProfile> call, Response<InstagramProfile> response) {
                hideProgressDialog();
                // A successful status with a null body counts as a failure and shows the generic
                // message.
                if (response.isSuccessful() && response.body() != null) {
                    // Closes first, so the caller's own dialog and messages show on its screen.
                    if (mOnActivityListener != null) {
                        mOnActivityListener.onPopFragment();
                    }
                    // Null-checked, so when no listener is set the profile is dropped after the
                    // screen closes.
                    if (mOnInstagramFragmentListener != null) {
                        mOnInstagramFragmentListener.onConnectInstagramFinish(response.body());
                    }
                } else {
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Could not connect to Instagram.", null);
                }
            }

            @Override
            public void onFailure(Call<InstagramProfile> call, Throwable t) {
                hideProgressDialog();
                // The "" + prefix turns a null message into the text null instead of passing null
                // on.
                SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + t.getLocalizedMessage(), null);
            }
        });
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnInstagramFragmentListener(OnInstagramFragmentListener onInstagramFragmentListener) {
        mOnInstagramFragmentListener = onInstagramFragmentListener;
    }

    /**
     * Called once for each successful exchange, after the fragment has asked to be popped.
     */
    public interface OnInstagramFragmentListener {
        void onConnectInstagramFinish(InstagramProfile instagramProfile);
    }
}
