package com.pribeto.wristband;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Payment gate before pairing, opened while pref ask_payment is "1". No payment can be made from
 * this app, so it never goes back to BeginningPairPageActivity with "payment_done"; the button
 * only closes it.
 */
public class VIPPaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update_fail);
        ((TextView) findViewById(R.id.txt_title)).setText("Subscription needed");
        ((TextView) findViewById(R.id.txt_subtitle)).setText("Pairing a band needs an active subscription.");
        ((TextView) findViewById(R.id.txt_detail)).setText("Payment is not available in the app. Please contact your care provider's support team.");
        ((TextView) findViewById(R.id.btn_next)).setText(R.string.ok);
    }

    public void onNextClick(View view) {
        finish();
    }

    public void onCloseClick(View view) {
        finish();
    }
}
