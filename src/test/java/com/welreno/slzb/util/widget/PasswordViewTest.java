package com.welreno.slzb.util.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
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
 * The payment password pad: delete takes back the last digit, the sixth digit finishes the entry
 * once, and digits past the sixth are ignored.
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
}
