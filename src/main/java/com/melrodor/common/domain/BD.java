package com.melrodor.common.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for a beacon: its id and its data. The version field travels through the
 * parcel but has no accessor, so outside code cannot read or set it.
 */
public class BD implements Parcelable {

	private String id = "";

	private String data = "";

	private int version = 0;

	public BD() {

	}

	public String getData() {
		return data;
	}

	public String getId() {
		return id;
	}

	public void setData(String data) {
		this.data = data;
	}
	public void setId(String id) {
		this.id = id;
	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read order in BD(Parcel). Both must change together, or
		// every later value is read into the wrong field.
		dest.writeString(id);
		dest.writeString(data);
		dest.writeInt(version);
		
	}
	
	public static final Creator CREATOR = new Creator() {
		public BD createFromParcel(Parcel source) {
			return new BD(source);
		}

		public BD[] newArray(int size) {
			return new BD[size];
		}
	};

	public BD(Parcel source) {
		this.id = source.readString();
		this.data = source.readString();
		this.version = source.readInt();
	}
	
	
}
