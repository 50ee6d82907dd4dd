/*
 * Defines the monitor categories that turn modem statistics records into display text. Each
 * concrete category builds an ordered list of StatParaGroup objects holding StatParaMember ids in
 * its constructor. The abstract StatCategory finds the first group that holds a record's id, lets
 * that group update its per-slot cached text, and returns the group's whole line. getEnabledIds
 * flattens the groups' ids through the outer getAllEnabledStatParaIds and caches them. The
 * categories are inner classes, so each needs an enclosing StatCategoryGenerator instance, and
 * composite categories build sibling categories and adopt their groups.
 */
package com.xiaomi.mtb.bs.modemfunctions.ftcontroller.implment;

import android.util.Log;

import com.zeusis.hydra.modem.StatsPara;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Holds no state of its own; it acts as the enclosing instance every inner category needs and
 * supplies the shared id-flattening helper.
 */
public class StatCategoryGenerator {

    /**
     * Nine category names, each of which is also a key registered by StatCategorySet.
     */
    public static final String[] StatCategorys = {"advance", "lte", "wcdma", "nas", "reg", "ims", "call", "cdma",
            "common"};

    /**
     * Base of every category: subclasses supply the group list, and this class does the id lookup,
     * report update, clearing and enabled-id caching over it. As a non-static inner class it is
     * created as generator.new X(), or from inside another inner category.
     */
    public abstract class StatCategory {
        /**
         * Lazily filled cache of the category's parameter ids; an empty list means it has not been
         * computed yet.
         */
        protected List<Integer> mEnabledIds;

        public StatCategory() {
            this.mEnabledIds = new ArrayList();
        }

        /**
         * Each subclass returns the list field filled in its constructor, so lookups and the id
         * cache see the same groups on every call.
         */
        public abstract List<StatParaGroup> getStatParaGroup();

        /**
         * Scans every group and keeps those that hold the id, but uses only the first in list
         * order, so if two groups shared an id the later one would never be updated. Returns null
         * when no group holds it.
         */
        private StatParaGroup getStatParaGroupById(int id) {
            List<StatParaGroup> groups = getStatParaGroup().stream().filter(item -> {
                return item.isIncluded(id);
            }).collect(Collectors.toList());
            return groups.size() > 0 ? groups.get(0) : null;
        }

        /**
         * The record's mId picks the group, and the member's format flag decides how the group
         * renders the value. The result is the group's full line for that slot, not just this
         * value. An id outside the category yields an empty string and changes nothing.
         */
        protected String getResultsById(int slot, StatsPara.StatsParaBase base) {
            int paraId = base.mId;
            StatParaGroup group = getStatParaGroupById(paraId);
            return group == null ? "" : group.updateModemStatReportData(slot, base, group.isOriginalFormat(paraId));
        }

        /**
         * Marks the id's cached value as CLEAR for the given slot and returns the group's
         * refreshed line; an unknown id is logged as an error and yields an empty string.
         */
        protected String clearModemStatReportData(int slot, int id) {
            Log.d("FtMonitor.StatCategoryGenerator", "clearModemStatReportData id=" + id);
            StatParaGroup group = getStatParaGroupById(id);
            if (group != null) {
                return group.clearModemStatReportData(slot, id);
            }
            Log.e("FtMonitor.StatCategoryGenerator", "id=" + id + " is null");
            return "";
        }

        /**
         * Computes the flattened id list on first use and returns the cached list itself, so a
         * caller that modifies it changes what later calls return.
         */
        protected List<Integer> getEnabledIds() {
            // A category with no members yields an empty list, so this check then recomputes it on
            // every call.
            if (this.mEnabledIds.size() == 0) {
                this.mEnabledIds = getAllEnabledStatParaIds(getStatParaGroup());
            }
            return this.mEnabledIds;
        }
    }

    /**
     * Eight groups whose members all use original format; only id 47 carries keyword filtering.
     */
    public class BasicStat extends StatCategory {
        protected List<StatParaGroup> mStatParaGroup;

