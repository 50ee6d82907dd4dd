/*
 * Stand-in (device host): the phone process. PhoneFactory.getPhones() throws outside the phone
 * process, so under Robolectric this shadow hands out one plain phone per TelephonyManager phone:
 * a Mockito mock with its slot as phone id, subscription id slot + 1, and a mock
 * CommandsInterface in mCi. Listed in src/test/resources/robolectric.properties.
 */
package mtb.host;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.telephony.TelephonyManager;
import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = PhoneFactory.class, isInAndroidSdk = false)
public class ShadowPhoneFactory {
    private static Phone[] sPhones;

    @Implementation
    protected static Phone[] getPhones() {
        int count = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class).getPhoneCount();
        if (sPhones == null || sPhones.length != count) {
            sPhones = new Phone[count];
            for (int i = 0; i < count; i++) {
                Phone phone = mock(Phone.class);
                phone.mCi = mock(CommandsInterface.class);
                when(phone.getPhoneId()).thenReturn(i);
                when(phone.getSubId()).thenReturn(i + 1);
                sPhones[i] = phone;
            }
        }
        return sPhones;
    }

    @Resetter
    public static void reset() {
        sPhones = null;
    }
}
