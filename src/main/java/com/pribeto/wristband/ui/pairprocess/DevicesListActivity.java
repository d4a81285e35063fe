/*
 * Builds a plain list in code, one row per scanned band showing its name over its address, and
 * takes the screen title from the device extra. Rows are made in the same order as the devices
 * list, so a tapped position picks the matching BleDevice.
 */
package com.pribeto.wristband.ui.pairprocess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.pribeto.wristband.data.BleDevice;

import java.util.ArrayList;

/**
 * Lists the bands found by BeginningPairPageActivity's scan ("scanning_devices"); the one tapped
 * goes on to ConfirmPinActivity as "selected_device".
 */
public class DevicesListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("device"));
        // The list must be present in the intent, since the loop below walks it directly.
        final ArrayList<BleDevice> devices = getIntent().getParcelableArrayListExtra(BeginningPairPageActivity.KEY_SCANNING_DEVICES);
        ArrayList<String> names = new ArrayList<>();
        for (BleDevice device : devices) {
            names.add(device.name.get() + "\n" + device.address.get());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(DevicesListActivity.this, ConfirmPinActivity.class)
                        .putExtra(BeginningPairPageActivity.KEY_SELECTED_DEVICE, devices.get(position)));
                // Finishing sends Back from the confirmation screen past this list.
                finish();
            }
        });
        setContentView(list);
    }
}
