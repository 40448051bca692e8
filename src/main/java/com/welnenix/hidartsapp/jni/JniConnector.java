/*
 * Connects Java code to a native library. The static initializer loads the library, the
 * constructor calls the native init, and the native methods send requests such as camera, LED,
 * info and state queries. Results come back through the public jni_ methods, which update cached
 * state (connection flag, last hit, last frame, turn button, device identifiers) and then pass the
 * event to every listener registered for that kind of event. getInstance creates and hands out one
 * shared object, and each kind of listener has a matching add and remove method backed by its own
 * list.
 */
package com.welnenix.hidartsapp.jni;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class JniConnector {

    /**
     * Called by the constructor; this and the native methods below work only after the static
     * block has loaded the library.
     */
    public native void init();

    public native void doLoop();

    public native void setCameraOn();

    public native void setCameraOff();

    public native void getInfo();

    public native void getHitState();

    public native void getTurnButtonState();

    public native void getCameraState();

    public native void getCameraParams();

    public native void sendReceived(byte data);

    public native void sendBytesReceived(byte[] data, int size);

    public native void setButtonLedQBlink();

    public native void setButtonLedOn();

    public native void setButtonLedOff();

    public native void setButtonLedBlink();

    /**
     * This field is public and mutable. getInstance fills it on first use, and anything that
     * assigns it replaces the object that later getInstance callers receive.
     */
    public static JniConnector instance;

    /**
     * Listener lists are plain ArrayLists, but for the camera state and params ones: their one-shot
     * listeners remove themselves from inside the callback, so those loops run over a snapshot.
     */
    private List<OnConnectListener> onConnectListener = new ArrayList<OnConnectListener>();
    private List<OnDisconnectedListener> onDisconnectedListener = new ArrayList<OnDisconnectedListener>();
    private List<OnCameraListener> onCameraListener = new ArrayList<OnCameraListener>();
    private List<OnHitListener> onHitListener = new ArrayList<OnHitListener>();
    private List<OnTurnButtonListener> onTurnButtonListener = new ArrayList<OnTurnButtonListener>();
    private List<OnSendBytesListener> onSendBytesListener = new ArrayList<OnSendBytesListener>();
    private List<OnGetInfoListener> onGetInfoListener = new ArrayList<OnGetInfoListener>();
    private List<OnGetHitStateListener> onGetHitStateListener = new ArrayList<OnGetHitStateListener>();
    private List<OnGetTurnButtonStateListener> onGetTurnButtonStateListener = new ArrayList<OnGetTurnButtonStateListener>();
    private List<OnGetCameraStateListener> onGetCameraStateListener = new CopyOnWriteArrayList<OnGetCameraStateListener>();
    private List<OnGetCameraParamsListener> onGetCameraParamsListener = new CopyOnWriteArrayList<OnGetCameraParamsListener>();
    private List<OnUpdateFirmwareListener> onUpdateFirmwareListener = new ArrayList<OnUpdateFirmwareListener>();
    private List<OnLedStateListener> onLedStateListeners = new ArrayList<OnLedStateListener>();


    /**
     * The constructor fills this once with 62 pairs of eight-character codes and labels: two bull
     * entries, plus twenty each with the S, T and D prefixes.
     */
    private Map<String, String> TaulaHits = new HashMap<String, String>();

    /**
     * These are null until the first jni_onGetInfo, which sets them whatever its result flag says,
     * and they become empty strings after a disconnect.
     */
    private String serial;
    private String hardwareId;
    private String softwareId;
    private String sensorId;

    /**
     * Each field below is written only by the jni_ callbacks (and, for isConnected,
     * setIsConnected), so it reflects the last event received.
     */
    private boolean isConnected = false;
    private boolean turnButtonState = false;
    private String lastHit = "";
    private byte[] lastFrame = null;

    /**
     * Native init runs before the lookup table is filled, and it runs once per constructed object;
     * getInstance keeps that to one when it is used.
     */
    public JniConnector() {
        init();

        TaulaHits.put("0002FFFB", "SBULL");
        TaulaHits.put("0003FFFB", "DBULL");

        TaulaHits.put("0001FEFF", "S20");
        TaulaHits.put("0001FBFF", "S1");
        TaulaHits.put("0001EFFF", "S18");
        TaulaHits.put("0001BFFF", "S4");
        TaulaHits.put("0002FFFD", "S13");
        TaulaHits.put("0002FEFF", "S6");
        TaulaHits.put("0002FBFF", "S10");
        TaulaHits.put("0002EFFF", "S15");
        TaulaHits.put("0002BFFF", "S2");
        TaulaHits.put("0003FFFD", "S17");
        TaulaHits.put("0003FEFF", "S3");
        TaulaHits.put("0003FBFF", "S19");
        TaulaHits.put("0003EFFF", "S7");
        TaulaHits.put("0003BFFF", "S16");
        TaulaHits.put("0000FFFD", "S8");
        TaulaHits.put("0000FEFF", "S11");
        TaulaHits.put("0000FBFF", "S14");
        TaulaHits.put("0000EFFF", "S9");
        TaulaHits.put("0000BFFF", "S12");
        TaulaHits.put("0001FFFD", "S5");

        TaulaHits.put("0001FFBF", "T20");
        TaulaHits.put("0001FFDF", "T1");
        TaulaHits.put("0001FFEF", "T18");
        TaulaHits.put("0001FFF7", "T4");
        TaulaHits.put("0002FF7F", "T13");
        TaulaHits.put("0002FFBF", "T6");
        TaulaHits.put("0002FFDF", "T10");
        TaulaHits.put("0002FFEF", "T15");
        TaulaHits.put("0002FFF7", "T2");
        TaulaHits.put("0003FF7F", "T17");
        TaulaHits.put("0003FFBF", "T3");
        TaulaHits.put("0003FFDF", "T19");
        TaulaHits.put("0003FFEF", "T7");
        TaulaHits.put("0003FFF7", "T16");
        TaulaHits.put("0000FF7F", "T8");
        TaulaHits.put("0000FFBF", "T11");
        TaulaHits.put("0000FFDF", "T14");
        TaulaHits.put("0000FFEF", "T9");
        TaulaHits.put("0000FFF7", "T12");
        TaulaHits.put("0001FF7F", "T5");

        TaulaHits.put("0001FDFF", "D20");
        TaulaHits.put("0001F7FF", "D1");
        TaulaHits.put("0001DFFF", "D18");
        TaulaHits.put("00017FFF", "D4");
        TaulaHits.put("0002FFFE", "D13");
        TaulaHits.put("0002FDFF", "D6");
        TaulaHits.put("0002F7FF", "D10");
        TaulaHits.put("0002DFFF", "D15");
        TaulaHits.put("00027FFF", "D2");
        TaulaHits.put("0003FFFE", "D17");
        TaulaHits.put("0003FDFF", "D3");
        TaulaHits.put("0003F7FF", "D19");
        TaulaHits.put("0003DFFF", "D7");
        TaulaHits.put("00037FFF", "D16");
        TaulaHits.put("0000FFFE", "D8");
        TaulaHits.put("0000FDFF", "D11");
        TaulaHits.put("0000F7FF", "D14");
        TaulaHits.put("0000DFFF", "D9");
        TaulaHits.put("00007FFF", "D12");
        TaulaHits.put("0001FFFE", "D5");

    }

    public static JniConnector getInstance() {
        // The first call constructs the object, which also runs native init, and later calls
        // return that same object.
        instance = (instance == null) ? new JniConnector() : instance;
        return instance;
    }


    static {
        // This runs when the class is initialized, before the constructor or any native method. A
        // missing library throws UnsatisfiedLinkError, and later uses of the class then fail.
        System.loadLibrary("DianaProtocol");
    }

    public void setCamera(boolean state) {
        // The flag only picks one of the two native calls; no camera state is kept on the Java
        // side.
        if (state) setCameraOn();
        else setCameraOff();
    }

    public boolean isConnected() {
        return isConnected;
    }

    public String getLastHit() {
        return lastHit;
    }

    public byte[] getLastFrame() {
        return lastFrame;
    }

    public boolean isTurnButtonState() {
        return turnButtonState;
    }



    //JNI callbacks

    public void setIsConnected(boolean isConnected) {
        // This changes the flag without notifying connect or disconnect listeners and without
        // clearing the device identifiers.
        this.isConnected = isConnected;
    }

    public void jni_initEnd() {
        Log.i(getClass().getName(), "JNI Init END");
    }

    /**
     * Marks the link as up and asks the native side for device info before listeners run. getInfo
     * returns nothing, so the identifiers arrive only through jni_onGetInfo.
     */
    public void jni_onConnect() {
        isConnected = true;
        getInfo();
        if (!onConnectListener.isEmpty()) {
            // Listeners in this list and the other ArrayList-backed lists must not add or remove
            // listeners of the same kind during the callback, or the for-each iterator throws
            // ConcurrentModificationException.
            for (OnConnectListener onConnect : onConnectListener) {
                onConnect.onConnect();
            }
        }
    }

    public void jni_onDisconnected() {
        isConnected = false;
        // After a disconnect the identifier getters return empty strings, whereas before any info
        // has arrived they return null.
        serial = "";
        hardwareId = "";
        softwareId = "";
        sensorId = "";
        if (!onDisconnectedListener.isEmpty()) {
            for (OnDisconnectedListener onDisconnected : onDisconnectedListener) {
                onDisconnected.onDisconnected();
            }
        }
    }

    public void jni_onCamera(byte[] frame) {
        // A null frame is only logged: it still replaces lastFrame and is passed on, so
        // OnCameraListener implementations must accept null.
        if (frame == null) {
            Log.i(getClass().getName(), "CAMERA FRAME IS NULL");
        }
        lastFrame = frame;
        if (!onCameraListener.isEmpty()) {
            for (OnCameraListener onCamera : onCameraListener) {
                onCamera.onCamera(frame);
            }
        }
    }

    public void jni_onHit(byte[] hit) {
        // The bytes are decoded with the platform default charset, and the text is stored as
        // lastHit before any listener sees it.
        String position = new String(hit);
        lastHit = position;
        if (!onHitListener.isEmpty()) {
            for (OnHitListener onHit : onHitListener) {
                onHit.onHit(position);
            }
        }
    }

    public void jni_onTurnButton(boolean state) {
        turnButtonState = state;
        if (!onTurnButtonListener.isEmpty()) {
            for (OnTurnButtonListener onTurn : onTurnButtonListener) {
                onTurn.onTurnButton(state);
            }
        }
    }

    /**
     * Nothing is cached here, so only listeners registered when the event arrives receive the
     * data; the same holds for the LED, hit state, turn button state, camera and firmware result
     * callbacks below.
     */
    public void jni_onSendBytes(byte[] data) {
        if (!onSendBytesListener.isEmpty()) {
            for (OnSendBytesListener onSendBytes : onSendBytesListener) {
                onSendBytes.onSendBytes(data);
            }
        }
    }

    public void jni_onGetButtonLedState (boolean result, byte state) {
        if (!onLedStateListeners.isEmpty()) {
            for (OnLedStateListener onLedStateListener : onLedStateListeners) {
                onLedStateListener.onLedState(result, state);
            }
        }
    }

    /**
     * The identifiers are cached before listeners run, so a listener can also read them through
     * the getters.
     */
    public void jni_onGetInfo (boolean result, String serial_, String hardwareId_, String softwareId_, String sensorId_) {
        serial = serial_;
        hardwareId = hardwareId_;
        softwareId = softwareId_;
        sensorId = sensorId_;
        if (!onGetInfoListener.isEmpty()) {
            for (OnGetInfoListener onGetInfo : onGetInfoListener) {
                onGetInfo.onGetInfo(result, serial_, hardwareId_, softwareId_, sensorId_);
            }
        }
    }

    public void jni_onGetHitState (boolean result, String hit) {
        if (!onGetHitStateListener.isEmpty()) {
            for (OnGetHitStateListener onGetHitState : onGetHitStateListener) {
                onGetHitState.onGetHitState(result, hit);
            }
        }
    }

    public void jni_onGetTurnButtonState (boolean result, boolean state) {
        if (!onGetTurnButtonStateListener.isEmpty()) {
            for (OnGetTurnButtonStateListener onGetTurnButtonState : onGetTurnButtonStateListener) {
                onGetTurnButtonState.onGetTurnButtonState(result, state);
            }
        }
    }

    /**
     * This loop iterates a CopyOnWriteArrayList, so a listener added during it is not called until
     * the next event.
     */
    public void jni_onGetCameraState (boolean result, boolean state) {
        if (!onGetCameraStateListener.isEmpty()) {
            for (OnGetCameraStateListener onGetCameraState : onGetCameraStateListener) {
                onGetCameraState.onGetCameraState(result, state);
            }
        }
    }

    public void jni_onGetCameraParams (boolean result, String cameraParams) {
        if (!onGetCameraParamsListener.isEmpty()) {
            for (OnGetCameraParamsListener onGetCameraParams : onGetCameraParamsListener) {
                onGetCameraParams.onGetCameraParams(result, cameraParams);
            }
        }
    }

    public void jni_onUpdateFirmware (boolean result) {
        if (!onUpdateFirmwareListener.isEmpty()) {
            for (OnUpdateFirmwareListener onUpdateFirmware : onUpdateFirmwareListener) {
                onUpdateFirmware.onUpdateFirmware(result);
            }
        }
    }




    //JNICallbacks

    public interface OnConnectListener {
        void onConnect();
    }
    public interface OnDisconnectedListener {
        void onDisconnected();
    }
    public interface OnCameraListener {
        void onCamera(byte[] cameraFrame);
    }
    public interface OnHitListener {
        void onHit(String hitPosition);
    }
    public interface OnTurnButtonListener {
        void onTurnButton(boolean pressed);
    }
    public interface OnSendBytesListener {
        void onSendBytes(byte[] data);
    }
    public interface OnGetInfoListener {
        void onGetInfo(boolean result, String serial, String hardwareId, String softwareId, String sensorId);
    }
    public interface OnGetHitStateListener {
        void onGetHitState(boolean result, String hit);
    }
    public interface OnGetTurnButtonStateListener {
        void onGetTurnButtonState(boolean result, boolean pressed);
    }
    public interface OnGetCameraStateListener {
        void onGetCameraState(boolean result, boolean state);
    }
    public interface OnGetCameraParamsListener {
        void onGetCameraParams(boolean result, String cameraParams);
    }
    public interface OnUpdateFirmwareListener {
        void onUpdateFirmware(boolean result);
    }

    public interface OnLedStateListener {
        void onLedState(boolean result, byte state);
    }


    //Add
    public void addOnConnectListener (OnConnectListener listener) {
        // There is no duplicate check, so adding the same listener twice makes it fire twice per
        // event; the other add methods behave the same.
        onConnectListener.add(listener);
    }
    public void addOnDisconnectedListener (OnDisconnectedListener listener) {
        onDisconnectedListener.add(listener);
    }
    public void addOnCameraListener (OnCameraListener listener) {
        onCameraListener.add(listener);
    }
    public void addOnHitListener (OnHitListener listener) {
        onHitListener.add(listener);
    }
    public void addOnTurnButtonListener (OnTurnButtonListener listener) {
        onTurnButtonListener.add(listener);
    }
    public void addOnSendBytesListener (OnSendBytesListener listener) {
        onSendBytesListener.add(listener);
    }
    public void addOnGetInfoListener (OnGetInfoListener listener) {
        onGetInfoListener.add(listener);
    }
    public void addOnGetHitStateListener (OnGetHitStateListener listener) {
        onGetHitStateListener.add(listener);
    }
    public void addOnGetTurnButtonStateListener (OnGetTurnButtonStateListener listener) {
        onGetTurnButtonStateListener.add(listener);
    }
    public void addOnGetCameraStateListener (OnGetCameraStateListener listener) {
        onGetCameraStateListener.add(listener);
    }
    public void addOnGetCameraParamsListener (OnGetCameraParamsListener listener) {
        onGetCameraParamsListener.add(listener);
    }
    public void addOnUpdateFirmwareListener (OnUpdateFirmwareListener listener) {
        onUpdateFirmwareListener.add(listener);
    }
    public void addOnLedStateListener (OnLedStateListener listener) { onLedStateListeners.add(listener); }

    //Remove
    public void removeOnConnectListener (OnConnectListener listener) {
        // List.remove drops only the first entry that matches by equals, so a listener added twice
        // needs two removals, and removing an absent one does nothing.
        onConnectListener.remove(listener);
    }
    public void removeOnDisconnectedListener (OnDisconnectedListener listener) {
        onDisconnectedListener.remove(listener);
    }
    public void removeOnCameraListener (OnCameraListener listener) {
        onCameraListener.remove(listener);
    }
    public void removeOnHitListener (OnHitListener listener) {
        onHitListener.remove(listener);
    }
    public void removeOnTurnButtonListener (OnTurnButtonListener listener) {
        onTurnButtonListener.remove(listener);
    }
    public void removeOnSendBytesListener (OnSendBytesListener listener) {
        onSendBytesListener.remove(listener);
    }
    public void removeOnGetInfoListener (OnGetInfoListener listener) {
        onGetInfoListener.remove(listener);
    }
    public void removeOnGetHitStateListener (OnGetHitStateListener listener) {
        onGetHitStateListener.remove(listener);
    }
    public void removeOnGetTurnButtonStateListener (OnGetTurnButtonStateListener listener) {
        onGetTurnButtonStateListener.remove(listener);
    }
    public void removeOnGetCameraStateListener (OnGetCameraStateListener listener) {
        onGetCameraStateListener.remove(listener);
    }
    public void removeOnGetCameraParamsListener (OnGetCameraParamsListener listener) {
        onGetCameraParamsListener.remove(listener);
    }
    public void removeOnUpdateFirmwareListener (OnUpdateFirmwareListener listener) {
        onUpdateFirmwareListener.remove(listener);
    }
    public void removeOnLedStateListener (OnLedStateListener listener) { onLedStateListeners.remove(listener); }


    public String getSerial() {
        return serial;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public String getSensorId() {
        return sensorId;
    }

    public String getSoftwareId() {
        return softwareId;
    }
}
