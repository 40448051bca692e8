/*
 * Bridges a JavaScript page in a Crosswalk XWalkView to the dart hardware reached through
 * JniConnector, and to sound, music and camera-frame output on the device. Methods marked
 * @JavascriptInterface are called from the page; most answer by running a named window callback
 * through the activity instead of returning a value, and only the three setters return a boolean.
 * Hardware queries check the connection first and otherwise send an app_not_ready error callback.
 * Listeners registered in the constructor push hardware events to window.android.* handlers
 * through dispatchEvent. Both volumes and the camera line height are shared fields, loaded from
 * and saved to one preferences file.
 */
package com.welnenix.hidartsapp.javascript;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;

import com.welnenix.hidartsapp.R;
import com.welnenix.hidartsapp.activities.BaseActivity;
import com.welnenix.hidartsapp.jni.JniConnector;
import com.welnenix.hidartsapp.listeners.DisconnectListener;
import com.welnenix.hidartsapp.storage.AndroidVersion;
import com.welnenix.hidartsapp.storage.CacheUtils;

import java.io.ByteArrayOutputStream;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * Implementing DisconnectListener lets code outside the bridge tell the page about a disconnect
 * through triggerDisconnected, the same path the JNI disconnect listener uses.
 */
public class JavaScriptInterface implements DisconnectListener {
    public static final String JAVA_SCRIPT_INTERFACE_NAME = "android";

    /**
     * Each name is a full JavaScript path, because dispatchEvent uses it both in a typeof test and
     * as the function to call, so the page may leave any of these handlers undefined.
     */
    public static final String ON_HIT_EVENT = "window.android.onHitEvent";
    public static final String ON_TURN_BUTTON_EVENT = "window.android.onTurnButtonEvent";
    public static final String ON_CAMERA_EVENT_FUNCTION = "window.android.onCameraEvent";
    public static final String ON_SYNC_EVENT = "window.android.onSynchronizing";
    public static final String ON_CONNECTED_EVENT = "window.android.onConnected";
    public static final String ON_DISCONNECTED_EVENT = "window.android.onDisconnected";
    public static final String ON_ERROR_EVENT = "window.android.onErrorEvent";
    public static final String ON_LED_STATE_EVENT = "window.android.onLedState";

    private Paint linePaint = new Paint();
    /**
     * Fraction from 0 to 1 of the frame height, measured up from the bottom edge, at which the
     * marker line is drawn; the default is 0.2.
     */
    private float cameraLineHeight;
    private Matrix flipMatrix;
    private XWalkView webView;
    private BaseActivity activity;
    private SoundPool soundPool;
    /**
     * Holds at most one player; null when no music is loaded, which stopMusic relies on.
     */
    private MediaPlayer musicPlayer;
    /**
     * Sound and music volumes lie within 0 to 1 and are used for both left and right channels.
     */
    private float soundVolume;
    private float musicVolume;
    private SharedPreferences preferences;
    private int pendingSoundId = -1;

    /**
     * The six listeners are added to the JniConnector singleton, so hardware events reach this
     * bridge from construction onward.
     */
    public JavaScriptInterface(XWalkView webView, BaseActivity activity) {
        this.webView = webView;
        this.activity = activity;
        JniConnector.getInstance().addOnCameraListener(new CameraListener());
        JniConnector.getInstance().addOnHitListener(new HitListener());
        JniConnector.getInstance().addOnTurnButtonListener(new TurnButtonListener());
        JniConnector.getInstance().addOnLedStateListener(new LedStateListener());
        JniConnector.getInstance().addOnConnectListener(new ConnectListener());
        JniConnector.getInstance().addOnDisconnectedListener(new DisconnectedListener());
        this.flipMatrix = new Matrix();
        this.flipMatrix.preScale(1.0f, -1.0f); // 'Redraw' image upside down
        // SoundPool.Builder and AudioAttributes need API 21, so older devices use the older
        // constructor with the same limit of 10 streams on the music stream.
        if (AndroidVersion.isAtLeastLollipop()) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(10)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        // The keys read here are the ones the setters write, so stored values survive restarts;
        // until a setter runs, the defaults of 1, 1 and 0.2 apply.
        this.preferences = activity.getSharedPreferences("javascript_preferences", Context.MODE_PRIVATE);
        this.soundVolume = preferences.getFloat("javascript_preferences_sound_volume", 1f);
        this.musicVolume = preferences.getFloat("javascript_preferences_music_volume", 1f);
        this.cameraLineHeight = preferences.getFloat("javascript_preferences_line_height", 0.2f);
        this.linePaint.setColor(ContextCompat.getColor(activity, R.color.red));
    }

