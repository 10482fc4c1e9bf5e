/*
 * Holds a chat room's authority lists, role lists and an unban time. It is filled from JSON
 * through Gson's SerializedName keys and moved between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the fields in exactly the same order, with
 * specialRoleList first and beOperatorSpecialRoleList last, because parcel data carries no field
 * names. A new field has to go in at the same position in both.
 */
package com.velreren.zt.live.room.liveroom.tab.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomAuthority implements Parcelable {
    @SerializedName("addRoomManagerAuthority")
    private List<String> addRoomManagerAuthority;
    @SerializedName("specialRoleList")
    private List<Integer> specialRoleList;
    @SerializedName("delMsgAuthority")
    private List<String> delMsgAuthority;
    @SerializedName("delRoomManagerAuthority")
    private List<String> delRoomManagerAuthority;
    @SerializedName("banOpAuthority")
    private List<String> banOpAuthority;
    @SerializedName("banAtAuthority")
    private List<String> banAtAuthority;
    @SerializedName("unBanOpAuthority")
    private List<String> unBanOpAuthority;
    /**
     * The only non-list field; it is parceled as a long between the string lists and the last role
     * list.
     */
    @SerializedName("unBanTime")
    private long unBanTime;
    @SerializedName("beOperatorSpecialRoleList")
    private List<Integer> beOperatorSpecialRoleList;

    /**
     * Integer lists use readArrayList with Integer's class loader to match writeList, and string
     * lists use createStringArrayList to match writeStringList. A list written as null comes back
     * as null.
     */
    protected RoomAuthority(Parcel in) {
        specialRoleList = in.readArrayList(Integer.class.getClassLoader());
        banOpAuthority = in.createStringArrayList();
        banAtAuthority = in.createStringArrayList();
        unBanOpAuthority = in.createStringArrayList();
        delMsgAuthority = in.createStringArrayList();
        addRoomManagerAuthority = in.createStringArrayList();
        delRoomManagerAuthority = in.createStringArrayList();
        unBanTime = in.readLong();
        beOperatorSpecialRoleList = in.readArrayList(Integer.class.getClassLoader());
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<RoomAuthority> CREATOR = new Creator<RoomAuthority>() {
        @Override
        public RoomAuthority createFromParcel(Parcel in) {
            return new RoomAuthority(in);
        }

        @Override
        public RoomAuthority[] newArray(int size) {
            return new RoomAuthority[size];
        }
    };

    /**
     * The getters return the stored lists themselves, so changes a caller makes show up in this
     * object. specialRoleList and unBanTime have no getter here.
     */
    public List<String> getBanOpAuthority() {
        return banOpAuthority;
    }
    public List<String> getBanAtAuthority() {
        return banAtAuthority;
    }
    public List<String> getUnBanOpAuthority() {
        return unBanOpAuthority;
    }
    public List<String> getDelMsgAuthority() {
        return delMsgAuthority;
    }
    public List<String> getAddRoomManagerAuthority() {
        return addRoomManagerAuthority;
    }
    public List<String> getDelRoomManagerAuthority() {
        return delRoomManagerAuthority;
    }
    public List<Integer> getBeOperatorSpecialRoleList() {
        return beOperatorSpecialRoleList;
    }

    @Override
    public int describeContents() {
        // No file descriptors are parceled, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // written as a list so the constructor's readArrayList can read it back
        dest.writeList(specialRoleList);

        dest.writeStringList(banOpAuthority);
        dest.writeStringList(banAtAuthority);
        dest.writeStringList(unBanOpAuthority);
        dest.writeStringList(delMsgAuthority);
        dest.writeStringList(addRoomManagerAuthority);
        dest.writeStringList(delRoomManagerAuthority);
        dest.writeLong(unBanTime);

        dest.writeList(beOperatorSpecialRoleList);

    }
}
