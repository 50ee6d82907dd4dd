/*
 * Holds one display line: an ordered list of members and, for each of two slots, a cached text
 * value per member at the same index. Updating or clearing one id rewrites only its cell for one
 * slot, then renders the whole line as title#v1; v2; . Categories find a group with isIncluded,
 * ask isOriginalFormat for the id, then call updateModemStatReportData.
 */
package com.xiaomi.mtb.bs.modemfunctions.ftcontroller.implment;

import com.zeusis.hydra.modem.StatsPara;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StatParaGroup {

    private class DualSimReportData {
        private List<String> mReportData;

        private DualSimReportData() {
            this.mReportData = new ArrayList<>();
        }
    }

    private List<StatParaMember> mStatList = new ArrayList<>();
    private List<String> mTitleList = new ArrayList<>();
    private DualSimReportData[] mDualSimReportDataList = {
            new DualSimReportData(),
            new DualSimReportData()
    };
    private String mTitle;
    private String mTag;

    public StatParaGroup(String title, String tag) {
        this.mTitle = title;
        this.mTag = tag;
    }

    /**
     * Appends an empty placeholder to both slots, so each slot list stays the same length as the
     * member list and positions line up.
     */
    public StatParaGroup add(StatParaMember member) {
        mStatList.add(member);
        mDualSimReportDataList[0].mReportData.add("");
        mDualSimReportDataList[1].mReportData.add("");
        return this;
    }

    public boolean isIncluded(int id) {
        return getIdPosition(id) != -1;
    }

    public List<Integer> getEnabledIds() {
        List<Integer> ableIds = new ArrayList<>();
        this.mStatList.forEach(item -> ableIds.add(item.getParaId()));
        return ableIds;
    }

    /**
     * Returns the index of the first member with the id, or -1; for example, members 55, 44, 45
     * and id 44 give 1.
     */
    private int getIdPosition(int id) {
        boolean isInclude = false;
        int count = -1;
        Iterator<StatParaMember> it = this.mStatList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            count++;
            if (id == it.next().getParaId()) {
                isInclude = true;
                break;
            }
        }
        return !isInclude ? -1 : count;
    }

    /**
     * Each cell is followed by "; ", so cells a, empty, c in group REJECT render as REJECT#a; ; c;
     * and an empty group renders as its title plus #.
     */
    private String getReportData(int slot) {
        Iterator<String> it = this.mDualSimReportDataList[slot].mReportData.iterator();
        String rtn = "";
        while (it.hasNext()) {
            rtn = rtn + it.next() + "; ";
        }
        return this.mTitle + "#" + rtn;
    }

    /**
     * An id outside this group leaves the cells untouched and just returns the current line. For
     * non-original ids the table rendering is tried first, its pieces joined with no separator,
     * with the value rendering as fallback. The keyword filter then runs before this slot's cell
     * is overwritten; the other slot is unchanged.
     */
    public String updateModemStatReportData(int slot, StatsPara.StatsParaBase base, boolean isOriginalFormat) {
        String rtn;
        ArrayList<String> stringList;
        int id = base.mId;
        int position = getIdPosition(id);
        if (position == -1) {
            return getReportData(slot);
        }
        if (!isOriginalFormat) {
            stringList = new ArrayList<>();
            if (StatParser.getTableString(base, stringList)) {
                StringBuilder sb = new StringBuilder();
                Iterator<String> it = stringList.iterator();
                while (it.hasNext()) {
                    sb.append(it.next());
                }
                rtn = sb.toString();
            } else {
                rtn = StatParser.getValueString(base);
            }
        } else {
            rtn = StatParser.getValueString(base);
        }
        String rtn2 = this.mStatList.get(position).filterKeywords(id, rtn);
        this.mDualSimReportDataList[slot].mReportData.set(position, rtn2);
        return getReportData(slot);
    }

    /**
     * Defaults to true when no member has the id.
     */
    public boolean isOriginalFormat(int id) {
        boolean isOriginal = true;
        Iterator<StatParaMember> it = this.mStatList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            StatParaMember item = it.next();
            if (item.getParaId() == id) {
                isOriginal = item.isOriginalFormat();
                break;
            }
        }
        return isOriginal;
    }

    /**
     * An absent id changes nothing but still returns the line.
     */
    public String clearModemStatReportData(int slot, int id) {
        int position = getIdPosition(id);
        if (position >= 0) {
            this.mDualSimReportDataList[slot].mReportData.set(position, "CLEAR");
        }
        return getReportData(slot);
    }
}
