/*
 * Launches the app through the package's launch intent, prints the folder rows, and checks that
 * the start screen is the folder list with note counts per folder.
 */
package syvavo.ito.android.musicnote;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import syvavo.ito.android.musicnote.activity.A01_FolderListActivity;

/**
 * Starts the app as the launcher does, from the package's launch intent, and prints the folder list.
 */
public class AppStartTest extends AppTest {

    @Test
    public void launcherShowsFolderListWithCounts() throws Exception {
        addNote("Song A", "", "2026/01/01 10:00:00");
        addNote("Song B", "Rock", "2026/01/01 10:00:01");
        addNote("Song C", "Rock", "2026/01/01 10:00:02");
        addFolder("Rock", "2026/01/01 09:00:00");
        addFolder("Jazz", "2026/01/01 09:00:01");

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launch intent's component, so the test follows the manifest's
        // launcher entry rather than naming the screen.
        Activity activity = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);

        System.out.println("Started " + activity.getClass().getSimpleName() + ":");
        for (String row : rows(activity)) {
            System.out.println("  " + row.replace("=", "  "));
        }
        assertEquals(A01_FolderListActivity.class, activity.getClass());
        // Song A's empty folder puts it under the no-folder row, Jazz shows 0, and the folders
        // follow name order though Rock was added first.
        assertEquals("[All=3, No folder=1, Jazz=0, Rock=2]", rows(activity).toString());
    }
}
