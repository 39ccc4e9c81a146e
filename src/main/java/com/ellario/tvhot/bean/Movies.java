/*
 * Plain data holder for one entry of a movie ranking: the movie path, name, picture address and
 * rank, all kept as strings, each read and written by a pass-through getter and setter with no
 * checks.
 */
package com.ellario.tvhot.bean;

/**
 * 电影排行榜
 */
public class Movies {

    /**
     * 电影路径
     */
    private String moviePath;
    /**
     * 名称
     */
    private String name;
    /**
     * 图片地址
     */
    private String picUrl;
    /**
     * 排名
     */
    private String rank;

    public String getMoviePath() {
        return moviePath;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getRank() {
        return rank;
    }

    public void setMoviePath(String moviePath) {
        this.moviePath = moviePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
