/*
 * Robolectric tests that reach the password settings through the folder list's menu, set a text
 * password or a four-digit code, and check what the next start of the folder list does. Every test
 * shares the "setting_preferences" store that prefs() reads, so each one writes it through the app
 * and then starts A01 again to see the stored setting take effect. The text password is checked in
 * a dialog over the hidden list, while a stored code starts the A07 lock screen. tap presses pad
 * buttons by label through tapLabel's tree search, and dots reads the four code indicators.
 */
package syvavo.ito.android.musicnote;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import syvavo.ito.android.musicnote.activity.A00_BasePasswordActivity;
import syvavo.ito.android.musicnote.activity.A01_FolderListActivity;
import syvavo.ito.android.musicnote.activity.A06_PasswordActivity;
import syvavo.ito.android.musicnote.activity.A07_PasswordLockActivity;
import syvavo.ito.android.musicnote.activity.A08_PasswordEditActivity;

/** The password menu, the text password (A06 and the start dialog) and the 4-digit pad (A07, A08). */
public class PasswordTest extends AppTest {

    /**
     * Opens the same preference file the app keeps its password settings in; mode 0 is
     * MODE_PRIVATE.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting_preferences", 0);
    }

    /**
     * Starts the list, taps the header's left image, picks entry 3 and answers the next dialog;
     * the callers use positive for the text password, neutral for the pad and negative for
     * release.
     */
    private static A01_FolderListActivity passwordMenu(int answer) {
        A01_FolderListActivity list = start(A01_FolderListActivity.class, null);
        list.findViewById(R.id.headerLeftImageView).performClick();
        pick(3);
        press(answer);
        return list;
    }

    /** Taps the pad's buttons by their labels: a digit, "x" for delete, "c" for cancel. */
    private static void tap(Activity pad, String keys) {
        for (char key : keys.toCharArray()) {
            // Delete and cancel are looked up from resources, so the test matches whatever label
            // the current locale gives those buttons.
            String label = key == 'x' ? string(R.string.dialog_menu_delete)
                    : key == 'c' ? string(android.R.string.cancel) : String.valueOf(key);
            // Searching from the decor view finds a button wherever the layout nests it; a label
            // with no match is silently ignored.
            tapLabel(pad.getWindow().getDecorView(), label);
        }
    }

