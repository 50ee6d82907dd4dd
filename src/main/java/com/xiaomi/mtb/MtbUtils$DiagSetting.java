package com.xiaomi.mtb;

import android.content.Context;
import android.os.SystemProperties;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;

    /**
     * Background thread that switches the USB function set between a diag list and "mtp,adb". It
     * writes the chosen string to the diag config property through the hook agent and to
     * sys.usb.config.
     */
    class MtbUtils$DiagSetting extends Thread {
        private Context dContext;
        private int dOptFlag;
        private boolean dState;
        private OemHookAgent dMtbHookAgent;

        public MtbUtils$DiagSetting() {
            super();
            this.dContext = null;
            this.dState = false;
            this.dMtbHookAgent = null;
            this.dOptFlag = 1;
            MtbUtils.log("DiagSetting Constructor");
        }

        public MtbUtils$DiagSetting(Context context, boolean state, OemHookAgent hookAgent) {
            // optFlag defaults to 1 here. Only a value of 2 makes run() reset the saved deadline.
            this(context, state, hookAgent, 1);
            MtbUtils.log("DiagSetting Constructor m, dState = " + this.dState);
        }

        public MtbUtils$DiagSetting(Context context, boolean state, OemHookAgent hookAgent, int optFlag) {
            super();
            this.dContext = context;
            this.dState = state;
            this.dMtbHookAgent = hookAgent;
            this.dOptFlag = optFlag;
            MtbUtils.log("DiagSetting Constructor m, dState = " + this.dState + ", dOptFlag = " +
                    this.dOptFlag);
        }

        public void run() {
            super.run();
            MtbUtils.log("DiagSetting run");
            String diagConfig = "null";
            String device = SystemProperties.get("ro.product.device");
            // The deadline config is initialized before the device check, so it runs even when the
            // device property comes back null.
            MtbUtils.initDiagDeadlineConfig(this.dMtbHookAgent);
            if(device == null) {
                MtbUtils.log("device is null");
                return;
            }

            if(this.dState) {
                MtbUtils.log("Diag USB port enable -->");
                // The device name picks the function list. Devices not listed fall back to the
                // same list as the second group.
                if(device.equals("andromeda") || device.equals("crux") || (device.equals("cmi")) || (device.equals("umi")) || (device.equals("lmi")) || (device.equals("lmipro")) || (device.equals("lmiin")) || (device.equals("lmiinpro")) || (device.equals("munch"))) {
                    diagConfig = "diag,diag_mdm,qdss,qdss_mdm,serial_cdev,dpl,rmnet,adb";
                }
                else if((device.equals("hercules")) || (device.equals("cepheus")) || (device.equals("raphael")) || (device.equals("raphaelin"))) {
                    diagConfig = "diag,serial_cdev,rmnet,dpl,qdss,adb";
                }
                else if((device.equals("liuqin")) || (device.equals("pipa")) || (device.equals("sheng"))) {
                    diagConfig = "diag,adb";
                }
                else {
                    diagConfig = "diag,serial_cdev,rmnet,dpl,qdss,adb";
                }

                MtbUtils.log("set usb config for device:" + device + ", diag_mode: " + diagConfig);
                this.dMtbHookAgent.onHookPropSetSync(MtbUtils.onDiagConfigProperty(), diagConfig);
                ModemUtils.exeAdbCmd("setprop sys.usb.config " + diagConfig);
            }
            else {
                MtbUtils.log("Diag USB port disable -->");
                diagConfig = "mtp,adb";
                MtbUtils.log("set usb config for device:" + device + ", diag_mode: " + diagConfig);
                this.dMtbHookAgent.onHookPropSetSync(MtbUtils.onDiagConfigProperty(), diagConfig);
                ModemUtils.exeAdbCmd("setprop sys.usb.config " + diagConfig);
                // Only optFlag 2 clears the saved diag deadline, storing -1. Disabling from other
                // callers keeps the deadline.
                if(2 == this.dOptFlag) {
                    MtbUtils.log("DIAG_OPT_FROM_BC_CLOSE_DIAG, will reset the deadline");
                    MtbUtils.saveDiagDeadlineToProp(this.dMtbHookAgent, -1L);
                }
            }

            // Both values are read back after the write only for logging. The results are not
            // compared with what was set.
            String usbConfig = ModemUtils.exeAdbCmd("getprop sys.usb.config");
            diagConfig = this.dMtbHookAgent.onHookPropGetSync(MtbUtils.onDiagConfigProperty(),
                    "null");
            MtbUtils.log("Diag USB port update end, sys.usb.config: " + usbConfig);
            MtbUtils.log("Diag USB port update end, " + MtbUtils.onDiagConfigProperty() + ": " +
                    diagConfig);
        }
    }