        /**
         * The tag is handed unchanged to every group built here; the no-argument constructor
         * supplies base.
         */
        public BasicStat(String tag) {
            super();
            this.mStatParaGroup = new ArrayList();
            List<StatParaGroup> list = this.mStatParaGroup;
            // Groups are added in display order, which is also the order of ids from getEnabledIds
            // and the order in which lookups search.
            StatParaGroup group = new StatParaGroup("注册信息", tag);
            group.add(new StatParaMember(55));
            group.add(new StatParaMember(44));
            group.add(new StatParaMember(45));
            list.add(group);
            List<StatParaGroup> list2 = this.mStatParaGroup;
            StatParaGroup group2 = new StatParaGroup("BAND信息", tag);
            group2.add(new StatParaMember(48));
            group2.add(new StatParaMember(49));
            list2.add(group2);
            List<StatParaGroup> list3 = this.mStatParaGroup;
            StatParaGroup group3 = new StatParaGroup("CID/LAC", tag);
            group3.add(new StatParaMember(50));
            group3.add(new StatParaMember(51));
            list3.add(group3);
            List<StatParaGroup> list4 = this.mStatParaGroup;
            StatParaGroup group4 = new StatParaGroup("SID/BID/NID", tag);
            group4.add(new StatParaMember(52));
            group4.add(new StatParaMember(54));
            group4.add(new StatParaMember(53));
            list4.add(group4);
            List<StatParaGroup> list5 = this.mStatParaGroup;
            StatParaGroup group5 = new StatParaGroup("信号强度", tag);
            // With four keywords this member filters its value, keeping only comma-separated
            // entries that contain one of them, ignoring case; for example "LteRsrp=-90,Foo=1"
            // becomes "LteRsrp=-90,".
            group5.add(new StatParaMember(47, new String[]{"ltersrp", "ltersrq", "gsmrssi", "wcdmarssi"}));
            list5.add(group5);
            List<StatParaGroup> list6 = this.mStatParaGroup;
            StatParaGroup group6 = new StatParaGroup("DPDT", tag);
            group6.add(new StatParaMember(70));
            list6.add(group6);
            List<StatParaGroup> list7 = this.mStatParaGroup;
            StatParaGroup group7 = new StatParaGroup("IMS状态", tag);
            group7.add(new StatParaMember(56));
            list7.add(group7);
            List<StatParaGroup> list8 = this.mStatParaGroup;
            StatParaGroup group8 = new StatParaGroup("REJECT", tag);
            group8.add(new StatParaMember(41));
            group8.add(new StatParaMember(42));
            group8.add(new StatParaMember(46));
            list8.add(group8);
        }

        public BasicStat() {
            this("base");
        }

        public List<StatParaGroup> getStatParaGroup() {
            return this.mStatParaGroup;
        }
    }

    /**
     * Twelve groups, each holding one id except SID/BID/NID, which holds three; all are original
     * format and unfiltered, unlike id 47 in BasicStat.
     */
    public class RegStat extends StatCategory {
        private List<StatParaGroup> mStatParaGroup;

        public RegStat(String tag) {
            super();
            this.mStatParaGroup = new ArrayList();
            List<StatParaGroup> list = this.mStatParaGroup;
            StatParaGroup group = new StatParaGroup("RAT", tag);
            group.add(new StatParaMember(44));
            list.add(group);
            List<StatParaGroup> list2 = this.mStatParaGroup;
            StatParaGroup group2 = new StatParaGroup("注册状态", tag);
            group2.add(new StatParaMember(45));
            list2.add(group2);
            List<StatParaGroup> list3 = this.mStatParaGroup;
            StatParaGroup group3 = new StatParaGroup("拒绝原因值", tag);
            group3.add(new StatParaMember(46));
            list3.add(group3);
            List<StatParaGroup> list4 = this.mStatParaGroup;
            StatParaGroup group4 = new StatParaGroup("信号强度", tag);
            group4.add(new StatParaMember(47));
            list4.add(group4);
            List<StatParaGroup> list5 = this.mStatParaGroup;
            StatParaGroup group5 = new StatParaGroup("BAND", tag);
            group5.add(new StatParaMember(48));
            list5.add(group5);
            List<StatParaGroup> list6 = this.mStatParaGroup;
            StatParaGroup group6 = new StatParaGroup("频点", tag);
            group6.add(new StatParaMember(49));
            list6.add(group6);
            List<StatParaGroup> list7 = this.mStatParaGroup;
            StatParaGroup group7 = new StatParaGroup("CID", tag);
            group7.add(new StatParaMember(50));
            list7.add(group7);
            List<StatParaGroup> list8 = this.mStatParaGroup;
            StatParaGroup group8 = new StatParaGroup("LAC", tag);
            group8.add(new StatParaMember(51));
            list8.add(group8);
            List<StatParaGroup> list9 = this.mStatParaGroup;
            // Members are stored as 52, 54, 53, so the line shows their values in that order, not
            // numeric order.
            StatParaGroup group9 = new StatParaGroup("SID/BID/NID", tag);
            group9.add(new StatParaMember(52));
            group9.add(new StatParaMember(54));
            group9.add(new StatParaMember(53));
            list9.add(group9);
            List<StatParaGroup> list10 = this.mStatParaGroup;
            StatParaGroup group10 = new StatParaGroup("PLMN", tag);
            group10.add(new StatParaMember(55));
            list10.add(group10);
            List<StatParaGroup> list11 = this.mStatParaGroup;
            StatParaGroup group11 = new StatParaGroup("IMS", tag);
            group11.add(new StatParaMember(56));
            list11.add(group11);
            List<StatParaGroup> list12 = this.mStatParaGroup;
            StatParaGroup group12 = new StatParaGroup("RLF", tag);
            group12.add(new StatParaMember(57));
            list12.add(group12);
        }

