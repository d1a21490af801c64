/*
 * Checks the exact CPCL text CpclPrinter produces, using Robolectric's Bluetooth shadows in place
 * of a printer. Before each test the printer connects to one address and sets up a 600 x 720 page.
 * Each test then draws, and sent() prints and returns the commands between the header and PRINT
 * for an exact comparison. The handler records every connect outcome so that failure reporting can
 * be checked.
 */
package com.galnotra.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.galnotra.base.IBasePrinter.PAlign;
import com.galnotra.base.IBasePrinter.PBarcodeType;
import com.galnotra.base.IBasePrinter.PRotate;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CpclPrinterTest {

    private static final String ADDRESS = "00:11:22:33:44:55";

    private final List<Object> connectResults = new ArrayList<>();
    /**
     * Collects the obj of each message 5172; messages reach it only when the main looper is run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 5172) {
            connectResults.add(msg.obj);
        }
        return true;
    });
    private CpclPrinter printer;
    private InputStream printerSide;

    @Before
    public void connect() throws Exception {
        // Robolectric hands every SPP socket request the same socket, so this is the printer's.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
                .createRfcommSocketToServiceRecord(UUID.randomUUID());
        // The read end of whatever the printer writes to the socket.
        printerSide = shadowOf(socket).getOutputStreamSink();
        printer = new CpclPrinter(RuntimeEnvironment.getApplication(), handler);
        printer.connect("L31-0001", ADDRESS);
        // The header that sent() expects comes from these arguments: height 720 and width 600.
        printer.pageSetup(0, 0, 600, 720);
    }

    /** Prints the page and returns the commands between the page setup and PRINT. */
    private String sent() throws Exception {
        printer.print();
        // print() writes synchronously, so everything sent is already available to read here.
        byte[] bytes = new byte[printerSide.available()];
        printerSide.read(bytes);
        String page = new String(bytes, Charset.forName("GBK"));
        String head = "! 0 200 200 720 1\r\nPAGE-WIDTH 600\r\n";
        assertTrue(page, page.startsWith(head) && page.endsWith("PRINT\r\n"));
        return page.substring(head.length(), page.length() - "PRINT\r\n".length());
    }

    private void text(int left, int top, int right, int bottom, PAlign h, PAlign v, String text,
                      int fontSize, int bold, int underline) {
        printer.drawText(left, top, right, bottom, h, v, 0, 0, text, fontSize, bold, underline, 0, 0,
                PRotate.Rotate_0);
    }

    @Test
    public void placesTextInItsBoxByBothAlignments() throws Exception {
        text(100, 50, 300, 150, PAlign.START, PAlign.START, "AB", 20, 0, 0);
        // "AB" at size 20 is 20 dots wide and one 20-dot line high, so CENTER in the 200 x 100 box
        // gives x 100 + 90 = 190 and y 50 + 40 = 90.
        text(100, 50, 300, 150, PAlign.CENTER, PAlign.CENTER, "AB", 20, 0, 0);
        // Two Chinese characters at size 20 are 40 wide, so END gives x 300 - 40 = 260 and y 150 -
        // 20 = 130.
        text(100, 50, 300, 150, PAlign.END, PAlign.END, "中文", 20, 0, 0);
        assertEquals("SETMAG 1 1\r\nTEXT 24 0 100 50 AB\r\n"
                + "SETMAG 1 1\r\nTEXT 24 0 190 90 AB\r\n"
                + "SETMAG 1 1\r\nTEXT 24 0 260 130 中文\r\n", sent());
    }

    @Test
    public void wrapsTextWiderThanItsBox() throws Exception {
        // Four full-width characters make 80 dots, too wide for 50, so they wrap two to a line,
        // each 40 wide and centred at x 5.
        text(0, 0, 50, 100, PAlign.CENTER, PAlign.START, "中文字符", 20, 0, 0);
        // "AB" fits in 30 dots but the third character would make 40, so two 20-dot lines end at
        // the bottom: y 300 - 40 = 260.
        text(0, 200, 30, 300, PAlign.START, PAlign.END, "AB中", 20, 0, 0);
        assertEquals("SETMAG 1 1\r\nTEXT 24 0 5 0 中文\r\nTEXT 24 0 5 20 字符\r\n"
                + "SETMAG 1 1\r\nTEXT 24 0 0 260 AB\r\nTEXT 24 0 0 280 中\r\n", sent());
    }

    @Test
    public void switchesSizeBoldAndUnderlineAroundTheText() throws Exception {
        // Size 36 gives magnification round(1.5) = 2.
        text(0, 0, 600, 36, PAlign.START, PAlign.START, "签收联", 36, 1, 1);
        assertEquals("SETMAG 2 2\r\nSETBOLD 1\r\nUNDERLINE ON\r\nTEXT 24 0 0 0 签收联\r\n"
                + "SETBOLD 0\r\nUNDERLINE OFF\r\n", sent());
    }

    @Test
    public void drawsNothingForMissingTextOrBarcodeData() throws Exception {
        // With no text, neither SETMAG nor the bold and underline lines are sent.
        text(0, 0, 100, 100, PAlign.START, PAlign.START, null, 20, 1, 1);
        text(0, 0, 100, 100, PAlign.START, PAlign.START, "", 20, 1, 1);
        printer.drawBarCode(0, 0, 100, 100, PAlign.CENTER, PAlign.START, 0, 0, null,
                PBarcodeType.CODE128, 1, 56, PRotate.Rotate_0);
        assertEquals("", sent());
    }

    @Test
    public void placesTheBarcodeWithinItsBox() throws Exception {
        // 6 characters of CODE128 at narrow 1 are (11 * 9 + 2) = 101 dots wide.
        printer.drawBarCode(24, 300, 368, 360, PAlign.CENTER, PAlign.START, 0, 304, "123456",
                PBarcodeType.CODE128, 1, 56, PRotate.Rotate_0);
        // END puts the 101-dot code at 368 - 101 = 267; CENTER above gives 24 + 243/2 = 145.
        printer.drawBarCode(24, 300, 368, 360, PAlign.END, PAlign.START, 0, 304, "123456",
                PBarcodeType.CODE128, 1, 56, PRotate.Rotate_0);
        assertEquals("BARCODE 128 1 1 56 145 304 123456\r\nBARCODE 128 1 1 56 267 304 123456\r\n",
                sent());
    }

    @Test
    public void sendsTheGraphicScaledOneBitAPixel() throws Exception {
        Bitmap stripes = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        stripes.setPixel(0, 0, Color.BLACK);
        stripes.setPixel(1, 0, Color.WHITE);
        stripes.setPixel(2, 0, Color.TRANSPARENT);
        // Drawn 24 dots wide, each source pixel covers 8 columns: black gives FF, white 00, and
        // transparent 00 because its alpha is below 128.
        printer.drawGraphic(10, 20, 24, 1, stripes);
        Bitmap dot = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        dot.setPixel(0, 0, Color.rgb(40, 40, 40));
        // The dark grey pixel fills 12 columns in each of 2 rows: FF then F0, with the 4 padding
        // bits left 0.
        printer.drawGraphic(0, 0, 12, 2, dot);
        assertEquals("EG 3 1 10 20 FF0000\r\nEG 2 2 0 0 FFF0FFF0\r\n", sent());
    }

    @Test
    public void connectingToABadAddressReportsFailure() {
        CpclPrinter other = new CpclPrinter(RuntimeEnvironment.getApplication(), handler);
        // A malformed address and a null address both fail inside connect and are still reported.
        other.connect("L31-0002", "not an address");
        other.connect("L31-0003", null);
        // Delivers the queued messages; the leading true comes from the connect in the @Before
        // method.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, false, false), connectResults);
        // Neither failed attempt leaves a socket behind.
        assertFalse(other.isConnected());
    }

    @Test
    public void printWithoutAConnectionThrows() {
        // disconnect() clears the socket, so print() must refuse.
        printer.disconnect();
        assertThrows(IllegalStateException.class, () -> printer.print());
    }
}