    /**
     * Replies through window.getStatusCallback with "ok" when connected, else through the error
     * callback; nothing is returned to the caller.
     */
    @JavascriptInterface
    public void getStatus() {
        if (JniConnector.getInstance().isConnected()) {
            activity.callJsCallback("window.getStatusCallback", "ok");
        } else {
            sendNotConnectedError("window.getStatusCallbackError");
        }
    }

    @JavascriptInterface
    public void getAppVersion() {
        try {
            // Looks up this app's own package, so NameNotFoundException is not expected; if it is
            // thrown, the page gets an app_not_ready error.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            activity.callJsCallback("window.getAppVersionCallback", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            sendCallbackError("window.getAppVersionCallbackError", "app_not_ready", "App is not ready");
        }
    }

    @JavascriptInterface
    public void getLanguage() {
        // Reports only the language part of the current locale, such as "en", not the country.
        String lang = activity.getResources().getConfiguration().locale.getLanguage();
        activity.callJsCallback("window.getLanguageCallback", lang);
    }

    @JavascriptInterface
    public void setLanguage(String language) {
        // Any exception from the activity becomes an error callback, so the page always gets one
        // reply or the other.
        try {
            activity.setLanguage(language);
            activity.callJsCallback("window.setLanguageCallback", "ok");
        } catch (Exception e) {
            e.printStackTrace();
            sendCallbackError("window.setLanguageCallbackError", "app_not_ready", "Cannot change language");
        }
    }

    @JavascriptInterface
    public void getInfoSerialNumber() {
        // This method and the three after it share one pattern: read a value from the connector
        // when connected and pass it as the callback argument.
        if (JniConnector.getInstance().isConnected()) {
            activity.callJsCallback("window.getInfoSerialNumberCallback",
                    JniConnector.getInstance().getSerial());
        } else {
            sendNotConnectedError("window.getInfoSerialNumberCallbackError");
        }
    }

    @JavascriptInterface
    public void getInfoHardwareId() {
        if (JniConnector.getInstance().isConnected()) {
            activity.callJsCallback("window.getInfoHardwareIdCallback",
                    JniConnector.getInstance().getHardwareId());
        } else {
            sendNotConnectedError("window.getInfoHardwareIdCallbackError");
        }
    }

    @JavascriptInterface
    public void getInfoSoftwareId() {
        if (JniConnector.getInstance().isConnected()) {
            activity.callJsCallback("window.getInfoSoftwareIdCallback",
                    JniConnector.getInstance().getSoftwareId());
        } else {
            sendNotConnectedError("window.getInfoSoftwareIdCallbackError");
        }
    }

    @JavascriptInterface
    public void getInfoSensorId() {
        if (JniConnector.getInstance().isConnected()) {
            activity.callJsCallback("window.getInfoSensorIdCallback",
                    JniConnector.getInstance().getSensorId());
        } else {
            sendNotConnectedError("window.getInfoSensorIdCallbackError");
        }
    }

