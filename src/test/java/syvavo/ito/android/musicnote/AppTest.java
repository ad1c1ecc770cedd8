/*
 * Base for the Robolectric screen tests. Rows are written straight through DatabaseHelper, screens
 * are started with their intents, and user actions go through views, list listeners and the latest
 * dialog. Every action that can post work calls idle afterwards, so dialogs, toasts and list
 * refreshes are in place before a test reads them. rows reads the list adapter's row maps rather
 * than the drawn views.
 */
package syvavo.ito.android.musicnote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import syvavo.ito.android.musicnote.db.DatabaseHelper;
import syvavo.ito.android.musicnote.entity.FolderEntity;
import syvavo.ito.android.musicnote.entity.NoteEntity;

/** Shared steps of the screen tests: set-up rows through DatabaseHelper, and a user's taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Built on the test application's context, so it reads and writes the same database the
     * screens open.
     */
    protected final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    protected void addNote(String title, String folder, String time) {
        NoteEntity note = new NoteEntity();
        note.mTitle = title;
        // Contents are derived from the title, so a note titled "Song A" holds "Song A lyrics",
        // which the screen tests expect.
        note.mContents = title + " lyrics";
        note.mFolder = folder;
        note.mUpdateDatetime = time;
        db.insertNoteData(note);
    }

    protected void addFolder(String name, String time) {
        FolderEntity folder = new FolderEntity();
        folder.mFolder = name;
        folder.mUpdateDatetime = time;
        db.insertFolderData(folder);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume, so its views and lists are
        // ready when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen that an activity opened, started with the intent it gave. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Reads and removes the next intent the activity started; the returned screen is started
        // from that very intent, extras included.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("opened " + intent.getComponent().getClassName());
        }
        return start(type, intent);
    }

    /** Each row of a list screen as "left=right" (A01) or "top=bottom" (A02). */
    protected static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) list.getItemAtPosition(i);
            // A01 rows carry listLeft and listRight keys, and any other row is read by listTop and
            // listBottom; a missing value prints as null.
            rows.add(row.containsKey("listLeft") ? row.get("listLeft") + "=" + row.get("listRight")
                    : row.get("listTop") + "=" + row.get("listBottom"));
        }
        return rows;
    }

    protected static void tapRow(Activity activity, int position) {
        ListView list = activity.findViewById(android.R.id.list);
        // No view is passed, and the position doubles as the row id.
        list.performItemClick(null, position, position);
        idle();
    }

    protected static void longPressRow(Activity activity, int position) {
        ListView list = activity.findViewById(android.R.id.list);
        // The long-click listener is called directly rather than through a simulated touch.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks an item of the latest list or single-choice dialog. */
    protected static void pick(int item) {
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    protected static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Types into the edit field of the latest dialog's own view. */
    protected static void typeInDialog(int id, String text) {
        ((EditText) shadowOf(dialog()).getView().findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
