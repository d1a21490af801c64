package com.galnotra.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.zywx.wbpalmstar.engine.universalex.EUExUtil;

/**
 * Starts one screen as Android would, doing the host's part and no more:
 * mvn -q test -Dtest=Start -Dscreen=Main3Activity -Djson=examples/collection.json -Dprinter=L31-0001
 * It pairs a stand-in printer, taps the print button and then that printer in the picker, and
 * prints the toasts, the result and what the printer received. -Dreply answers the manufacturer
 * query of a printer whose name has no known prefix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInPrinter.class)
public class Start {

    @Test
    public void start() throws Exception {
        String jsonFile = System.getProperty("json");
        StandInPrinter.pair(System.getProperty("printer", "L31-0001"), System.getProperty("reply"));
        Class<? extends Activity> screen = Class.forName("com.galnotra.ui."
                + System.getProperty("screen", "Main2Activity")).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch(screen, jsonFile)).setup().get();
        if (!activity.isFinishing()) {
            choosePrinter(activity);
            waitForPrinting(activity);
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        ShadowActivity shadow = shadowOf(activity);
        Intent result = shadow.getResultIntent();
        System.out.println("result code: " + shadow.getResultCode());
        System.out.println("result: " + (result == null ? null : result.getStringExtra("result")));
        System.out.println("printer received:");
        System.out.println(StandInPrinter.received());
    }

    /** The screen's intent, with the file's text in the "json" extra; no file, no extra. */
    static Intent launch(Class<? extends Activity> screen, String jsonFile) throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (jsonFile != null) {
            intent.putExtra("json", new String(Files.readAllBytes(Paths.get(jsonFile)), StandardCharsets.UTF_8).trim());
        }
        return intent;
    }

    /** Taps the print button, then the paired printer in BTSelectActivity. */
    static void choosePrinter(Activity activity) {
        activity.findViewById(EUExUtil.getResIdID("print")).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(BTSelectActivity.class, started.intent).setup().get();
        ViewGroup content = picker.findViewById(android.R.id.content);
        shadowOf((ListView) content.getChildAt(0)).performItemClick(0);
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    /**
     * Runs the main looper until the screen's dialog is gone (printing ended or the connection
     * failed), then until the printer has received nothing new for two seconds.
     */
    static void waitForPrinting(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 120_000;
        long quietSince = System.currentTimeMillis();
        int seen = -1;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            int now = StandInPrinter.received().length();
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean ended = dialog != null && !dialog.isShowing();
            if (ended && System.currentTimeMillis() - quietSince > 2000) {
                return;
            }
        }
    }
}
