package com.xiaomi.mtb.activity;

import java.util.ArrayList;

/**
 * Entries are boxed Integers, so contains only matches a value that boxes to Integer.
 */
class MtbHydraConfigActivity$2 extends ArrayList {
    MtbHydraConfigActivity$2() {
        add(1);
        add(3);
        add(4);
        add(101);
    }
}
