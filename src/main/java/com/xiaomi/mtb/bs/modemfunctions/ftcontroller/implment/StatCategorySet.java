/*
 * Builds one instance of each of eleven categories at construction, all sharing one
 * StatCategoryGenerator as enclosing instance, and looks them up by exact, case-sensitive key.
 */
package com.xiaomi.mtb.bs.modemfunctions.ftcontroller.implment;

import java.util.HashMap;

public class StatCategorySet {
    /**
     * Each category lives as long as this set, so its cached text persists between calls.
     */
    private HashMap<String, StatCategoryGenerator.StatCategory> mStatCategoryMap = new HashMap<>();
    private StatCategoryGenerator mGenerator = new StatCategoryGenerator();

    public StatCategorySet() {
        mStatCategoryMap.put("base", mGenerator.new BasicStat());
        mStatCategoryMap.put("advance", mGenerator.new AdvancedStat());
        mStatCategoryMap.put("lte", mGenerator.new LteStat());
        mStatCategoryMap.put("wcdma", mGenerator.new WcdmaStat());
        mStatCategoryMap.put("nas", mGenerator.new NasStat());
        mStatCategoryMap.put("reg", mGenerator.new RegStat());
        mStatCategoryMap.put("ims", mGenerator.new ImsStat());
        mStatCategoryMap.put("call", mGenerator.new CallStat());
        mStatCategoryMap.put("cdma", mGenerator.new CdmaStat());
        mStatCategoryMap.put("common", mGenerator.new CommonStat());
        mStatCategoryMap.put("rf", mGenerator.new RfStat());
    }

    /**
     * Returns null for any key not registered above; StatParaCategoryManager turns that into an
     * empty result.
     */
    public StatCategoryGenerator.StatCategory find(String category) {
        return mStatCategoryMap.get(category);
    }

}
