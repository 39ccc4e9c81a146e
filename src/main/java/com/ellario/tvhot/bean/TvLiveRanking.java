/*
 * Plain data holder for one row of a live TV ranking list: channel code, name and type, the
 * programme and its start time, the statistics date, hour and creation time, a unique id, an
 * integer rank, and two audience figures. Each audience figure is kept twice, as display text and
 * as an int for a progress bar, and no setter ties the pair together, so whoever fills the bean
 * must set both. Getters and setters copy values straight through with no parsing, checks or
 * defaults beyond Java's own (null for strings, 0 for ints).
 */
package com.ellario.tvhot.bean;

/**
 * 电视直播榜
 * 榜单
 */
public class TvLiveRanking {

    /**
     * 收视占比
     */
    private String audienceRatings;
    /**
     * 收视占比进度条
     */
    private int audienceRatingsProgress;
    /**
     * 收视份额
     */
    private String audienceShare;
    /**
     * 收视份额进度条
     */
    private int audienceShareProgress;
    /**
     * 频道编号
     */
    private String channelCode;
    /**
     * 频道名称
     */
    private String channelName;
    /**
     * 频道分类
     */
    private String channelType;
    /**
     * 榜单创建时间
     */
    private String createTime;
    /**
     * 小时时间
     */
    private String hourTime;
    /**
     * 节目名称
     */
    private String programName;
    /**
     * 节目起播时间
     */
    private String programTime;
    /**
     * 排名编号
     */
    private int ranking;
    /**
     * 统计日期
     */
    private String statisticalDate;
    /**
     * 唯一标识
     */
    private String uid;

    public String getAudienceRatings() {
        return audienceRatings;
    }

    /**
     * Returns 0 when never set; nothing keeps it in step with the text from getAudienceRatings.
     */
    public int getAudienceRatingsProgress() {
        return audienceRatingsProgress;
    }

    public String getAudienceShare() {
        return audienceShare;
    }

    /**
     * Like the ratings bar value: 0 until set, independent of getAudienceShare.
     */
    public int getAudienceShareProgress() {
        return audienceShareProgress;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelType() {
        return channelType;
    }

    /**
     * The dates and times in this class are plain strings with no format enforced.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getHourTime() {
        return hourTime;
    }

    public String getProgramName() {
        return programName;
    }

    public String getProgramTime() {
        return programTime;
    }

    /**
     * Numeric rank, 0 if never set; unlike the text fields it can be compared without parsing.
     */
    public int getRanking() {
        return ranking;
    }

    public String getStatisticalDate() {
        return statisticalDate;
    }

    public String getUid() {
        return uid;
    }

    public void setAudienceRatings(String audienceRatings) {
        this.audienceRatings = audienceRatings;
    }

    public void setAudienceRatingsProgress(int audienceRatingsProgress) {
        this.audienceRatingsProgress = audienceRatingsProgress;
    }

    public void setAudienceShare(String audienceShare) {
        this.audienceShare = audienceShare;
    }

    public void setAudienceShareProgress(int audienceShareProgress) {
        this.audienceShareProgress = audienceShareProgress;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHourTime(String hourTime) {
        this.hourTime = hourTime;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setProgramTime(String programTime) {
        this.programTime = programTime;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setStatisticalDate(String statisticalDate) {
        this.statisticalDate = statisticalDate;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
