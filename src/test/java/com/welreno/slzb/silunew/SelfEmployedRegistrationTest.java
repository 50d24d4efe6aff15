/*
 * Runs the five self-employed registration steps in sequence against a BackendServer signed in as
 * pfid 10001, opening each step with the intent the previous one started. Photos and the video are
 * cached file paths placed in WxhStorage just before the step that reads them, and steps that call
 * the server are polled until they start the next activity. pick drives a picker dialog, text
 * finds a row's label, next checks and takes the started intent, and skipPermissionRequest removes
 * the permission intent step five starts when it opens. stopServer stops the server and clears the
 * singleton's params and paths, since the singleton outlives the test.
 */
package com.welreno.slzb.silunew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.util.storage.WxhStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Self-employed registration against the backend stand-in: the five steps (details with the
 * server's dictionary, ID photos checked by the server, address and validity dates from that
 * check, bare-head photo, consent video) end on the record's status screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfEmployedRegistrationTest {

    private BackendServer server;
    private final WxhStorage myapp = WxhStorage.getInstance();

    @Before
    public void startServer() throws Exception {
        server = BackendTestSupport.startServer();
        BackendTestSupport.signIn(server, "10001");
    }

    @After
    public void stopServer() {
        server.stop();
        myapp.curParams = null;
        myapp.mFrontPath = null;
        myapp.mReversePath = null;
        myapp.mMianGuanPath = null;
        myapp.mSiluVideoPath = null;
    }

    @Test
    public void theRegistrationStepsReachTheStatusScreen() throws Exception {
        SelfEmployedPersonNew1Activity stepOne = Robolectric.buildActivity(SelfEmployedPersonNew1Activity.class).setup().get();
        final TextView title = (TextView) stepOne.findViewById(R.id.head_title_txt);
        // Step one is used only after its title appears, so the pickers below are filled in a
        // loaded screen.
        BackendTestSupport.waitUntil(() -> "个体户信息".equals(title.getText().toString()));
        ((EditText) stepOne.findViewById(R.id.edit_lianxirenxingming)).setText("王小丝");
        ((EditText) stepOne.findViewById(R.id.edit_shenfenzheng)).setText("110105199003071239");
        pick(stepOne, R.id.edit_minzu, "汉族");
        pick(stepOne, R.id.edit_zhengzhimianmao, "群众");
        pick(stepOne, R.id.edit_wenhuachengdu, "本科");
        pick(stepOne, R.id.edit_zhiyezhuangkuang, "自由职业");
        pick(stepOne, R.id.edit_xingbie, "女");
        // upload is called directly with the save button as its view, as a click would pass it.
        stepOne.upload(stepOne.findViewById(R.id.save_btn));
        Intent toStepTwo = next(stepOne, SelfEmployedPersonNew2Activity.class);

        myapp.mFrontPath = ScreenTestSupport.cachedFile("front.jpg");
        myapp.mReversePath = ScreenTestSupport.cachedFile("back.jpg");
        SelfEmployedPersonNew2Activity stepTwo = Robolectric.buildActivity(SelfEmployedPersonNew2Activity.class, toStepTwo).setup().get();
        stepTwo.nextbtn(stepTwo.findViewById(R.id.save_btn));
        // Step two checks the photos with the server, so the next activity starts only after that
        // reply; peek leaves the intent on the queue for next() to take.
        BackendTestSupport.waitUntil(() -> shadowOf(stepTwo).peekNextStartedActivity() != null);
        Intent toStepThree = next(stepTwo, SelfEmployedPersonNew3Activity.class);
        // The address handed to step three comes from the server's check of the photos.
        assertEquals("北京市", toStepThree.getStringExtra("address"));

        SelfEmployedPersonNew3Activity stepThree = Robolectric.buildActivity(SelfEmployedPersonNew3Activity.class, toStepThree).setup().get();
        stepThree.nextbtn(null);
        Intent toStepFour = next(stepThree, SelfEmployedPersonNew4Activity.class);

        myapp.mMianGuanPath = ScreenTestSupport.cachedFile("mianguan.jpg");
        SelfEmployedPersonNew4Activity stepFour = Robolectric.buildActivity(SelfEmployedPersonNew4Activity.class, toStepFour).setup().get();
        stepFour.findViewById(R.id.silu_sep_new4_next).performClick();
        Intent toStepFive = next(stepFour, SelfEmployedPersonNew5Activity.class);

        myapp.mSiluVideoPath = ScreenTestSupport.cachedFile("consent.mp4");
        SelfEmployedPersonNew5Activity stepFive = Robolectric.buildActivity(SelfEmployedPersonNew5Activity.class, toStepFive).setup().get();
        // Step five's first started intent is the permission request; it has to be taken off the
        // queue, or next() would read it instead of the status screen's intent.
        skipPermissionRequest(stepFive);
        // Step five's layout reuses the id silu_sep_new4_next for its own next control.
        stepFive.findViewById(R.id.silu_sep_new4_next).performClick();
        BackendTestSupport.waitUntil(() -> shadowOf(stepFive).peekNextStartedActivity() != null);
        Intent toStatus = next(stepFive, SelfEmployedPersonShowActivity.class);
        // The status screen is opened with tag upload and the name entered in step one.
        assertEquals("upload", toStatus.getStringExtra("tag"));
        assertEquals("王小丝", toStatus.getStringExtra("name"));

        SelfEmployedPersonShowActivity status = Robolectric.buildActivity(SelfEmployedPersonShowActivity.class, toStatus).setup().get();
        final TextView progress = (TextView) status.findViewById(R.id.tv_shenqingjindu);
        // The status screen loads the record from the server; the test waits until its progress
        // text mentions a pass.
        BackendTestSupport.waitUntil(() -> progress.getText().toString().contains("审核通过"));
        assertEquals(View.VISIBLE, status.findViewById(R.id.qianming_btn_cs).getVisibility());
        assertFalse(status.findViewById(R.id.zhizhao_img).isShown());
    }

    /** Opens the picker of the field and taps the named entry. */
    private static void pick(Activity activity, int field, String entry) throws Exception {
        activity.findViewById(field).performClick();
        // Idling runs the click's fragment transaction so the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("SiluSelectProfessionDialog");
        assertNotNull(dialog);
        ListView list = (ListView) dialog.getView().findViewById(R.id.lv_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row matches when the first non-empty text found in it equals the wanted entry.
            if (row.toString().length() > 0 && entry.equals(text(row))) {
                list.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                // After the click the field itself must show the chosen entry.
                assertEquals(entry, ((TextView) activity.findViewById(field)).getText().toString());
                return;
            }
        }
        // Reached only when no row of the dialog carries the entry.
        throw new AssertionError("no entry " + entry);
    }

    /**
     * Depth-first: a TextView gives its own text, a group gives the first non-empty text among its
     * children in order, and anything else gives an empty string.
     */
    private static String text(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        if (row instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
                String found = text(((android.view.ViewGroup) row).getChildAt(i));
                if (!found.isEmpty()) {
                    return found;
                }
            }
        }
        return "";
    }

    /** Step five asks for the camera and audio permissions when it opens. */
    private static void skipPermissionRequest(Activity activity) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertNotNull(request);
        // Robolectric records a permission request as an activity start with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
    }

    /**
     * Takes the next started intent off the queue, so each call consumes one; it must name the
     * expected class.
     */
    private static Intent next(Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

}