        /**
         * Default tag reg; AdvancedStat uses this constructor, so the groups it adopts carry this
         * tag.
         */
        public RegStat() {
            this("reg");
        }

        public List<StatParaGroup> getStatParaGroup() {
            return this.mStatParaGroup;
        }
    }

    /**
     * Composite category made of the groups of fresh LteStat, ImsStat and WcdmaStat instances,
     * then two groups of its own, then RfStat's group, in that order.
     */
    public class CommonStat extends StatCategory {
        protected List<StatParaGroup> mStatParaGroup;

        public CommonStat(String tag) {
            super();
            this.mStatParaGroup = new ArrayList();
            // Each call creates a new sibling category whose groups are adopted by reference. They
            // keep the sibling's default tag (lte, ims, wcdma, rf) rather than this constructor's
            // tag, and their cached text is separate from the categories of those names held in
            // StatCategorySet.
            this.mStatParaGroup.addAll(new LteStat().getStatParaGroup());
            this.mStatParaGroup.addAll(new ImsStat().getStatParaGroup());
            this.mStatParaGroup.addAll(new WcdmaStat().getStatParaGroup());
            List<StatParaGroup> list = this.mStatParaGroup;
            StatParaGroup group = new StatParaGroup("CDMA状态", tag);
            // These members pass false, so the group tries the table rendering first; CdmaStat
            // lists the same ids 0 and 3 in original format.
            group.add(new StatParaMember(0, false));
            group.add(new StatParaMember(3, false));
            list.add(group);
            List<StatParaGroup> list2 = this.mStatParaGroup;
            // Id 46 stays in original format while 41 and 42 use the table rendering, so one line
            // can mix both formats.
            StatParaGroup group5 = new StatParaGroup("(最近)拒绝原因值/CS/PS", tag);
            group5.add(new StatParaMember(46));
            group5.add(new StatParaMember(41, false));
            group5.add(new StatParaMember(42, false));
            list2.add(group5);
            // Added last, so RfStat's ids come last in the enabled-id list and are searched last.
            this.mStatParaGroup.addAll(new RfStat().getStatParaGroup());
        }

        public CommonStat() {
            this("common");
        }

        public List<StatParaGroup> getStatParaGroup() {
            return this.mStatParaGroup;
        }
    }

    /**
     * A single group of three ids, all rendered through the table path; CommonStat also reuses it.
     */
    public class RfStat extends StatCategory {
        protected List<StatParaGroup> mStatParaGroup;

        public RfStat(String tag) {
            super();
            this.mStatParaGroup = new ArrayList();
            List<StatParaGroup> list = this.mStatParaGroup;
            StatParaGroup group = new StatParaGroup("dpdt/tx/rx0-3", tag);
            // The insertion order 70, 72, 71 fixes each id's position in the group's line.
            group.add(new StatParaMember(70, false));
            group.add(new StatParaMember(72, false));
            group.add(new StatParaMember(71, false));
            list.add(group);
        }

        public RfStat() {
            this("rf");
        }

        public List<StatParaGroup> getStatParaGroup() {
            return this.mStatParaGroup;
        }
    }

    /**
     * Concatenates the groups of a new RegStat and a new LteStat and defines none of its own, so
     * its groups carry the tags reg and lte.
     */
    public class AdvancedStat extends StatCategory {
        private List<StatParaGroup> mStatParaGroup;

        public AdvancedStat(String tag) {
            super();
            this.mStatParaGroup = new ArrayList();
            this.mStatParaGroup.addAll(new RegStat().getStatParaGroup());
            this.mStatParaGroup.addAll(new LteStat().getStatParaGroup());
        }

        public AdvancedStat() {
            this("advance");
        }

        public List<StatParaGroup> getStatParaGroup() {
            return this.mStatParaGroup;
        }
    }

