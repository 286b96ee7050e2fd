/*
 * Shows the start screen with two image buttons: one opens MainActivity and the other opens the
 * saved recordings in ShowSaveActivity. onCreate preloads an interstitial ad, asks for a native ad
 * sized by screen height when online, then wires up the buttons through bind. Each button shows
 * the interstitial and opens its target only from the ad callback, so navigation waits on
 * AppManage. Back leaves this screen for SecondStratActvity.
 */
package elrirex.girlsvoicechanger;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pesonal.adsdk.AppManage;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView start,mycreation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Loaded here so that it is ready when either button calls show_INTERSTIAL.
        AppManage.getInstance(SplashActivity.this).loadintertialads(SplashActivity.this, AppManage.ADMOB_I1,"");

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        if (isOnline() == true) {
            Log.e("size1", "onCreate: " + height + "====" + width);

            // Screens up to 1280 pixels tall get show_NATIVE and taller ones get show_NATIVE1.
            // Offline, no native ad is requested.
            if (height <= 1280) {
                AppManage.getInstance(SplashActivity.this).show_NATIVE(
                        findViewById(R.id.native_container),
                        AppManage.ADMOB_N1, "");
            } else {
                AppManage.getInstance(SplashActivity.this).show_NATIVE1(
                        findViewById(R.id.native_container),
                        AppManage.ADMOB_N1, "");
            }
        }
        // bind must come after setContentView, because it looks up the buttons in that layout.
        bind();

    }

    private void bind() {


        start = findViewById(R.id.start);
        start.setOnClickListener(this);

        mycreation= findViewById(R.id.mycreation);
        mycreation.setOnClickListener(this);

    }
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this handler and are told apart by their view id.
        switch (view.getId()) {

            case R.id.start:
                startcall();
                break;


            case R.id.mycreation:
                mycreationcall();
                break;

        }
    }

    /**
     * ShowSaveActivity is started inside callbackCall, so the list opens only when AppManage calls
     * back after the interstitial step.
     */
    private void mycreationcall() {
        AppManage.getInstance(SplashActivity.this).show_INTERSTIAL(SplashActivity.this,
                new AppManage.MyCallback() {
                    public void callbackCall() {

                        Intent i=new Intent(SplashActivity.this,ShowSaveActivity.class);
                        startActivity(i);

                    }

                }, AppManage.ADMOB);

    }

    /**
     * Same flow as mycreationcall, but the callback opens MainActivity.
     */
    private void startcall() {
        AppManage.getInstance(SplashActivity.this).show_INTERSTIAL(SplashActivity.this,
                new AppManage.MyCallback() {
                    public void callbackCall() {

                        Intent i=new Intent(SplashActivity.this,MainActivity.class);
                        startActivity(i);

                    }

                }, AppManage.ADMOB);

    }

    @Override
    public void onBackPressed() {
        // The default handling runs first. Then SecondStratActvity is started and this activity is
        // finished.
        super.onBackPressed();
        startActivity(new Intent(SplashActivity.this,SecondStratActvity.class));
        finish();

    }
}
