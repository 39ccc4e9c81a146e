/*
 * Plain holder for one run record: a status code, device type and model strings, and start and end
 * time strings, defaulting to 0 or empty. The monitor fills one and passes it to the database
 * insert.
 */
package com.melrodor.common.domain;

public class DevRunInfo {

    /**
     * The monitor sets this to 0 explicitly on every insert.
     */
    private int runStatus = 0;
    private String deviceType = "";//TV
    private String deviceModel = ""; // G2
    private String startTime = "";
    private String endTime = "";
    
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
    
    public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
