package com.drateno.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.drateno.stub.StubServers;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the SDK's example under Robolectric with the stand-in servers and prints its callbacks.
 * It plays the player too: an ad still on screen after a while is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        StubServers.start();
        // The stand-in config shows splash ads from the second launch on: the game starts twice.
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("[example] launch " + launch);
            // setup() drives create, start and resume, so onCreate starts the SDK and its polling.
            ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
            play(controller.get());
            controller.pause().stop().destroy();
            // Drains what the destroyed activity left posted before the next launch builds a fresh
            // one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        }
    }

    private static void play(ExampleGameActivity activity) throws InterruptedException {
        Dialog seen = null;
        int seconds = 0;
        // Runs at most 120 rounds, each advancing the looper clock by one second, which gives 120
        // simulated seconds per launch. The real sleep gives the queue's threads time to answer.
        for (int i = 0; i < 120 && !activity.done; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Counts the rounds in which the same dialog stays the latest. A new dialog, or none,
            // starts the count again at 0.
            seconds = dialog != null && dialog == seen ? seconds + 1 : 0;
            seen = dialog;
            // After the dismissal the count keeps rising, but isShowing() is false, so the same
            // dialog is not dismissed twice.
            if (seconds >= 5 && dialog.isShowing()) {
                System.out.println("[example] the player closes the ad on screen");
                dialog.dismiss();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        System.out.println("[example] " + (activity.done ? "done" : "stopped before the splash answered"));
    }
}
