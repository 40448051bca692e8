/*
 * Runs the page in a Crosswalk web view and answers it by evaluating script on the UI thread,
 * through a JavaScript bridge that setupWebView creates. On create it starts Bluetooth discovery.
 * Found devices fill a picker dialog, and a pick starts a thread that opens an RFCOMM socket and
 * pumps bytes between the board and the JniConnector singleton until the stream ends; the bridge
 * is then told of the disconnect. Downloads run one thread per file and record completion in a
 * shared synchronized map. The percentage and finished queries read that map, and reset swaps it
 * for a new one. setupWebView must run before a pick, since picking and connecting call into the
 * bridge it creates.
 */
package com.welnenix.hidartsapp.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.welnenix.hidartsapp.dialogs.PickupDartboardFragment;
import com.welnenix.hidartsapp.javascript.BluetoothHelper;
import com.welnenix.hidartsapp.javascript.JavaScriptInterface;
import com.welnenix.hidartsapp.jni.JniConnector;
import com.welnenix.hidartsapp.listeners.DisconnectListener;
import com.welnenix.hidartsapp.model.CachedFile;
import com.welnenix.hidartsapp.model.Dartboard;
import com.welnenix.hidartsapp.storage.CacheUtils;

import org.xwalk.core.XWalkView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Activity holding the web view, its JavaScript bridge, the download cache and the dartboard link
 */
public class BaseActivity extends Activity implements PickupDartboardFragment.DartboardPickListener {

    /**
     * Serial Port Profile UUID; an RFCOMM socket created with it reaches the board's serial
     * service.
     */
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Read by evaluateJs on the UI thread, so it must be assigned before any script is evaluated.
     */
    protected XWalkView webView;

    private JavaScriptInterface javaScriptInterface;
    /**
     * The same object as javaScriptInterface, held as the listener that connect tells when the
     * link ends.
     */
    private DisconnectListener disconnectListener;

    private PickupDartboardFragment pickupDartboardFragment;
    /**
     * Cleared and refilled on each showDartboards call; the picker is built from this list.
     */
    private final ArrayList<Dartboard> dartboards = new ArrayList<Dartboard>();

