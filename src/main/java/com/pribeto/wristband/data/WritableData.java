/*
 * Contract for device payloads that serialize themselves to bytes.
 */
package com.pribeto.wristband.data;

public interface WritableData {
    byte[] toByteArray();
}
