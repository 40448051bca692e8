/*
 * Robolectric tests of the whole dartboard path. Before each test one bonded device is set up,
 * start() shows the picker, and a click on it connects over a shadow RFCOMM socket. Text lines
 * written into that socket's input feeder play the board: the shadow protocol library turns each
 * line into a callback and each command into a line, which boardLine reads back. Results are
 * checked as the last script the web view evaluated, using await wherever they come from the link
 * thread.
 */
package com.welnenix.hidartsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;

import com.welnenix.hidartsapp.dialogs.PickupDartboardFragment;
import com.welnenix.hidartsapp.model.Dartboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DartboardLinkTest extends AppTestSupport {

    /**
     * The socket the app's connect receives for the bonded device; tests feed and read it through
     * its shadow.
     */
    private BluetoothSocket socket;

    @Before
    public void pairOneDartboard() throws IOException {
        // Every device hands out one socket; each test gets a new one
        ShadowBluetoothDevice.reset();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                Collections.singleton(device("00:11:22:33:44:55", "Volaro One")));
        // Uses the same address and the same SPP UUID as BaseActivity, so this is the socket the
        // app's connect gets.
        socket = device("00:11:22:33:44:55", "Volaro One").createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /**
     * start() shows the bonded board. A found "Volaro Two" is added while "Phone" is expected to
     * be left out, and the second entry keeps its MAC address as ipAddress.
     */
    @Test
    public void discoveryFillsThePicker() {
        start();
        assertEquals(Arrays.asList("Volaro One"), shownNames());
        found(device("66:77:88:99:AA:BB", "Volaro Two"));
        found(device("66:77:88:99:AA:CC", "Phone"));
        assertEquals(Arrays.asList("Volaro One", "Volaro Two"), shownNames());
        assertEquals("66:77:88:99:AA:BB", ((Dartboard) picker().getAdapter().getItem(1)).getIpAddress());
    }

    @Test
    public void pickingConnectsAndClosesThePicker() throws Exception {
        start();
        // The click runs on the main thread, where runOnUiThread runs the script at once, so the
        // sync event is the last script right after the click.
        picker().performItemClick(null, 0, 0);
        assertEquals(event("onSynchronizing", ""), lastJs());
        // Idling the main looper lets the dialog's dismissal finish, after which the fragment is
        // gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pickerFragment());
        // connect runs on its own thread, so this polls up to 500 times at 10 ms, about 5 s.
        for (int i = 0; i < 500 && !socket.isConnected(); i++) {
            Thread.sleep(10);
        }
        assertTrue(socket.isConnected());
    }

    @Test
    public void connectedBoardAnswersStatusAndInfo() throws Exception {
        connect();
        // The app asks the board for its info as soon as the link is up.
        assertEquals("getInfo", boardLine());
        board("info SN1 HW2 SW3 SE4");
        // The info reply is handled on the link thread, so the query is repeated until the serial
        // number arrives. The other three fields and the status are then answered at once, without
        // the board.
        await(() -> page.getInfoSerialNumber(), "(window.getInfoSerialNumberCallback)('SN1')");
        page.getInfoHardwareId();
        assertEquals("(window.getInfoHardwareIdCallback)('HW2')", lastJs());
        page.getInfoSoftwareId();
        assertEquals("(window.getInfoSoftwareIdCallback)('SW3')", lastJs());
        page.getInfoSensorId();
        assertEquals("(window.getInfoSensorIdCallback)('SE4')", lastJs());
        page.getStatus();
        assertEquals("(window.getStatusCallback)('ok')", lastJs());
    }

    @Test
    public void boardEventsReachThePage() throws Exception {
        // Each board line becomes a page event: "button 1" means pressed, a frame is named cam1,
        // and "led 2" gives true,2. The last hit and button state are then answered from what was
        // stored.
        connect();
        board("hit T20");
        await(event("onHitEvent", "T20"));
        board("button 1");
        await(event("onTurnButtonEvent", "pressed"));
        board("frame " + Base64.getEncoder().encodeToString(new byte[] {1, 2}));
        await(event("onCameraEvent", "cam1"));
        board("led 2");
        await(event("onLedState", "true,2"));
        page.getHitState();
        assertEquals("(window.getHitStateCallback)('T20')", lastJs());
        page.getTurnButtonState();
        assertEquals("(window.getTurnButtonStateCallback)('pressed')", lastJs());
    }

    @Test
    public void commandsGoToTheBoard() throws Exception {
        connect();
        // getInfo, sent on connect, is read first so that the next line read belongs to the
        // command.
        assertEquals("getInfo", boardLine());
        // Commands answer ok at once and also write their name to the board as a line.
        page.setCameraOn();
        assertEquals("(window.setCameraOnCallback)('ok')", lastJs());
        assertEquals("setCameraOn", boardLine());
        page.setButtonLedBlink();
        assertEquals("(window.setButtonLedBlinkCallback)('ok')", lastJs());
        assertEquals("setButtonLedBlink", boardLine());
    }

    @Test
    public void repliesAnswerThePage() throws Exception {
        connect();
        page.getCameraState();
        // These queries wait for the board's reply. "cameraState 1" gives true, while a reply
        // without a value makes the stub report failure, which reaches the page as the error
        // callback.
        board("cameraState 1");
        await("(window.getCameraStateCallback)('true')");
        page.getCameraParams();
        board("cameraParams 640x480");
        await("(window.getCameraParamsCallback)('640x480')");
        page.getCameraState();
        board("cameraState");
        await("(window.getCameraStateCallbackError)('{\"app_not_ready\":\"Hardware error\"} ')");
    }

    /**
     * NATIVE graphics mode makes Bitmap.compress produce real JPEG bytes, whose answer must begin
     * with the JPEG start marker FF D8.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraFrameIsAnsweredAsJpeg() throws Exception {
        connect();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        board("frame " + Base64.getEncoder().encodeToString(jpeg.toByteArray()));
        await(event("onCameraEvent", "cam1"));
        page.getCameraFrame("cam1");
        String prefix = "window.getCameraFrameCallback('{\"result\":\"";
        assertTrue(lastJs().startsWith(prefix));
        assertTrue(lastJs().endsWith("\",\"contentType\":\"image/jpeg\"}')"));
        // The Base64 text runs from the end of the prefix to the next double quote, which the
        // Base64 alphabet does not contain.
        String encoded = lastJs().substring(prefix.length(), lastJs().indexOf('"', prefix.length()));
        byte[] answer = Base64.getDecoder().decode(encoded);
        assertEquals((byte) 0xFF, answer[0]);
        assertEquals((byte) 0xD8, answer[1]);
    }

    @Test
    public void failedConnectIsAnError() throws Exception {
        // Closing the socket first makes the app's socket.connect throw, so the page gets the
        // error event instead of a link.
        socket.close();
        start();
        picker().performItemClick(null, 0, 0);
        await(event("onErrorEvent", "Cannot connect to the dartboard"));
    }

    @Test
    public void closedLinkDisconnects() throws Exception {
        connect();
        // Closing the feeder makes the app's read return -1, which ends the link; the connector is
        // then marked not connected, and status reports that.
        shadowOf(socket).getInputStreamFeeder().close();
        await(event("onDisconnected", ""));
        page.getStatus();
        assertEquals("(window.getStatusCallbackError)('{\"app_not_ready\":\"Hardware is not connected\"} ')", lastJs());
    }

    @Test
    public void updateDartboardsMergesByName() {
        start();
        found(device("66:77:88:99:AA:BB", "Volaro Two"));
        Dartboard kept = (Dartboard) picker().getAdapter().getItem(1);
        pickerFragment().updateDartboards(Arrays.asList(dartboard("Volaro Two"), dartboard("Volaro Three")));
        assertEquals(Arrays.asList("Volaro Two", "Volaro Three"), shownNames());
        assertSame(kept, picker().getAdapter().getItem(0));
    }

    /**
     * The board's "connected" line reaches the page from the link thread, hence the wait.
     */
    private void connect() throws Exception {
        start();
        picker().performItemClick(null, 0, 0);
        board("connected");
        await(event("onConnected", ""));
    }

    /**
     * The newline ends each board line, since the stub splits on it; flush makes the bytes
     * readable by the app's read loop.
     */
    private void board(String line) throws IOException {
        OutputStream feeder = shadowOf(socket).getInputStreamFeeder();
        feeder.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        feeder.flush();
    }

    /**
     * Reads one byte at a time up to the newline, blocking until the app writes. Each byte is
     * taken as one char, which holds for the ASCII command names.
     */
    private String boardLine() throws IOException {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        StringBuilder line = new StringBuilder();
        for (int c = sink.read(); c != '\n'; c = sink.read()) {
            line.append((char) c);
        }
        return line.toString();
    }

    /**
     * The script expected for a board event calls window.android.<name> with data only if that
     * function exists. For example, event("onConnected", "") wraps window.android.onConnected('').
     */
    private static String event(String name, String data) {
        String function = "window.android." + name;
        return "(function(){if( typeof " + function + " === 'function'){" + function + "('" + data + "');}}())";
    }

    /**
     * getRemoteDevice gives a device for the address, and its shadow takes the name the picker
     * shows.
     */
    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    private static Dartboard dartboard(String name) {
        Dartboard dartboard = new Dartboard();
        dartboard.setName(name);
        return dartboard;
    }

    /**
     * Idling the main looper lets receivers registered for ACTION_FOUND run before the test reads
     * the picker.
     */
    private void found(BluetoothDevice device) {
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null once the dialog has been dismissed.
     */
    private PickupDartboardFragment pickerFragment() {
        return (PickupDartboardFragment) activity.getFragmentManager().findFragmentByTag("pickupDartboard");
    }

    private ListView picker() {
        return (ListView) pickerFragment().getDialog().findViewById(R.id.dartboardsList);
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < picker().getAdapter().getCount(); i++) {
            names.add(((Dartboard) picker().getAdapter().getItem(i)).getName());
        }
        return names;
    }
}
