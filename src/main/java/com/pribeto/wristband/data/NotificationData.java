package com.pribeto.wristband.data;

import android.util.Log;

import com.pribeto.wristband.R;

import java.text.SimpleDateFormat;

public class NotificationData {
    /**
     * Room generates uid when the row is inserted, so it is 0 on a freshly built object.
     */
    @androidx.room.ColumnInfo(name="uid")@androidx.room.PrimaryKey(autoGenerate = true)
    private long uid;
    private int icon;
    private int type;
    private  int messageType;
    private String content;
    private long time;
    private boolean isRead = false;
    /**
     * Public, and defaults to an empty string rather than null.
     */
    public String question ="";
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public NotificationData() {
    }
    /**
     * Message type codes matched in getIconResource. They are not in numeric order, so check the
     * existing values before adding a new one to avoid a duplicate.
     */
    public static final int DEFAULT = 24;
    public static final int FALL_DETECTION = 12;
    public static final int FIRMWARE_UPDATE = 13;
    public static final int HR_EX = 11;
    public static final int SOS = 14;
    public static final int HIGHER_HR = 15;
    public static final int LOWER_HR = 16;
    public static final int NO_HR_LAST_30_MIN = 28;
    public static final int SYNC_NOTIFICATION = 17;
    public static final int BRODCAST_NOTIFICATION = 18;
    public static final int GEOFENCE_ALERT = 19;
    public static final int SCHEDULER_ALERT = 20;

    public static final int LOWER_SPO2 = 21;
    public static final int HIGHER_OMRON = 22;
    public static final int HIGHER_PTT = 23;
    public static final int LOWER_RESTING_HR = 26;
    public static final int HIGHER_RESTING_HR = 27;
    public static final int GLUCOSE = 29;

    public static final int FAQ = 25;

    public NotificationData(int type, String content, long time, int messageType) {

        this.type = type;
        this.content = content;
        this.time = time;
        this.messageType = messageType;
        // Only types 0 and 1 set an icon; any other type leaves icon at 0. Type 1 passes the
        // literal 1 to getIconResource, which matches no case and so gets circle_red.
        if (type == 0) {
            this.icon = getIconResource(messageType);
        } else if (type == 1) {
            this.icon = getIconResource(type);
        }


        // Logging calls toString, which reads every field, so it has to stay after all the
        // assignments.
        Log.d("TAG", "NotificationData: "+this.toString());

    }
    /**
     * Same as the four-argument constructor, but also stores data.
     */
    public NotificationData(int type, String content,String data, long time, int messageType) {

        this.type = type;
        this.content = content;
        this.data = data;
        this.time = time;
        this.messageType = messageType;
        if (type == 0) {
            this.icon = getIconResource(messageType);
        } else if (type == 1) {
            this.icon = getIconResource(type);
        }


        Log.d("TAG", "NotificationData: "+this.toString());

    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean read) {
        isRead = read;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
    /**
     * Maps a message type code to a drawable, and several codes share hr_icon or
     * ic_sync_notification. FIRMWARE_UPDATE, FAQ, DEFAULT and any unknown code end up at
     * circle_red; for example, 13 breaks out of the switch and returns it.
     */
    public int getIconResource(int type) {
        Log.d("TAG", "getIconResource: "+type);

        switch (type){
            case BRODCAST_NOTIFICATION:
                return R.drawable.ic_mail;

            case FALL_DETECTION:
                return R.drawable.icon_fall;

            case FIRMWARE_UPDATE:
                break;

            case GEOFENCE_ALERT:
                return R.drawable.ic_geofence;

            case HIGHER_HR:
                return R.drawable.hr_icon;

            case HIGHER_RESTING_HR:
                return R.drawable.hr_icon;

            case LOWER_RESTING_HR:
                return R.drawable.hr_icon;

            case HR_EX:
                return R.drawable.icon_hrv02;

            case LOWER_HR:
                return R.drawable.hr_icon;

            case SCHEDULER_ALERT:
                return R.drawable.ic_sync_notification;

            case SOS:
                return R.drawable.ic_notify_check_in;

            case SYNC_NOTIFICATION:
                return R.drawable.ic_sync_notification;

            case NO_HR_LAST_30_MIN:
                return R.drawable.ic_sync_notification;

            case LOWER_SPO2:
                return R.drawable.noti_spo2_icon;

            case HIGHER_OMRON:
                return R.drawable.noti_omron_bp;

            case HIGHER_PTT:
                return R.drawable.notify_bp_icon;

            case GLUCOSE:
                return R.drawable.iglocuse;
        }
        return R.drawable.circle_red;
    }
    @Override
    public String toString() {
        // time_detail formats time in the device's default time zone.
        SimpleDateFormat sdf= new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        return "NotificationData{" +
                "uid=" + uid +
                ", icon=" + icon +
                ", type=" + type +
                ", messageType=" + messageType +
                ", content='" + content + '\'' +
                ", time=" + time +
                ", isRead=" + isRead +
                ", time_detail=" + sdf.format(time) +
                '}';
    }
}
