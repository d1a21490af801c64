/*
 * Shows the paired Bluetooth devices as a plain list and returns the tapped one to the activity
 * that started it. onCreate fills two parallel lists, the devices and their "name\naddress" row
 * texts, so a tapped row's position indexes the matching device.
 */
package com.galnotra.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices. A tap returns RESULT_OK with the extras "device_name" and
 * "device_address"; back returns RESULT_CANCELED.
 */
public class BTSelectActivity extends Activity {

    /**
     * Kept in the same order as the list rows, so a row position is also an index here.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();

    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BluetoothDevice device = devices.get(position);
            Intent data = new Intent();
            data.putExtra("device_name", device.getName());
            data.putExtra("device_address", device.getAddress());
            setResult(RESULT_OK, data);
            // Finishing right after setResult delivers the choice; leaving with back and no tap
            // keeps the default RESULT_CANCELED.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> items = new ArrayList<>();
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            devices.add(device);
            items.add(device.getName() + "\n" + device.getAddress());
        }
        // The ListView is the whole content view, built without a layout resource.
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(itemClick);
        setContentView(list);
    }
}
