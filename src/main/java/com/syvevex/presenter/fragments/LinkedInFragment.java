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
import com.syvevex.model.networkservices.BaseRequest;
import com.syvevex.model.vos.LinkedInProfile;
import com.syvevex.model.vos.LinkedInToken;
import com.syvevex.view.views.HeaderBarView;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * LinkedIn sign-in in a web view. The redirect carrying the authorization code is caught, the
 * code is exchanged for a token, the profile with its positions is read, and the screen closes
 * handing the profile on.
 */
public class LinkedInFragment extends BaseFragment implements HeaderBarView.OnHeaderBarListener {
    HeaderBarView headerBar;
    WebView webView;

    private OnLinkedInFragmentListener mOnLinkedInFragmentListener;
    private String mClientId, mClientSecret, mRedirectUri;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_linkedin, container, false);
    }

    @Override
    public void initView() {
        headerBar = getView().findViewById(R.id.fragment_linkedin_header_bar);
        webView = getView().findViewById(R.id.fragment_linkedin_webview);
    }

    @Override
    public void setValue() {
        mClientId = getString(R.string.linkedin_client_id);
        mClientSecret = getString(R.string.linkedin_client_secret);
        mRedirectUri = getString(R.string.linkedin_redirect_uri);
        String authUrl = getString(R.string.linkedin_auth_url)
                + "response_type=code"
                + "&client_id=" + mClientId
                + "&redirect_uri=" + Uri.encode(mRedirectUri)
                + "&state=" + UUID.randomUUID().toString()
                + "&scope=r_basicprofile";
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(mRedirectUri)) {
                    Uri uri = Uri.parse(url);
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
                return false;
            }
        });
        webView.loadUrl(authUrl);
    }

    @Override
    public void configHeaderBar() {
        headerBar.initHeaderBar(HeaderBarView.TypeLeftButton.TYPE_NONE, "LinkedIn",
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
        if (mOnActivityListener != null
                && mOnActivityListener.onGetCurrentFragment() instanceof LinkedInFragment) {
            mOnActivityListener.onPopFragment();
        }
    }

    @Override
    public void onLeftButtonClick() {

    }

    private void requestAccessToken(String code) {
        showProgressDialog();
        BaseRequest.primaryEndPoint().requestLinkedInToken("authorization_code", code, mRedirectUri,
                mClientId, mClientSecret).enqueue(new Callback<LinkedInToken>() {
            @Override
            public void onResponse(Call<LinkedInToken> call, Response<LinkedInToken> response) {
                if (response.isSuccessful() && response.body() != null) {
                    getCompanyAndRole(response.body().getAccess_token());
                } else {
                    hideProgressDialog();
                    SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Could not connect to LinkedIn.", null);
                }
            }

            @Override
            public void onFailure(Call<LinkedInToken> call, Throwable t) {
                hideProgressDialog();
                SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + t.getLocalizedMessage(), null);
            }
        });
    }

    private void getCompanyAndRole(String accessToken) {
        BaseRequest.primaryEndPoint().getCompanyAndRole("Bearer " + accessToken, "application/json")
                .enqueue(new Callback<LinkedInProfile>() {
                    @Override
                    public void onResponse(Call<LinkedInProfile> call, Response<LinkedInProfile> response) {
                        hideProgressDialog();
                        if (response.isSuccessful() && response.body() != null) {
                            // Closes first, so the caller's own dialog and messages show on its
                            // screen.
                            if (mOnActivityListener != null) {
                                mOnActivityListener.onPopFragment();
                            }
                            if (mOnLinkedInFragmentListener != null) {
                                mOnLinkedInFragmentListener.onConnectLinkedInFinish(response.body());
                            }
                        } else {
                            SnackBarNotifyHelper.setSnackBarButtonError(getView(), "Could not connect to LinkedIn.", null);
                        }
                    }

                    @Override
                    public void onFailure(Call<LinkedInProfile> call, Throwable t) {
                        hideProgressDialog();
                        SnackBarNotifyHelper.setSnackBarButtonError(getView(), "" + t.getLocalizedMessage(), null);
                    }
                });
    }

    public void setOnLinkedInFragmentListener(OnLinkedInFragmentListener onLinkedInFragmentListener) {
        mOnLinkedInFragmentListener = onLinkedInFragmentListener;
    }

    public interface OnLinkedInFragmentListener {
        void onConnectLinkedInFinish(LinkedInProfile linkedInProfile);
    }
}
