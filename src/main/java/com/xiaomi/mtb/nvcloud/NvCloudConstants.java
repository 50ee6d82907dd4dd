/*
 * Holds shared names, query-string pieces and response codes for fetching NV updates from a cloud
 * configuration service. Fixed strings name the module, region, bucket and locally stored keys.
 * Each query piece carries its own "=", and all except the uuid piece start with "&", so the uuid
 * piece goes first when values are joined into one request string. The server and SID fields are
 * mutable statics left unassigned here.
 */
package com.xiaomi.mtb.nvcloud;

public class NvCloudConstants {
    /**
     * get latest nv from cloud
     */
    public static final String MODULE_NAME="common_config";
    public static final String REGION_NAME="test_nv_update";
    public static final String BUCKET_NAME="nv_update";
    public static final String KEY_LOCAL_UUID="local_uuid";
    public static final String KEY_SETTINGS_UPID="UPID";
    public static final String KEY_MQS_UUID="key_mqs_uuid";
    public static final String CLOUD_NEW_SERVER_UUID="uuid=";
    public static final String CLOUD_NEW_SERVER_UPID="&upid=";
    public static final String CLOUD_NEW_SERVER_TYPE="&typeReg=";
    public static final String CLOUD_NEW_SERVER_REGION="&regionName=";
    public static final String CLOUD_NEW_SERVER_BUCKET="&bucketName=";
    /**
     * These are bare key names, unlike the query pieces above, which carry separators.
     */
    public static final String CLOUD_NEW_SERVER_KEY_UPID="upid";
    public static final String CLOUD_NEW_SERVER_KEY_PROFILE="profile";
    public static final String CLOUD_NEW_SERVER_KEY_CODE="msgCode";
    public static final String CLOUD_NEW_SID_CHINA="";
    public static final String CLOUD_NEW_SID_INTERNATIONAL="YOUR_INTERNATIONAL_SID";
    public static final String CLOUD_NEW_SID_TEST="YOUR_TEST_SID";
    public static final String CLOUD_NEW_SID_RUSSIA="YOUR_RUSSIA_SID";
    /**
     * These two fields are neither final nor initialised, so they stay null until code assigns
     * them at runtime, and readers must run after that.
     */
    public static String CLOUD_NEW_SERVER;
    public static String CLOUD_NEW_SID;
    /**
     * The response codes are grouped as 200 for a hit, 201 to 203 for no usable newer profile, 301
     * and 501 to 503 for mismatch or check failures, and 999 for an internal error.
     */
    public static final int CLOUD_NEW_SERVER_CODE_HIT=200;
    public static final int CLOUD_NEW_SERVER_CODE_NO_PROFILE_MATCH=201;
    public static final int CLOUD_NEW_SERVER_CODE_NOT_HIT_LATEST=202;
    public static final int CLOUD_NEW_SERVER_CODE_NOUPDATE=203;
    public static final int CLOUD_NEW_SERVER_CODE_NO_PROFILE_ITEM_MATCH=301;
    public static final int CLOUD_NEW_SERVER_CODE_NO_PROFILE=503;
    public static final int CLOUD_NEW_SERVER_CODE_INTERNAL_ERROR=999;
    public static final int CLOUD_NEW_SERVER_CODE_PARAM_CHECK_ERROR=501;
    public static final int CLOUD_NEW_SERVER_CODE_TYPEREG_PATTERN_ERROR=502;
}
