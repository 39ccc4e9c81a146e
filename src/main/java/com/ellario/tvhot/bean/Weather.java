/*
 * Plain data holder for one day's weather: a date code, maximum and minimum temperatures and a
 * description as text, a numeric weather type, and a wind-direction description, each with a
 * pass-through getter and setter.
 */
package com.ellario.tvhot.bean;

/**
 * 天气
 */
public class Weather {

    /**
     * 天气日期
     */
    private String dateTimeCode;
    /**
     * 最高气温
     */
    private String maxTemperature;
    /**
     * 最低气温
     */
    private String minTemperature;
    /**
     * 温度描述
     */
    private String temperatureDesc;
    /**
     * 天气类型
     */
    private int weatherType;
    /**
     * 风向描述
     */
    private String windDirectionDesc;

    public String getDateTimeCode() {
        return dateTimeCode;
    }

    /**
     * Temperatures are text, so any arithmetic on them needs parsing by the caller.
     */
    public String getMaxTemperature() {
        return maxTemperature;
    }

    public String getMinTemperature() {
        return minTemperature;
    }

    public String getTemperatureDesc() {
        return temperatureDesc;
    }

    /**
     * The int field is boxed into an Integer on return, so the result is never null and reads 0 if
     * no type was set.
     */
    public Integer getWeatherType() {
        return weatherType;
    }

    public String getWindDirectionDesc() {
        return windDirectionDesc;
    }

    public void setDateTimeCode(String dateTimeCode) {
        this.dateTimeCode = dateTimeCode;
    }

    public void setMaxTemperature(String maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public void setMinTemperature(String minTemperature) {
        this.minTemperature = minTemperature;
    }

    public void setTemperatureDesc(String temperatureDesc) {
        this.temperatureDesc = temperatureDesc;
    }

    public void setWeatherType(int weatherType) {
        this.weatherType = weatherType;
    }

    public void setWindDirectionDesc(String windDirectionDesc) {
        this.windDirectionDesc = windDirectionDesc;
    }
}
