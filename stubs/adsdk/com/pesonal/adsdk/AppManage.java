package com.pesonal.adsdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK, which is not served: it loads and shows no ads. An interstitial hands
 * control straight back through the callback, so the screens behind it open as they would after
 * an ad is closed.
 */
public class AppManage {

    public static final String ADMOB = "admob";
    public static final String FACEBOOK = "facebook";
    public static final String ADMOB_B1 = "admob_banner_1";
    public static final String ADMOB_I1 = "admob_interstitial_1";
    public static final String ADMOB_N1 = "admob_native_1";
    public static final String FACEBOOK_I1 = "facebook_interstitial_1";

    private static final AppManage instance = new AppManage();

    public interface MyCallback {
        void callbackCall();
    }

    public static AppManage getInstance(Context context) {
        return instance;
    }

    public void loadintertialads(Activity activity, String admobId, String facebookId) {
    }

    public void show_INTERSTIAL(Activity activity, MyCallback callback, String network) {
        callback.callbackCall();
    }

    public void show_BANNER(ViewGroup container, String admobId, String facebookId) {
    }

    public void show_NATIVE(ViewGroup container, String admobId, String facebookId) {
    }

    public void show_NATIVE1(ViewGroup container, String admobId, String facebookId) {
    }
}
