package com.pribeto.wristband.ui.pairprocess;

import com.pribeto.wristband.PrivacyPolicyActivity;

/**
 * The privacy policy as opened from the pairing page's policy statement.
 */
public class PolicyActivity extends PrivacyPolicyActivity {
}