    // Files of the current download batch, each mapped to whether it has finished
    private volatile Map<CachedFile, Boolean> downloadItems =
            Collections.synchronizedMap(new HashMap<CachedFile, Boolean>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Look for dartboards when the device has Bluetooth
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            new BluetoothHelper(this).discoverDevices();
        }
    }

    /**
     * Creates the bridge and registers it under JAVA_SCRIPT_INTERFACE_NAME. Both fields set here
     * are used later by onDartboardPicked and connect.
     */
    protected void setupWebView(XWalkView webView) {
        javaScriptInterface = new JavaScriptInterface(webView, this);
        disconnectListener = javaScriptInterface;
        webView.addJavascriptInterface(javaScriptInterface, JavaScriptInterface.JAVA_SCRIPT_INTERFACE_NAME);
    }

    /**
     * Callable from any thread. The download and link threads call it, so the script is posted to
     * the UI thread. On the UI thread itself, runOnUiThread runs it at once. The result callback
     * is null, so the script's value is dropped.
     */
    public void evaluateJs(final String js) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    /**
     * Wraps the callback expression in parentheses and calls it with value as a single-quoted
     * string. For example, callback window.getStatusCallback with value ok evaluates
     * (window.getStatusCallback)('ok').
     */
    public void callJsCallback(String callback, String value) {
        evaluateJs("(" + callback + ")('" + value + "')");
    }

    /**
     * Changes both the JVM default locale and this activity's resource configuration, so later
     * resource lookups resolve in that language, e.g. "es".
     */
    public void setLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * Show the found dartboards: the first find opens the picker, later ones update it while it shows
     */
    public void showDartboards(Set<BluetoothDevice> devices) {
        // The picker's arguments hold this same list, so finds made before it is created reach it too
        dartboards.clear();
        // Each device's Bluetooth MAC address goes into the dartboard's ipAddress field, and
        // connect reads it back as the address.
        for (BluetoothDevice device : devices) {
            Dartboard dartboard = new Dartboard();
            dartboard.setName(device.getName());
            dartboard.setIpAddress(device.getAddress());
            dartboards.add(dartboard);
        }
        // The first call creates and shows the picker. Later calls push the list only while the
        // picker is resumed.
        if (pickupDartboardFragment == null) {
            pickupDartboardFragment = PickupDartboardFragment.newInstance(dartboards);
            pickupDartboardFragment.show(getFragmentManager(), "pickupDartboard");
        } else if (pickupDartboardFragment.isResumed()) {
            pickupDartboardFragment.updateDartboards(dartboards);
        }
    }

    /**
     * connect blocks on socket.connect and then on the read loop until the link ends, so it runs
     * on a new thread for each pick. The bridge hears of the sync before the thread starts.
     */
    @Override
    public void onDartboardPicked(final Dartboard dartboard) {
        javaScriptInterface.triggerSync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect(dartboard.getIpAddress());
            }
        }).start();
    }

    /**
     * Link the dartboard at this Bluetooth address with the protocol library until the link ends
     */
    private void connect(String address) {
        final BluetoothSocket socket;
        try {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
            // Blocks until the link is up or fails. On failure the page gets an error through
            // sendError, and nothing has been registered with the connector yet, so there is
            // nothing to undo.
            socket.connect();
        } catch (IOException e) {
            Log.e("BaseActivity", "Cannot connect to " + address, e);
            javaScriptInterface.sendError("Cannot connect to the dartboard");
            return;
        }

        // The library's bytes go to the board
        JniConnector.OnSendBytesListener sender = new JniConnector.OnSendBytesListener() {
            @Override
            public void onSendBytes(byte[] data) {
                try {
                    // A failed write is only logged; the read loop below alone decides when the
                    // link ends.
                    socket.getOutputStream().write(data);
                } catch (IOException e) {
                    Log.e("BaseActivity", "Cannot send to the dartboard", e);
                }
            }
        };
        // Registered only once the socket is open and removed after the read loop, so the
        // connector writes to this socket only while the link lasts.
        JniConnector.getInstance().addOnSendBytesListener(sender);

        // The board's bytes go to the library
        try {
            InputStream input = socket.getInputStream();
            // Reads return whatever has arrived, up to 1024 bytes, so one board message may be
            // split over reads or several may come together. The connector gets exactly count
            // bytes each time, not whole messages.
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 when the board closes the stream and throws when the socket fails;
            // either ends the loop and falls through to the cleanup.
            while ((count = input.read(buffer)) != -1) {
                JniConnector.getInstance().sendBytesReceived(buffer, count);
                // After each chunk, doLoop gives the connector a turn on this thread to process
                // what it has received.
                JniConnector.getInstance().doLoop();
            }
        } catch (IOException e) {
            Log.w("BaseActivity", "Dartboard link ended", e);
        }

        // Cleanup runs whether the stream ended or failed. The listener is removed first so no
        // command goes to the closing socket, then the connector is marked not connected.
        JniConnector.getInstance().removeOnSendBytesListener(sender);
        JniConnector.getInstance().setIsConnected(false);
        try {
            socket.close();
        } catch (IOException e) {
            Log.w("BaseActivity", "Cannot close the dartboard link", e);
        }
        // The page hears of the disconnect last, after the socket is closed.
        disconnectListener.triggerDisconnected();
    }

    public void downloadItem(final String url, String fixed) {
        final String fileName = CacheUtils.getFileNameFromUrl(url);
        final CachedFile cachedFile = new CachedFile(fileName, 0);
        cachedFile.setFixed("true".equals(fixed));
        // The current map is captured before the thread starts. If resetDownloadItems runs during
        // a download, the finishing thread then marks its entry in the old map and leaves the new
        // batch untouched.
        final Map<CachedFile, Boolean> batch = downloadItems;

        // A fixed file is never fetched again
        if (cachedFile.isFixed() && CacheUtils.isFileDownloaded(fileName, this)) {
            // Counted as finished at once, so it adds to the percentage without a fetch.
            batch.put(cachedFile, true);
            return;
        }

        // Marked unfinished before the thread starts, so a finished query made right after this
        // call already sees it pending.
        batch.put(cachedFile, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, new File(CacheUtils.getDownloadedFilePath(fileName, BaseActivity.this)));
                } catch (IOException e) {
                    Log.e("BaseActivity", "Cannot download " + url, e);
                    // A failed file still gets marked finished below. It therefore counts toward
                    // 100 percent and toward isDownloadItemsFinished, and the page learns of the
                    // failure only from this error callback.
                    callJsCallback("window.downloadItem2CacheCallbackError",
                            "{\"download_item\":\"Error downloading item\"}");
                }
                batch.put(cachedFile, true);
            }
        }).start();
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any code other than 200, e.g. 404, throws before the file is opened, so no file is
            // created for it.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // Creates the cache folders on first use. A failure here shows up as the
            // FileOutputStream constructor throwing.
            file.getParentFile().mkdirs();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
            } finally {
                output.close();
                input.close();
            }
        } finally {
            // Runs on every path, including the non-200 throw.
            connection.disconnect();
        }
    }

    /**
     * Reports the share of finished entries, truncated: with 2 of 3 finished it gives 2*100/3 =
     * 66. An empty batch reports 100. Iterating a synchronized map's values needs the map's lock,
     * and holding it also keeps the count and the size from one moment.
     */
    public void getDownloadItemsPercentage() {
        Map<CachedFile, Boolean> batch = downloadItems;
        int percentage = 100;
        synchronized (batch) {
            if (!batch.isEmpty()) {
                percentage = Collections.frequency(batch.values(), true) * 100 / batch.size();
            }
        }
        callJsCallback("window.getDownloadItems2CachePercentageCallback", String.valueOf(percentage));
    }

    /**
     * Finished means no entry is still false, so an empty batch also counts as finished.
     */
    public void isDownloadItemsFinished() {
        callJsCallback("window.isDownloadItems2CacheFinishedCallback",
                String.valueOf(!downloadItems.containsValue(false)));
    }

    /**
     * Swaps in a new map instead of clearing the old one, so threads still running from the old
     * batch write there. The field is volatile, so other threads see the swap.
     */
    public void resetDownloadItems() {
        downloadItems = Collections.synchronizedMap(new HashMap<CachedFile, Boolean>());
    }
}
