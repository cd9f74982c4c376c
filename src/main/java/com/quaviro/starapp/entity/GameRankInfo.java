package com.quaviro.starapp.entity;

/**
 * One row of the candy game's ranking (game/top/list): the player and the score.
 */
public class GameRankInfo {
    private long userId;
    private String userName;
    private String userAvatar;
    private int score;
    /** Whether the player may be given a heart. */
    private boolean present;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }
}
