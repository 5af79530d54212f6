package com.syvevex;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.syvevex.utils.PreUtil;

/**
 * Sets up what every screen relies on before the first activity starts: the preference store
 * (SplashActivity reads the stored login inside onCreate) and the Facebook SDK (SocialManager
 * builds its LoginManager, which needs an initialised SDK and the app id from the manifest).
 */
public class SyvevexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreUtil.init(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
