package com.welreno.slzb;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * What the screen tests share: finding and tapping views by their text, the payment password pad,
 * a small file standing for a photo, the text of the app's last toast, laying a list out and
 * tapping its rows, and letting the main looper run a while.
 */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** The first text view under the view whose text is exactly the text given, or null. */
    public static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A small file of that name in the app's cache folder, standing for a photo the user took; its path. */
    public static String cachedFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0x00});
        out.close();
        return file.getPath();
    }

    /** Clicks the first text view under the view with that text; false when there is none. */
    public static boolean clickText(View view, String text) {
        View found = findByText(view, text);
        return found != null && found.performClick();
    }

    /** Whether a text view under the view shows the text (as the whole text or a part of it). */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the digits on the payment password pad (R.id.pwd_keyboard_ll) under the view. */
    public static void typeOnPad(View view, String digits) {
        View pad = view.findViewById(R.id.pwd_keyboard_ll);
        assertNotNull(pad);
        for (char digit : digits.toCharArray()) {
            View key = findByText(pad, String.valueOf(digit));
            assertNotNull("no key " + digit, key);
            key.performClick();
        }
    }

    /** The text of the last toast (the app's own toasts carry it in their TextView), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Lays the list out 480 wide and as high as given, so that it binds the rows that fit. */
    public static void layout(View list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    /** As BackendTestSupport.waitUntil, laying the list out before each look so that it binds its rows. */
    public static void waitUntilLaidOut(RecyclerView list, int height, Callable<Boolean> condition) throws Exception {
        BackendTestSupport.waitUntil(() -> {
            layout(list, height);
            return condition.call();
        });
    }

    /** Lays the list out 800 high and gives its row that shows the text, or null. */
    public static View row(ListView list, String text) {
        layout(list, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findByText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the list's row that shows the text: the list's item click for that row's position. */
    public static void tapRow(ListView list, String text) {
        View row = row(list, text);
        assertNotNull("no row " + text, row);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Runs the main looper for the time given. */
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
