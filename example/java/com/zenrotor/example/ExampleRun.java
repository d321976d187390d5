/*
 * Drives the sample game through a whole session under Robolectric. It starts a stub server, binds
 * the SDK's MasterWSClientService, launches GameActivity and then advances the main looper in 20
 * ms steps. After each step it takes the next started activity intent; for the login and pay
 * actions it builds the SDK screen and clicks through it. System.out is wrapped so every println
 * line is kept, and the run ends when a kept line starts with "logout", or fails after 1500
 * rounds.
 */
package com.zenrotor.example;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.game.sdk.R;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;
import com.zenrotor.sdkmaster.utils.MasterWSClientService;

import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

/** The device and the player: starts the game, signs in as player1 and presses pay on the SDK's screens. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void play() throws InterruptedException {
        // Started first, so the server is running before GameActivity.onCreate begins the SDK
        // flow.
        StubServer.start();
        // The real stream is kept so captured lines still reach the console, and so it can be put
        // back in the finally block.
        final PrintStream console = System.out;
        // A copy-on-write list lets loggedOut iterate over the lines while callbacks keep adding
        // to it, without a ConcurrentModificationException.
        final List<String> printed = new CopyOnWriteArrayList<>();
        System.setOut(new PrintStream(console, true) {
            // Only println(String) is recorded; the other print overloads pass straight through to
            // the console.
            @Override
            public void println(final String line) {
                printed.add(line);
                console.println(line);
            }
        });
        final Application app = RuntimeEnvironment.getApplication();
        final ServiceController<MasterWSClientService> ws = Robolectric.buildService(MasterWSClientService.class).create();
        // Registers the binder of the created service for this component, so bindService calls
        // made by the SDK connect to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MasterWSClientService.class), ws.get().onBind(null));
        try {
            // setup() drives the activity through create, start and resume, so its onCreate
            // registers the listeners and calls initSdk right here.
            Robolectric.buildActivity(GameActivity.class).setup();
            // Each round advances the looper clock by 20 ms and sleeps 10 ms of real time, so 1500
            // rounds bound the run.
            for (int i = 0; !this.loggedOut(printed); i++) {
                if (i == 1500) {
                    fail("timed out; the game printed " + printed);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // getNextStartedActivity removes the intent from the queue, so each started screen
                // is handled only once.
                final Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    this.use(next);
                }
                // The real sleep gives work on other threads time to finish, so its results can be
                // posted back to the main looper.
                Thread.sleep(10);
            }
        } finally {
            // Runs even when fail() throws, so the console and the service are restored after a
            // timeout as well.
            System.setOut(console);
            ws.destroy();
        }
    }

    /**
     * Matches both "logoutSuccess" and "logoutError" lines, because both start with "logout".
     */
    private boolean loggedOut(final List<String> printed) {
        for (final String line : printed) {
            if (line.startsWith("logout")) {
                return true;
            }
        }
        return false;
    }

    private void use(final Intent intent) {
        // Both SDK actions are served by MasterActivity built from the captured intent; the login
        // form is filled as player1 / pass123 before the button is clicked.
        if ("com.xdw.hs.login".equals(intent.getAction())) {
            final Activity login = Robolectric.buildActivity(MasterActivity.class, intent).setup().get();
            ((EditText) login.findViewById(R.id.dittext_account_input)).setText("player1");
            ((EditText) login.findViewById(R.id.edittext_account_pwd)).setText("pass123");
            login.findViewById(R.id.btn_account_register).performClick();
        } else if ("com.xdw.hs.pay".equals(intent.getAction())) {
            // The pay screen needs only one click on its prepay view.
            Robolectric.buildActivity(MasterActivity.class, intent).setup().get().findViewById(R.id.zenrotor_tv_prepay).performClick();
        }
    }
}
