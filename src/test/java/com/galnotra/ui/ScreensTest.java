/*
 * Runs each printing screen as Android would start it, with StandInPrinter shadowing every
 * Bluetooth socket, and checks what reaches the printer. The print() helper pairs one named
 * printer, launches the screen on an example file of two records, picks the printer and waits for
 * printing to end. Labels are counted by their "\r\nPRINT\r\n" endings. The tests check that the
 * printer name, or failing that the printer's reply, picks the printer class. They also check that
 * a saved printer skips the picker and that a screen without data stops at once.
 */
package com.galnotra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.galnotra.ame.AMEPrinter;
import com.galnotra.jq.JQNewPrinter;
import com.galnotra.sprt.SPRTPrinter;
import com.galnotra.zp.zicoxMste;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.zywx.wbpalmstar.engine.universalex.EUExUtil;

/** Each screen as Android starts it, printing the two records of its example file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInPrinter.class)
public class ScreensTest {

    /**
     * Starts the screen, picks the paired printer and waits until printing has ended. Where the
     * record has labels, the printer holds the second record, and the screen must not have
     * returned meanwhile.
     */
    private static <T extends Activity> T print(Class<T> screen, String example, String printer,
                                                String reply, int labelsARecord) throws Exception {
        // Pairing also clears the bytes received in an earlier test and sets the reply to the
        // manufacturer query.
        StandInPrinter.pair(printer, reply);
        // The first record's labels pass, and the first label of the second record is held.
        StandInPrinter.holdAfter(labelsARecord);
        T activity = Robolectric.buildActivity(screen, Start.launch(screen, "examples/" + example)).setup().get();
        Start.choosePrinter(activity);
        // With 0 no label is ever held, so there is nothing to wait for.
        if (labelsARecord > 0) {
            StandInPrinter.awaitHeld();
            // Lets anything the screen posted while the label was held take effect before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("returned before its last record", activity.isFinishing());
            // Releases the held write so the second record can finish.
            StandInPrinter.letGo();
        }
        Start.waitForPrinting(activity);
        return activity;
    }

    private static int count(String text, String part) {
        // split with limit -1 keeps trailing empty pieces: "aXbX" split on "X" gives 3 pieces, so
        // 2 matches. part is taken as a regular expression, and the ones used here have no special
        // characters.
        return text.split(part, -1).length - 1;
    }

    /** Whether a thread of the screen's own classes is still alive, after a second to end. */
    private static boolean threadsLeft(Class<?> screen) throws InterruptedException {
        // The sleep runs only after a try that still found a thread, so a clean first try returns
        // at once; ten tries wait about a second.
        for (int tries = 0; tries < 10; tries++, Thread.sleep(100)) {
            boolean left = false;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    // Frames of nested and anonymous classes of the screen carry the screen's
                    // class name followed by "$".
                    left |= frame.getClassName().startsWith(screen.getName() + "$");
                }
            }
            if (!left) {
                return false;
            }
        }
        return true;
    }

    private static void assertPrinted(Activity screen, int labels) {
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("打印完毕", shadowOf(screen).getResultIntent().getStringExtra("result"));
        // Each label ends with its PRINT line, so this counts labels.
        assertEquals(labels, count(StandInPrinter.received(), "\r\nPRINT\r\n"));
    }

    @Test
    public void main2PrintsSignReceiptsOnAJqPrinter() throws Exception {
        // One label per record, so the printer holds the second record's only label.
        Main2Activity screen = print(Main2Activity.class, "sign.json", "JLP-0001", null, 1);
        assertPrinted(screen, 2);
        assertTrue(screen.iPrinter instanceof JQNewPrinter);
        String sent = StandInPrinter.received();
        assertEquals(2, count(sent, "签收联"));
        // Only the first record has a positive upstairsNewCharge.
        assertEquals(1, count(sent, "上楼"));
    }

    @Test
    public void main3PrintsCollectionLabelsOnAnSpPrinter() throws Exception {
        Main3Activity screen = print(Main3Activity.class, "collection.json", "L31-0001", null, 1);
        assertPrinted(screen, 2);
        assertTrue(screen.iPrinter instanceof SPRTPrinter);
        String sent = StandInPrinter.received();
        assertTrue(sent.contains(" 1/2\r\n") && sent.contains(" 2/2\r\n"));
        // The second record's weight is "0", so only its volume shows.
        assertTrue(sent.contains(" 2.5kg/0.3m3\r\n") && sent.contains(" 0.3m3\r\n"));
    }

    @Test
    public void main4PrintsRetentionCopiesOnAnAmePrinter() throws Exception {
        Main4Activity screen = print(Main4Activity.class, "retention.json", "AB-0001", null, 1);
        assertPrinted(screen, 2);
        assertTrue(screen.iPrinter instanceof AMEPrinter);
        String sent = StandInPrinter.received();
        assertEquals(2, count(sent, "留存联"));
        // zhu13, a solid dark square, prints as a black block of 160 x 160 dots.
        assertEquals(2, count(sent, "EG 20 160 392 424 " + "FF".repeat(20 * 160) + "\r\n"));
        // The connect and print threads end once their work is done.
        assertFalse(threadsLeft(Main4Activity.class));
    }

    @Test
    public void main6PrintsBothLabelsOfEachRecordOnAZpPrinter() throws Exception {
        // Two labels per record, so the hold falls on the third label, the second record's first.
        Main6Activity screen = print(Main6Activity.class, "sign-and-retention.json", "HDT334-01", null, 2);
        assertPrinted(screen, 4);
        assertTrue(screen.iPrinter instanceof zicoxMste);
        String sent = StandInPrinter.received();
        assertEquals(2, count(sent, "签收联"));
        assertEquals(2, count(sent, "留存联"));
    }

    @Test
    public void aPrinterOfUnknownNameIsChosenByItsReply() throws Exception {
        // XP-58 matches none of the name prefixes the other tests use, so the class must come from
        // the reply "SP".
        Main2Activity screen = print(Main2Activity.class, "sign.json", "XP-58", "SP", 1);
        assertPrinted(screen, 2);
        assertTrue(screen.iPrinter instanceof SPRTPrinter);
    }

    @Test
    public void aReplyNamingNoManufacturerFailsTheConnection() throws Exception {
        // With 0 no label is held; the reply "XX" names no PrintManufacturer.
        Main2Activity screen = print(Main2Activity.class, "sign.json", "XP-58", "XX", 0);
        assertNull(screen.iPrinter);
        assertFalse(StandInPrinter.received().contains("PRINT"));
        assertFalse(screen.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSavedPrinterIsReconnectedAtLaunchWithoutThePicker() throws Exception {
        StandInPrinter.pair("L31-0001", null);
        // The saved type, name and address in the "CF" preferences let the screen connect at
        // launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("CF", Context.MODE_PRIVATE).edit()
                .putString("bt_device_type", "SP")
                .putString("bt_device_name", "L31-0001")
                .putString("bt_device_address", StandInPrinter.ADDRESS)
                .commit();
        Main6Activity screen = Robolectric.buildActivity(Main6Activity.class,
                Start.launch(Main6Activity.class, "examples/sign-and-retention.json")).setup().get();
        Start.waitForPrinting(screen);
        // No activity was started, so the picker never ran.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertPrinted(screen, 4);
    }

    @Test
    public void withoutAJsonExtraEachScreenSaysSoAndFinishes() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(Main2Activity.class,
                Main3Activity.class, Main4Activity.class, Main6Activity.class)) {
            // Each screen is launched without an example file.
            Activity activity = Robolectric.buildActivity(screen, Start.launch(screen, null)).setup().get();
            assertEquals("没有获取到数据", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            // It stops at once: the print button is never wired, and no saved printer is tried.
            assertFalse(screen.getSimpleName(),
                    activity.findViewById(EUExUtil.getResIdID("print")).hasOnClickListeners());
        }
    }
}
