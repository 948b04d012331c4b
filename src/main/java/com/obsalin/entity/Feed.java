/*
 * Holds one forum post: its text, author, board, timestamps, counters and per-reader flags, behind
 * getters and setters that only store and return values. The content string is the single source
 * for getContentNodes, which hands it to NodeParser on each call. Nothing is cached, so a change
 * made through setContent shows up in the next parse. SHARE_URL_FORMAT is a format string for
 * building a post's share link outside this class.
 */
package com.obsalin.entity;

import com.obsalin.markup.Node;
import com.obsalin.markup.NodeParser;

import java.util.List;

public class Feed {
    private String feedId;
    private String title;
    private String content;
    private ForumUser user;
    /**
     * Time values are kept as raw longs; nothing here sets or checks a unit, and each stays 0
     * until set.
     */
    private long createdAt;
    private long lastReplyTms;
    private long lastEditTms;
    private boolean onTop;
    /**
     * Counters are stored as given and start at 0; no method here bounds them or keeps them
     * consistent with each other.
     */
    private int pvCount;
    private int commentCount;
    private int commentUserCount;
    private int quoteCount;
    private int editCount;
    /**
     * The three encourage fields are independent strings; setting one leaves the others unchanged.
     */
    private String encourageUserId;
    private String encourageUserName;
    private String encourageContent;
    private boolean anonymous;
    private boolean hasRead;

    private ForumBoard board;

    /**
     * Takes two %s arguments in order, the post id for the path and then the school query value,
     * as in String.format(SHARE_URL_FORMAT, feedId, school).
     */
    public static final String SHARE_URL_FORMAT = "http://h5.forum.example/post/%s?school=%s";

    public ForumBoard getBoard() {
        return board;
    }

    public void setBoard(ForumBoard board) {
        this.board = board;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentUserCount() {
        return commentUserCount;
    }

    public void setCommentUserCount(int commentUserCount) {
        this.commentUserCount = commentUserCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getEditCount() {
        return editCount;
    }

    public void setEditCount(int editCount) {
        this.editCount = editCount;
    }

    public String getEncourageContent() {
        return encourageContent;
    }

    public void setEncourageContent(String encourageContent) {
        this.encourageContent = encourageContent;
    }

    public String getEncourageUserId() {
        return encourageUserId;
    }

    public void setEncourageUserId(String encourageUserId) {
        this.encourageUserId = encourageUserId;
    }

    public String getEncourageUserName() {
        return encourageUserName;
    }

    public void setEncourageUserName(String encourageUserName) {
        this.encourageUserName = encourageUserName;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public long getLastEditTms() {
        return lastEditTms;
    }

    public void setLastEditTms(long lastEditTms) {
        this.lastEditTms = lastEditTms;
    }

    public long getLastReplyTms() {
        return lastReplyTms;
    }

    public void setLastReplyTms(long lastReplyTms) {
        this.lastReplyTms = lastReplyTms;
    }

    public boolean isOnTop() {
        return onTop;
    }

    public void setOnTop(boolean onTop) {
        this.onTop = onTop;
    }

    public int getPvCount() {
        return pvCount;
    }

    public void setPvCount(int pvCount) {
        this.pvCount = pvCount;
    }

    public int getQuoteCount() {
        return quoteCount;
    }

    public void setQuoteCount(int quoteCount) {
        this.quoteCount = quoteCount;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public ForumUser getUser() {
        return user;
    }

    /**
     * The parameter is named author, but the value is stored in user and read back by getUser.
     */
    public void setUser(ForumUser author) {
        this.user = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Parses content afresh on each call and returns the list from NodeParser, so repeated calls
     * repeat the parse.
     */
    public List<Node> getContentNodes() {
        return NodeParser.parse(content);
    }
}
