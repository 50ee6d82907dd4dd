package com.xiaomi.mtb.activity;

import java.util.ArrayList;

/**
 * Device names listed for the hydra check panel.
 */
class MtbHydraConfigActivity$1 extends ArrayList {
    MtbHydraConfigActivity$1() {
        add("renoir");
        add("ingres");
    }
}
