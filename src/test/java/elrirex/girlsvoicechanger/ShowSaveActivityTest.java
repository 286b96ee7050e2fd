/*
 * Each test starts with two empty .wav files and one .pcm file in the app's folder, then opens
 * ShowSaveActivity and its list. tapFirstRow clicks a view in a fresh first-row cell and returns
 * that row's file name, so the tests do not depend on listing order. The delete tests answer the
 * confirmation dialog, then check the file and the row count.
 */
package elrirex.girlsvoicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/** The saved recordings, each row's play, share and delete, and Back. */
@RunWith(RobolectricTestRunner.class)
public class ShowSaveActivityTest {

    private final File dir = new File(Environment.getExternalStorageDirectory(), "GirlVoiceChanger");
    private ShowSaveActivity screen;
    private ListView list;

    @Before
    public void saveTwoRecordings() throws Exception {
        // mkdirs leaves an existing folder as it is, and createNewFile makes an empty file but
        // leaves an existing one untouched.
        dir.mkdirs();
        for (String name : new String[]{"first.wav", "second.wav", "myrecording.pcm"}) {
            new File(dir, name).createNewFile();
        }
        screen = Robolectric.buildActivity(ShowSaveActivity.class).setup().get();
        list = screen.findViewById(R.id.listView_play);
    }

    private String tapFirstRow(int view) {
        ListAdapter adapter = list.getAdapter();
        adapter.getView(0, null, list).findViewById(view).performClick();
        // The name is read after the click. The list only changes once a dialog is answered, so
        // this is still the row that was clicked.
        return (String) adapter.getItem(0);
    }

    /** Clicks a button of the delete dialog; the dialog hands the click on through the main looper. */
    private static void press(AlertDialog confirm, int which) {
        confirm.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheWaveFilesOnlyAndBackOpensTheMenu() {
        ListAdapter adapter = list.getAdapter();
        // Only the two .wav files are listed, and the .pcm file is left out. The names are
        // compared as a set because the order is not fixed.
        assertEquals(2, adapter.getCount());
        assertEquals(new HashSet<>(Arrays.asList("first.wav", "second.wav")),
                new HashSet<>(Arrays.asList(adapter.getItem(0), adapter.getItem(1))));
        // Back is expected to open the menu screen.
        screen.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playViewsTheFile() {
        String name = tapFirstRow(R.id.imageView2);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Play views the file through a file URI built from the folder and the row's name.
        assertEquals(Uri.fromFile(new File(dir, name)), view.getData());
    }

    @Test
    public void shareOffersTheFileInAChooser() {
        String name = tapFirstRow(R.id.imageView3);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(dir, name)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared text joins Glob.app_name and Glob.app_link around " Created By :".
        assertEquals(Glob.app_name + " Created By :" + Glob.app_link, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteAsksFirstAndYesRemovesFileAndRow() {
        String name = tapFirstRow(R.id.imageView4);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.confirm_delete_title), shadowOf(confirm).getTitle());
        assertEquals(screen.getString(R.string.confirm_delete_text), shadowOf(confirm).getMessage());
        assertEquals(screen.getString(R.string.confirm_delete_no), confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // No keeps both the file and its row.
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(dir, name).exists());
        assertEquals(2, list.getAdapter().getCount());

        tapFirstRow(R.id.imageView4);
        confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.confirm_delete_yes), confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Yes deletes the file and drops its row, so the other file becomes the first row.
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(dir, name).exists());
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(name.equals(list.getAdapter().getItem(0)));
    }

    @Test
    public void deletingAFileAlreadyGoneKeepsTheRow() {
        ListAdapter adapter = list.getAdapter();
        // Removes the file behind the first row beforehand, so the confirmed delete finds nothing
        // to remove.
        new File(dir, (String) adapter.getItem(0)).delete();
        tapFirstRow(R.id.imageView4);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // When the file could not be deleted, its row stays in the list.
        assertEquals(2, adapter.getCount());
    }
}
