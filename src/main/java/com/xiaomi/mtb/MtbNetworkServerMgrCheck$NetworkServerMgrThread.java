package com.xiaomi.mtb;

// NetworkServer Thread
class MtbNetworkServerMgrCheck$NetworkServerMgrThread extends Thread {
    final MtbNetworkServerMgrCheck mCheck;

    MtbNetworkServerMgrCheck$NetworkServerMgrThread(MtbNetworkServerMgrCheck mtbnetworkservermgrcheck)
    {
        super();
        mCheck = mtbnetworkservermgrcheck;
    }

    public void run() {
        MtbNetworkServerMgrCheck.log("~~~~~~~~~~~~~~~~~~~~~~~~~~Start to check the permission from network.~~~~~~~~~~~~~~~~~~~~~~~~~~");
        mCheck.onCheckPermissionClassFromNet();
    }
}
