/*
 * Holds seven values for an upload record and carries them across Android parcels. The no-argument
 * constructor sets defaults. The Parcel constructor restores all seven fields in the same order
 * writeToParcel writes them, so the two lists must stay aligned or values land in the wrong
 * fields.
 */
package com.melrodor.common.domain;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.AppConfig;

/***
 * 数据交互实体类
 *
 */
public class UPLD implements Parcelable {
    private String uploadType;
    private String serverUrl;
    private String clientId;
    private String fileName;
    private String filePath;
    /**
     * Kept as a double and parceled with writeDouble/readDouble; a 0.0 default means no size was
     * set.
     */
    private double fileSize;
    private String checksum;


    /**
     * checksum is left null here. Parcel writes a null string and reads it back as null, so the
     * null survives a round trip. serverUrl is copied from AppConfig.customerId at construction.
     */
    public UPLD() {
        // Every new instance starts with type "C" and empty strings rather than nulls, except
        // checksum.
        uploadType = "C";
        serverUrl = AppConfig.customerId;
        clientId = "";
        fileName = "";
        filePath = "";
        fileSize = 0.0;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.uploadType);
        out.writeString(this.serverUrl);
        out.writeString(this.clientId);
        out.writeString(this.fileName);
        out.writeString(this.filePath);
        out.writeDouble(this.fileSize);
        out.writeString(this.checksum);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public UPLD createFromParcel(Parcel in) {

            return new UPLD(in);

        }

        public UPLD[] newArray(int size) {

            return new UPLD[size];

        }
    };

    /**
     * Reads seven values, three of each kind being strings around a single double at the sixth
     * slot, matching writeToParcel.
     */
    public UPLD(Parcel in) {
        this.uploadType = in.readString();
        this.serverUrl = in.readString();
        this.clientId = in.readString();
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.fileSize = in.readDouble();
        this.checksum = in.readString();
    }
}
