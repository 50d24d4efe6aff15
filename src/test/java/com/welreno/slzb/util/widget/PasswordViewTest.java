package com.welreno.slzb.util.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreno.slzb.R;
import com.welreno.slzb.util.dialog.PayDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The payment password as the pay screens take it: a PasswordView in a PayDialog, six digits typed
 * on its pad, the finish listener told once the sixth is in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordViewTest {

    private Activity activity;
    private PasswordView pwdView;
    private PayDialog payDialog;
    private int finished;

    @Before
    public void showPayDialog() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pwdView = new PasswordView(activity);
        pwdView.getContentTv().setText("需支付");
        pwdView.getPayMoneyTv().setText("￥12.00");
        pwdView.setOnFinishInput(new PasswordView.OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                finished++;
                payDialog.dismiss();
            }
        });
        payDialog = new PayDialog(activity, pwdView);
        payDialog.show();
    }

    private void press(String label) {
        LinearLayout keyboard = (LinearLayout) pwdView.findViewById(R.id.pwd_keyboard_ll);
        for (int row = 0; row < keyboard.getChildCount(); row++) {
            ViewGroup rowLayout = (ViewGroup) keyboard.getChildAt(row);
            for (int i = 0; i < rowLayout.getChildCount(); i++) {
                TextView key = (TextView) rowLayout.getChildAt(i);
                if (label.equals(key.getText().toString())) {
                    key.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no key " + label);
    }

    private String boxes() {
        LinearLayout boxes = (LinearLayout) pwdView.findViewById(R.id.pwd_boxes_ll);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            sb.append(((TextView) boxes.getChildAt(i)).getText().length() > 0 ? "*" : "_");
        }
        return sb.toString();
    }

    @Test
    public void sixthDigitFinishesTheEntryWithThePassword() {
        for (String digit : new String[]{"1", "3", "5", "7", "9"}) {
            press(digit);
        }
        assertEquals(0, finished);
        assertEquals("*****_", boxes());
        assertTrue(payDialog.isShowing());

        press("0");

        assertEquals(1, finished);
        assertEquals("135790", pwdView.getStrPassword());
        assertFalse(payDialog.isShowing());
    }

    @Test
    public void deleteTakesBackTheLastDigitAndExtraDigitsAreIgnored() {
        press("删除");
        press("4");
        press("2");
        press("删除");
        assertEquals("4", pwdView.getStrPassword());
        assertEquals("*_____", boxes());
        for (String digit : new String[]{"8", "8", "8", "8", "8", "1"}) {
            press(digit);
        }
        assertEquals(1, finished);
        assertEquals("488888", pwdView.getStrPassword());
    }

    @Test
    public void cancelButtonIsTheScreensToClose() {
        pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        pwdView.getCancelImageView().performClick();
        assertFalse(payDialog.isShowing());
        assertEquals(0, finished);
    }
}
