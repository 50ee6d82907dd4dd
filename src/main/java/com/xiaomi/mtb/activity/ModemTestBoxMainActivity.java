/*
 * Drives the app's main screen. onCreate shows the layout and then either stops with a status
 * message on listed devices or continues setup. Once onHookReady gets a hook agent, the code
 * checks MTB support and starts a permission check whose result comes back as message 1 on
 * mHandler. onMiServerCheckDone stores the permission class and, when it is not negative, builds a
 * ListView from mObjMtbToolsList whose clicks launch each item's activity. A coloured status bar
 * reports each step, and mHookIsReady lets onResume repeat the check.
 */
package com.xiaomi.mtb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.ModemTestBoxItem;
import com.xiaomi.mtb.ModemTestBoxMainInit;
import com.xiaomi.mtb.ModemTestBoxMainInitMtk;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbNetworkServerMgrCheck;

import java.util.ArrayList;

public class ModemTestBoxMainActivity extends MtbBaseActivity
{
  private static final String ACTIVITY_PARAM_STR = "ACTIVITY_PARAM_STR";
  private static final String COLOR_BG_DEFAULT_VALUE = "#0BA683";
  private static final String COLOR_BG_TEST_VALUE = "#FF0000";
  private static final String LOG_TAG = "ModemTestBoxMainActivity";
  private String[] mStrMtbToolsArray = null;
  private boolean mViewInitDone = false;
  private boolean mHookIsReady = false;

  private final int EVENT_PERMISSION_CHECK_DONE = 1;
  /**
   * Built with the default constructor, so it handles messages on the looper of the creating
   * thread. The only id it acts on, 1, is the one passed to the permission check below.
   */
  private Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      ModemTestBoxMainActivity.log("handleMessage msg id: " + msg.what);

