/*
 * Shows nearby Wi-Fi networks in a list that refreshes whenever vibwifi broadcasts a new scan
 * result, and joins the tapped network with a password typed into a dialog. Scanning and the
 * receiver run only between onResume and onPause, so no updates arrive while the screen is hidden.
 * The adapter is bound to the same list that the receiver refills in place.
 */
package com.pribeto.wristband.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pribeto.wristband.R;
import com.pribeto.wristband.adapter.WifiNetworksListAdapter;
import com.pribeto.wristband.vibwifilib.vibwifi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the Wi-Fi networks that vibwifi's repeated scan reports and joins the one tapped, asking
 * for its password.
 */
public class WifiSelectionActivity extends AppCompatActivity {
    /**
     * Shared by the adapter and the receiver. It is refilled in place rather than replaced, so the
     * adapter keeps seeing it. Each entry is a map whose SSID key names the network.
     */
    private final ArrayList<HashMap<String, String>> mNetworks = new ArrayList<>();
    private final vibwifi mWifi = new vibwifi();
    private WifiNetworksListAdapter mAdapter;

    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            // The extra is cast unchecked to the list-of-maps shape. A broadcast without it is
            // ignored and the current list kept.
            ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("wifilist");
            if (list == null) return;
            // clear then addAll replaces the whole list with the latest scan, so networks missing
            // from it disappear from the screen.
            mNetworks.clear();
            mNetworks.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Wi-Fi");
        ListView list = new ListView(this);
        mAdapter = new WifiNetworksListAdapter(this, R.layout.item_wifi_network, mNetworks);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                askPassword(mNetworks.get(position).get("SSID"));
            }
        });
        setContentView(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered before StartScan so early results are not missed. The action string must
        // match the one the scanner broadcasts.
        registerReceiver(mScanReceiver, new IntentFilter("com.websmithing.broadcasttest.displayevent"));
        mWifi.StartScan(this, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each resume registers once and each pause unregisters once, so the receiver is never
        // registered twice.
        mWifi.StopScan(this);
        unregisterReceiver(mScanReceiver);
    }

    private void askPassword(final String ssid) {
        final EditText password = new EditText(this);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(this).setTitle(ssid).setView(password)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The password is read only when OK is tapped; Cancel closes the dialog
                        // and does nothing else.
                        mWifi.connectwifi(WifiSelectionActivity.this, ssid, password.getText().toString());
                    }
                }).show();
    }
}
