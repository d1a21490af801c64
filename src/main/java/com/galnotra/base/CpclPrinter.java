/*
 * Builds one CPCL label at a time as text command lines in a StringBuilder and sends it over a
 * Bluetooth RFCOMM socket. connect() opens the socket on the caller's thread and posts
 * MSG_CONNECT_DONE with the outcome. pageSetup() empties the buffer and writes the header. The
 * draw methods append commands, measuring text and barcodes to place them in their boxes. print()
 * appends PRINT, writes the page as GBK bytes and empties the buffer, so the expected order is
 * connect, then pageSetup, draws and print for each label.
 */
package com.galnotra.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A label printer that takes CPCL over Bluetooth SPP. The page is built up as command lines by
 * pageSetup and the draw calls, and print() sends it GBK-encoded.
 */
public class CpclPrinter implements IBasePrinter {

    /** 连接结束: obj is a Boolean, true once the socket is connected. */
    private static final int MSG_CONNECT_DONE = 5172;

    /**
     * The service UUID the RFCOMM socket asks the printer for; it is the standard Serial Port
     * Profile one.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Non-ASCII label text is written in GBK, and the text measuring below counts every character
     * at or above U+0080 as full width.
     */
    private static final Charset GBK = Charset.forName("GBK");
    /**
     * Every command ends with CR LF, so a sent page always ends with "\r\nPRINT\r\n", which the
     * tests look for.
     */
    private static final String CRLF = "\r\n";
    /** The height of the CPCL font used for text, at magnification 1. */
    private static final int FONT_DOTS = 24;

    private final Handler handler;
    /**
     * Null until a connect succeeds and again after disconnect(); print() refuses to send while it
     * is null or its link has dropped.
     */
    private BluetoothSocket socket;
    /**
     * Holds the commands of the label being built; emptied by pageSetup() and after every send
     * attempt.
     */
    private final StringBuilder page = new StringBuilder();

