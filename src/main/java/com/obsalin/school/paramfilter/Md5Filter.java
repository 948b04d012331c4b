package com.obsalin.school.paramfilter;

import android.util.Log;

import java.security.MessageDigest;

/**
 * Replaces the entry with its MD5 as 32 lowercase hex characters, optionally cut to len characters
 * from start.
 */
public class Md5Filter extends BaseParamFilter {

    private Integer start;

    private Integer len;

    private String getMd5(String source) {
        String sign = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bs = digest.digest(source.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            for (byte b : bs) {
                // Masking makes the byte unsigned so that negative bytes do not turn into long
                // ffffff.. strings.
                int i = b & 0xff;
                String hexString = Integer.toHexString(i);
                // Pads single digits so that every byte yields two characters, e.g. 0x0a gives
                // "0a", not "a".
                if (hexString.length() == 1) {
                    sb.append('0');
                }
                sb.append(hexString);
            }
            sign = sb.toString();

        } catch (Exception e) {
        }
        return sign;
    }

    public Md5Filter() {
    }

    public Md5Filter(String pid) {
        setKey(pid);
    }

    @Override
    public String filter(String source) {
        if (source == null) return null;
        String filteredValue = getMd5(source);
        // Only trims when both bounds are set. For example, start 8 and len 16 keep the middle 16
        // of the 32 characters.
        if (start != null && len != null) {
            // must check here otherwise will cause null pointer exception
            try {
                filteredValue = filteredValue.substring(start, start + len);
            } catch (IndexOutOfBoundsException e) {
                // filter remains unchanged
                Log.e("Md5Filter", "IndexOutOfBoundsException,start or end error!");
            }
        }

        return filteredValue;
    }

    public Integer getLen() {
        return len;
    }

    public void setLen(Integer len) {
        this.len = len;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Md5Filter forKey(String pid) {
        setKey(pid);
        return this;
    }

    public Md5Filter startAt(Integer start){
        setStart(start);
        return this;
    }

    public Md5Filter len(Integer len){
        setLen(len);
        return this;
    }
}
