/*
 * Pairs an emergency contact's number with its name; both fields are public and start null.
 */
package com.pribeto.wristband.ui;

public class EmergencyContactHelper {
    public String contactNo;
    public String contactName;
}
