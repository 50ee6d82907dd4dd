package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Base for one named group of modem stats. Subclasses override formatString and read fields in
 * turn from mData, appending text with +=.
 */
public class MtbHydraDataManager$ModemStatsGroup
{
    final MtbHydraDataManager owner;

    /**
     * MASK_0 is zero, so each test in returnString just checks whether that bit is set. MASK_1 to
     * MASK_8 select mStrFormat1 to mStrFormat8.
     */
    protected final static int MASK_0 = (0 << 0);
    protected final static int MASK_1 = (1 << 0);
    protected final static int MASK_2 = (1 << 1);
    protected final static int MASK_3 = (1 << 2);
    protected final static int MASK_4 = (1 << 3);
    protected final static int MASK_5 = (1 << 4);
    protected final static int MASK_6 = (1 << 5);
    protected final static int MASK_7 = (1 << 6);
    protected final static int MASK_8 = (1 << 7);

    public boolean mBShow;
    public String mGroupName;
    public boolean mBySub;  // True if this group are only for each subscription.
    public boolean mInitStart;

    Map mDataBackup;
    ByteBuffer mData;
    String mVersion;

    String mStrFormat ;
    String mStrFormat1 ;
    String mStrFormat2 ;
    String mStrFormat3;
    String mStrFormat4;
    String mStrFormat5;
    String mStrFormat6;
    String mStrFormat7;
    String mStrFormat8;

    String mStrVal, mStrVal1;
    int mIVal;
    int mJVal;
    double mDouble, mDouble1;
    float mFloat, mFloat1;
    short mShort ;
    short mShort1 ;
    BigDecimal mBigDecimal = null;

    /**
     * This constructor always sets mBShow to true; use the five-argument form to hide the group.
     */
    public MtbHydraDataManager$ModemStatsGroup(MtbHydraDataManager owner, String strGroupName, boolean bySub, boolean initStart) {
        this.owner = owner;
        mBShow = true;
        mDataBackup = null;
        mData = null;
        mVersion = "";

        mStrFormat  = "";
        mStrFormat1  = "";
        mStrFormat2  = "";
        mStrFormat3 = "";
        mStrFormat4 = "";
        mStrFormat5 = "";
        mStrFormat6 = "";
        mStrFormat7 = "";
        mStrFormat8 = "";
        mStrVal = "";
        mStrVal1 = "";
        mIVal = 0;
        mJVal = 0;
        mDouble = 0;
        mDouble1 = 0;
        mFloat = 0;
        mFloat1 = 0;
        mShort = 0;
        mShort1 = 0;
        mBigDecimal = null;
        mGroupName = strGroupName;
        mBySub = bySub;
        mInitStart = initStart;
        MtbHydraDataManager.log("ModemStatsGroup Constructor, mGroupName = " + mGroupName + ", mBySub = " + mBySub + ", mInitStart = " + mInitStart);
    }

    public MtbHydraDataManager$ModemStatsGroup(MtbHydraDataManager owner, String strGroupName, boolean bySub, boolean initStart, boolean bShow) {
        this.owner = owner;
        mDataBackup = null;
        mData = null;
        mVersion = "";

        mStrFormat  = "";
        mStrFormat1  = "";
        mStrFormat2  = "";
        mStrFormat3 = "";
        mStrFormat4 = "";
        mStrFormat5 = "";
        mStrFormat6 = "";
        mStrFormat7 = "";
        mStrFormat8 = "";
        mStrVal = "";
        mStrVal1 = "";
        mIVal = 0;
        mJVal = 0;
        mDouble = 0;
        mDouble1 = 0;
        mFloat = 0;
        mFloat1 = 0;
        mShort = 0;
        mShort1 = 0;
        mBigDecimal = null;
        mGroupName = strGroupName;
        mBySub = bySub;
        mInitStart = initStart;
        mBShow = bShow;
        MtbHydraDataManager.log("ModemStatsGroup Constructor, mGroupName = " + mGroupName + ", mBySub = "
                + mBySub + ", mInitStart = " + mInitStart + ", mBShow = " + mBShow);
    }

    /**
     * Default for groups without an override: it logs and returns null, so getFormatString yields
     * null.
     */
    protected String formatString(int sub) {
        MtbHydraDataManager.log("This group is not defined formatString function, mGroupName = " + mGroupName +
                ", sub = " + sub + ", mBySub = " + mBySub + ", mInitStart = " + mInitStart);
        return null;
    }

