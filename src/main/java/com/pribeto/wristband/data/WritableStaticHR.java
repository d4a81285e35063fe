/*
 * Holds a high and a low static heart-rate limit, encoded as two bytes with the high limit first.
 * One constructor takes the values, the other parses them from device bytes. storeReadValues saves
 * both limits as strings in shared preferences with the save time in epoch seconds.
 */
package com.pribeto.wristband.data;

import android.content.SharedPreferences;
import android.util.Log;

import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.utility.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.TimeZone;

public class WritableStaticHR implements WritableData {
  private static final String TAG = "WritableStaticHR";

  public int staticLowHR;
  public int staticHighHR;

  private final int DEFAULT_STATIC_LOW = 40;
  private final int DEFAULT_STATIC_HIGH = 220;

  /**
   * Argument order is high then low, the reverse of the field declarations.
   */
  public WritableStaticHR(int staticHighHR, int staticLowHR){
    this.staticHighHR = staticHighHR;
    this.staticLowHR = staticLowHR;
  }

  public WritableStaticHR(byte data[]){
    Log.d(TAG, "WritableStaticHR 0x" + ByteUtils.bytesToHexString(data));
    // The 5-byte buffer accepts up to five input bytes, but only the first two are read; longer
    // input throws.
    ByteBuffer byteBuffer = ByteBuffer.allocate(5);
    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
    byteBuffer.put(data);

    this.staticHighHR = ByteUtils.byteToInt(byteBuffer.get(0));
    this.staticLowHR = ByteUtils.byteToInt(byteBuffer.get(1));

    Log.d(TAG, "WritableStaticHR: " + staticHighHR +","+staticLowHR);
  }

  public void storeReadValues(){
    SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
    editor.putString("key_read_static_HR_HIGH", this.staticHighHR+"");
    editor.putString("key_read_static_HR_LOW", this.staticLowHR+"");
    // Whole epoch seconds; the UTC calendar does not change the instant.
    editor.putLong("key_read_static_HR_time", Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().getTime()/1000);
    editor.commit();
  }

  @Override
  public String toString() {
    return "WritableStaticHR{" +
        "staticLowHR=" + staticLowHR +
        ", staticHighHR=" + staticHighHR +
        '}'+"\nWritableStaticHR 0x"+ByteUtils.bytesToHexString(toByteArray());
  }

  @Override
  public byte[] toByteArray() {
    // Output is two bytes, high then low, each cast down to its low 8 bits.
    ByteBuffer byteBuffer = ByteBuffer.allocate(2);
    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
    byteBuffer.put(0, (byte)staticHighHR);
    byteBuffer.put(1, (byte)staticLowHR);
    return byteBuffer.array();
  }
}