    /**
     * Five single-id groups, all using table rendering; CommonStat and AdvancedStat each embed
     * fresh copies of them.
     */
    public class LteStat extends StatCategory {
        private List<StatParaGroup> mStatParaGroup;

        public LteStat(String tag) {
            super();
            this.mStatParaGroup = new ArrayList();
            List<StatParaGroup> list = this.mStatParaGroup;
            StatParaGroup group = new StatParaGroup("LTE基本信息", tag);
            group.add(new StatParaMember(30, false));
            list.add(group);
            List<StatParaGroup> list2 = this.mStatParaGroup;
            StatParaGroup group2 = new StatParaGroup("LTE同频邻区", tag);
            group2.add(new StatParaMember(31, false));
            list2.add(group2);
            List<StatParaGroup> list3 = this.mStatParaGroup;
            StatParaGroup group3 = new StatParaGroup("LTE异频邻区", tag);
            group3.add(new StatParaMember(32, false));
            list3.add(group3);
            List<StatParaGroup> list4 = this.mStatParaGroup;
            StatParaGroup group4 = new StatParaGroup("LTE CA邻区", tag);
            group4.add(new StatParaMember(35, false));
            list4.add(group4);
            List<StatParaGroup> list5 = this.mStatParaGroup;
            StatParaGroup group5 = new StatParaGroup("LTE RRC状态", tag);
            group5.add(new StatParaMember(36, false));
            list5.add(group5);
        }

        public LteStat() {
            this("lte");
        }

        public List<StatParaGroup> getStatParaGroup() {
            return this.mStatParaGroup;
        }
    }

    /**
     * Three groups using table rendering; the first holds two ids, so one line shows both values.
     */
    public class WcdmaStat extends StatCategory {
        private List<StatParaGroup> mStatParaGroup;

        public WcdmaStat(String tag) {
            super();
            this.mStatParaGroup = new ArrayList();
            List<StatParaGroup> list = this.mStatParaGroup;
            StatParaGroup group = new StatParaGroup("W基本信息", tag);
            group.add(new StatParaMember(24, false));
            group.add(new StatParaMember(25, false));
            list.add(group);
            List<StatParaGroup> list2 = this.mStatParaGroup;
            StatParaGroup group2 = new StatParaGroup("W监测集", tag);
            group2.add(new StatParaMember(28, false));
            list2.add(group2);
            List<StatParaGroup> list3 = this.mStatParaGroup;
            StatParaGroup group3 = new StatParaGroup("W RRC状态", tag);
            group3.add(new StatParaMember(29, false));
            list3.add(group3);
        }

        public WcdmaStat() {
            this("wcdma");
        }

        public List<StatParaGroup> getStatParaGroup() {
            return this.mStatParaGroup;
        }
    }

    /**
     * Five original-format groups; the CS/PS group holds ids 41 and 42, which BasicStat and
     * CommonStat also list in groups of their own.
     */
    public class NasStat extends StatCategory {
        private List<StatParaGroup> mStatParaGroup;

        public NasStat(String tag) {
            super();
            this.mStatParaGroup = new ArrayList();
            List<StatParaGroup> list = this.mStatParaGroup;
            StatParaGroup group = new StatParaGroup("NAS注册信息", tag);
            group.add(new StatParaMember(38));
            list.add(group);
            List<StatParaGroup> list2 = this.mStatParaGroup;
            StatParaGroup group2 = new StatParaGroup("ATTACH TYPE", tag);
            group2.add(new StatParaMember(39));
            list2.add(group2);
            List<StatParaGroup> list3 = this.mStatParaGroup;
            StatParaGroup group3 = new StatParaGroup("定时器", tag);
            group3.add(new StatParaMember(40));
            list3.add(group3);
            List<StatParaGroup> list4 = this.mStatParaGroup;
            StatParaGroup group4 = new StatParaGroup("CS/PS被拒", tag);
            group4.add(new StatParaMember(41));
            group4.add(new StatParaMember(42));
            list4.add(group4);
            List<StatParaGroup> list5 = this.mStatParaGroup;
            StatParaGroup group5 = new StatParaGroup("DATA信息", tag);
            group5.add(new StatParaMember(43));
            list5.add(group5);
        }

        public NasStat() {
            this("nas");
        }

        public List<StatParaGroup> getStatParaGroup() {
            return this.mStatParaGroup;
        }
    }

    /**
     * Six original-format groups; the first holds ids 0, 3 and 6, while CommonStat renders ids 0
     * and 3 through the table path instead.
     */
    public class CdmaStat extends StatCategory {
        private List<StatParaGroup> mStatParaGroup;

