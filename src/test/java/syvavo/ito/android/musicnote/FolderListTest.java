/*
 * Drives the folder list A01 and its settings menu, opened from the left header image, through
 * dialogs. It checks the rows, the stored rows and the preferences left behind. Menu items used
 * here are 0 add folder, 1 sort, 2 text size, 4 note panel and 5 about. A second screen started
 * later shows what was kept in preferences.
 */
package syvavo.ito.android.musicnote;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import syvavo.ito.android.musicnote.activity.A01_FolderListActivity;
import syvavo.ito.android.musicnote.activity.A02_NoteListActivity;
import syvavo.ito.android.musicnote.activity.A03_NoteShowActivity;

/** The folder list A01 and its settings menu. */
public class FolderListTest extends AppTest {

    private A01_FolderListActivity startList() {
        return start(A01_FolderListActivity.class, null);
    }

    /**
     * Each call opens a new menu dialog, and pick acts on the latest dialog.
     */
    private static void menu(A01_FolderListActivity list, int item) {
        list.findViewById(R.id.headerLeftImageView).performClick();
        pick(item);
    }

    @Test
    public void addFolderRefusesEmptyAndUsedNames() {
        A01_FolderListActivity list = startList();
        // The empty name and the second Rock are refused, so only Rock and Jazz are stored; the
        // last toast is for the repeat.
        for (String name : new String[] { "", "Rock", "Jazz", "Rock" }) {
            menu(list, 0);
            typeInDialog(R.id.dialogEditText, name);
            press(BUTTON_POSITIVE);
        }
        assertEquals(string(R.string.toast_registed_folder_name), toast());
        // No notes lie in no folder, so that row is absent, and Jazz sorts before Rock.
        assertEquals("[All=0, Jazz=0, Rock=0]", rows(list).toString());
        assertEquals(2, db.selectFolderName("FOLDER_FOLDER_NAME asc").size());

        menu(list, 0);
        // OK with the field left empty gives the no-name toast.
        press(BUTTON_POSITIVE);
        assertEquals(string(R.string.toast_no_folder_name), toast());
    }

    @Test
    public void renameFolderMovesItsNotes() {
        addFolder("Rock", "2026/01/01 09:00:00");
        addFolder("Jazz", "2026/01/01 09:00:01");
        addNote("Song A", "Rock", "2026/01/01 10:00:00");
        addNote("Song B", "Rock", "2026/01/01 10:00:01");
        A01_FolderListActivity list = startList();

        // Rows are All, Jazz, Rock, so position 2 is Rock, and item 0 renames it. The empty name
        // and the taken Jazz leave the list as it was, while Blues renames Rock and moves both its
        // notes.
        for (String name : new String[] { "", "Jazz", "Blues" }) {
            longPressRow(list, 2);
            pick(0);
            // The rename dialog opens filled with the current folder name.
            assertEquals("Rock", ((TextView) shadowOf(dialog()).getView().findViewById(R.id.dialogEditText)).getText().toString());
            typeInDialog(R.id.dialogEditText, name);
            press(BUTTON_POSITIVE);
            if (!"Blues".equals(name)) {
                assertEquals("[All=2, Jazz=0, Rock=2]", rows(list).toString());
            }
        }
        assertEquals("[All=2, Blues=2, Jazz=0]", rows(list).toString());
        // No folder named Rock remains after the rename.
        assertNull(db.selectFolderData("Rock"));
    }

    @Test
    public void deleteFolderMovesItsNotesToNoFolder() {
        addFolder("Rock", "2026/01/01 09:00:00");
        addFolder("Jazz", "2026/01/01 09:00:01");
        addNote("Song A", "Rock", "2026/01/01 10:00:00");
        addNote("Song B", "Jazz", "2026/01/01 10:00:01");
        A01_FolderListActivity list = startList();

        // Item 1 deletes Rock; the negative button cancels, and both folders keep their notes.
        longPressRow(list, 2);
        pick(1);
        press(BUTTON_NEGATIVE);
        assertEquals("[All=2, Jazz=1, Rock=1]", rows(list).toString());

        longPressRow(list, 2);
        pick(1);
        press(BUTTON_POSITIVE);
        // After the delete, Rock's note counts under the no-folder row, which appears now that it
        // holds a note.
        assertEquals("[All=2, No folder=1, Jazz=1]", rows(list).toString());
        // With "no folder" shown, the folder is the third row, and the fixed rows offer no menu.
        longPressRow(list, 1);
        longPressRow(list, 2);
        pick(1);
        press(BUTTON_POSITIVE);
        // Deleting Jazz leaves no folders, with both notes under no folder.
        assertEquals("[All=2, No folder=2]", rows(list).toString());
    }

