/*
 * Lists nine voice presets for one recorded take and lets each be previewed or exported at its own
 * playback rate; playing the same 16-bit samples at another rate shifts pitch and speed together.
 * onCreate builds the rows and starts AsyncCaller, which loads the file named by the "file_name"
 * preference into audioData and sampleCount. A play tap runs from CustomAdapter through playRecord
 * to playAtRate. A save tap runs through saveAudio's name dialog, saveRecord, SavingFile and
 * rawToWave. The static images array, previous_position and count together record which row shows
 * pause, and audioTrack is the one track in use.
 */
package elrirex.girlsvoicechanger;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pesonal.adsdk.AppManage;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyAudioListner extends AppCompatActivity {

    ListView listview;

    /**
     * Row models rebuilt from images, names and icons; the adapter holds this same list, so
     * refreshview refills it in place.
     */
    ArrayList<MyItems> items;

    CustomAdapter adapter;

    CustomAdapter CustomeAdapter;

    /**
     * Number of whole 16-bit samples in the loaded file, set by AsyncCaller; it stays 0 until
     * loading ends.
     */
    int sampleCount;
    static Context context;
    AudioTrack audioTrack;
    /**
     * Sized sampleCount + 1, so the last slot is never filled from the file and stays 0.
     */
    short[] audioData;
    boolean back = false;
    /**
     * Toggle for the row at previous_position: 1 after a tap started it, 2 after a tap stopped it.
     */
    int count = 1;

    static SharedPreferences sp;
    SharedPreferences.Editor spEditor;

    Dialog dialog;

    static SoundPool soundpool;

    static int lastSampleRate;


    /**
     * File that AsyncCaller loads for preview, inside the GirlVoiceChanger folder on external
     * storage.
     */
    File recordFile = null;
    /**
     * Source file that SavingFile exports; it stays null when neither the intent extra nor the
     * preference names one.
     */
    File shareFile = null;

    private SoundPool mSoundPool;
    AlertDialog alertdialog;

    private RatingBar ratingBar;

    private int mSoundID;
    private String mNameExportVoice;

    private int mSoundStreamID;

    /**
     * play() starts mSoundID only while this is true.
     */
    private boolean isLoaded = false;


    /**
     * icons, names and images are parallel nine-entry arrays: index i is row i, and the same i is
     * the pos that playRecord and saveRecord turn into a sample rate.
     */
    static final int[] icons = {

            R.drawable.baby,
            R.drawable.years_10,
            R.drawable.years_16,
            R.drawable.years_18,
            R.drawable.years_25,
            R.drawable.years_35,
            R.drawable.original,
            R.drawable.prank,
            R.drawable.scray

    };

    static final String[] names = {

            "Baby",
            "10 Years girl ",
            "16 Year girl",
            "18 Year girl",
            "25 Year girl",
            "35 Year woman",
            "Original Voice",
            "Prank voice",
            "Scary voice "

    };

    static String file;
    private String mPathAudio;


    /**
     * Static and changed in place, so each row's play or pause icon outlives this activity
     * instance; refreshview copies it into items.
     */
    static final int[] images = {

            R.drawable.play,
            R.drawable.play,
            R.drawable.play,
            R.drawable.play,
            R.drawable.play,
            R.drawable.play,
            R.drawable.play,
            R.drawable.play,
            R.drawable.play,
    };

    /**
     * 100 lies outside rows 0 to 8, so the first tap on any row takes the play branch.
     */
    int previous_position = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppManage.getInstance(MyAudioListner.this).show_BANNER(findViewById(R.id.banner_container1), AppManage.ADMOB_B1, "");

        listview = findViewById(R.id.listView1);
        sp = PreferenceManager.getDefaultSharedPreferences(MyAudioListner.this);
        file = sp.getString("filename", "");

        items = new ArrayList<MyItems>();

        // One row per preset, in the order of the three parallel arrays.
        for (int i = 0; i < names.length; i++) {

            items.add(new MyItems(images[i], names[i], icons[i]));


        }
        adapter = new CustomAdapter(this, R.layout.custom_list, items);
        listview.setAdapter(adapter);

        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


        // Samples are loaded in the background after the list is set up; audioData and
        // sampleCount are filled only when this finishes.
        new AsyncCaller().execute();

    }

    /**
     * Maps row pos 0 to 8 to a playback rate; any other pos changes nothing and plays nothing.
     * Higher rates play the same samples faster and higher: pos 7 at 22000 runs 22000 / 12000,
     * about 1.83 times as fast as pos 6 at 12000.
     */
    public void playRecord(int pos) {

        if (pos == 0) {

            // lastSampleRate keeps the rate last chosen, whether played or saved.
            lastSampleRate = 20500;

            playAtRate(20500);
        }
        if (pos == 1) {
            lastSampleRate = 18300;

            playAtRate(18300);
        }
        if (pos == 2) {
            lastSampleRate = 16000;

            playAtRate(16000);
        }
        if (pos == 3) {
            lastSampleRate = 14900;

            playAtRate(14900);

        }
        if (pos == 4) {
            lastSampleRate = 14000;

            playAtRate(14000);

        }
        if (pos == 5) {
            lastSampleRate = 13100;

            playAtRate(13100);

        }
        if (pos == 6) {
            lastSampleRate = 12000;

            playAtRate(12000);

        }
        if (pos == 7) {
            lastSampleRate = 22000;

            playAtRate(22000);

        }
        if (pos == 8) {
            // The lowest rate in the table, so this preset plays slowest and deepest.
            lastSampleRate = 8000;

            playAtRate(8000);

        }
    }

    /**
     * Uses the same pos-to-rate table as playRecord; the two must stay in step so a saved file
     * sounds like its preview.
     */
    public void saveRecord(int pos, String mNameExportVoice) {

        if (pos == 0) {

            lastSampleRate = 20500;

            SavingFile(20500, mNameExportVoice);
        }
        if (pos == 1) {

            lastSampleRate = 18300;

            SavingFile(18300, mNameExportVoice);
        }
        if (pos == 2) {

            lastSampleRate = 16000;

            SavingFile(16000, mNameExportVoice);
        }
        if (pos == 3) {

            lastSampleRate = 14900;

            SavingFile(14900, mNameExportVoice);
        }
        if (pos == 4) {

            lastSampleRate = 14000;

            SavingFile(14000, mNameExportVoice);
        }
        if (pos == 5) {

            lastSampleRate = 13100;

            SavingFile(13100, mNameExportVoice);
        }
        if (pos == 6) {

            lastSampleRate = 12000;

            SavingFile(12000, mNameExportVoice);
        }
        if (pos == 7) {

            lastSampleRate = 22000;

            SavingFile(22000, mNameExportVoice);
        }
        if (pos == 8) {

            lastSampleRate = 8000;

            SavingFile(8000, mNameExportVoice);
        }

    }

    /**
     * The WAV header gets sampleRate, so players reproduce the previewed pitch without the samples
     * being changed.
     */
    public void SavingFile(int sampleRate, String mNameExportVoice) {

        // Preferences are read again here, so a name stored after onCreate is still picked up.
        sp = PreferenceManager.getDefaultSharedPreferences(MyAudioListner.this);
        spEditor = sp.edit();
        String v = sp.getString("file_nameshare", "");

        Bundle extras = getIntent().getExtras();
        // A "file_nameshare" extra on the launching intent takes precedence over the preference
        // of that name; a bundle without it falls back to the preference.
        if (extras != null) {

            shareFile = null;
            String stringtext = extras.getString("file_nameshare", v);
            Log.d("TAG", "we are in extra and file name:" + stringtext);
            // Both branches look in the same GirlVoiceChanger folder, which is also where the WAV
            // is written.
            shareFile = new File(new File(Environment.getExternalStorageDirectory()
                    .getAbsoluteFile() + "/GirlVoiceChanger/"), stringtext);
        } else if (v != "") {
            Log.d("TAG", "we are in if");
            shareFile = new File(new File(Environment.getExternalStorageDirectory()
                    .getAbsoluteFile() + "/GirlVoiceChanger/"), v);

        }

        File parent = new File(Environment.getExternalStorageDirectory()
                .getAbsoluteFile() + "/GirlVoiceChanger/");


        final String RAW_FILE_NAME = "/sdcard/44100Sampling-16bit-mono-mic.pcm";
        File rawFile = new File(RAW_FILE_NAME);

        // The exported file sits beside the source, named from the dialog text plus ".wav";
        // FileOutputStream replaces any file of that name already there.
        File wavFile = new File(parent, mNameExportVoice + ".wav");
        // Before any take is recorded no file is named, and there is nothing to save.
        if (shareFile == null) {
            return;
        }
        try {
            rawToWave(shareFile, wavFile, sampleRate);
        } catch (IOException e) {
            // Failures are only printed; the caller is not told whether a file was written.
            e.printStackTrace();
        }

    }

    void saveAudio(final int pos) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        View dialog_view = inflater.inflate(R.layout.filename_dialog, null);
        builder.setView(dialog_view);
        final EditText mEdtFileName = dialog_view.findViewById(R.id.mEditTextFileName);
        TextView mTxtCancel = dialog_view.findViewById(R.id.mTxtCancel);
        TextView mTxtOk = dialog_view.findViewById(R.id.mTxtOk);

        // The default name is the current local time in yyyyMMdd_HHmmss form, so saves made in
        // different seconds get distinct names.
        mEdtFileName.setText(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()));
        alertdialog = builder.show();

        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertdialog.dismiss();
            }
        });

        mTxtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name skips saving, yet the lines after this if still open
                // ShowSaveActivity and close the dialog.
                if (mEdtFileName.getText().toString().length() > 0) {
                    saveRecord(pos, mEdtFileName.getText().toString());

                } else {
                    Toast.makeText(MyAudioListner.this, "Enter recording title", Toast.LENGTH_SHORT).show();
                }

                Intent i = new Intent(MyAudioListner.this, ShowSaveActivity.class);
                startActivity(i);

                alertdialog.dismiss();
            }
        });

    }

    /**
     * sampleCount is the number of 16-bit samples, the length that write(short[]) takes. Each call
     * releases the previous AudioTrack, which stops it, then builds a new one in the field.
     */
    public void playAtRate(int sampleRate) {
        try {
            if (audioTrack != null) {
                audioTrack.release();
            }

            // sampleCount is passed as the buffer size, which AudioTrack reads as bytes, so the
            // buffer holds about half the samples and the write streams in the rest.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, sampleCount, AudioTrack.MODE_STREAM);

            audioTrack.play();
            // The write blocks until the data is queued, so it runs on its own thread and leaves
            // the UI free for the stop tap.
            final AudioTrack track = audioTrack;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The thread writes to its own reference, so a later call that replaces
                    // audioTrack does not redirect this write.
                    track.write(audioData, 0, sampleCount);
                }
            }).start();
        } catch (Exception e) {
            // Any failure while building or starting the track is only printed, and nothing plays.
            e.printStackTrace();
        }
    }

    /**
     * Plays the pooled sound on both sides at the ratio of current to maximum music volume, e.g. 7
     * of 15 gives about 0.47, with priority 1, no loop and normal speed.
     */
    private void play() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        final float maxVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Until a sound is loaded, the call does nothing.
        if (isLoaded) {

            mSoundStreamID = mSoundPool.play(mSoundID, maxVolume, maxVolume, 1, 0, 1.0f);
            Log.d("asd", "Played sound");
        }
    }

    public class CustomAdapter extends ArrayAdapter<MyItems> {
        Context context;


        public CustomAdapter(Context context, int res, List<MyItems> listItems) {
            super(context, res, listItems);
            this.context = context;


        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            MyItems row = getItem(position);
            // A new row view is inflated on every call and convertView is not reused, so each
            // row's listeners capture its current position.
            View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_list, null);
            TextView item = v.findViewById(R.id.textView1);
            ImageView playicon = v.findViewById(R.id.imageView2);
            ImageView voiceicon = v.findViewById(R.id.imageView1);
            final ImageView saveicon = v.findViewById(R.id.imageView3);


            // The play or pause icon comes from images, through the row model.
            playicon.setImageResource(row.getImageId());
            voiceicon.setImageResource(row.getImageId2());

            item.setText(row.getTitle());


            playicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Every icon resets to play first, so only the row picked below can show
                    // pause.
                    for (int i = 0; i < images.length; i++) {

                        images[i] = R.drawable.play;
                    }

                    // A second tap on the playing row stops it and sets count to 2, so a third tap
                    // plays it again. Tapping another row stops the old track and starts a new one.
                    if (previous_position == position && count == 1) {

                        images[position] = R.drawable.play;
                        count = 2;
                        if (audioTrack != null) {
                            audioTrack.flush();
                            audioTrack.stop();
                            audioTrack.release();
                        }
                        // Rebuilds the rows so the reset icons show.
                        refreshview();
                    } else {
                        // The row shows pause before playback starts; previous_position and count
                        // mark it as the playing row.
                        images[position] = R.drawable.pause;
                        previous_position = position;
                        count = 1;
                        refreshview();
                        playRecord(position);
                    }

                }
            });
            saveicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The name dialog, and so the export, use this row's preset.
                    saveAudio(position);

                }
            });

            return v;
        }

        /**
         * Copies the current images into new row models and notifies the list, which redraws every
         * visible row.
         */
        void refreshview() {
            items.clear();
            for (int i = 0; i < names.length; i++) {

                items.add(new MyItems(images[i], names[i], icons[i]));

            }
            this.notifyDataSetChanged();
        }

    }

    /**
     * Rebuilds the layout and list as onCreate does, but leaves the loaded samples and the track
     * as they are.
     */
    public void RefreshView() {
        setContentView(R.layout.list_activity);
        listview = findViewById(R.id.listView1);
        sp = PreferenceManager.getDefaultSharedPreferences(MyAudioListner.this);
        file = sp.getString("filename", "");

        items = new ArrayList<MyItems>();

        for (int i = 0; i < names.length; i++) {

            items.add(new MyItems(images[i], names[i], icons[i]));


        }
        adapter = new CustomAdapter(this, R.layout.custom_list, items);
        listview.setAdapter(adapter);

    }

    private class AsyncCaller extends AsyncTask<Void, Void, Void> {

        /**
         * Created together with the task, so each task instance owns one dialog.
         */
        ProgressDialog pdLoading = new ProgressDialog(MyAudioListner.this);

        @Override
        protected void onPreExecute() {
            // The dialog keeps the rows from being tapped until the samples are loaded.
            pdLoading.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            sp = PreferenceManager.getDefaultSharedPreferences(MyAudioListner.this);
            spEditor = sp.edit();
            // Reads "file_name", not the "file_nameshare" key that SavingFile uses, so preview and
            // export can name different files.
            String v = sp.getString("file_name", "");

            File parent = new File(Environment.getExternalStorageDirectory()
                    .getAbsoluteFile() + "/GirlVoiceChanger/");

            recordFile = new File(parent, v);


            // 16 bits / 8 = 2 bytes per sample.
            int shortSizeInBytes = Short.SIZE / Byte.SIZE;
            // Integer division drops an odd byte: an 88,201-byte file gives 44,100 samples. A
            // missing file has length 0, so sampleCount is 0 and audioData holds a single zero.
            sampleCount = (int) (recordFile.length() / shortSizeInBytes);
            audioData = new short[sampleCount + 1];
            try {
                int i = 0;
                DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(recordFile)));
                while (dis.available() > 0) {

                    if (i < sampleCount) {
                        audioData[i] = dis.readShort();
                        i++;
                    } else {
                        // Bytes past the last whole sample, such as an odd last byte, are left.
                        break;
                    }

                }

                dis.close();
            } catch (FileNotFoundException e) {
                // On a failed open or read, the samples read so far remain, the rest stay 0, and
                // sampleCount is not lowered.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the UI thread once loading ends, freeing the rows for taps.
            pdLoading.dismiss();
        }
    }


    /**
     * Writes a 44-byte PCM header (mono, 16-bit, sampleRate) followed by the raw file's bytes.
     */
    private void rawToWave(final File rawFile, final File waveFile, int sampleRate) throws IOException {

        // The buffer is sized to the whole source file; the single read below fills as much as the
        // stream returns.
        byte[] rawData = new byte[(int) rawFile.length()];
        DataInputStream input = null;
        try {
            input = new DataInputStream(new FileInputStream(rawFile));
            input.read(rawData);

            int channels = 1;
            int encoding = 16;
            // With one channel and 16 bits, blockAlign is 2 bytes per frame, so at 16000 Hz
            // byteRate is 32000.
            int blockAlign = channels * encoding / 8;
            int byteRate = sampleRate * blockAlign;

            DataOutputStream output = null;
            try {
                output = new DataOutputStream(new FileOutputStream(waveFile));

                writeString(output, "RIFF"); // chunk id
                // The RIFF size counts everything after its own 8 bytes, that is the remaining 36
                // header bytes plus the data: 88,200 data bytes give 88,236.
                writeInt(output, 36 + rawData.length); // chunk size
                writeString(output, "WAVE"); // format
                writeString(output, "fmt "); // subchunk 1 id
                // 16 is the fmt chunk length for plain PCM.
                writeInt(output, 16); // subchunk 1 size
                writeShort(output, (short) 1); // audio format (1 = PCM)
                writeShort(output, (short) channels); // number of channels
                writeInt(output, sampleRate); // sample rate
                writeInt(output, byteRate); // byte rate
                writeShort(output, (short) blockAlign); // block align
                writeShort(output, (short) encoding); // bits per sample
                writeString(output, "data"); // subchunk 2 id
                // The data length equals the source file length, matching the bytes copied after
                // the header.
                writeInt(output, rawData.length); // subchunk 2 size
                short[] shorts = new short[rawData.length / 2];
                ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
                ByteBuffer bytes = ByteBuffer.allocate(shorts.length * 2);
                for (short s : shorts) {
                    bytes.putShort(s);
                }

                // the raw file's bytes are copied unchanged after the header
                output.write(fullyReadFileToBytes(rawFile));
            } finally {
                if (output != null) {
                    output.close();
                }
            }


        } catch (Throwable e) {
            // Errors while reading or writing are printed, not thrown, so the caller can only see
            // a failure to close the input.
            e.printStackTrace();
        } finally {

            if (input != null) {
                input.close();
            }
        }

    }

    /**
     * Reads the whole file. If the first read comes back short, further reads into tmpBuff are
     * copied in after the bytes already held: 6 of 10 bytes first, then the last 4 at offset 6.
     */
    byte[] fullyReadFileToBytes(File f) throws IOException {
        int size = (int) f.length();
        byte bytes[] = new byte[size];
        byte tmpBuff[] = new byte[size];
        FileInputStream fis = new FileInputStream(f);
        try {

            int read = fis.read(bytes, 0, size);
            if (read < size) {
                int remain = size - read;
                while (remain > 0) {
                    read = fis.read(tmpBuff, 0, remain);
                    System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
                    remain -= read;

                }
            }
            fis.close();
        } catch (IOException e) {
            throw e;
        } catch (Throwable e) {
            // A failure other than an IOException closes the stream and returns the array as
            // filled so far; an IOException is rethrown.
            fis.close();
        }

        return bytes;
    }

    /**
     * Writes the int low byte first, as WAV headers require; write keeps only the low 8 bits of
     * each shift, so 16000 (0x3E80) becomes 80 3E 00 00.
     */
    private void writeInt(final DataOutputStream output, final int value) throws IOException {

        output.write(value >> 0);
        output.write(value >> 8);
        output.write(value >> 16);
        output.write(value >> 24);
    }

    /**
     * Same low-byte-first order over two bytes, e.g. 16 becomes 10 00.
     */
    private void writeShort(final DataOutputStream output, final short value) throws IOException {
        output.write(value >> 0);
        output.write(value >> 8);
    }

    /**
     * Each char is written as its low byte, so each four-letter ASCII chunk id takes four bytes.
     */
    private void writeString(final DataOutputStream output, final String value) throws IOException {
        for (int i = 0; i < value.length(); i++) {
            output.write(value.charAt(i));
        }
    }
}
