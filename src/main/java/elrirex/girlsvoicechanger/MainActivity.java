/*
 * Records microphone audio while a toggle is on. Turning it on checks the audio and storage
 * permissions; if either is missing, it requests both, and onRequestPermissionsResult starts the
 * take once they are granted. startRecord runs on a background thread and writes every 16-bit mono
 * sample to two files, the second with its bytes swapped. It keeps going until the volatile
 * recording flag is cleared by turning the toggle off, which also opens MyAudioListner. The file
 * names are stored in the default preferences, and onResume releases the AudioRecord when no take
 * is running.
 */
package elrirex.girlsvoicechanger;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pesonal.adsdk.AppManage;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    int backcount = 0;
    ToggleButton toggle_Btn;
    public static boolean ads = false;
    boolean showlib = false;
    String packageName;
    /**
     * Null until the first take. The recording thread sets it to true and the UI thread sets it to
     * false; volatile makes the loop in startRecord see the stop.
     */
    volatile Boolean recording;
    File path, file, fileShare;
    ImageView img;
    String file_name,file_nameShare;
    String parsedString ="";
    MediaRecorder recorder;
    SharedPreferences sp;
    SharedPreferences.Editor spEditor;
    File audiofile = null;
    /**
     * Static, so the counter outlives activity instances within one process; only startRecording
     * changes it.
     */
    static int count = 1;
    LinearLayout header_layout;
    View headerview;
    MediaRecorder mRecorder;
    Context mContext;
    AudioRecord audioRecord;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AppManage.getInstance(this).show_BANNER(findViewById(R.id.banner_container1),AppManage.ADMOB_B1,"");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN 
        );

        packageName = getApplicationContext().getPackageName();
        toggle_Btn = findViewById(R.id.Toglbtn_Record);
        img = findViewById(R.id.imageview);

        //toggle button active or inactive.
        toggle_Btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override

            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if(toggle_Btn.isChecked()){
                    // Without both permissions, ask for them; the answer handler starts recording.
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 4 must match the case in onRequestPermissionsResult. The
                        // toggle stays checked, but no take starts until that handler runs.
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                        return;
                    }
                    img.setVisibility(View.VISIBLE);
                    toggle_Btn.setBackgroundResource(R.drawable.stop);


                    // The flag is set inside the thread just before startRecord; any exception
                    // from the take is dropped silently.
                    Runnable aRunnable = new Runnable() {
                        public void run() {

                            recording = true;

                            try {
                                startRecord();
                            } catch (Exception e) {
                            }
                        }
                    };
                    (new Thread(aRunnable)).start();

                }else{
                    // Clearing the flag ends the loop after its current read; the recording thread
                    // then stops the recorder and closes both files.
                    recording = false;
                    sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    spEditor = sp.edit();

                    img.setVisibility(View.GONE);
                    toggle_Btn.setBackgroundResource(R.drawable.record);
                    startActivity(new Intent(MainActivity.this, MyAudioListner.class));


                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 4:
                // Both permissions must be granted, in the order they were requested: audio first,
                // storage second.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&  grantResults[1] == PackageManager.PERMISSION_GRANTED ){


                    img.setVisibility(View.VISIBLE);
                    toggle_Btn.setBackgroundResource(R.drawable.stop);

                    Thread aThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            recording = true;
                            try {
                                startRecord();
                            }
                            catch(Exception e) {
                            }
                        }
                    });

                    // start the thread
                    aThread.start();

                } else {
                    Toast.makeText(getApplicationContext(),"Some Features may not work properly, manully grant permissions in Settings.",Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Each take overwrites the same two fixed-name files, since FileOutputStream truncates an
     * existing file. Output is raw PCM at 11025 Hz, 16-bit mono, with no header.
     */
    private void startRecord() {

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        spEditor = sp.edit();

        // file path.
        String path_save = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GirlVoiceChanger/";
        path = new File(path_save);
        if (!path.exists()) {
            path.mkdirs();
        }

        //my recording file.
        file_name = "myrecording.pcm";
        file_nameShare = "myrecordingshare.pcm";

        spEditor.putString("file_name",file_name );
        spEditor.putString("file_nameshare",file_nameShare );
        // commit writes synchronously, so the names are stored before any audio is read.
        spEditor.commit();

        file = new File(path, file_name);
        fileShare = new File(path, file_nameShare);

        try {
            //fileoutputstream to write recording.
            FileOutputStream fos = new FileOutputStream(file);
            FileOutputStream fosShare = new FileOutputStream(fileShare);

            //BufferedOutputStream to write
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            BufferedOutputStream bosShare = new BufferedOutputStream(fosShare);

            DataOutputStream dos = new DataOutputStream(bos);
            DataOutputStream dosShare = new DataOutputStream(bosShare);
            // Buffer size for AudioRecord
            int bufferSize = AudioRecord.getMinBufferSize(11025, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            short[] buffer = new short[bufferSize];

            // from microphone
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 11025, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // start recording from the microphone
            audioRecord.startRecording();

            // second file gets the samples with swapped byte order
            while (recording) {

                // Returns the number of samples read, or a negative error code; a negative value
                // makes the inner loop run zero times.
                int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
                for (int i = 0; i < bufferReadResult; i++) {

                    // DataOutputStream writes the high byte first.
                    dos.writeShort(buffer[i]);
                    // For sample 0x1234, the expression gives 0x123412, and writeShort keeps the
                    // low 16 bits, 0x3412, so this file gets the low byte first. For -128
                    // (0xFF80), the masked shift gives 0xFF and the result is 0x80FF.
                    dosShare.writeShort((buffer[i] << 8 )| ((buffer[i] >> 8) & 0xff));

                }
            }
            audioRecord.stop();
            // Closing each DataOutputStream flushes its buffer and closes the underlying file
            // stream.
            dos.close();
            dosShare.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Names each file with a timestamp followed by the incremented static count and ".mp3"; the
     * stored count and name are kept in preferences. Both branches do the same work. The output
     * itself is 3GPP with AMR-NB audio.
     */
    private void startRecording() {

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        spEditor = sp.edit();

        //create folder where aplication save recording.
        String path_save = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GirlVoiceChanger/";
        path = new File(path_save);
        if (!path.exists()) {
            path.mkdirs();
        }

        if (sp.getInt("count",1) == 1){
            count++;

            //store recording in string file.
            file_name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + count + ".mp3";
            spEditor.putInt("count",count);
            spEditor.putString("file_name",file_name);
            spEditor.commit();

        }else{
            count++;

            //store recording as string value.
            file_name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + count + ".mp3";
            spEditor.putInt("count",count);
            spEditor.putString("file_name",file_name);
            spEditor.commit();

        }

        // file path.
        file = new File(path, file_name);

        //start recording.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        //store recording in file.
        mRecorder.setOutputFile(file.getPath());
        try {
            mRecorder.prepare();

        } catch (IOException e) {
            e.printStackTrace();
        }
        mRecorder.start();
    }

    /**
     * Stop, reset and release each have their own try block, so a failing stop still lets the
     * recorder be released before the field is nulled.
     */
    private void stopRecording() {

        try {
            mRecorder.stop();
        } catch (IllegalStateException e) {
            //  it is called before start()
            e.printStackTrace();
        } catch (RuntimeException e) {
            // no valid audio/video data has been received
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mRecorder.reset();   // You can reuse the object by going back to setAudioSource() step
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mRecorder.release(); // Now the object cannot be reused
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRecorder = null;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Frees the microphone recorder left from the last take when this screen comes back to the
        // front; a take still running keeps it.
        if (audioRecord!=null && !recording) {
            audioRecord.release();
        }

    }
 }