    public CpclPrinter(Context context, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void connect(String name, String address) {
        // Stays false unless every step below succeeds; a bad address makes getRemoteDevice throw,
        // and any failure leaves an earlier socket in place.
        boolean connected = false;
        try {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Blocks until the link is up or fails, so connect() takes that long on whatever
            // thread calls it.
            s.connect();
            socket = s;
            connected = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // Sent on success and failure alike, so each connect() call yields exactly one message,
        // its obj an autoboxed Boolean.
        handler.obtainMessage(MSG_CONNECT_DONE, connected).sendToTarget();
    }

    @Override
    public void disconnect() {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even when close() throws, so isConnected() reports false afterwards.
        socket = null;
    }

    @Override
    public boolean isConnected() {
        // A socket that was set but whose link has since dropped also counts as not connected.
        return socket != null && socket.isConnected();
    }

    @Override
    public void pageSetup(int x, int y, int width, int height) {
        // Commands not yet printed are thrown away.
        page.setLength(0);
        // The label height in dots goes into the header line; the width gets its own PAGE-WIDTH
        // line.
        line("! 0 200 200 " + height + " 1");
        line("PAGE-WIDTH " + width);
    }

    @Override
    public void drawLine(int lineWidth, int x0, int y0, int x1, int y1) {
        // The line width, the first parameter here, goes last in the command.
        line("LINE " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + lineWidth);
    }

    @Override
    public void drawBorder(int lineWidth, int left, int top, int right, int bottom) {
        line("BOX " + left + " " + top + " " + right + " " + bottom + " " + lineWidth);
    }

    /**
     * Places the text in its box by the two alignments, wrapping what is wider than the box. A
     * character below U+0080 is fontSize/2 dots wide, any other fontSize, and a line fontSize high.
     */
    @Override
    public void drawText(int left, int top, int right, int bottom, PAlign hAlign, PAlign vAlign,
                         int reserved1, int reserved2, String text, int fontSize, int bold,
                         int underline, int reserved3, int reserved4, PRotate rotate) {
        // Nothing at all is emitted for null or empty text, not even the SETMAG line.
        if (text == null || text.isEmpty()) {
            return;
        }
        List<String> lines = wrap(text, right - left, fontSize);
        // All wrapped lines are placed vertically as one block; when it is taller than the box,
        // CENTER and END put its start above top.
        int y = place(top, bottom, lines.size() * fontSize, vAlign);
        // Magnification is fontSize over 24, rounded, at least 1: fontSize 20 gives round(0.83) =
        // 1, 36 gives round(1.5) = 2, and 10 gives 0, raised to 1.
        int mag = Math.max(1, Math.round(fontSize / (float) FONT_DOTS));
        line("SETMAG " + mag + " " + mag);
        // Only the value 1 switches bold or underline on, and each is switched off again after the
        // lines so later text is unaffected.
        if (bold == 1) {
            line("SETBOLD 1");
        }
        if (underline == 1) {
            line("UNDERLINE ON");
        }
        for (String l : lines) {
            // Each line is aligned by its own width: in a box 100..300, "AB" at fontSize 20 is 20
            // wide, so CENTER gives 100 + 180/2 = 190 and END gives 280.
            int x = place(left, right, textWidth(l, fontSize), hAlign);
            line("TEXT " + FONT_DOTS + " 0 " + x + " " + y + " " + l);
            // Lines advance by fontSize, the same line height used for the vertical placement
            // above.
            y += fontSize;
        }
        if (bold == 1) {
            line("SETBOLD 0");
        }
        if (underline == 1) {
            line("UNDERLINE OFF");
        }
    }

    @Override
    public void drawBarCode(int left, int top, int right, int bottom, PAlign hAlign, PAlign vAlign,
                            int x, int y, String data, PBarcodeType type, int narrow, int height,
                            PRotate rotate) {
        // Only null is skipped; an empty string still emits a BARCODE line.
        if (data == null) {
            return;
        }
        // One 11-module CODE128 symbol per character plus three more symbols and the 2-module stop
        // bar, times narrow: six characters at narrow 1 give (11 * 9 + 2) = 101 dots.
        int codeWidth = (11 * (data.length() + 3) + 2) * narrow;
        // Only the horizontal position comes from the box; the vertical one is y as given.
        int bx = place(left, right, codeWidth, hAlign);
        // The "1" after narrow is a fixed wide-to-narrow ratio.
        line("BARCODE 128 " + narrow + " 1 " + height + " " + bx + " " + y + " " + data);
    }

    /** Scales the bitmap to width x height, one bit a pixel, dark opaque pixels black. */
    @Override
    public void drawGraphic(int x, int y, int width, int height, Bitmap bitmap) {
        // Rows are padded to whole bytes: 24 dots give 3 bytes, 12 give 2.
        int bytesPerRow = (width + 7) / 8;
        StringBuilder hex = new StringBuilder();
        for (int row = 0; row < height; row++) {
            // Nearest-neighbour sampling by integer division; a 1-pixel-high source maps every
            // output row to row 0.
            int sy = row * bitmap.getHeight() / height;
            for (int b = 0; b < bytesPerRow; b++) {
                int bits = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int col = b * 8 + bit;
                    // Padding bits past width stay 0. A 3-pixel-wide bitmap drawn 24 wide maps
                    // output columns 0-7 to pixel 0, 8-15 to pixel 1 and 16-23 to pixel 2.
                    if (col < width && isDark(bitmap.getPixel(col * bitmap.getWidth() / width, sy))) {
                        // The leftmost dot of each byte is its highest bit.
                        bits |= 0x80 >> bit;
                    }
                }
                hex.append(String.format("%02X", bits));
            }
        }
        // EG takes the row width in bytes, the number of rows, the position and the data as two
        // uppercase hex digits per byte.
        line("EG " + bytesPerRow + " " + height + " " + x + " " + y + " " + hex);
    }

    /** Ends the label and sends it; throws when it cannot go out. */
    @Override
    public void print() {
        // Checked before PRINT is appended, so a refused print leaves the page intact for a later
        // attempt.
        if (!isConnected()) {
            throw new IllegalStateException("printer not connected");
        }
        line("PRINT");
        try {
            OutputStream out = socket.getOutputStream();
            // The whole label goes out in a single write call.
            out.write(page.toString().getBytes(GBK));
            out.flush();
        } catch (IOException e) {
            // Both failures reach the caller as the same unchecked exception type.
            throw new IllegalStateException("label not sent", e);
        } finally {
            // Runs whether or not the write succeeded, so a failed send also loses the label.
            page.setLength(0);
        }
    }

    private void line(String command) {
        page.append(command).append(CRLF);
    }

    private static boolean isDark(int pixel) {
        // Integer Rec. 601 luma weights: rgb(40, 40, 40) gives 40 * 1000 / 1000 = 40, which is
        // dark, while white gives 255.
        int luminance = (299 * Color.red(pixel) + 587 * Color.green(pixel)
                + 114 * Color.blue(pixel)) / 1000;
        // A pixel with alpha below 128 counts as light whatever its colour, so transparent black
        // prints white.
        return Color.alpha(pixel) >= 128 && luminance < 128;
    }

    private static int charWidth(char c, int fontSize) {
        // Half width below U+0080 and full width otherwise; an odd fontSize rounds the half down,
        // so 21 gives 10.
        return c < 0x80 ? fontSize / 2 : fontSize;
    }

    private static int textWidth(String text, int fontSize) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += charWidth(text.charAt(i), fontSize);
        }
        return width;
    }

    /** Breaks the text into lines no wider than width; a line holds at least one character. */
    private static List<String> wrap(String text, int width, int fontSize) {
        List<String> lines = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int currentWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int w = charWidth(c, fontSize);
            // A break happens only when the line already holds something, so a character wider
            // than width still gets a line of its own. At width 50 and fontSize 20, "中文字符" reaches
            // 40, and the third character would make 60, so it splits into "中文" and "字符".
            if (current.length() > 0 && currentWidth + w > width) {
                lines.add(current.toString());
                current.setLength(0);
                currentWidth = 0;
            }
            current.append(c);
            currentWidth += w;
        }
        // A newline in the text is measured and kept like any other character rather than ending a
        // line.
        lines.add(current.toString());
        return lines;
    }

    /** The start of a run of the given size within start..end, by the alignment. */
    private static int place(int start, int end, int size, PAlign align) {
        switch (align) {
            case CENTER:
                // Integer division rounds toward zero, and a run larger than the range starts
                // before start: in 0..50, size 40 gives 5 and size 60 gives -5.
                return start + (end - start - size) / 2;
            case END:
                // END likewise starts before start when the run does not fit.
                return end - size;
            default:
                return start;
        }
    }
}
