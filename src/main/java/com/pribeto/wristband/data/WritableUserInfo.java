/*
 * Encodes a user profile as a 19-byte little-endian block: age at byte 0, gender at 1, weight
 * float at 2, height float at 6, user id int at 10, remove-old-data flag at 14 and birth year int
 * at 15. Constructors take gender either as the enum or as a raw int, and the byte constructor
 * parses the same layout back. toByteArray uses the enum when it is set and falls back to
 * gender_val otherwise.
 */
package com.pribeto.wristband.data;

import android.util.Log;

import com.pribeto.wristband.utility.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

public class WritableUserInfo implements WritableData {
    private static final String TAG = "WritableUserInfo";

    public int age;
    /**
     * When non-null, this takes priority over gender_val in both toString and toByteArray.
     */
    public UserInfo.Gender gender;
    public int gender_val;
    public float weight;
    public float height;
    public boolean isRemoveOldData = false;
    public int userId = 0;
    public int birthYear = 0;

    /**
     * Leaves every number zero and gender null, which encodes as 19 zero bytes.
     */
    public WritableUserInfo() {
        // Default
    }

    public WritableUserInfo(int age, int gender_val, float weight, float height){
        this.age = age;
        this.gender_val = gender_val;
        this.weight = weight;
        this.height = height;

        Log.d(TAG, "WritableUserInfo: "+this);
    }

    /**
     * userId is forced to 0 here.
     */
    public WritableUserInfo(int age, int gender_val, float weight, float height, boolean isRemoveOldData, int birthYear){
        this.age = age;
        this.gender_val = gender_val;
        this.weight = weight;
        this.height = height;
        this.isRemoveOldData = isRemoveOldData;
        this.birthYear = birthYear;
        this.userId = 0;

        Log.d(TAG, "WritableUserInfo: "+this);
    }

    public WritableUserInfo(int age, UserInfo.Gender gender, float weight, float height){
        this.age = age;
        this.gender = gender;
        this.weight = weight;
        this.height = height;
        // Birth year is derived as current year minus age, so age 30 gives the current year minus
        // 30.
        this.birthYear = Calendar.getInstance().get(Calendar.YEAR) - age;
        this.isRemoveOldData = false;

        Log.d(TAG, "WritableUserInfo: "+this);
    }

    public WritableUserInfo(byte data[]){
        Log.d(TAG, "WritableUserInfo 0x" + ByteUtils.bytesToHexString(data));

        // Input longer than 19 bytes throws on put; shorter input leaves the trailing fields zero.
        ByteBuffer byteBuffer = ByteBuffer.allocate(19);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(data);

        this.age = ByteUtils.byteToInt(byteBuffer.get(0));
        // The gender byte is used as an index into the enum's values; a negative or out-of-range
        // byte throws.
        this.gender = UserInfo.Gender.values()[byteBuffer.get(1)];
        this.weight = byteBuffer.getFloat(2);
        this.height = byteBuffer.getFloat(6);
        this.userId = byteBuffer.getInt(10);
        // Java bytes are signed, so only 0x01 to 0x7F count as true; 0x80 to 0xFF read as false.
        this.isRemoveOldData = byteBuffer.get(14) > 0 ? true : false;
        this.birthYear = byteBuffer.getInt(15);

        Log.d(TAG, "WritableUserInfo: "+this);
    }

    @Override
    public String toString() {
        return "WritableUserInfo{" +
                "age=" + age +
                (gender != null ? ", gender=" + gender : ", gender_val=" + gender_val) +
                ", weight=" + weight +
                ", height=" + height +
                ", loadDefault=" + (isRemoveOldData ? 1 : 0) +
                ", userId=" + userId +
                ", birthYear=" + birthYear +
                '}'+"\nWritableUserInfo 0x"+ByteUtils.bytesToHexString(this.toByteArray());
    }

    @Override
    public byte[] toByteArray() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(19);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        byteBuffer.put(0, (byte)age);
        // Raw gender values of 2 or more collapse to 1, so gender_val 3 sends 1.
        if (gender == null) byteBuffer.put(1, (byte)(gender_val >= 2 ? 1 : gender_val));
        else byteBuffer.put(1, (byte)(gender != null ? (gender.value >= 2 ? 1 : gender.value) : 0));
        // Floats are written as 4-byte IEEE 754 values in little-endian order.
        byteBuffer.putFloat(2, weight);
        byteBuffer.putFloat(6, height);
        byteBuffer.putInt(10, userId);
        byteBuffer.put(14, (byte)(isRemoveOldData ? 1 : 0));
        byteBuffer.putInt(15, birthYear);

        return byteBuffer.array();
    }
}
