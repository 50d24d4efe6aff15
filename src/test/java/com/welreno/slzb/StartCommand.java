/*
 * Starts BackendServer and, when port 8666 is free, a ChatServer on the same store, and builds
 * CIMPushService. It then walks the app's start as a user would: the consent panel, a
 * phone-and-password login, the main screen, and a second start that reuses the stored login.
 * After each step settle runs the main looper and forwards service starts to the push service.
 * Then show prints the screen's visible texts and saves a PNG. The service and both servers are
 * torn down in a finally block, even when the walk throws.
 */
package com.welreno.slzb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welreno.slzb.chatserver.ChatServer;
import com.welreno.slzb.netty.CIMPushManager;
import com.welreno.slzb.netty.CIMPushService;
import com.welreno.slzb.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.util.concurrent.Callable;

/**
 * The program's start in its Robolectric host (the README's start command; not part of the
 * tests): the launcher activity StartMainActivity with the backend and chat stand-ins in-process,
 * through the app's own start flow. At each screen it prints the visible texts and writes
 * target/start-N-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartCommand {

    /** The chat port that the app's code names (CIMPushManager.connect(..., 8666)). */
    private static final int CHAT_PORT = 8666;

    /**
     * show pre-increments this, so file numbers start at 1 and follow the order of show calls.
     */
    private int screens;
    /**
     * Built once per run; settle hands it every CIMPushService start the app asks for.
     */
    private CIMPushService pushService;

    @Test
    public void start() throws Exception {
        // startServer also writes the server's address to the app's host setting, so it has to run
        // before any activity reads that setting.
        BackendServer backend = BackendTestSupport.startServer();
        ChatServer chat = null;
        // The port is fixed at the one the app connects to, not a free one; when it is taken the
        // walk still runs, with chat left null.
        try {
            chat = ChatServer.start(CHAT_PORT, backend.store);
        } catch (BindException e) {
            System.out.println("chat port " + CHAT_PORT + " is taken: the chat stand-in is not started");
        }
        System.out.println("backend stand-in on " + backend.host()
                + (chat != null ? ", chat stand-in on 127.0.0.1:" + chat.port() : ""));
        // The host's media player: the chat receiver plays a sound for each message.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // Only create() runs here; onStartCommand is called later from settle, once the app
        // requests the service.
        pushService = Robolectric.buildService(CIMPushService.class).create().get();
        try {
            walk();
        } finally {
            // The push service goes down before the servers it is connected to are stopped.
            pushService.onDestroy();
            if (chat != null) {
                chat.stop();
            }
            backend.stop();
        }
    }

    private void walk() throws Exception {
        System.out.println("== first start");
        final StartMainActivity splash = StartFlowTest.startSplash();
        show(splash, "splash");

        final View panel = splash.findViewById(R.id.first_lay);
        // The panel appears after a delay, so this waits up to 10 s for it rather than the fixed 3
        // s.
        settle(() -> panel.getVisibility() == View.VISIBLE);
        show(splash, "consent");

        // As StartFlowTest checks, this click finishes the splash and records a start of the login
        // screen, which followStart then builds.
        splash.findViewById(R.id.exitBtn0).performClick();
        final Activity login = StartFlowTest.followStart(splash);
        settle(null);
        show(login, "login");

        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        System.out.println("login as 13800000001 / 123456");
        login.findViewById(R.id.login_btn).performClick();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so the lambda keeps
        // it in next[0] when it is read.
        settle(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        // No screen started within 10 s: the login screen is saved as it stands and the walk ends
        // there.
        if (next[0] == null) {
            System.out.println("the login opened no screen");
            show(login, "login-failed");
            return;
        }
        Activity main = StartFlowTest.build(next[0]);
        settle(null);
        show(main, "main");
        printChatState();

        System.out.println("== second start (stored login)");
        final StartMainActivity again = StartFlowTest.startSplash();
        show(again, "splash-again");
        // With a stored login the splash finishes itself; waiting for that makes sure its start of
        // the next screen is already recorded.
        settle(again::isFinishing);
        Activity mainAgain = StartFlowTest.followStart(again);
        settle(null);
        show(mainAgain, "main-again");
    }

    /**
     * Runs the main looper and hands started services to the push service, as the system would,
     * until the condition holds (or for 3 s when there is none), at most 10 s.
     */
    private void settle(Callable<Boolean> condition) throws Exception {
        // Example: with no condition the loop always runs the full 3 s; with one it returns at the
        // first true check, or gives up silently after 10 s.
        long end = System.currentTimeMillis() + (condition == null ? 3000 : 10000);
        while (System.currentTimeMillis() < end) {
            Application app = RuntimeEnvironment.getApplication();
            Intent service;
            // All queued service starts are drained each round; those not naming CIMPushService
            // are dropped from the queue.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                if (CIMPushService.class.getName().equals(service.getComponent().getClassName())) {
                    pushService.onStartCommand(service, 0, 0);
                }
            }
            // Services are forwarded before the looper idles, so work they post runs in the same
            // round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition != null && Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(10);
        }
    }

    private void printChatState() {
        int state = CIMPushManager.getState(RuntimeEnvironment.getApplication());
        System.out.println("chat push: " + (state == CIMPushManager.STATE_BIND ? "bound"
                : state == CIMPushManager.STATE_NETWORK_FAILED ? "no connection" : "not bound"));
    }

    /** Prints the screen's visible texts (those on the screen) and writes its picture. */
    private void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        String file = "target/start-" + (++screens) + "-" + name + ".png";
        System.out.println("-- " + activity.getClass().getSimpleName() + " (" + file + ")");
        printTexts(root);
        // The width and height are at least 1 because createBitmap rejects zero sizes, which a
        // decor view not yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create missing folders, so target is made first, relative to
        // the working directory.
        new File("target").mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so the whole hidden
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // getGlobalVisibleRect is false for a text view lying wholly outside the visible area, so
        // such texts are not printed.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            String kind = view.getClass().getSimpleName();
            // An empty EditText prints its hint instead, tagged with " hint" after the class name.
            if (TextUtils.isEmpty(text) && view instanceof EditText) {
                text = textView.getHint();
                kind += " hint";
            }
            if (!TextUtils.isEmpty(text)) {
                // Line breaks become spaces so each text prints on one line.
                System.out.println("   [" + kind + "] " + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
