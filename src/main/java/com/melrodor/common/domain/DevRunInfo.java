package com.melrodor.common.domain;

/**
 * Plain holder for one run record. Strings start empty and runStatus starts at 0, so a field is
 * null only if a setter is given null.
 */
public class DevRunInfo {

    private int runStatus = 0;
    private String deviceType = "";//TV
    private String deviceModel = ""; // G2
    private String deviceId = "";
    private String sessionId = "";
    
	public int getRunStatus() {
		return runStatus;
	}

	public void setRunStatus(int runStatus) {
		this.runStatus = runStatus;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
    
    public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