      Bundle data = new Bundle();
      data = msg.getData();
      switch (msg.what) {
      case 1:
        ModemTestBoxMainActivity.log("EVENT_PERMISSION_CHECK_DONE");
        ModemTestBoxMainActivity.this.onMiServerCheckDone(data);
        break;
      default:
        ModemTestBoxMainActivity.log("invalid msg id: " + msg.what);
      }
    }
  };

  protected void onInitMainToolBarList() {
    log("onInitMainToolBarList, mViewInitDone: " + this.mViewInitDone + ", Hook Type = " + OemHookAgent.getHookType() + ", mMtbHookAgent: " + mMtbHookAgent);
    // Hook types 2 and 1 pick different builders of the tool list. Any other type adds nothing, so
    // after reInitMainToolBarList clears it the list stays empty.
    if (OemHookAgent.getHookType() == 2)
      ModemTestBoxMainInit.onInitMainToolBarList(this);
    else if (OemHookAgent.getHookType() == 1)
      ModemTestBoxMainInitMtk.onInitMainToolBarList(this);
    else
      log("onInitMainToolBarList do nothing");
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.mHookIsReady = false;
    log("onCreate, mHookIsReady = " + this.mHookIsReady);
    onSetContentView(2131230720);

	// Listed devices only show a status message and skip the normal initialization
	String msg="";
	// A match shows the same status text as the second list and returns before
	// onInitAfterSetContentView, so no hook or permission step runs on these devices.
	String strDevList = "vayu,yudi,xun,sheng,muyu,uke";
   // Both lists are split into names before they are checked.
   if (true == ModemUtils.stringContainStringList(ModemUtils.getStringListBySplitWithoutSpace(strDevList, ","), MtbApp.mDeviceName)) {
	 msg=getString(2131296612);
	 onUpdateOptStatusView(true, msg);
	 return;
	}
	strDevList = "psyche,alioth";
	ArrayList<String> list=ModemUtils.getStringListBySplitWithoutSpace(strDevList, ",");
   if (true == ModemUtils.stringContainStringList(list, MtbApp.mDeviceName)) {
	 msg=getString(2131296612);
	 onUpdateOptStatusView(true, msg);
	 return;
	 }
    onInitAfterSetContentView();
  }

  private void onHookReadyDo()
  {
    log("onHookReadyDo, mViewInitDone: " + this.mViewInitDone);
    if (!MtbApp.isMtbSupported()) {
      String msg = getString(2131296609);
      log("MTB is not supported, will do nothing");
      onUpdateOptStatusView(true, msg);
      return;
    }

    onCheckAndInitMainViewWithPermission();
  }

  public void onHookReady()
  {
    log("onHookReady, mViewInitDone: " + this.mViewInitDone);

    mMtbHookAgent = OemHookAgent.getHook();
    if (null == mMtbHookAgent) {
      String msg = getString(2131296604);
      onUpdateOptStatusView(true, msg);
      return;
    }

    // Set only after a hook agent is found; onResume reads it to rerun the support and permission
    // check.
    this.mHookIsReady = true;
    onHookReadyDo();
  }

  protected void onCheckAndInitMainViewWithPermission() {
    log("onCheckAndInitMainViewWithPermission, mHandler = " + this.mHandler);
    String msg = getString(2131296812);
    onUpdateOptStatusView(false, msg);
    // The 1 passed here matches the id that mHandler routes to onMiServerCheckDone. Until that
    // message arrives, the bar shows a non-error status.
    MtbNetworkServerMgrCheck.onCheckAndInitPermission(mContext, this.mHandler, 1, mMtbHookAgent);
  }

  protected void onMiServerCheckDone(Bundle data) {
    if (null == data) {
      log("onMiServerCheckDone, data is null");
      return;
    }
    // A negative class skips building the list; for example, -1 leaves only the status update
    // below. The value is stored in MtbApp either way.
    mClass = data.getLong("BUNDLE_CLASS");
    MtbApp.setMiServerPermissionClass(mClass);

    log("onMiServerCheckDone, mClass = " + mClass + ", Hook Type = " + OemHookAgent.getHookType() + ", mMtbHookAgent: " + mMtbHookAgent);

    if (mClass < 0L) {
      log("mClass is empty, will not do onInitMainView");
    }
    else
    {
      onInitMainView();
    }

	String strDispMsg=MtbNetworkServerMgrCheck.getMiServerCheckLastShowMsg();
	boolean displayError=true;
	// Only the exact text of this resource counts as success; any other message is shown in red. A
	// null message leaves the bar unchanged, because onUpdateOptStatusView returns on null.
	if (getString(2131296815).equals(strDispMsg)) {
	  displayError=false;
	}
    onUpdateOptStatusView(displayError, strDispMsg);
  }

  /**
   * A null text or a missing view makes it log and return without touching the bar. Otherwise the
   * background turns red for errors or green otherwise, and the text is replaced.
   */
  public void onUpdateOptStatusView(boolean error, String strOpt)
  {
    String str = null;

    log("onUpdateOptStatusView, desc = " + strOpt + ", erro = " + error);

    if (null == strOpt) {
      str = "desc is null";
      log(str);
      return;
    }

    LinearLayout linModemDataBackupRecovery = (LinearLayout)findViewById(2131099888);
    if (null == linModemDataBackupRecovery) {
      str = "layout_status_modem_data_backup_recovery layout is null";
      log(str);
      return;
    }

    TextView txt = (TextView)findViewById(2131100090);
    if (null == txt)
    {
      str = "txt is null";
      log(str);
      return;
    }

    if (error) {
      linModemDataBackupRecovery.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
    }
    else {
      linModemDataBackupRecovery.setBackgroundColor(Color.parseColor(COLOR_BG_DEFAULT_VALUE));
    }

    txt.setText(strOpt);
    log(strOpt);
  }

  protected void onResume() {
    super.onResume();
    log("onResume, mViewInitDone: " + this.mViewInitDone + ", mClass = " + mClass + ", Hook Type = " + OemHookAgent.getHookType() + ", mMtbHookAgent: " + mMtbHookAgent + ", mHookIsReady = " + this.mHookIsReady);

    // Each resume after a successful onHookReady repeats the support check and starts a new
    // permission check, so the list can be rebuilt many times.
    if (null != mMtbHookAgent)
      if (true == this.mHookIsReady)
        onHookReadyDo();
  }

  protected void reInitMainToolBarList() {
    // Clearing first keeps repeated builds from adding the same items twice.
    mObjMtbToolsList.clear();
    onInitMainToolBarList();
  }

  protected void onInitMainToolBarArray() {
	log("onInitMainToolBarArray");
	if (null==mObjMtbToolsList) {
	  log("mObjMtbToolsList is null");
	  return;
	}
    reInitMainToolBarList();

    int lList = mObjMtbToolsList.size();
    log("mObjMtbToolsList size = " + lList);
    if (lList <= 0) {
      log("mObjMtbToolsList size is empty");
      return;
    }

    // The array is indexed like mObjMtbToolsList, which lets onItemClickHdl map a clicked row
    // straight back to its item. An empty list returns early and leaves any array from an earlier
    // build in place.
    this.mStrMtbToolsArray = new String[lList];
    for (int i = 0; i < lList; i++) {
      ModemTestBoxItem m = (ModemTestBoxItem)mObjMtbToolsList.get(i);
      this.mStrMtbToolsArray[i] = getString(m.mResId);
    }
  }

  protected void onInitMainView() {
    log("onInitMainView");
    onUpdateOptStatusView(false, getString(2131296911));

    onInitMainToolBarArray();
	// Null here means no build has produced items, so the ListView is not set up and mViewInitDone
	// stays false.
	if (null==mStrMtbToolsArray) {
	  log("mStrMtbToolsArray is null");
	  return;
	}

    ArrayAdapter adapter = new ArrayAdapter(this, 17367043, this.mStrMtbToolsArray);
    ListView lt = (ListView)findViewById(2131099972);
    lt.setAdapter(adapter);
    lt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	  onItemClickHdl(parent, view, position, id);
	 }
	});

    this.mViewInitDone = true;
    onUpdateOptStatusView(false, getString(2131296815));
  }

  public void onItemClickHdl(AdapterView parent, View view, int position, long id) {
    int lList = mObjMtbToolsList.size();
    log("onItemClick, position = " + position + ", lList = " + lList);
    if (position >= lList) {
      log("position is out of range");
      return;
    }

    ModemTestBoxItem m = (ModemTestBoxItem)mObjMtbToolsList.get(position);
    if (null == m) {
      log("item is null");
      return;
    }

    // An explicit package and class name take priority. If starting that activity throws, the code
    // falls through to the item's own intent below.
    if ((null != m.mPackageName1) && (null != m.mClassName1)) {
      log("item.mParam: " + m.mParam + ", item.mPackageName1: " + m.mPackageName1 + ", item.mClassName1: " + m.mClassName1);

      Intent intent = new Intent();
      intent.setClassName(m.mPackageName1, m.mClassName1);
      intent.setFlags(268435456);
      if (null != m.mParam) {
        intent.putExtra("ACTIVITY_PARAM_STR", m.mParam);
      }
      try {
        startActivity(intent);
        return;
      } catch (Exception e) {
        log("Exception: " + e);
      }
    }

    // Fall back to the item's own intent when no explicit component was started
    Intent intent = m.mIntent;
    if (null == intent) {
      log("intent is null");
      return;
    }

    if (null != m.mParam) {
      log("item.mParam: " + m.mParam);
      // putExtra writes into the item's stored intent itself, so the extra stays on it for later
      // clicks.
      intent.putExtra("ACTIVITY_PARAM_STR", m.mParam);
    }
    startActivity(intent);
  }

  public void onDestroy() {
    super.onDestroy();
    this.mHookIsReady = false;
    log("onDestroy, mHookIsReady = " + this.mHookIsReady);
  }

  static void log(String str) {
    ModemUtils.logd("ModemTestBoxMainActivity", "MTB_ " + str);
  }
}