        public CdmaStat(String tag) {
            super();
            this.mStatParaGroup = new ArrayList();
            List<StatParaGroup> list = this.mStatParaGroup;
            StatParaGroup group = new StatParaGroup("CDMA状态", tag);
            group.add(new StatParaMember(0));
            group.add(new StatParaMember(3));
            group.add(new StatParaMember(6));
            list.add(group);
            List<StatParaGroup> list2 = this.mStatParaGroup;
            StatParaGroup group2 = new StatParaGroup("SID/BID/NID", tag);
            group2.add(new StatParaMember(52));
            group2.add(new StatParaMember(54));
            group2.add(new StatParaMember(53));
            list2.add(group2);
            List<StatParaGroup> list3 = this.mStatParaGroup;
            StatParaGroup group3 = new StatParaGroup("CDMA激活集", tag);
            group3.add(new StatParaMember(2));
            list3.add(group3);
            List<StatParaGroup> list4 = this.mStatParaGroup;
            StatParaGroup group4 = new StatParaGroup("CDMA测量", tag);
            group4.add(new StatParaMember(1));
            list4.add(group4);
            List<StatParaGroup> list5 = this.mStatParaGroup;
            StatParaGroup group5 = new StatParaGroup("CDMA CALL", tag);
            group5.add(new StatParaMember(5));
            list5.add(group5);
            List<StatParaGroup> list6 = this.mStatParaGroup;
            StatParaGroup group6 = new StatParaGroup("CDMA配置", tag);
            group6.add(new StatParaMember(4));
            list6.add(group6);
        }

        public CdmaStat() {
            this("cdma");
        }

        public List<StatParaGroup> getStatParaGroup() {
            return this.mStatParaGroup;
        }
    }

    /**
     * Five original-format groups, two of which hold two ids each.
     */
    public class CallStat extends StatCategory {
        private List<StatParaGroup> mStatParaGroup;

        public CallStat(String tag) {
            super();
            this.mStatParaGroup = new ArrayList();
            List<StatParaGroup> list = this.mStatParaGroup;
            StatParaGroup group = new StatParaGroup("Call信息", tag);
            group.add(new StatParaMember(58));
            list.add(group);
            List<StatParaGroup> list2 = this.mStatParaGroup;
            StatParaGroup group2 = new StatParaGroup("IMS CALL", tag);
            group2.add(new StatParaMember(59));
            group2.add(new StatParaMember(61));
            list2.add(group2);
            List<StatParaGroup> list3 = this.mStatParaGroup;
            StatParaGroup group3 = new StatParaGroup("HO FAIL CAUSE", tag);
            group3.add(new StatParaMember(60));
            list3.add(group3);
            List<StatParaGroup> list4 = this.mStatParaGroup;
            StatParaGroup group4 = new StatParaGroup("重播", tag);
            group4.add(new StatParaMember(62));
            list4.add(group4);
            List<StatParaGroup> list5 = this.mStatParaGroup;
            StatParaGroup group5 = new StatParaGroup("G/W掉话", tag);
            group5.add(new StatParaMember(63));
            group5.add(new StatParaMember(64));
            list5.add(group5);
        }

        public CallStat() {
            this("call");
        }

        public List<StatParaGroup> getStatParaGroup() {
            return this.mStatParaGroup;
        }
    }

    /**
     * One group that mixes formats: 37 goes through the table path while 56 is explicitly
     * original; CommonStat embeds a fresh copy.
     */
    public class ImsStat extends StatCategory {
        private List<StatParaGroup> mStatParaGroup;

        public ImsStat(String tag) {
            super();
            this.mStatParaGroup = new ArrayList();
            List<StatParaGroup> list = this.mStatParaGroup;
            StatParaGroup group = new StatParaGroup("IMS", tag);
            group.add(new StatParaMember(37, false));
            group.add(new StatParaMember(56, true));
            list.add(group);
        }

        public ImsStat() {
            this("ims");
        }

        public List<StatParaGroup> getStatParaGroup() {
            return this.mStatParaGroup;
        }
    }

    /**
     * Flattens ids in group order, and in member order within a group; an id present in two groups
     * would appear twice, and an empty group list gives an empty result.
     */
    private List<Integer> getAllEnabledStatParaIds(List<StatParaGroup> statParaGroup) {
        List<Integer> ableIds = new ArrayList<>();
        for (StatParaGroup item : statParaGroup) {
            ableIds.addAll(item.getEnabledIds());
        }
        return ableIds;
    }

}
