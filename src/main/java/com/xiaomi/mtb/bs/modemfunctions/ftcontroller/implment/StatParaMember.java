/*
 * Describes one parameter inside a group: its id, whether it renders in original format, and
 * optional keywords that narrow its comma-separated text. The short constructors default to
 * original format and the single-entry keyword array {""}, which disables filtering.
 */
package com.xiaomi.mtb.bs.modemfunctions.ftcontroller.implment;

public class StatParaMember {

    private int mParaId;
    private boolean mOriginal;
    private String[] mFilterKeywords;

    public StatParaMember(int id) {
        this(id, true, new String[]{""});
    }

    public StatParaMember(int paraId, boolean original) {
        this(paraId, original, new String[]{""});
    }

    public StatParaMember(int paraId, boolean original, String[] filterKeywords) {
        mParaId = paraId;
        mOriginal = original;
        mFilterKeywords = filterKeywords;
    }

    public StatParaMember(int paraId, String[] filterKeywords) {
        mParaId = paraId;
        mOriginal = true;
        mFilterKeywords = filterKeywords;
    }

    public int getParaId() {
        return mParaId;
    }

    // Keeps only the comma-separated entries that contain one of the filter keywords
    public String filterKeywords(int paraId, String target) {
        // Filtering applies only when the id matches and there are at least two keywords with a
        // non-empty first one, so a single keyword leaves the text unchanged.
        String[] filterKeywords = (mParaId != paraId
                || mFilterKeywords.length <= 1
                || "".equals(mFilterKeywords[0])) ? null
                : mFilterKeywords;
        String rtn = target;
        if (filterKeywords != null && filterKeywords.length > 0) {
            rtn = "";
            String[] dataList = target.split(",");
            int length = filterKeywords.length;
            int i = 0;
            // Keywords are the outer loop and entries the inner, so output follows keyword order.
            // An entry matching two keywords is emitted twice, every kept entry ends with a comma,
            // and no match gives an empty string.
            while (i < length) {
                String key = filterKeywords[i];
                int length2 = dataList.length;
                int i2 = 0;
                while (i2 < length2) {
                    String rtnString = rtn;
                    String data = dataList[i2];
                    if (data.toLowerCase().contains(key.toLowerCase())) {
                        rtnString = rtn + data + ",";
                    }
                    i2++;
                    rtn = rtnString;
                }
                i++;
            }
        }
        return rtn;
    }

    public boolean isOriginalFormat() {
        return mOriginal;
    }

}
