package com.melrodor.common.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for a name and a label. The version field travels through the parcel but has
 * no accessor, so outside code cannot read or set it.
 */
public class BD implements Parcelable {

	private String name = "";

	private String label = "";

	private int version = 0;

	public BD() {

	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	public void setName(String name) {
		this.name = name;
	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read order in BD(Parcel). Both must change together, or
		// every later value is read into the wrong field.
		dest.writeString(name);
		dest.writeString(label);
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
		this.name = source.readString();
		this.label = source.readString();
		this.version = source.readInt();
	}
	
	
}
