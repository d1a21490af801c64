package com.galnotra.ui;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Stand-in for a Bluetooth label printer, for the tests and the start runner: one paired
 * Robolectric device, and a shadow of every socket that connects to it. Each connected socket is
 * read as it is written (Robolectric's pipe holds only 1 KB), and the screens' manufacturer query
 * is answered with the reply bytes, if any were given. A test may have the printer hold a label,
 * as a busy printer does, until it lets go.
 */
@Implements(BluetoothSocket.class)
public class StandInPrinter extends ShadowBluetoothSocket {

    public static final String ADDRESS = "00:11:22:33:44:55";
    private static final byte[] QUERY = {0x1d, 0x4a, 0x01};

    private static final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private static volatile byte[] reply;
    private static final byte[] LABEL_END = "\r\nPRINT\r\n".getBytes();
    private static final AtomicInteger labelsBeforeHold = new AtomicInteger();
    private static volatile CountDownLatch held;
    private static volatile CountDownLatch letGo;

    /** Pairs one printer with this name at ADDRESS; reply answers the manufacturer query. */
    public static BluetoothDevice pair(String name, String replyText) {
        synchronized (received) {
            received.reset();
        }
        reply = replyText == null ? null : replyText.getBytes();
        letGo = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(name);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** All the bytes that the printer received so far, decoded as GBK. */
    public static String received() {
        synchronized (received) {
            return new String(received.toByteArray(), Charset.forName("GBK"));
        }
    }

    /** The printer takes this many labels, then holds the next one until letGo(). */
    public static void holdAfter(int labels) {
        labelsBeforeHold.set(labels);
        held = new CountDownLatch(1);
        letGo = new CountDownLatch(1);
    }

    /** Runs the main looper until a label is held. */
    public static void awaitHeld() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        while (!held.await(20, TimeUnit.MILLISECONDS)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no label was held");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static void letGo() {
        letGo.countDown();
    }

    /** Each label is written whole, ending with its PRINT line. */
    @Implementation
    @Override
    protected OutputStream getOutputStream() {
        return new FilterOutputStream(super.getOutputStream()) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                CountDownLatch gate = letGo;
                if (gate != null && len >= LABEL_END.length
                        && Arrays.equals(b, off + len - LABEL_END.length, off + len, LABEL_END, 0, LABEL_END.length)
                        && labelsBeforeHold.getAndDecrement() <= 0) {
                    held.countDown();
                    try {
                        gate.await();
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                }
                out.write(b, off, len);
            }
        };
    }

    @Implementation
    @Override
    protected void connect() throws IOException {
        super.connect();
        final InputStream sink = getOutputStreamSink();
        final OutputStream feeder = getInputStreamFeeder();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                // The socket's first bytes, as many as the query has: the query comes first.
                ByteArrayOutputStream start = new ByteArrayOutputStream();
                try {
                    for (int n; (n = sink.read(buffer)) != -1; ) {
                        synchronized (received) {
                            received.write(buffer, 0, n);
                        }
                        if (start.size() < QUERY.length) {
                            start.write(buffer, 0, Math.min(n, QUERY.length - start.size()));
                            if (reply != null && Arrays.equals(start.toByteArray(), QUERY)) {
                                feeder.write(reply);
                                feeder.flush();
                            }
                        }
                    }
                } catch (IOException e) {
                    // The socket was closed, or the thread that wrote to it ended.
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
    }
}