    @JavascriptInterface
    public void getCameraState() {
        if (JniConnector.getInstance().isConnected()) {
            // The reply arrives later, so a listener is added before the request is sent, which
            // keeps a quick answer from being lost; the listener removes itself after its first
            // answer.
            JniConnector.getInstance().addOnGetCameraStateListener(new JniConnector.OnGetCameraStateListener() {
                @Override
                public void onGetCameraState(boolean result, boolean enabled) {
                    if (result) {
                        // The boolean reaches the page as the string "true" or "false".
                        activity.callJsCallback("window.getCameraStateCallback", enabled + "");
                    } else {
                        sendCallbackError("window.getCameraStateCallbackError", "app_not_ready", "Hardware error");
                    }
                    JniConnector.getInstance().removeOnGetCameraStateListener(this);
                }
            });
            JniConnector.getInstance().getCameraState();
        } else {
            sendNotConnectedError("window.getCameraStateCallbackError");
        }
    }

    @JavascriptInterface
    public void getCameraParams() {
        if (JniConnector.getInstance().isConnected()) {
            // Same one-shot pattern as getCameraState, with the parameter string passed through
            // unchanged.
            JniConnector.getInstance().addOnGetCameraParamsListener(new JniConnector.OnGetCameraParamsListener() {
                @Override
                public void onGetCameraParams(boolean result, String camParams) {
                    if (result) {
                        activity.callJsCallback("window.getCameraParamsCallback", camParams);
                    } else {
                        sendCallbackError("window.getCameraParamsCallbackError", "app_not_ready", "Hardware error");
                    }
                    JniConnector.getInstance().removeOnGetCameraParamsListener(this);
                }
            });
            JniConnector.getInstance().getCameraParams();
        } else {
            sendNotConnectedError("window.getCameraParamsCallbackError");
        }
    }

    @JavascriptInterface
    public void setCameraOn() {
        setCameraPower(true, "window.setCameraOnCallback", "window.setCameraOnCallbackError");
    }

    @JavascriptInterface
    public void setCameraOff() {
        setCameraPower(false, "window.setCameraOffCallback", "window.setCameraOffCallbackError");
    }

    @JavascriptInterface
    public void setButtonLedOn() {
        // The "ok" callback only means the command was issued; no answer from the hardware is
        // awaited. The three LED methods below do the same.
        if (JniConnector.getInstance().isConnected()) {
            JniConnector.getInstance().setButtonLedOn();
            activity.callJsCallback("window.setButtonLedOnCallback", "ok");
        } else {
            sendNotConnectedError("window.setButtonLedOnCallbackError");
        }
    }

    @JavascriptInterface
    public void setButtonLedOff() {
        if (JniConnector.getInstance().isConnected()) {
            JniConnector.getInstance().setButtonLedOff();
            activity.callJsCallback("window.setButtonLedOffCallback", "ok");
        } else {
            sendNotConnectedError("window.setButtonLedOffCallbackError");
        }
    }

    @JavascriptInterface
    public void setButtonLedBlink() {
        if (JniConnector.getInstance().isConnected()) {
            JniConnector.getInstance().setButtonLedBlink();
            activity.callJsCallback("window.setButtonLedBlinkCallback", "ok");
        } else {
            sendNotConnectedError("window.setButtonLedBlinkCallbackError");
        }
    }

    @JavascriptInterface
    public void setButtonLedQBlink() {
        if (JniConnector.getInstance().isConnected()) {
            JniConnector.getInstance().setButtonLedQBlink();
            activity.callJsCallback("window.setButtonLedQBlinkCallback", "ok");
        } else {
            sendNotConnectedError("window.setButtonLedQBlinkCallbackError");
        }
    }

    /**
     * Shared by setCameraOn and setCameraOff, which differ only in the flag and the callback
     * names.
     */
    private void setCameraPower(boolean enabled, String callback, String callbackError) {
        if (JniConnector.getInstance().isConnected()) {
            if (enabled) {
                JniConnector.getInstance().setCameraOn();
            } else {
                JniConnector.getInstance().setCameraOff();
            }
            activity.callJsCallback(callback, "ok");
        } else {
            sendNotConnectedError(callbackError);
        }
    }

