package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One modem stats item: its id, whether it arrives as an indication, and the names of the groups
 * that show it. Raw data and parsed values are kept separately for sub 0 and sub 1.
 */
public class MtbHydraDataManager$ModemStatsItem {
   final MtbHydraDataManager mManager;
   /**
    * Every constructor replaces this default with its own id.
    */
   public int mId = 101;
   public boolean mIndType = false;
   public byte[] mDataSub0 = null;
   public byte[] mDataSub1 = null;
   public ArrayList mListGroupName = new ArrayList();
   public Map mMapParamValSub0 = new HashMap();
   public Map mMapParamValSub1 = new HashMap();

   /**
    * The constructors without indType leave mIndType false.
    */
   public MtbHydraDataManager$ModemStatsItem(MtbHydraDataManager manager, int id, ArrayList listGroupName) {
      this.mManager = manager;
      this.mId = id;
      ModemUtils.addStringList(this.mListGroupName, listGroupName);
      MtbHydraDataManager.log("ModemStatsItem, id = " + id + ", mIndType = " + this.mIndType + ", listGroupName = " + listGroupName);
   }

   public MtbHydraDataManager$ModemStatsItem(MtbHydraDataManager manager, int id, ArrayList listGroupName, boolean indType) {
      this.mManager = manager;
      this.mId = id;
      this.mIndType = indType;
      ModemUtils.addStringList(this.mListGroupName, listGroupName);
      MtbHydraDataManager.log("ModemStatsItem, id = " + id + ", indType = " + indType + ", listGroupName = " + listGroupName);
   }

   public MtbHydraDataManager$ModemStatsItem(MtbHydraDataManager manager, int id, String groupName) {
      this.mManager = manager;
      this.mId = id;
      ModemUtils.addStringList(this.mListGroupName, groupName);
      MtbHydraDataManager.log("ModemStatsItem, id = " + id + ", mIndType = " + this.mIndType + ", groupName = " + groupName);
   }

   public MtbHydraDataManager$ModemStatsItem(MtbHydraDataManager manager, int id, String groupName, boolean indType) {
      this.mManager = manager;
      this.mId = id;
      this.mIndType = indType;
      ModemUtils.addStringList(this.mListGroupName, groupName);
      MtbHydraDataManager.log("ModemStatsItem, id = " + id + ", indType = " + indType + ", groupName = " + groupName);
   }

   /**
    * An item can belong to several groups. isInGroup checks membership by name against this same
    * list.
    */
   public void addGroup(String groupName) {
      MtbHydraDataManager.log("ModemStatsItem, addGroup, mId = " + this.mId + ", mIndType = " + this.mIndType + ", groupName = " + groupName + ", mListGroupName = " + this.mListGroupName);
      ModemUtils.addStringList(this.mListGroupName, groupName);
   }

   public boolean isInGroup(String groupName) {
      return ModemUtils.isInStringList(this.mListGroupName, groupName);
   }
}
