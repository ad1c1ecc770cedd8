/*
 * Covers the note list A02, the note screen A03 and the editor A04 by starting each with the
 * extras the app passes between them. The list takes a folder, where null lists every note, and a
 * single note takes an update time. Editor checks fill the fields and call the save handler, then
 * read the database and a fresh list to see the result. Header images open menus, editors, sharing
 * and deletion, depending on the screen.
 */
package syvavo.ito.android.musicnote;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import syvavo.ito.android.musicnote.activity.A01_FolderListActivity;
import syvavo.ito.android.musicnote.activity.A02_NoteListActivity;
import syvavo.ito.android.musicnote.activity.A03_NoteShowActivity;
import syvavo.ito.android.musicnote.activity.A04_NoteEditActivity;
import syvavo.ito.android.musicnote.entity.NoteEntity;

/** The note list A02, the note screen A03 and the editor A04. */
public class NoteTest extends AppTest {

    private static A02_NoteListActivity noteList(String folder) {
        return start(A02_NoteListActivity.class, new Intent().putExtra("INTENT_KEY_FOLDER", folder));
    }

    private static A03_NoteShowActivity show(String time) {
        return start(A03_NoteShowActivity.class, new Intent().putExtra("INTENT_KEY_UPDATE_DATE_TIME", time));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Calls the save handler directly; it does not read its view argument, so null is passed.
     */
    private static void write(A04_NoteEditActivity editor, String title, int folder, String contents) {
        ((EditText) editor.findViewById(R.id.titleEditText)).setText(title);
        ((Spinner) editor.findViewById(R.id.folderSpinner)).setSelection(folder);
        ((EditText) editor.findViewById(R.id.contentsEditText)).setText(contents);
        editor.onClickSaveButton(null);
    }

    @Test
    public void listSortsByChoiceAndKeepsIt() {
        addNote("Beta", "Rock", "2026/01/01 10:00:00");
        addNote("Alpha", "Rock", "2026/01/01 10:00:02");
        addNote("Gamma", "Rock", "2026/01/01 10:00:01");
        addNote("Other", "", "2026/01/01 10:00:03");
        A02_NoteListActivity list = noteList("Rock");
        // By default the newest update comes first.
        assertEquals("[Alpha=2026/01/01 10:00:02, Gamma=2026/01/01 10:00:01, Beta=2026/01/01 10:00:00]",
                rows(list).toString());

        // Notes were inserted Beta, Alpha, Gamma. Options 0 and 1 sort by title, 2 and 3 by that
        // insert order reversed and forward, and 4 and 5 by update time descending and ascending.
        String[] orders = { "[Alpha, Beta, Gamma]", "[Gamma, Beta, Alpha]", "[Gamma, Alpha, Beta]",
                "[Beta, Alpha, Gamma]", "[Alpha, Gamma, Beta]", "[Beta, Gamma, Alpha]" };
        for (int sort = 0; sort < 6; sort++) {
            list.findViewById(R.id.headerLeftImageView).performClick();
            pick(sort);
            press(BUTTON_POSITIVE);
            // The regex strips each row's "=time" so only titles are compared; Other, in no
            // folder, never shows.
            assertEquals(orders[sort], rows(list).toString().replaceAll("=[0-9/: ]+", ""));
        }
        list.findViewById(R.id.headerLeftImageView).performClick();
        // The sort dialog opens on the last choice, and a new list screen uses it too.
        assertEquals(5, dialog().getListView().getCheckedItemPosition());
        assertEquals(orders[5], rows(noteList("Rock")).toString().replaceAll("=[0-9/: ]+", ""));
    }

    @Test
    public void emptyListOffersNewNote() {
        A02_NoteListActivity list = noteList("Jazz");
        // An empty folder shows a single new-note row with an empty lower line.
        assertEquals("[" + string(R.string.list_new) + "=]", rows(list).toString());
        tapRow(list, 0);
        A04_NoteEditActivity editor = next(list, A04_NoteEditActivity.class);
        assertEquals("", text(editor, R.id.titleEditText));
    }

    @Test
    public void newNoteIsSavedInItsFolderAndCounted() {
        addFolder("Rock", "2026/01/01 09:00:00");
        addFolder("Jazz", "2026/01/01 09:00:01");
        // The controller is kept so the list can be paused and resumed after saving, which reloads
        // its counts.
        ActivityController<A01_FolderListActivity> screen = Robolectric.buildActivity(A01_FolderListActivity.class).setup();
        A01_FolderListActivity folders = screen.get();
        folders.findViewById(R.id.headerRightImageView).performClick();
        A04_NoteEditActivity editor = next(folders, A04_NoteEditActivity.class);
        Spinner spinner = editor.findViewById(R.id.folderSpinner);
        assertEquals(0, spinner.getSelectedItemPosition());
        // The spinner holds no folder, Jazz and Rock in that order, and a new note starts on no
        // folder.
        assertEquals(3, spinner.getCount());
        assertEquals("Jazz", spinner.getItemAtPosition(1));

        // Position 2 is Rock; with an empty title nothing is stored and the editor stays open.
        write(editor, "", 2, "no title");
        assertEquals(string(R.string.toast_no_title), toast());
        assertTrue(db.selectAllNoteData(null).isEmpty());

        write(editor, "Song A", 2, "la la");
        assertTrue(editor.isFinishing());
        screen.pause().resume();
        assertEquals("[All=1, Jazz=0, Rock=1]", rows(folders).toString());
        NoteEntity saved = db.selectNoteData("Rock", null).get(0);
        assertEquals("Song A/la la", saved.mTitle + "/" + saved.mContents);

        // From the no-folder list, position 0 saves the note with an empty folder name.
        A02_NoteListActivity list = noteList("");
        list.findViewById(R.id.headerRightImageView).performClick();
        write(next(list, A04_NoteEditActivity.class), "Song B", 0, "");
        assertEquals("Song B", db.selectNoteData("", null).get(0).mTitle);
    }

    @Test
    public void showEditAndSaveUpdatesTheNote() {
        addFolder("Rock", "2026/01/01 09:00:00");
        addNote("Song A", "Rock", "2026/01/01 10:00:00");
        addNote("Song B", "", "2026/01/01 10:00:01");
        A02_NoteListActivity list = noteList(null);
        // Rows run newest first, Song B then Song A, so row 1 is Song A.
        tapRow(list, 1);
        A03_NoteShowActivity note = next(list, A03_NoteShowActivity.class);
        assertEquals("Song A", text(note, R.id.titleTextView));
        assertEquals("Song A lyrics", text(note, R.id.contentsTextView));

        note.findViewById(R.id.headerRightImageView).performClick();
        A04_NoteEditActivity editor = next(note, A04_NoteEditActivity.class);
        assertEquals("Song A", text(editor, R.id.titleEditText));
        // The editor preselects Rock, index 1 after the no-folder entry.
        assertEquals(1, ((Spinner) editor.findViewById(R.id.folderSpinner)).getSelectedItemPosition());
        write(editor, "Song A2", 1, "new words");

        List<NoteEntity> notes = db.selectAllNoteData("ID asc");
        // Saving an opened note updates its row rather than adding one.
        assertEquals(2, notes.size());
        assertEquals("Song A2/new words/Rock", notes.get(0).mTitle + "/" + notes.get(0).mContents + "/" + notes.get(0).mFolder);
        // The save stamps the current time, which the list then shows for the note.
        assertNotEquals("2026/01/01 10:00:00", notes.get(0).mUpdateDatetime);
        assertEquals("Song A2=" + notes.get(0).mUpdateDatetime, rows(noteList(null)).get(0));
        assertEquals("Song B", notes.get(1).mTitle);
    }

    @Test
    public void deleteFromListAndFromNote() {
        addNote("Song A", "", "2026/01/01 10:00:00");
        addNote("Song B", "", "2026/01/01 10:00:01");
        addNote("Song C", "", "2026/01/01 10:00:02");
        A02_NoteListActivity list = noteList(null);
        // Rows are C, B, A; item 0 deletes Song B, and the negative button keeps all three.
        longPressRow(list, 1);
        pick(0);
        press(BUTTON_NEGATIVE);
        assertEquals(3, db.selectAllNoteData(null).size());
        longPressRow(list, 1);
        pick(0);
        press(BUTTON_POSITIVE);
        // Confirming the delete finishes the list, so a new list is started to read the rows.
        assertTrue(list.isFinishing());
        assertEquals("[Song C=2026/01/01 10:00:02, Song A=2026/01/01 10:00:00]", rows(noteList(null)).toString());

        A03_NoteShowActivity note = show("2026/01/01 10:00:00");
        // On A03 the left header image asks to delete the shown note directly.
        note.findViewById(R.id.headerLeftImageView).performClick();
        press(BUTTON_POSITIVE);
        assertTrue(note.isFinishing());
        assertEquals(string(R.string.toast_delete), toast());
        assertEquals("[Song C=2026/01/01 10:00:02]", rows(noteList(null)).toString());
    }

    @Test
    public void shareSendsTitleAndContents() {
        addNote("Song A", "", "2026/01/01 10:00:00");
        A03_NoteShowActivity note = show("2026/01/01 10:00:00");
        // The center header image shares through a chooser wrapping a plain-text send intent, with
        // the title as subject and the contents as text.
        note.findViewById(R.id.headerCenterImageView).performClick();
        Intent chooser = shadowOf(note).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Song A", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Song A lyrics", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void receivesTextFromAnotherApp() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Shared song").putExtra(Intent.EXTRA_TEXT, "shared words");
        // The manifest routes a plain-text send to A03 first, which fills its title from the
        // subject and its body from the text.
        assertEquals(A03_NoteShowActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(send, 0).get(0).activityInfo.name);
        A03_NoteShowActivity note = start(A03_NoteShowActivity.class, send);
        assertEquals("Shared song", text(note, R.id.titleTextView));
        assertEquals("shared words", text(note, R.id.contentsTextView));

        // Its editor starts a new, empty note.
        note.findViewById(R.id.headerRightImageView).performClick();
        assertEquals("", text(next(note, A04_NoteEditActivity.class), R.id.titleEditText));
    }
}
