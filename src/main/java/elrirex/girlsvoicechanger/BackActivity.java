/*
 * Shows two grids of other apps, filled from a catalogue JSON reply that is cached in preferences
 * along with the time it was fetched. onCreate calls setAppInList, which either shows the cached
 * reply through showMoreApps or starts callApiForApplist on a background thread. A successful
 * fetch stores the reply and the time, then runs setAppInList again. showMoreApps splits the
 * parsed entries into the two grids and wires their clicks. The lists are static and are shared
 * with StartActivity through listIcon1. Pressing back goes through AppManage's interstitial before
 * opening App_Exit_Activity.
 */
package elrirex.girlsvoicechanger;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pesonal.adsdk.AppManage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import elrirex.girlsvoicechanger.TokanData.CallAPI;
import elrirex.girlsvoicechanger.TokanData.PreferencesUtils;
import elrirex.girlsvoicechanger.View.ExpandableGridView;
import elrirex.girlsvoicechanger.adapter.AppList_Adapter;
import elrirex.girlsvoicechanger.adapter.AppList_Adapter_second;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends AppCompatActivity {

    ExpandableGridView app_list,app_list1;
    ImageView image1,image2;
    /**
     * Static lists that each showMoreApps parse clears and refills; index i of listIcon, listName
     * and listUrl describes the same app in the first grid.
     */
    public static ArrayList<String> listIcon = new ArrayList<>();

    public static ArrayList<String> listName = new ArrayList<>();

    public static ArrayList<String> listUrl = new ArrayList<>();

    public static ArrayList<String> listBanner = new ArrayList<>();

    /**
     * Entries from index 12 onward, for the second grid; their icons go to StartActivity.listIcon1
     * instead of a list here.
     */
    public static ArrayList<String> listName1 = new ArrayList<>();

    public static ArrayList<String> listUrl1 = new ArrayList<>();


    private PreferencesUtils pref;
    /**
     * Set once any request has answered, whether it succeeded or failed; after that, a reply with
     * an empty data array no longer triggers another request.
     */
    private boolean isAlreadyCall = false;
    /**
     * Whole hours since the stored fetch time, written by setAppInList; 0 when that time is
     * missing or cannot be parsed.
     */
    private int totalHours;

    private TextView btnRate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Asks AppManage to load an interstitial ahead of onBackPressed, which calls
        // show_INTERSTIAL.
        AppManage.getInstance(this).loadintertialads(this,AppManage.ADMOB_I1,AppManage.FACEBOOK_I1);

        pref = PreferencesUtils.getInstance(BackActivity.this);

        app_list = findViewById(R.id.gvAppList);
        app_list.setExpanded(true);

        app_list1 = findViewById(R.id.gvAppList1);
        app_list1.setExpanded(true);

        ObjectAnimator animator=ObjectAnimator.ofFloat(image1, "rotationY", 0f, 360f);
        animator.setDuration(2000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();

        ObjectAnimator animator1=ObjectAnimator.ofFloat(image2, "rotationY", 0f, 360f);
        animator1.setDuration(2000);
        animator1.setRepeatCount(ObjectAnimator.INFINITE);
        animator1.setInterpolator(new AccelerateDecelerateInterpolator());
        animator1.start();

        // Starts the cache-or-fetch decision that fills both grids.
        setAppInList();

    }

    /**
     * True when an active network is connected or connecting; false when there is no active
     * network.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) BackActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Runs the request off the UI thread. On success the reply and the fetch time are stored
     * before setAppInList runs again. Because the stored time is now current, that second pass
     * reads the cache and does not fetch again. Failure shows the stored list, if any; cancel
     * leaves the lists unchanged.
     */
    private void callApiForApplist()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The request path is "exit_14/" followed by Glob.appID; with the value in Glob it
                // is exit_14/522.
                CallAPI.callGet("", "exit_14/" + Glob.appID, false, new CallAPI.ResultCallBack() {
                    @Override
                    public void onSuccess(int _code, String strResult) {
                        isAlreadyCall = true;
                        System.out.println("Response-" + strResult);
                        System.out.println("Code-" + _code);

                        // The raw reply is stored unparsed, and showMoreApps parses it on every
                        // display.
                        pref.setPrefString("exit_json",strResult);

                        setTimeForApp();

                        setAppInList();
                    }

                    @Override
                    public void onFailure(int _code, String errorString) {
                        // Shows the stored list, if any, as when offline; no further request is made.
                        isAlreadyCall = true;
                        if (!TextUtils.isEmpty(pref.getPrefString("exit_json"))) {
                            showMoreApps();
                        }
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
            }
        }).start();
    }

    /**
     * Example: a stored time of 10:00 and a current time of 15:59 give 5 hours, because integer
     * division drops the minutes, so the cache is shown; at 16:00 the result is 6 and a request is
     * made if the device is online. On first launch there is no stored time, parsing fails, and
     * totalHours becomes 0, which counts as fresh. showMoreApps then finds no stored reply and
     * requests the list itself.
     */
    private void setAppInList() {

        // Use the cached list if it was fetched less than 6 hours ago
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dff = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // The current time is formatted and parsed back with the same pattern as the stored one,
        // so both values are compared at whole-second precision.
        String  curr_date = dff.format(cal.getTime());
        String last_date = pref.getPrefString("time_of_get_app_EXIT");

        try {
            Date d1 = dff.parse(curr_date);
            Date d2 = dff.parse(last_date);
            long difference = d1.getTime() - d2.getTime();
            // There are 3,600,000 ms in an hour; the division truncates toward zero.
            long differenceHours = difference / (60 * 60 * 1000);

            totalHours = (int) differenceHours;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            totalHours = 0;
        }

        // A stored time in the future gives a negative value, which falls to the fetch branch.
        if(totalHours >= 0 && totalHours < 6)
        {
            showMoreApps();
        }
        else
        {
            // When offline, the cached reply is shown whatever its age, and showMoreApps requests
            // the list if nothing is stored.
            if(isOnline())
            {
                callApiForApplist();
            }
            else
            {
                showMoreApps();
            }
        }
    }

    /**
     * Parses the stored reply into the static lists, builds both adapters and sets click handlers.
     * If nothing is stored, it requests the list instead.
     */
    private void showMoreApps()
    {
        String responseStr = pref.getPrefString("exit_json");

        if(!TextUtils.isEmpty(responseStr))
        {
            try {
                JSONObject response = new JSONObject(responseStr);
                JSONArray dataArray = response.getJSONArray("data");

                if (dataArray.length()>0) {


                    // Clearing first keeps repeated calls from appending duplicate entries.
                    listIcon.clear();
                    listName.clear();
                    listUrl.clear();
                    listName1.clear();
                    listUrl1.clear();
                    StartActivity.listIcon1.clear();

                    // Caps the first grid at 12 entries: a data array of 20 puts indexes 0–11 here
                    // and 12–19 in the second grid, while 5 entries fill only the first grid.
                    int len = 12;
                    if (dataArray.length() < len) {
                        len = dataArray.length();
                    }


                    for (int i = 0; i < len; i++) {
                        JSONObject app = dataArray.getJSONObject(i);
                        String app_name = app.getString("application_name");
                        String app_link = app.getString("application_link");
                        String app_icon = app.getString("icon");

                        System.out.println("app_name -" + app_name);
                        System.out.println("app_link -" + app_link);
                        System.out.println("app_icon -" + app_icon);

                        // The icon field is a file name, appended to a fixed image base address.
                        listIcon.add("http://appserver.example/catalog/images/" + app_icon);
                        listName.add(app_name);
                        listUrl.add(app_link);
                    }
                    // Apps after the first 12 go to the second list
                    if (dataArray.length() >= 12) {
                        // When there are exactly 12 entries, this loop runs zero times and the
                        // second grid is empty.
                        for (int i = 12; i < dataArray.length(); i++) {
                            JSONObject app = dataArray.getJSONObject(i);
                            String app_name = app.getString("application_name");
                            String app_link = app.getString("application_link");
                            String app_icon = app.getString("icon");

                            System.out.println("app_name -" + app_name);
                            System.out.println("app_link -" + app_link);
                            System.out.println("app_icon -" + app_icon);

                            StartActivity.listIcon1.add("http://appserver.example/catalog/images/" + app_icon);
                            listName1.add(app_name);
                            listUrl1.add(app_link);
                        }
                    }


                    // Adapters are set through runOnUiThread because this method can also run from
                    // the request callbacks, and views may only be changed on the UI thread.
                    final AppList_Adapter adapterApp = new AppList_Adapter(BackActivity.this, listUrl, listIcon, listName);

                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            app_list.setAdapter(adapterApp);
                        }
                    });

                    final AppList_Adapter_second adapterApp1 = new AppList_Adapter_second(BackActivity.this, listUrl1, StartActivity.listIcon1, listName1);

                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            app_list1.setAdapter(adapterApp1);
                        }
                    });

                }
                else
                {
                    // An empty data array starts a request only if no reply has arrived yet.
                    if(!isAlreadyCall)
                    {
                        callApiForApplist();
                    }
                }

            }catch (JSONException e) {
                // A malformed reply or a missing field ends parsing here. The adapters are not
                // replaced, although the static lists may already have been cleared or partly
                // refilled.
                e.printStackTrace();
            }
        }
        else {
            // When no reply is stored, a request is made whatever the value of isAlreadyCall.
            callApiForApplist();
        }

        // Each call replaces the listener. The clicked position indexes listUrl, and the link
        // opens through ACTION_VIEW; if no app can handle it, a toast is shown instead.
        app_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Uri uri = Uri.parse(listUrl.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Works the same way as the first grid, but indexes listUrl1.
        app_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Uri uri = Uri.parse(listUrl1.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });


    }


    /**
     * Stores the current time in the same pattern that setAppInList parses; if the two patterns
     * differ, parsing fails and the cache always counts as fresh.
     */
    void setTimeForApp()
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dff = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String  formattedDate = dff.format(cal.getTime());

        pref.setPrefString("time_of_get_app_EXIT",formattedDate);
    }

    /**
     * Replaces the default back behaviour. Leaving the screen happens only in the callback: it
     * opens App_Exit_Activity and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        AppManage.getInstance(this).show_INTERSTIAL(this, new AppManage.MyCallback() {
            @Override
            public void callbackCall() {
               startActivity(new Intent(BackActivity.this,App_Exit_Activity.class));
               finish();
            }
        }, AppManage.ADMOB);
    }
}