    @Test
    public void sortFoldersIsKept() {
        addFolder("Blues", "2026/01/01 09:00:00");
        addFolder("Rock", "2026/01/01 09:00:01");
        addFolder("Jazz", "2026/01/01 09:00:02");
        A01_FolderListActivity list = startList();
        // Folders were added Blues, Rock, Jazz, yet show in name order.
        assertEquals("[All=0, Blues=0, Jazz=0, Rock=0]", rows(list).toString());

        menu(list, 1);
        // Sort option 1 reverses the name order, and a new screen reads it back from preferences.
        pick(1);
        press(BUTTON_POSITIVE);
        assertEquals("[All=0, Rock=0, Jazz=0, Blues=0]", rows(list).toString());
        A01_FolderListActivity again = startList();
        assertEquals("[All=0, Rock=0, Jazz=0, Blues=0]", rows(again).toString());
        // OK without a tap keeps the stored order.
        menu(again, 1);
        press(BUTTON_POSITIVE);
        assertEquals("[All=0, Rock=0, Jazz=0, Blues=0]", rows(again).toString());

        // Option 0 restores name order, seen on a fresh screen.
        menu(list, 1);
        pick(0);
        press(BUTTON_POSITIVE);
        assertEquals("[All=0, Blues=0, Jazz=0, Rock=0]", rows(startList()).toString());
    }

    @Test
    public void textSizeIsKeptAndShownByTheNote() {
        addNote("Song A", "", "2026/01/01 10:00:00");
        Intent show = new Intent().putExtra("INTENT_KEY_UPDATE_DATE_TIME", "2026/01/01 10:00:00");
        // Before any setting, the note text is 16.
        assertEquals(16f, ((TextView) start(A03_NoteShowActivity.class, show).findViewById(R.id.contentsTextView)).getTextSize(), 0.01);

        A01_FolderListActivity list = startList();
        menu(list, 2);
        // Position i of the size list is size i + 1, so 15 marks the default 16 and item 23 picks
        // 24.
        assertEquals(15, dialog().getListView().getCheckedItemPosition());
        pick(23);
        press(BUTTON_POSITIVE);

        A03_NoteShowActivity note = start(A03_NoteShowActivity.class, show);
        // Both the title and the contents take the chosen size.
        assertEquals(24f, ((TextView) note.findViewById(R.id.titleTextView)).getTextSize(), 0.01);
        assertEquals(24f, ((TextView) note.findViewById(R.id.contentsTextView)).getTextSize(), 0.01);
        menu(list, 2);
        assertEquals(23, dialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void notePanelShowsAndHidesAndIsKept() {
        A01_FolderListActivity list = startList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.noteLinearLayout).getVisibility());

        menu(list, 4);
        // The negative button hides the note panel and shows spaceLeftView in its place; the
        // choice is kept for the next screen.
        press(BUTTON_NEGATIVE);
        assertEquals(View.GONE, list.findViewById(R.id.noteLinearLayout).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.spaceLeftView).getVisibility());
        A01_FolderListActivity again = startList();
        assertEquals(View.GONE, again.findViewById(R.id.noteLinearLayout).getVisibility());

        menu(again, 4);
        // The positive button brings the panel back, hides the spacer and shows the settings
        // toast.
        press(BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.noteLinearLayout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.spaceLeftView).getVisibility());
        assertEquals(string(R.string.setting_ok), toast());
    }

    @Test
    public void aboutOpensTheStorePage() {
        A01_FolderListActivity list = startList();
        menu(list, 5);
        assertEquals(string(R.string.more_msg), shadowOf(dialog()).getMessage().toString());
        // The about dialog's negative button opens the store page with a view intent.
        press(BUTTON_NEGATIVE);
        Intent store = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void tapRowOpensItsNotes() {
        addFolder("Rock", "2026/01/01 09:00:00");
        addNote("Song A", "Rock", "2026/01/01 10:00:00");
        A01_FolderListActivity list = startList();
        // Without notes in no folder, the second row is the first folder.
        tapRow(list, 1);
        assertEquals("[Song A=2026/01/01 10:00:00]", rows(next(list, A02_NoteListActivity.class)).toString());

        addNote("Song B", "", "2026/01/01 10:00:01");
        list = startList();
        // With a note in no folder the rows are All, No folder, Rock. Each tap opens A02 with that
        // selection as its header, notes newest first.
        String[] expected = { "[Song B=2026/01/01 10:00:01, Song A=2026/01/01 10:00:00]",
                "[Song B=2026/01/01 10:00:01]", "[Song A=2026/01/01 10:00:00]" };
        String[] headers = { string(R.string.all), string(R.string.list_folder_name_none), "Rock" };
        for (int row = 0; row < 3; row++) {
            tapRow(list, row);
            A02_NoteListActivity notes = next(list, A02_NoteListActivity.class);
            assertEquals(expected[row], rows(notes).toString());
            assertEquals(headers[row], ((TextView) notes.findViewById(R.id.headerTextView)).getText().toString());
        }
    }
}
