package com.xiaomi.mtb;

import android.widget.Spinner;
import android.widget.TextView;

public class MtbUtils$MtbSpinnerViewBase
{
  private MtbCallbackBase mMtbCallbackForFeatureConfigState;
  final MtbUtils mtbUtils;

  MtbUtils$MtbSpinnerViewBase(MtbUtils utils)
  {
    this.mtbUtils = utils;
    // The callback is created once per instance and kept for the lifetime of this object.
    this.mMtbCallbackForFeatureConfigState=new MtbUtils$MtbSpinnerViewBase$2(this);
  }

  public void onMtbSwitchSpinnerListenerItemSelected(int position)
  {
    MtbUtils.log("onMtbSwitchSpinnerListenerItemSelected base");
  }

  protected void onMtbSwitchSpinnerViewNew()
  {
    MtbUtils.log("onMtbSwitchSpinnerViewNew");
    // Later steps use the static MtbUtils.mView, so no listener is installed when this check
    // fails.
    if (!MtbUtils.checkMtbUtilParameters())
    {
      MtbUtils.log("checkMtbUtilParameters failed");
      return;
    }
    Spinner mtbSwitchSpinner = (Spinner)MtbUtils.mView.findViewById(2131100015);
    mtbSwitchSpinner.setOnItemSelectedListener(new MtbUtils$MtbSpinnerViewBase$1(this));
  }

  protected void onMtbSwitchSpinnerInitForProp(String strProp, boolean featureState)
  {
    MtbUtils.log("onMtbSwitchSpinnerInitForProp, strProp = " + strProp + ", featureState = " + featureState);
    String strState = featureState ?  "ON" : "OFF";
    // Maps strProp to a spinner position: "2" gives 2, "1" gives 1, anything else (null included)
    // gives 0.
    int pos = 0;
    if ("2".equals(strProp))
      pos = 2;
    else if ("1".equals(strProp))
      pos = 1;
    MtbUtils.log("strProp = " + strProp + ", pos = " + pos + ", featureState = " + featureState + ", strState = " + strState);
    Spinner mtbSwitchSpinner = (Spinner)MtbUtils.mView.findViewById(2131100015);
    mtbSwitchSpinner.setSelection(pos, true);
    TextView txtCurrentSwitchStatus = (TextView)MtbUtils.mView.findViewById(2131099982);
    txtCurrentSwitchStatus.setText(strState);
  }

  public void onMtbSwitchSpinnerViewUpdate()
  {
    MtbUtils.log("onMtbSwitchSpinnerViewUpdate base");
  }
}
