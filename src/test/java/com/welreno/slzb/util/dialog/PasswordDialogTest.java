/*
 * Opens the hidden password dialog on the about screen by tapping the logo five times, enters
 * text, presses the right-hand button, and reads the outcome from the "test_sp" preferences.
 * openDialog asserts that the newest dialog is a showing PasswordDialog. enter sets the text,
 * clicks, and idles the main looper so the click's work has run before anything is checked.
 */
package com.welreno.slzb.util.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.welreno.slzb.R;
import com.welreno.slzb.user.UserInfoClauseActivity;
import com.welreno.slzb.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The test-environment password on the "about us" screen: five taps on the logo open the
 * PasswordDialog; a wrong password changes nothing, the right one switches the environment.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordDialogTest {

    private Dialog openDialog(UserInfoClauseActivity screen) {
        // The screen opens the dialog after exactly this many clicks.
        for (int i = 0; i < 5; i++) {
            screen.findViewById(R.id.app_logo).performClick();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PasswordDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void enter(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.pwd_dialog_et)).setText(text);
        dialog.findViewById(R.id.pwd_dialog_right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyTheRightPasswordSwitchesTheEnvironment() {
        UserInfoClauseActivity screen = Robolectric.buildActivity(UserInfoClauseActivity.class).setup().get();
        SharedPreferences testSp = screen.getSharedPreferences("test_sp", Context.MODE_PRIVATE);

        Dialog dialog = openDialog(screen);
        enter(dialog, "0000000000");
        assertFalse(dialog.isShowing());
        // A wrong entry must close the dialog without writing the isTest key at all. The logo
        // stays enabled so it can be tapped five more times.
        assertFalse(testSp.contains("isTest"));
        assertTrue(screen.findViewById(R.id.app_logo).isEnabled());

        // The accepted password is the first ten characters of the sign code, entered into a
        // dialog reopened by five more logo taps.
        enter(openDialog(screen), Constants.getSignCode().substring(0, 10));
        assertTrue(testSp.getBoolean("isTest", false));
    }
}
