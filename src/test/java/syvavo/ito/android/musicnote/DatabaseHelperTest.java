/*
 * Checks DatabaseHelper's note and folder queries on a fresh database. It also checks the upgrade
 * of version 1 and 2 databases, which oldDatabase leaves on disk before the helper opens them.
 */
package syvavo.ito.android.musicnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import syvavo.ito.android.musicnote.activity.A01_FolderListActivity;
import syvavo.ito.android.musicnote.entity.FolderEntity;
import syvavo.ito.android.musicnote.entity.NoteEntity;

/** DatabaseHelper's queries, and the upgrade of an older database when the app starts. */
public class DatabaseHelperTest extends AppTest {

    /**
     * Version 1 note table: no folder or remarks column, with ID as the primary key.
     */
    private static final String VERSION_1_NOTES = "create table TABLE_MUSIC_NOTE ( ID integer primary key, TITLE, CONTENTS, UPDATE_DATETIME text not null)";

    private static String describe(List<NoteEntity> notes) {
        List<String> out = new ArrayList<String>();
        for (NoteEntity note : notes) {
            out.add(note.mId + ":" + note.mTitle + ":" + note.mFolder);
        }
        return out.toString();
    }

    /** Leaves a database of an older version, with two notes, where the app keeps its own. */
    private static void oldDatabase(int version, String noteTable, String... moreNotes) {
        // Writes the file under the name the helper is expected to open, so the next open finds an
        // old schema.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("musicnote_db"), null);
        old.execSQL(noteTable);
        old.execSQL("insert into TABLE_MUSIC_NOTE (ID, TITLE, CONTENTS, UPDATE_DATETIME) values (1, 'Old', 'old words', '2020/01/01 10:00:00')");
        old.execSQL("insert into TABLE_MUSIC_NOTE (ID, TITLE, CONTENTS, UPDATE_DATETIME) values (2, 'Newer', 'newer words', '2020/01/02 10:00:00')");
        for (String note : moreNotes) {
            old.execSQL(note);
        }
        // The stored version decides which upgrade steps run when the helper opens the file.
        old.setVersion(version);
        old.close();
    }

    @Test
    public void upgradeFromVersion1KeepsNotesWithoutFolder() {
        oldDatabase(1, VERSION_1_NOTES);
        A01_FolderListActivity list = start(A01_FolderListActivity.class, null);
        // Both old notes land in no folder, and the folder table the upgrade creates accepts a new
        // folder further on.
        assertEquals("[All=2, No folder=2]", rows(list).toString());
        // Renumbered newest first, after the old IDs.
        assertEquals("[3:Newer:, 4:Old:]", describe(db.selectAllNoteData("ID asc")));
        // After renumbering, the old time still finds the note.
        assertEquals("old words", db.selectNoteDataByUpdateDatetime("2020/01/01 10:00:00").mContents);
        addFolder("Rock", "2026/01/01 09:00:00");
        assertTrue(db.existenceCheckFolderName("Rock"));
    }

    @Test
    public void upgradeKeepsNotesSavedInTheSameSecond() {
        oldDatabase(1, VERSION_1_NOTES, "insert into TABLE_MUSIC_NOTE (ID, TITLE, CONTENTS, UPDATE_DATETIME) values (3, 'Twin', 'twin words', '2020/01/02 10:00:00')");
        A01_FolderListActivity list = start(A01_FolderListActivity.class, null);
        assertEquals("[All=3, No folder=3]", rows(list).toString());
        // Old IDs 1 to 3 are followed by 4 and 5 for the two notes saved in the same second and 6
        // for the oldest, so all three survive the time clash.
        assertEquals(6, db.selectNoteDataByUpdateDatetime("2020/01/01 10:00:00").mId);
    }

    @Test
    public void upgradeFromVersion2AddsTheFolderTable() {
        oldDatabase(2, "create table TABLE_MUSIC_NOTE ( ID integer primary key, TITLE, CONTENTS, FOLDER, REMARKS, UPDATE_DATETIME text not null)");
        // createDatabase is called directly instead of starting a screen; the IDs stay 1 and 2,
        // and the existing FOLDER column reads null.
        db.createDatabase();
        assertEquals("[1:Old:null, 2:Newer:null]", describe(db.selectAllNoteData("ID asc")));
        addFolder("Rock", "2026/01/01 09:00:00");
        assertEquals("Rock", db.selectFolderName(null).get(0).mFolder);
    }

    @Test
    public void noteQueriesFilterOrderAndKeyByTime() {
        // On an empty table getMaxId is 1, and after three inserts it is 4.
        assertEquals(1, db.getMaxId());
        addNote("B", "Rock", "2026/01/01 10:00:00");
        addNote("A", "Rock", "2026/01/01 10:00:01");
        addNote("C", "", "2026/01/01 10:00:02");
        assertEquals(4, db.getMaxId());
        // IDs follow insert order, so B is 1 and A is 2; filtering by Rock and sorting by title
        // puts A first.
        assertEquals("[2:A:Rock, 1:B:Rock]", describe(db.selectNoteData("Rock", "TITLE asc")));
        // The empty folder name selects only C, and a null order is accepted.
        assertEquals("[3:C:]", describe(db.selectNoteData("", null)));
        assertEquals("[3:C:, 2:A:Rock, 1:B:Rock]", describe(db.selectAllNoteData("UPDATE_DATETIME desc")));
        // An unknown time gives an entity with ID -1 rather than null, unlike selectFolderData.
        assertEquals(-1, db.selectNoteDataByUpdateDatetime("2026/01/01 11:00:00").mId);

        NoteEntity b = db.selectNoteDataByUpdateDatetime("2026/01/01 10:00:00");
        b.mTitle = "B2";
        b.mUpdateDatetime = "2026/01/01 10:00:05";
        // The row is found by its old time while the new time is stored, as the last check reads
        // back.
        db.updateNoteData(b, "2026/01/01 10:00:00");
        db.updateNoteDataByFolderName(db.selectNoteData("Rock", null), "Jazz");
        db.deleteNoteData("2026/01/01 10:00:01");
        assertEquals("[1:B2:Jazz, 3:C:]", describe(db.selectAllNoteData("ID asc")));
        assertEquals("2026/01/01 10:00:05", db.selectNoteData("Jazz", null).get(0).mUpdateDatetime);
    }

    @Test
    public void folderQueriesFindByNameAndGroupDuplicates() {
        addFolder("Rock", "2026/01/01 09:00:00");
        addFolder("Blues", "2026/01/01 09:00:01");
        // A second Rock row is stored, but selectFolderName returns each name once.
        addFolder("Rock", "2026/01/01 09:00:02");
        List<String> names = new ArrayList<String>();
        for (FolderEntity folder : db.selectFolderName("FOLDER_FOLDER_NAME desc")) {
            names.add(folder.mFolder);
        }
        assertEquals("[Rock, Blues]", names.toString());
        assertFalse(db.existenceCheckFolderName("Jazz"));
        assertNull(db.selectFolderData("Jazz"));

        FolderEntity blues = db.selectFolderData("Blues");
        blues.mFolder = "Jazz";
        blues.mUpdateDatetime = "2026/01/01 09:00:03";
        db.updateFolderData(blues, "2026/01/01 09:00:01");
        // Deleting by name removes both Rock rows, leaving only the renamed folder.
        db.deleteFolderData("Rock");
        assertEquals(1, db.selectFolderName(null).size());
        // Blues was the second folder inserted, so ID 2 shows the rename kept its row.
        assertEquals(2, db.selectFolderData("Jazz").mId);
    }
}
