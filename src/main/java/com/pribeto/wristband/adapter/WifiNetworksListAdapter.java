/*
 * Backs a list of Wi-Fi network rows, each built from a map whose "SSID" entry is the network
 * name. The row whose name matches the current connection shows "Connected". A saved network that
 * is not the connected one shows a forget control, and tapping it removes that saved configuration
 * through WifiManager. The connected name is read once, in the constructor. The saved
 * configurations are queried again each time a row is bound.
 */
package com.pribeto.wristband.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pribeto.wristband.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiNetworksListAdapter extends ArrayAdapter<HashMap<String, String>>
{

    Context      context;
    int          layoutResourceId;
    UserHolder   holder           = null;
    /**
     * Holds the SSID without quotes, or "" when there is no connection info. It is fixed at
     * construction, so it does not follow later connection changes.
     */
    String       connectedWifiSSID = "";
    WifiManager  wifiManager;

    ArrayList<HashMap<String, String>> data             = new ArrayList<HashMap<String, String>>();
    List<WifiConfiguration>            wifiConfigurationList;

    public WifiNetworksListAdapter (Context context, int layoutResourceId,
            ArrayList<HashMap<String, String>> data)
    {
        super (context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        // WifiInfo usually returns the SSID wrapped in double quotes, for example "\"Home\"".
        // Stripping the quotes gives Home, which can be compared with the plain names in data.
        connectedWifiSSID = getConnectedWifiName (context).replace ("\"", "");
        wifiManager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        wifiConfigurationList = wifiManager.getConfiguredNetworks();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        // The holder field is shared by every call, so each call reassigns it before using it.
        holder = null;

        if (row == null)
        {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new UserHolder();

            holder.ssid = (TextView) row.findViewById(R.id.ssid);
            holder.level = (TextView) row.findViewById(R.id.level);
            holder.forgotNetwork = (TextView) row.findViewById(R.id.forgotNetwork);
            holder.bssid = (TextView) row.findViewById(R.id.bssid);
            row.setTag(holder);
        }
        else
        {
            holder = (UserHolder) row.getTag();
        }

        // Each map must contain "SSID"; if the key is missing, toString() throws a
        // NullPointerException.
        String result = data.get (position).get ("SSID").toString();
        holder.ssid.setText (result);
        Log.d ("TAG", "getView: connectedWifiSSID:"+connectedWifiSSID + " SSID:"+result.toString());
        if (connectedWifiSSID.equalsIgnoreCase (result.toString()))
        {
            holder.level.setText ("Connected");
        }
        else
        {
            holder.level.setText ("");
        }
        // Rows are recycled, so the forget control is hidden first. Otherwise a reused row could
        // keep the button from the position it showed before.
        holder.forgotNetwork.setVisibility(View.GONE);

        // Saved networks other than the connected one get their network id as the forget button's tag
        for (WifiConfiguration wificonfiguration : wifiManager.getConfiguredNetworks()) {
            // Saved configurations store SSIDs in quotes, so Home is compared as "\"Home\"",
            // ignoring case. The loop stops at the first match.
            if (wificonfiguration.SSID.equalsIgnoreCase(String.format("\"%s\"", result))
                    && !connectedWifiSSID.equalsIgnoreCase(result.toString()))
            {
                holder.forgotNetwork.setTag(wificonfiguration.networkId);
                holder.forgotNetwork.setVisibility (View.VISIBLE);
                break;
            }
        }

        holder.forgotNetwork.setOnClickListener (new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The network id is read from the view's tag when tapped, so a recycled row acts
                // on the id set by its latest bind.
                int id = (Integer)v.getTag();
                wifiManager.removeNetwork(id);
                Toast.makeText (context, "forgot network successfully", Toast.LENGTH_SHORT).show();
            }
        });

        return row;
    }

    /**
     * Returns the SSID exactly as WifiInfo gives it, often quoted, or "" when getConnectionInfo
     * returns null.
     */
    private String getConnectedWifiName (Context context)
    {
        WifiManager wifiManager = (WifiManager) context.getSystemService (Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null)
        {
            return info.getSSID();
        }

        return "";
    }

    /**
     * Caches a row's child views in the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    static class UserHolder
    {
        TextView ssid;
        TextView level;
        TextView bssid;
        TextView forgotNetwork;
    }

}
