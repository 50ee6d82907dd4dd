/*
 * Single-method callback that delivers its result as an Android Bundle.
 */
package com.xiaomi.mtb;

import android.os.Bundle;

public interface MtbCallbackBundle {
    void callback(Bundle bundle);
}
