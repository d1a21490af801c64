/*
 * Drives BTSelectActivity through Robolectric. One test pairs two devices, taps the second row,
 * and checks the returned extras and that the picker finishes. The other starts the picker from
 * Main3Activity's print button, presses back and hands the cancelled result to that screen, which
 * must show its no-printer toast.
 */
package com.galnotra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.zywx.wbpalmstar.engine.universalex.EUExUtil;

@RunWith(RobolectricTestRunner.class)
public class BTSelectActivityTest {

    private static ListView list(Activity picker) {
        // The picker's ListView is the only child of the content frame.
        return (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void tappingTheSecondPairedPrinterReturnsItsNameAndAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        for (String[] printer : new String[][] {{"JLP-0001", "00:11:22:33:44:01"},
                {"L31-0002", "00:11:22:33:44:02"}}) {
            BluetoothDevice device = adapter.getRemoteDevice(printer[1]);
            shadowOf(device).setName(printer[0]);
            paired.add(device);
        }
        // The adapter then reports these two devices as paired when the picker asks.
        shadowOf(adapter).setBondedDevices(paired);
        Activity picker = Robolectric.buildActivity(BTSelectActivity.class).setup().get();
        // Read from the list itself, so the check holds whatever order the paired devices come
        // back in.
        Object second = list(picker).getAdapter().getItem(1);

        shadowOf(list(picker)).performItemClick(1);

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // A row's text is the name and address joined by a newline, so joining the two extras must
        // give it back.
        assertEquals(second, result.getStringExtra("device_name") + "\n"
                + result.getStringExtra("device_address"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void backCancelsAndTheScreenSaysItGotNoPrinter() {
        // Unlike a launch with no json extra, this keeps the screen open with its print button
        // wired.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), Main3Activity.class)
                .putExtra("json", "{}");
        Main3Activity screen = Robolectric.buildActivity(Main3Activity.class, launch).setup().get();
        screen.findViewById(EUExUtil.getResIdID("print")).performClick();
        // Clicking print started the picker for a result; its intent launches the picker here.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(BTSelectActivity.class, started.intent).setup().get();

        // Back without a tap leaves the picker's default RESULT_CANCELED.
        picker.onBackPressed();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // Hands the picker's result back to the screen as Android would on return.
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        assertEquals("没有获取到蓝牙", ShadowToast.getTextOfLatestToast());
    }
}
