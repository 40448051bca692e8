// Stand-in for libDianaProtocol, the dartboard's native protocol library, which can't be had:
// a Robolectric shadow giving JniConnector's native methods bodies. It speaks to the board in
// text lines ending in "\n": each command goes out as its name, each board line calls back.
package com.welnenix.hidartsapp.protocol;

import android.util.Base64;
import android.util.Log;

import com.welnenix.hidartsapp.jni.JniConnector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@Implements(JniConnector.class)
public class ShadowJniConnector {

    @RealObject
    private JniConnector connector;

    // The board's bytes not yet handled
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    @Implementation
    protected void init() {
        connector.jni_initEnd();
    }

    @Implementation
    protected void setCameraOn() {
        send("setCameraOn");
    }

    @Implementation
    protected void setCameraOff() {
        send("setCameraOff");
    }

    @Implementation
    protected void getInfo() {
        send("getInfo");
    }

    @Implementation
    protected void getHitState() {
        send("getHitState");
    }

    @Implementation
    protected void getTurnButtonState() {
        send("getTurnButtonState");
    }

    @Implementation
    protected void getCameraState() {
        send("getCameraState");
    }

    @Implementation
    protected void getCameraParams() {
        send("getCameraParams");
    }

    @Implementation
    protected void setButtonLedOn() {
        send("setButtonLedOn");
    }

    @Implementation
    protected void setButtonLedOff() {
        send("setButtonLedOff");
    }

    @Implementation
    protected void setButtonLedBlink() {
        send("setButtonLedBlink");
    }

    @Implementation
    protected void setButtonLedQBlink() {
        send("setButtonLedQBlink");
    }

    @Implementation
    protected synchronized void sendReceived(byte data) {
        received.write(data);
    }

    @Implementation
    protected synchronized void sendBytesReceived(byte[] data, int size) {
        received.write(data, 0, size);
    }

    @Implementation
    protected void doLoop() {
        String line;
        while ((line = nextLine()) != null) {
            handle(line);
        }
    }

    private synchronized String nextLine() {
        byte[] bytes = received.toByteArray();
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == '\n') {
                received.reset();
                received.write(bytes, i + 1, bytes.length - i - 1);
                return new String(bytes, 0, i, StandardCharsets.UTF_8).trim();
            }
        }
        return null;
    }

    private void handle(String line) {
        String[] parts = line.split(" ", 2);
        String value = parts.length > 1 ? parts[1] : null;
        switch (parts[0]) {
            case "connected":
                connector.jni_onConnect();
                break;
            case "disconnected":
                connector.jni_onDisconnected();
                break;
            case "hit":
                connector.jni_onHit(value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8));
                break;
            case "button":
                connector.jni_onTurnButton("1".equals(value));
                break;
            case "frame":
                connector.jni_onCamera(value == null ? null : Base64.decode(value, Base64.DEFAULT));
                break;
            case "info":
                String[] info = value == null ? new String[0] : value.split(" ");
                if (info.length == 4) {
                    connector.jni_onGetInfo(true, info[0], info[1], info[2], info[3]);
                } else {
                    connector.jni_onGetInfo(false, null, null, null, null);
                }
                break;
            case "cameraState":
                connector.jni_onGetCameraState(value != null, "1".equals(value));
                break;
            case "cameraParams":
                connector.jni_onGetCameraParams(value != null, value);
                break;
            case "led":
                connector.jni_onGetButtonLedState(value != null, value == null ? 0 : Byte.parseByte(value));
                break;
            default:
                Log.w("DianaProtocol", "Dropped board line: " + line);
        }
    }

    private void send(String command) {
        connector.jni_onSendBytes((command + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
