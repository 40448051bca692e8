package com.welnenix.hidartsapp.javascript;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import com.welnenix.hidartsapp.activities.BaseActivity;

import java.util.LinkedHashSet;
import java.util.Set;

public class BluetoothHelper {

    private Set<BluetoothDevice> devices;

    private BluetoothAdapter bluetoothAdapter;

    // Reference for Main Activity
    private BaseActivity activity;

    public BluetoothHelper(BaseActivity activity) {
        this.activity = activity;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Insertion ordered, so a device removed and added again goes last
        this.devices = new LinkedHashSet<BluetoothDevice>();

        // Devices found by discovery arrive as broadcasts
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                addIfDartboard((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            }
        }, new IntentFilter(BluetoothDevice.ACTION_FOUND));
    }

    /**
     * Start looking for Dartboard BT devices
     */
    public void discoverDevices() {
        // Get already paired devices
        Log.d("VolaroActivity", "Getting already paired devices...");
        Set<BluetoothDevice> pairedDevices = this.bluetoothAdapter.getBondedDevices();
        Toast.makeText(activity, "Starting dartboard discover..", Toast.LENGTH_LONG).show();

        // Add known paired devices
        for (BluetoothDevice device : pairedDevices) {
            addIfDartboard(device);
        }

        // Discovery always starts next, even when paired dartboards were already added.
        Log.d("VolaroActivity", "There is no DARTBOARD known device, starting discovery...");

        // Start discovering them
        startDiscovery();
    }

    /**
     * Start Bluetooth discovery devices
     */
    private void startDiscovery() {
        // Make sure it works correctly
        boolean performingDiscovery = this.bluetoothAdapter.startDiscovery();

        // False means discovery could not start; found devices arrive later as broadcasts, not
        // here.
        if (performingDiscovery) {
            Log.d("VolaroActivity", "Discovery started correctly");
        } else {
            Log.w("VolaroActivity", "Discovery does not started correctly");
        }
    }

    /**
     * Add Bluetooth device if its name has the dartboard prefix
     * @param device Bluetooth to detect
     */
    private void addIfDartboard(BluetoothDevice device) {
        // Check name existence
        if (device.getName() != null && device.getName().startsWith("Volaro")) {
            // Reached only for non-null names starting with "Volaro"; getName can be null when
            // unresolved.
            Toast.makeText(activity, "Device discovered: " + device.getName(),
                    Toast.LENGTH_LONG).show();

            // Remove before add to keep last
            if (this.devices.contains(device)) {
                // Devices are equal by address, so this swaps in the newest instance; an ordered
                // set also moves it last.
                this.devices.remove(device);
            }

            // Add device to the list
            this.devices.add(device);

            // Hand the dartboards found so far on to the activity
            activity.showDartboards(this.devices);
        }
    }
}
