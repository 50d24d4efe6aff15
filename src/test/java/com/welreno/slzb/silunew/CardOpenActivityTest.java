/*
 * Drives the ICBC e-account opening screen in Robolectric, always launched through open() with a
 * JSON person record in the "data" extra. One test feeds the card number field and checks how it
 * is grouped and capped. The other starts a BackendServer, signs in pfid 10002, removes that
 * wallet, fills every field through the real pickers, reads the SMS code the server stored, and
 * follows the started activities from the success screen to the wallet. started() finds and builds
 * each activity the app launches, and the server field lets the @After hook stop whatever a test
 * started.
 */
package com.welreno.slzb.silunew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welreno.slzb.BackendTestSupport;
import com.welreno.slzb.R;
import com.welreno.slzb.ScreenTestSupport;
import com.welreno.slzb.server.BackendServer;
import com.welreno.slzb.util.dialog.LocalAreaWheelDialog;
import com.welreno.slzb.util.dialog.SelBankWheelDialog;
import com.welreno.slzb.util.dialog.SiluSelectProfessionDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ICBC e-account opening: digits of the bank card number are grouped by four as they are
 * typed, and against the backend stand-in a finished opening leads on to the wallet of the new
 * account.
 */
@RunWith(RobolectricTestRunner.class)
public class CardOpenActivityTest {

    // as the bank choice dialog opens it with the person record
    private static final String RECORD = "{\"name\":\"李小路\",\"identno\":\"320100199001011234\",\"linkphone\":\"13800000002\",\"enddate\":\"2040.01.01\"}";

    /**
     * Stays null in tests that need no backend; stopServer checks for that.
     */
    private BackendServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void cardNumberIsGroupedByFourAndCutAtNineteenDigits() {
        EditText card = (EditText) open().findViewById(R.id.cardopen_yinhangkahao);

        // Sixteen digits become four groups of four: 6222 0200 1234 5678.
        card.setText("6222020012345678");
        assertEquals("6222 0200 1234 5678", card.getText().toString());

        // Appending five digits makes 21; only the first 19 are kept, so the last group reads 901
        // and the final 23 is dropped.
        card.append("90123");
        assertEquals("6222 0200 1234 5678 901", card.getText().toString());
    }

    @Test
    public void finishedOpeningLeadsToTheWalletOfTheNewAccount() throws Exception {
        server = BackendTestSupport.startServer();
        BackendTestSupport.signIn(server, "10002");
        // Lets the test start from an account with no wallet, so the wallet reached at the end is
        // the one this opening leads to.
        server.store.remove("wallets", server.store.find("wallets", "pfid", "10002"));
        CardOpenActivity open = open();
        View screen = open.getWindow().getDecorView();
        ((EditText) open.findViewById(R.id.cardopen_yinhangkahao)).setText("6222020012345678");
        open.findViewById(R.id.cardopen_zhiye).performClick();
        // The profession dialog is added by a pending fragment transaction; without executing it,
        // findFragmentByTag would return null.
        open.getFragmentManager().executePendingTransactions();
        ListView professions = (ListView) ((SiluSelectProfessionDialog) open.getFragmentManager()
                .findFragmentByTag("SiluSelectProfessionDialog")).getView().findViewById(R.id.lv_list);
        // Clicks position 2 with id 2; the view argument is null, so only the list's item-click
        // listener sees the choice.
        professions.performItemClick(null, 2, 2);
        ScreenTestSupport.clickText(screen, "选择城市");
        // The city and bank pickers are activities the app starts; started() builds each one so
        // its finish button can be pressed, accepting its current selection.
        started(LocalAreaWheelDialog.class).findViewById(R.id.area_finish_tv).performClick();
        ScreenTestSupport.clickText(screen, "选择银行");
        started(SelBankWheelDialog.class).findViewById(R.id.finish_tv).performClick();
        ((EditText) open.findViewById(R.id.cardopen_kaihuhangmingcheng)).setText("中国工商银行南京鼓楼支行");

        // The code request reaches the server asynchronously, so the test polls until a smscodes
        // record for this pfid exists before reading its code.
        open.findViewById(R.id.cardopen_yanzhengma_btn).performClick();
        BackendTestSupport.waitUntil(() -> server.store.find("smscodes", "pfid", "10002") != null);
        JsonObject code = server.store.find("smscodes", "pfid", "10002");
        ((EditText) open.findViewById(R.id.cardopen_yanzhengma)).setText(code.get("code").getAsString());
        ((CheckBox) open.findViewById(R.id.cardopen_checkbox)).setChecked(true);
        open.findViewById(R.id.cardopen_btn).performClick();

        // The success screen's button starts WalletActivity, whose total is polled until it reads
        // 0.00 after loading.
        started(CardOpenSuccActivity.class).findViewById(R.id.cardopen_succ_btn).performClick();
        TextView total = (TextView) started(WalletActivity.class).findViewById(R.id.wallet_total);
        BackendTestSupport.waitUntil(() -> "0.00".equals(total.getText().toString()));
    }

    /**
     * setup() runs create, start and resume, so the returned screen is ready for clicks.
     */
    private static CardOpenActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardOpenActivity.class);
        intent.putExtra("data", RECORD);
        return Robolectric.buildActivity(CardOpenActivity.class, intent).setup().get();
    }

    /** Waits for the app to start an activity of the type, and sets it up. */
    private static <T extends Activity> T started(Class<T> type) throws Exception {
        // A one-slot array lets the lambda keep the match, since locals it captures must be
        // effectively final.
        final Intent[] found = new Intent[1];
        BackendTestSupport.waitUntil(() -> {
            // Each poll drains intents the application has recorded, dropping those with a null
            // component or another class; intents drained before the match are not kept.
            for (Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); next != null && found[0] == null;
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        T activity = Robolectric.buildActivity(type, found[0]).setup().get();
        // Idling the main looper runs work posted during setup before the caller reads the
        // activity's views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
