/*
 * Resolves a category name through a StatCategorySet and forwards id listing, report updates and
 * clearing to that category. Unknown names give an empty list or an empty string.
 */
package com.xiaomi.mtb.bs.modemfunctions.ftcontroller.implment;

import com.zeusis.hydra.modem.StatsPara;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 负责根据类别获取对应的参数id
 */
public class StatParaCategoryManager {

    /**
     * The two slot numbers StatParaGroup can hold, since it keeps exactly two per-slot caches; any
     * other slot value would index past them.
     */
    public static final List<Integer> SLOTID = Arrays.asList(0, 1);
    private StatCategorySet mSet = new StatCategorySet();

    /**
     * 根据类别获取对应的参数id
     */
    public List<Integer> getEnabledIdsByCategory(String category) {
        // Returns the category's cached list itself, not a copy.
        StatCategoryGenerator.StatCategory cate = mSet.find(category);
        if (cate != null) {
            return cate.getEnabledIds();
        }
        return new ArrayList<>();
    }

    /**
     * 获取对应类别的字符串结果
     */
    public String getReportDataByCategory(int slot, StatsPara.StatsParaBase base, String category) {
        StatCategoryGenerator.StatCategory cate = mSet.find(category);
        if (cate != null) {
            return cate.getResultsById(slot, base);
        }
        return "";
    }

    /**
     * 清除缓存的report data
     */
    public String clearReportData(int slot, int id, String category) {
        StatCategoryGenerator.StatCategory cate = mSet.find(category);
        if (cate != null) {
            return cate.clearModemStatReportData(slot, id);
        }
        return "";
    }

}