    protected void callMainUpdateProc(int sub) {
        MtbHydraDataManager.log("This group is not defined callMainUpdateProc function, mGroupName = " + mGroupName +
                ", sub = " + sub + ", mBySub = " + mBySub + ", mInitStart = " + mInitStart + ", mBShow = " + mBShow);
    }

    /**
     * Appends the parts in fixed order 1 to 8, whatever order the bits are given in. Example: mask
     * 5 (MASK_1 | MASK_3) gives mStrFormat1 + mStrFormat3. Mask 0 gives "", and bits above MASK_8
     * are ignored.
     */
    protected String returnString(int mask)
    {
        String result = "";

        if ((mask & MASK_1) != MASK_0)
            result += mStrFormat1;

        if ((mask & MASK_2) != MASK_0)
            result += mStrFormat2;

        if ((mask & MASK_3) != MASK_0)
            result += mStrFormat3;

        if ((mask & MASK_4) != MASK_0)
            result += mStrFormat4;

        if ((mask & MASK_5) != MASK_0)
            result += mStrFormat5;

        if ((mask & MASK_6) != MASK_0)
            result += mStrFormat6;

        if ((mask & MASK_7) != MASK_0)
            result += mStrFormat7;

        if ((mask & MASK_8) != MASK_0)
            result += mStrFormat8;

        return result;
    }

    /**
     * The cache must be cleared first because formatString appends with +=. Without it, each call
     * would repeat the text of the previous one.
     */
    public String getFormatString(int sub) {
        clearCache();
        return formatString(sub);
    }

    /**
     * mStrFormat, mStrVal1 and mBigDecimal are left unchanged here. This method always returns
     * null.
     */
    protected String clearCache() {
        mDataBackup = null;
        mData = null;
        mVersion = "";

        mStrFormat1  = "";
        mStrFormat2  = "";
        mStrFormat3 = "";
        mStrFormat4 = "";
        mStrFormat5 = "";
        mStrFormat6 = "";
        mStrFormat7 = "";
        mStrFormat8 = "";
        mStrVal = "";
        mIVal = 0;
        mJVal = 0;
        mDouble = 0;
        mDouble1 = 0;
        mFloat = 0;
        mFloat1 = 0;
        mShort = 0;
        mShort1 = 0;
        return null;
    }

    // Provide some basic functions.
    protected void skipData(int bytes) {
        ModemUtils.skipData(mData, bytes);
    }

    protected double getDouble(double value) {
        return ModemUtils.getDouble(mData, value);
    }

    protected float getFloat(float value) {
        return ModemUtils.getFloat(mData, value);
    }


    protected long getLong(long value) {
        return ModemUtils.getLong(mData, value);
    }

    protected  int getInt(int value) {
        return ModemUtils.getInt(mData, value) ;
    }

    protected short getShort(short value) {
        return ModemUtils.getShort(mData, value);
    }

    protected byte getByte(byte value) {
        return ModemUtils.getByte(mData, value);
    }

    protected String getStringForDouble() {
        return ModemUtils.getStringForDouble(mData);
    }

    protected String getStringForFloat() {
        return ModemUtils.getStringForFloat(mData);
    }

    protected String getStringForUint64() {
        return ModemUtils.getStringForLong(mData, true, false);
    }

    protected String getStringForInt64() {
        return ModemUtils.getStringForLong(mData, false, false);
    }

    protected String getStringForUint32() {
        return ModemUtils.getStringForInt(mData, true, false);
    }

    protected String getStringForInt32() {
        return ModemUtils.getStringForInt(mData, false, false);
    }

    protected String getStringForUint16() {
        return ModemUtils.getStringForShort(mData, true, false);
    }

    protected String getStringForInt16() {
        return ModemUtils.getStringForShort(mData, false, false);
    }

    protected String getStringForUint8() {
        return ModemUtils.getStringForByte(mData, true, false);
    }

    /**
     * Gives the same result as getStringForUint8Hex.
     */
    protected String getHexStringForUint8() {
        return ModemUtils.getStringForByte(mData, true, true);
    }

    protected String getStringForUint8Hex() {
        return ModemUtils.getStringForByte(mData, true, true);
    }

    protected String getStringForInt8() {
        return ModemUtils.getStringForByte(mData, false, false);
    }

    // Get the given number of bytes as a string.
    protected String getStringForBytes(final int bytes) {
        return ModemUtils.getStringForBytes(mData, bytes);
    }

    // Add item by types.
    protected void addGroupItem(final int ItemType) {
        owner.addItem(ItemType, mGroupName);
    }

    protected void addGroupItem(final int ItemType, boolean bySub) {
        owner.addItem(ItemType, mGroupName, bySub);
    }
}
