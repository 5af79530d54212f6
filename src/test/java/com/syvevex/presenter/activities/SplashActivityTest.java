package com.syvevex.presenter.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.syvevex.AppTestCase;
import com.syvevex.common.AccountManager;
import com.syvevex.common.FirebaseManager;
import com.syvevex.model.vos.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class SplashActivityTest extends AppTestCase {

    private Activity launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(5);
        return next(splash);
    }

    private void storeLogin(String id, double latitude) {
        Map<String, Object> info = new HashMap<>();
        info.put("_id", id);
        info.put("first_name", "Ann");
        info.put("latitude", latitude);
        FirebaseManager.getInstance().getDatabaseReference().child("users_info").child(id).setValue(info);
        User user = new User();
        user.set_id(id);
        user.setIsLoginWithEmail(true);
        AccountManager.saveUserData(user);
        AccountManager.setUserId("");
    }

    @Test
    public void firstLaunchShowsTheWalkthrough() throws Exception {
        assertEquals(WalkthroughActivity.class, launch().getClass());
    }

    @Test
    public void storedLoginGoesToDiscoverUntilAPlaceIsChosenThenToMain() throws Exception {
        storeLogin("u1", 0);
        assertEquals(DiscoverActivity.class, launch().getClass());
        storeLogin("u2", 40.7);
        assertEquals(MainActivity.class, launch().getClass());
        assertEquals("Ann", AccountManager.getUser().getFirst_name());
    }
}