    @JavascriptInterface
    public void getHitState() {
        if (JniConnector.getInstance().isConnected()) {
            activity.callJsCallback("window.getHitStateCallback",
                    JniConnector.getInstance().getLastHit());
        } else {
            sendNotConnectedError("window.getHitStateCallbackError");
        }
    }

    @JavascriptInterface
    public void getTurnButtonState() {
        if (JniConnector.getInstance().isConnected()) {
            // Uses the same "pressed"/"unpressed" words as the turn-button event.
            activity.callJsCallback("window.getTurnButtonStateCallback",
                    JniConnector.getInstance().isTurnButtonState() ? "pressed" : "unpressed");
        } else {
            sendNotConnectedError("window.getTurnButtonStateCallbackError");
        }
    }

    @JavascriptInterface
    public void playSound(String filename) {
        try {
            // SoundPool.load is asynchronous, so the sample can only be played once its
            // load-complete event arrives for its sample id.
            int soundId;
            // A downloaded copy in the cache takes precedence over the asset bundled under
            // sounds/.
            if (CacheUtils.isFileDownloaded(filename, activity)) {
                soundId = soundPool.load(CacheUtils.getDownloadedFilePath(filename, activity), 1);
            } else {
                AssetFileDescriptor afd = activity.getAssets().openFd("sounds/" + filename);
                try {
                    soundId = soundPool.load(afd, 1);
                } finally {
                    // The asset descriptor is closed in finally, whether or not load throws.
                    afd.close();
                }
            }
            // load returns the new sample id; a negative id counts as failure.
            if (soundId < 0) {
                sendCallbackError("window.playSoundCallbackError", "play_sound", "Error playing sound");
            } else {
                // SoundPool keeps a single load-complete listener. Each playSound call replaces
                // the previous one, so it plays whichever sample has loaded, and each sound is
                // loaded again on every call.
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // Status 0 means the sample decoded. On any other status nothing plays and
                        // the page is not told, since "ok" was sent when the load was queued. The
                        // volume used is the one current when loading finishes.
                        if (status == 0) {
                            soundPool.play(sampleId, soundVolume, soundVolume, 0, 0, 1.0f);
                        }
                    }
                });
                activity.callJsCallback("window.playSoundCallback", "ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendCallbackError("window.playSoundCallbackError", "play_sound", "Error playing sound");
        }
    }

    @JavascriptInterface
    public void playMusic(String filename, boolean loop) {
        try {
            // Stopping first keeps only one player alive. If music was playing, the page also
            // receives stopMusicCallback before playMusicCallback.
            stopMusic();
            musicPlayer = new MediaPlayer();
            if (CacheUtils.isFileDownloaded(filename, activity)) {
                musicPlayer.setDataSource(CacheUtils.getDownloadedFilePath(filename, activity));
            } else {
                AssetFileDescriptor afd = activity.getAssets().openFd("sounds/" + filename);
                try {
                    // The offset and length limit the player to this asset's part of the file
                    // behind the descriptor.
                    musicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
            }
            musicPlayer.setLooping(loop);
            musicPlayer.setVolume(musicVolume, musicVolume);
            // prepare is synchronous, so this call blocks until the file is ready, and a bad file
            // fails here and takes the catch path.
            musicPlayer.prepare();
            musicPlayer.start();

            activity.callJsCallback("window.playMusicCallback", "ok");
        } catch (Exception e) {
            // A player that failed to start is released, so stopMusic finds no music playing.
            if (musicPlayer != null) {
                musicPlayer.release();
                musicPlayer = null;
            }
            sendCallbackError("window.playMusicCallbackError", "play_music", "Error playing music");
        }
    }

    @JavascriptInterface
    public void stopMusic() {
        // With no player, the call does nothing and sends no callback, so the page gets no reply.
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
            activity.callJsCallback("window.stopMusicCallback", "ok");
        }
    }

    @JavascriptInterface
    public boolean setMusicVolume(float volume) {
        if (isVolumeValid(volume)) {
            this.musicVolume = volume;
            // apply writes to disk in the background; the field is already updated, so later reads
            // see the new value at once.
            preferences.edit().putFloat("javascript_preferences_music_volume", volume).apply();
            return true;
        } else {
            return false;
        }
    }

    @JavascriptInterface
    public boolean setSoundVolume(float volume) {
        if (isVolumeValid(volume)) {
            this.soundVolume = volume;
            preferences.edit().putFloat("javascript_preferences_sound_volume", volume).apply();
            return true;
        } else {
            return false;
        }
    }

    @JavascriptInterface
    public void getSoundVolume() {
        // The float is written as a JavaScript number literal, for example
        // window.getSoundVolumeCallback(0.5).
        activity.evaluateJs("window.getSoundVolumeCallback(" + soundVolume + ")");
    }

    @JavascriptInterface
    public void getMusicVolume() {
        activity.evaluateJs("window.getMusicVolumeCallback(" + musicVolume + ")");
    }

    private boolean isVolumeValid(float volume) {
        // Both bounds are inclusive; NaN fails both comparisons and is rejected.
        return volume >= 0 && volume <= 1;
    }

    @JavascriptInterface
    public void getCameraFrameWithLine(String cameraId, float lineHeight) {
        String callback = "window.getCameraFrameCallback";
        String callbackError = "window.getCameraFrameCallbackError";
        if (JniConnector.getInstance().isConnected()) {
            byte[] frame = JniConnector.getInstance().getLastFrame();
            // A null frame means the connector has no frame to give, which is reported as
            // app_not_ready.
            if (frame != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
                // Applies flipMatrix, a vertical mirror, with filtering on, so the line below is
                // placed on the flipped image.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    flipMatrix, true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Canvas c = new Canvas(bitmap);
                int h = bitmap.getHeight();
                int w = bitmap.getWidth();
                float inset = (float) (w * 0.1);
                // Example: a 640x480 frame with lineHeight 0.2 gives inset 64 and y = 480 - 96 =
                // 384, so the line runs from (64, 384) to (576, 385), leaving a tenth of the width
                // clear on each side.
                float y = h - h * lineHeight;
                c.drawLine(inset, y, w - inset, y + 1, linePaint);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                // Base64.DEFAULT breaks lines every 76 characters; removing the breaks keeps the
                // text inside one single-quoted JavaScript string. The Base64 alphabet has no
                // quotes, so no other escaping is needed.
                encoded = encoded.replace("\n", "");
                // The page receives JSON text as a string argument:
                // callback('{"result":"<base64>","contentType":"image/jpeg"}').
                activity.evaluateJs(callback + "('{\"result\":\"" + encoded + "\",\"contentType\":\"image/jpeg\"}')");
            } else {
                sendCallbackError(callbackError, "app_not_ready", "failed to get camera frame");
            }
        } else {
            sendNotConnectedError(callbackError);
        }
    }

    @JavascriptInterface
    public void getCameraFrame(String cameraId) {
        // Uses the stored line height, so pages that do not pass a height get the saved
        // preference.
        getCameraFrameWithLine(cameraId, cameraLineHeight);
    }

    @JavascriptInterface
    public void getCameraLineHeight() {
        activity.evaluateJs("window.getCameraLineHeightCallback(" + cameraLineHeight + ")");
    }

    @JavascriptInterface
    public boolean setCameraLineHeight(float height) {
        // Same inclusive 0 to 1 rule as isVolumeValid, with the value saved under the key the
        // constructor reads.
        if (height >= 0 && height <= 1) {
            this.cameraLineHeight = height;
            preferences.edit().putFloat("javascript_preferences_line_height", height).apply();
            return true;
        } else {
            return false;
        }
    }

    @JavascriptInterface
    public void resetDownloadItems2Cache() {
        // This and the three download methods below only log and hand the request to the activity;
        // any reply to the page comes from there.
        Log.d("JavaScriptInterface", "resetDownloadItems2Cache");
        activity.resetDownloadItems();
    }

    @JavascriptInterface
    public void downloadItem2Cache(String url, String fixed) {
        Log.d("JavaScriptInterface", "downloadItem2Cache");
        activity.downloadItem(url, fixed);
    }

    @JavascriptInterface
    public void getDownloadItems2CachePercentage() {
        Log.d("JavaScriptInterface", "getDownloadItems2CachePercentage");
        activity.getDownloadItemsPercentage();
    }

    @JavascriptInterface
    public void isDownloadItems2CacheFinished() {
        Log.d("JavaScriptInterface", "isDownloadItems2CacheFinished");
        activity.isDownloadItemsFinished();
    }

    private void sendCallbackError(String callbackError, String section, String message) {
        // Example: sendNotConnectedError("window.x") runs (window.x)('{"app_not_ready":"Hardware
        // is not connected"} '), so the section is the JSON key and the message its value, with a
        // space after the closing brace.
        activity.evaluateJs(String.format(
                "(%s)('{\"%s\":\"%s\"} ')", callbackError, section, message));
    }

    private void sendNotConnectedError(String callbackError) {
        sendCallbackError(callbackError, "app_not_ready", "Hardware is not connected");
    }

    /**
     * Public so that other code can report an error to the page through onErrorEvent; data is
     * inserted as-is into a single-quoted string.
     */
    public void sendError(String data) {
        dispatchEvent(ON_ERROR_EVENT, data);
    }

    private void dispatchEvent(String eventName, String data) {
        // Example: a pressed turn button runs (function(){if( typeof
        // window.android.onTurnButtonEvent ===
        // 'function'){window.android.onTurnButtonEvent('pressed');}}()), so a page without that
        // handler ignores the event without a script error.
        activity.evaluateJs(String.format(
                "(function(){if( typeof %s === 'function'){%s('%s');}}())",
                eventName, eventName, data));
    }

    public void triggerSync() {
        // Sync, connect and disconnect events carry no data, so the handler gets an empty string.
        dispatchEvent(ON_SYNC_EVENT, "");
    }

    public void triggerConnected() {
        dispatchEvent(ON_CONNECTED_EVENT, "");
    }

    @Override
    public void triggerDisconnected() {
        dispatchEvent(ON_DISCONNECTED_EVENT, "");
    }

    private class HitListener implements JniConnector.OnHitListener {
        @Override
        public void onHit(String position) {
            // The position string from the connector is passed to the page unchanged.
            dispatchEvent(ON_HIT_EVENT, position);
        }
    }

    private class TurnButtonListener implements JniConnector.OnTurnButtonListener {
        @Override
        public void onTurnButton(boolean isPressed) {
            dispatchEvent(ON_TURN_BUTTON_EVENT, isPressed ? "pressed" : "unpressed");
        }
    }

    private class CameraListener implements JniConnector.OnCameraListener {
        @Override
        public void onCamera(byte[] image) {
            // The image bytes are not sent; the page receives only "cam1" and must fetch the
            // picture with getCameraFrame.
            dispatchEvent(ON_CAMERA_EVENT_FUNCTION, "cam1");
        }
    }

    private class ConnectListener implements JniConnector.OnConnectListener {
        @Override
        public void onConnect() {
            triggerConnected();
        }
    }

    private class DisconnectedListener implements JniConnector.OnDisconnectedListener {
        @Override
        public void onDisconnected() {
            triggerDisconnected();
        }
    }

    private class LedStateListener implements JniConnector.OnLedStateListener {
        @Override
        public void onLedState(boolean result, byte state) {
            // Example payload "true,3". The byte prints as signed decimal, so values above 127
            // show as negatives.
            dispatchEvent(ON_LED_STATE_EVENT, result + "," + state);
        }
    }
}