    /**
     * Depth-first search that stops at the first matching button whose click reports a handled
     * listener; otherwise it keeps looking and finally returns false.
     */
    private static boolean tapLabel(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapLabel(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * "*" for a visible indicator and "-" for invisible or gone, in order 1 to 4, so two entered
     * digits give "**--".
     */
    private static String dots(Activity pad) {
        String dots = "";
        for (int id : new int[] { R.id.passwordImageView1, R.id.passwordImageView2, R.id.passwordImageView3, R.id.passwordImageView4 }) {
            dots += pad.findViewById(id).getVisibility() == View.VISIBLE ? "*" : "-";
        }
        return dots;
    }

    @Test
    public void textPasswordIsAskedAtTheNextStart() {
        A06_PasswordActivity setting = next(passwordMenu(BUTTON_POSITIVE), A06_PasswordActivity.class);
        // OK with an empty field only toasts and leaves no password flag behind.
        setting.onClickOkButton(null);
        assertEquals(string(R.string.toast_no_password), toast());
        assertFalse(prefs().contains("pref_password_number"));
        ((EditText) setting.findViewById(R.id.passwordEditText)).setText("open sesame");
        setting.onClickOkButton(null);
        assertTrue(setting.isFinishing());
        // The stored value is checked against a fixed string, not against the typed text.
        assertEquals("41e4e5ddbfe397cc4f872651bf7d7cbe5851eae122d7ac3bfb5652c804eac42c", prefs().getString("pref_password_value_number", null));

        A01_FolderListActivity list = start(A01_FolderListActivity.class, null);
        // The next start keeps the list hidden until the start dialog accepts the password.
        assertEquals(View.INVISIBLE, list.findViewById(android.R.id.list).getVisibility());
        typeInDialog(R.id.passwordDialogEditText, "open");
        press(BUTTON_POSITIVE);
        // A wrong entry toasts and leaves the list hidden.
        assertEquals(string(R.string.password_dialog_ng), toast());
        assertEquals(View.INVISIBLE, list.findViewById(android.R.id.list).getVisibility());
        typeInDialog(R.id.passwordDialogEditText, "open sesame");
        press(BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, list.findViewById(android.R.id.list).getVisibility());
        assertEquals(string(R.string.password_dialog_ok), toast());
        // The text password is checked in the dialog alone, so no other activity is started.
        assertNull(shadowOf(list).getNextStartedActivity());

        list = start(A01_FolderListActivity.class, null);
        // Declining the start dialog closes the list.
        press(BUTTON_NEGATIVE);
        assertTrue(list.isFinishing());
    }

    @Test
    public void numberPasswordLocksTheNextStart() {
        A08_PasswordEditActivity setting = next(passwordMenu(BUTTON_NEUTRAL), A08_PasswordEditActivity.class);
        // The fourth digit saves the code and finishes the pad at once, with no confirm step.
        tap(setting, "2580");
        assertTrue(setting.isFinishing());
        assertFalse(ShadowToast.showedToast("2580"));
        assertEquals("2580", prefs().getString("pref_password_value_4", null));

        A01_FolderListActivity list = start(A01_FolderListActivity.class, null);
        A07_PasswordLockActivity lock = next(list, A07_PasswordLockActivity.class);
        tap(lock, "2581");
        assertEquals(string(R.string.password_dialog_ng), toast());
        // A wrong code clears all four dots and keeps the lock open for another try.
        assertEquals("----", dots(lock));
        assertFalse(lock.isFinishing());
        tap(lock, "2580");
        assertTrue(lock.isFinishing());

        lock = next(start(A01_FolderListActivity.class, null), A07_PasswordLockActivity.class);
        // Cancel after a partial code finishes the lock, and so does back.
        tap(lock, "25c");
        assertTrue(lock.isFinishing());
        lock = next(start(A01_FolderListActivity.class, null), A07_PasswordLockActivity.class);
        lock.onBackPressed();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void releaseAsksForNothing() {
        // Seeds a stored code so the list starts the lock before the menu is reached.
        prefs().edit().putInt("pref_password_4", 0).putString("pref_password_value_4", "1234").commit();
        // This start opens the lock, then the settings menu releases the password.
        Intent lock = shadowOf(passwordMenu(BUTTON_NEGATIVE)).getNextStartedActivity();
        assertEquals(A07_PasswordLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(string(R.string.password_setting_false), toast());
        // Release removes the stored code.
        assertNull(prefs().getString("pref_password_value_4", null));

        A01_FolderListActivity list = start(A01_FolderListActivity.class, null);
        // With no code stored, the next start opens no lock and shows the list.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(View.VISIBLE, list.findViewById(android.R.id.list).getVisibility());
    }

    @Test
    public void padShowsOneDotADigitAndDeletesTheLast() {
        A00_BasePasswordActivity pad = start(A08_PasswordEditActivity.class, null);
        assertEquals("----", dots(pad));
        // Delete on an empty code leaves all four dots empty.
        tap(pad, "x");
        assertEquals("----", dots(pad));
        tap(pad, "12");
        assertEquals("**--", dots(pad));
        tap(pad, "x");
        assertEquals("*---", dots(pad));
        // From one digit: 3 and 4 make three, x drops to two, and 5 makes three again.
        tap(pad, "34x5");
        assertEquals("***-", dots(pad));
        tap(pad, "xxx");
        assertEquals("----", dots(pad));
        // Four digits save the code and set the password flag to 1, which reads 0 when absent.
        tap(pad, "9076");
        assertEquals("9076", prefs().getString("pref_password_value_4", null));
        assertEquals(1, prefs().getInt("pref_password_number", 0));

        pad = start(A08_PasswordEditActivity.class, null);
        // Cancel on an empty pad finishes it.
        tap(pad, "c");
        assertTrue(pad.isFinishing());
    }
}
