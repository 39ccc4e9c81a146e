/*
 * Holds a set of reporting settings (counts, limits, URLs, a separator, and format and flag
 * strings) as plain fields with getters and setters, and carries them across Android parcels. The
 * no-argument constructor fills clientId and reportCode from the app config and the device date.
 * The Parcel constructor instead restores every field from a parcel written by writeToParcel, so
 * the two must keep the same field order. toString gives a one-line labelled summary of most
 * fields.
 */
package com.melrodor.common.domain;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.AppConfig;
import app.util.DeviceInfo;

public class CFG  implements Parcelable {

	private String clientId;

	
	/**
	 * Defaults that are not overwritten by the no-argument constructor. A parceled copy replaces
	 * all of them with the sender's values.
	 */
	private int clearEnabled = 2;

	private int closeLevel = 0;

	/**
	 * The string defaults are literal text such as "0" and "[]", not nulls, so getters on a fresh
	 * instance never return null for these fields.
	 */
	private String deviceId = "0";


	private int reportCount = 2;

    private int reportCode;
    
	private int heartbeatCount = 0;
	
	private int dataPacketCount = 5;
	private int downloadCount = 5;
	private int uploadCount = 10;
	private int dataSendCount = 10;
	
	private String uploadUrl = "0";
	private String infoUrl = "http://collector.example:50001/collection";
	private String separator = "^";
	private String dataFormat = "[]";

	private int uploadLimit = 100000;
	
	private String downloadLimit = "[]";
	
	private String uploadInfo = "[]";	
	/**
	 * An eight-character string of 0s and 1s, stored and parceled as text without parsing.
	 */
	private String featureFlags = "11100000";
	/**
	 * clientId and reportCode are captured once, when the object is built. A later change to
	 * AppConfig.customerId does not reach existing instances.
	 */
	public CFG() {
		
		this.clientId = AppConfig.customerId;
		
		this.reportCode =  DeviceInfo.getInstance().getDateInt();
	}
	
	
	
	public void setDataSendCount(int dataSendCount) {
		this.dataSendCount = dataSendCount;
	}
	public void setDownloadLimit(String downloadLimit) {
		this.downloadLimit = downloadLimit;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setFeatureFlags(String featureFlags) {
		this.featureFlags = featureFlags;
	}
	public void setReportCount(int reportCount) {
		this.reportCount = reportCount;
	}
	public void setUploadLimit(int uploadLimit) {
		this.uploadLimit = uploadLimit;
	}
	public void setSeparator(String separator) {
		this.separator = separator;
	}
	public void setReportCode(int reportCode) {
		this.reportCode = reportCode;
	}
	public void setUploadCount(int uploadCount) {
		this.uploadCount = uploadCount;
	}
	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}
	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}
	public void setUploadInfo(String uploadInfo) {
		this.uploadInfo = uploadInfo;
	}
	public String getClientId() {
		return clientId;
	}
	public int getClearEnabled() {
		return clearEnabled;
	}

	public int getCloseLevel() {
		return closeLevel;
	}

	public int getHeartbeatCount() {
		return heartbeatCount;
	}

	public String getDataFormat() {
		return dataFormat;
	}
	public int getDataPacketCount() {
		return dataPacketCount;
	}
	public int getDownloadCount() {
		return downloadCount;
	}
	public int getDataSendCount() {
		return dataSendCount;
	}
	public String getDownloadLimit() {
		return downloadLimit;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getFeatureFlags() {
		return featureFlags;
	}
	public int getReportCount() {
		return reportCount;
	}
	public int getUploadLimit() {
		return uploadLimit;
	}
	public String getSeparator() {
		return separator;
	}
	public int getReportCode() {
		return reportCode;
	}
	public int getUploadCount() {
		return uploadCount;
	}
	public String getUploadUrl() {
		return uploadUrl;
	}
	public String getInfoUrl() {
		return infoUrl;
	}
	public String getUploadInfo() {
		return uploadInfo;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public void setClearEnabled(int clearEnabled) {
		this.clearEnabled = clearEnabled;
	}
	public void setCloseLevel(int closeLevel) {
		this.closeLevel = closeLevel;
	}
	public void setHeartbeatCount(int heartbeatCount) {
		this.heartbeatCount = heartbeatCount;
	}
	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}
	public void setDataPacketCount(int dataPacketCount) {
		this.dataPacketCount = dataPacketCount;
	}
	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	/**
	 * Labels are short codes that differ from the field names: for example ",dhc:" carries
	 * dataPacketCount and ",dpc:" carries downloadCount. clientId, deviceId, heartbeatCount and
	 * separator are left out.
	 */
	@Override
	public String toString() {
		return "clo:" + getCloseLevel() + ",T:" + getReportCode() + ",rc:"
				+ this.getReportCount() + ",df:" + getDataFormat() + ",fp:"
				+ this.getFeatureFlags() + ",cle:" + this.getClearEnabled()
				+ ",smds:" + getUploadLimit() + ",ds:" + this.getDataSendCount()
				+ ",uc:" + this.getUploadCount() + ",uiu:" + getInfoUrl()
				+ ",ueu:" + getUploadUrl() + ",ul:" + getUploadInfo() + ",dl:"
				+ getDownloadLimit() + ",dhc:" + this.getDataPacketCount()
				+ ",dpc:" + this.getDownloadCount();
	}



	/**
	 * Writes all 19 fields, ints and strings interleaved. CFG(Parcel) reads them back in exactly
	 * this order, so adding, removing or reordering a field here without the same change there
	 * shifts every later value into the wrong field.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.closeLevel);
		out.writeInt(this.reportCount);
		out.writeString(this.uploadUrl);
		out.writeString(this.deviceId);
		out.writeString(this.dataFormat);
		out.writeInt(this.uploadCount);
		out.writeInt(this.dataSendCount);
		out.writeInt(this.clearEnabled);
		out.writeInt(this.heartbeatCount);
		out.writeString(this.infoUrl);
		out.writeString(this.separator);
		out.writeInt(this.reportCode);
		out.writeString(this.clientId);
		out.writeInt(this.downloadCount);
		out.writeInt(this.dataPacketCount);
		
		out.writeInt(this.uploadLimit);
		out.writeString(this.downloadLimit);
		out.writeString(this.uploadInfo);
		out.writeString(this.featureFlags);
	}

	/**
	 * The raw Creator type still returns CFG instances. Android looks up this static CREATOR field
	 * by name when unparceling.
	 */
	public static final Parcelable.Creator CREATOR=new Parcelable.Creator(){
		public CFG createFromParcel(Parcel in){
			return new CFG(in);
		}
		public CFG[] newArray(int size){
			return new CFG[size];
		}
	};
	
	/**
	 * Does not run the no-argument constructor, so AppConfig and DeviceInfo are not consulted.
	 * clientId and reportCode come from the parcel instead.
	 */
	public CFG(Parcel in){
		this.closeLevel=in.readInt();
		this.reportCount=in.readInt();
		this.uploadUrl=in.readString();
		this.deviceId=in.readString();
		this.dataFormat=in.readString();
		this.uploadCount=in.readInt();
		this.dataSendCount=in.readInt();
		this.clearEnabled=in.readInt();
		this.heartbeatCount=in.readInt();
		this.infoUrl=in.readString();
		this.separator=in.readString();
		this.reportCode=in.readInt();
		this.clientId=in.readString();
		this.downloadCount=in.readInt();
		this.dataPacketCount=in.readInt();
		
		this.uploadLimit=in.readInt();
		this.downloadLimit=in.readString();
		this.uploadInfo=in.readString();
		this.featureFlags=in.readString();
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

}
