/*
 * Start screen: on creation it asks AppManage to load an interstitial. A tap on the start image
 * shows one, passing a callback that opens SplashActivity, and the back key shows one, passing a
 * callback that opens BackActivity.
 */
package elrirex.girlsvoicechanger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pesonal.adsdk.AppManage;

public class SecondStratActvity extends AppCompatActivity {

    ImageView iv_start1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_strat_actvity);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Loading starts on creation, before either show_INTERSTIAL call below can run.
        AppManage.getInstance(SecondStratActvity.this).loadintertialads(SecondStratActvity.this,"", AppManage.FACEBOOK_I1);


        iv_start1 = findViewById(R.id.iv_start1);

        iv_start1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The next screen is started only from the callback passed in here.
                AppManage.getInstance(SecondStratActvity.this).show_INTERSTIAL(SecondStratActvity.this, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {

                        startActivity(new Intent(SecondStratActvity.this, SplashActivity.class));

                    }
                },AppManage.FACEBOOK);


            }
        });

    }

    /**
     * super.onBackPressed is not called, so back does not close this screen by itself; the
     * callback starts BackActivity instead.
     */
    @Override
    public void onBackPressed() {
        AppManage.getInstance(this).show_INTERSTIAL(this, new AppManage.MyCallback() {
            @Override
            public void callbackCall() {
                startActivity(new Intent(SecondStratActvity.this, BackActivity.class));


            }
        },AppManage.FACEBOOK);

    }
}
