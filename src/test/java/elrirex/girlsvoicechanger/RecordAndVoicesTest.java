/*
 * Covers recording, the voice list and saving under Robolectric. record feeds fixed samples
 * through a ShadowAudioRecord source, toggles recording on and off with a pause and resume in
 * between, and waits for the share file to fill. openVoices starts MyAudioListner from the
 * recorder's intent and waits until its background loading on AsyncTask's serial executor is done.
 * The tests then check the two PCM byte orders, a refused permission, each row's playback rate,
 * the WAV header written on save, and the dialog's empty-name and cancel paths.
 */
package elrirex.girlsvoicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Record, hear the voices, save one as WAV. */
@RunWith(RobolectricTestRunner.class)
public class RecordAndVoicesTest {

    /**
     * Six 16-bit samples of both signs, including the most negative value, so a byte-order mistake
     * changes the output. Written out, they take 12 bytes.
     */
    private static final short[] SAMPLES = {0x1234, -2, 300, 0x7f01, -32768, 5};
    private final File dir = new File(Environment.getExternalStorageDirectory(), "GirlVoiceChanger");

    /** Records SAMPLES with MainActivity's toggle and returns the intent that leaving it starts. */
    private Intent record() throws Exception {
        final CountDownLatch read = new CountDownLatch(1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // After the first read, every later read returns no samples, so the take holds
                // SAMPLES exactly once however often the recorder polls.
                if (read.getCount() == 0) {
                    return 0;
                }
                // This requires the recorder's buffer to have room for six shorts from offset
                // onward.
                System.arraycopy(SAMPLES, 0, data, offset, SAMPLES.length);
                read.countDown();
                return SAMPLES.length;
            }
        });
        // Both permissions are granted up front, so the toggle records instead of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ToggleButton toggle = main.findViewById(R.id.Toglbtn_Record);
        toggle.performClick();
        // Stopping only after the first read ensures the take contains the samples.
        assertTrue(read.await(10, TimeUnit.SECONDS));
        controller.pause().resume(); // to the home screen and back in mid-take
        toggle.performClick();
        final File share = new File(dir, "myrecordingshare.pcm");
        // Two bytes per sample: 6 samples give 12 bytes, the sign that the take has been written
        // out.
        Wait.until(() -> share.length() == 2 * SAMPLES.length);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the voice list as the recorder does and waits until it has loaded the samples. */
    private MyAudioListner openVoices(Intent intent) throws Exception {
        MyAudioListner voices = Robolectric.buildActivity(MyAudioListner.class, intent).setup().get();
        CountDownLatch loaded = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this latch is released only
        // after every task the screen queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        return voices;
    }

    private static void tap(MyAudioListner voices, int row, int view) {
        ListView list = voices.findViewById(R.id.listView1);
        // Inflates a fresh row and clicks its child with the given id, as a tap on that part of
        // the row would.
        list.getAdapter().getView(row, null, list).findViewById(view).performClick();
    }

    private static void save(MyAudioListner voices, int row, String name) {
        tap(voices, row, R.id.imageView3);
        ((EditText) voices.alertdialog.findViewById(R.id.mEditTextFileName)).setText(name);
        // OK is pressed after the name is set, so the dialog reads the typed title.
        voices.alertdialog.findViewById(R.id.mTxtOk).performClick();
    }

    private static byte[] bytes(short[] samples, ByteOrder order) {
        // Two bytes per short in the requested order. For example, 0x1234 becomes 12 34 big-endian
        // and 34 12 little-endian.
        ByteBuffer buffer = ByteBuffer.allocate(samples.length * 2).order(order);
        buffer.asShortBuffer().put(samples);
        return buffer.array();
    }

    @Test
    public void recordingWritesBothByteOrdersAndOpensTheVoices() throws Exception {
        Intent next = record();
        assertEquals(MyAudioListner.class.getName(), next.getComponent().getClassName());
        // The plain take is expected in big-endian order, and the share copy in the little-endian
        // order that WAV data uses.
        assertArrayEquals(bytes(SAMPLES, ByteOrder.BIG_ENDIAN), Files.readAllBytes(new File(dir, "myrecording.pcm").toPath()));
        assertArrayEquals(bytes(SAMPLES, ByteOrder.LITTLE_ENDIAN), Files.readAllBytes(new File(dir, "myrecordingshare.pcm").toPath()));
    }

    @Test
    public void refusedPermissionAsksThenToastsAndDoesNotRecord() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Toglbtn_Record).performClick();
        // Request code 4 is expected, with both permissions asked for in this order.
        assertEquals(4, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);

        // Answering the request with both permissions denied must show the toast, hide the image
        // and leave no recording file.
        main.onRequestPermissionsResult(4, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Some Features may not work properly, manully grant permissions in Settings.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.imageview).getVisibility());
        assertFalse(new File(dir, "myrecording.pcm").exists());
    }

    @Test
    public void eachRowPlaysAtItsRateAndASecondTapStops() throws Exception {
        MyAudioListner voices = openVoices(record());
        // Nine voice rows are expected.
        assertEquals(9, voices.listview.getAdapter().getCount());

        tap(voices, 0, R.id.imageView2);
        // Row 0 plays at 20500 Hz and its icon switches to pause.
        assertEquals(20500, voices.audioTrack.getSampleRate());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, voices.audioTrack.getPlayState());
        assertEquals(R.drawable.pause, voices.items.get(0).getImageId());

        // Tapping another row stops the first one: row 0 goes back to the play icon, and row 8
        // plays at 8000 Hz.
        tap(voices, 8, R.id.imageView2);
        assertEquals(8000, voices.audioTrack.getSampleRate());
        assertEquals(R.drawable.play, voices.items.get(0).getImageId());
        assertEquals(R.drawable.pause, voices.items.get(8).getImageId());

        // A second tap on the playing row stops it and restores its play icon.
        tap(voices, 8, R.id.imageView2);
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, voices.audioTrack.getPlayState());
        assertEquals(R.drawable.play, voices.items.get(8).getImageId());
    }

    @Test
    public void savingWritesAWaveAtTheRowsRateAndOpensTheCreations() throws Exception {
        MyAudioListner voices = openVoices(record());
        // Row 7 is expected to save at 22000 Hz.
        save(voices, 7, "prank one");

        byte[] data = Files.readAllBytes(new File(dir, "myrecordingshare.pcm").toPath());
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(dir, "prank one.wav").toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header comes before the PCM data, so 12 data bytes make a 56-byte file.
        assertEquals(44 + data.length, wav.capacity());
        assertEquals(0x46464952, wav.getInt(0)); // "RIFF"
        // The RIFF chunk size counts everything after the first 8 bytes: 36 header bytes plus the
        // data, 48 here.
        assertEquals(36 + data.length, wav.getInt(4));
        assertEquals(0x45564157, wav.getInt(8)); // "WAVE"
        // Audio format 1 is uncompressed PCM, and the field after it gives one channel.
        assertEquals(1, wav.getShort(20));
        assertEquals(1, wav.getShort(22));
        assertEquals(22000, wav.getInt(24));
        // Byte rate = sample rate × channels × bits / 8 = 22000 × 1 × 16 / 8 = 44000.
        assertEquals(44000, wav.getInt(28));
        // 16 bits per sample, stored at offset 34.
        assertEquals(16, wav.getShort(34));
        assertEquals(0x61746164, wav.getInt(36)); // "data"
        assertEquals(data.length, wav.getInt(40));
        byte[] body = new byte[data.length];
        wav.position(44);
        wav.get(body);
        // The body matches the share file byte for byte, so it is little-endian, as WAV requires.
        assertArrayEquals(data, body);
        assertEquals(ShowSaveActivity.class.getName(), shadowOf(voices).getNextStartedActivity().getComponent().getClassName());
        assertFalse(voices.alertdialog.isShowing());
    }

    @Test
    public void emptyNameToastsAndCancelClosesWithoutAFile() throws Exception {
        // No intent is passed, and no recording has been made in this test.
        MyAudioListner voices = openVoices(null);
        tap(voices, 2, R.id.imageView3);
        voices.alertdialog.findViewById(R.id.mTxtCancel).performClick();
        assertFalse(voices.alertdialog.isShowing());
        // Cancel closes the dialog without opening the saved recordings.
        assertNull(shadowOf(voices).getNextStartedActivity());

        // An empty title is refused with a toast.
        save(voices, 2, "");
        assertEquals("Enter recording title", ShadowToast.getTextOfLatestToast());
        // No take yet: saving writes nothing, with or without an extras bundle.
        save(voices, 2, "no take");
        save(openVoices(new Intent().putExtra("voice", 2)), 2, "no take");
        // list() returns null when the folder does not exist, so none of the saves created a file
        // or the folder.
        assertNull(dir.list());
    }
}
