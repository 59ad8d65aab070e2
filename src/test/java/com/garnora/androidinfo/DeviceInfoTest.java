/*
 * Checks the DeviceInfo helpers under Robolectric by staging platform state through shadows and
 * comparing the results. The staged state covers network addresses, the Android id, IMEI/MEID by
 * phone type, the board platform property and MD5 digests. The SIM test builds one subscription
 * per slot, each with its own per-subscription TelephonyManager. It then removes cards one at a
 * time to show that the IMSI and serial lookups follow the physical slot.
 */
package com.garnora.androidinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's own TelephonyManager. card() also registers per-subscription
     * managers on it, and createForSubscriptionId returns those managers.
     */
    private final ShadowTelephonyManager telephony = shadowOf(context.getSystemService(TelephonyManager.class));

    @Test
    public void networkIpIsTheWifiAddressOrLoopbackWithoutNetwork() throws Exception {
        ShadowConnectivityManager connectivity = shadowOf(context.getSystemService(ConnectivityManager.class));
        // With no active network, the address is expected to fall back to loopback.
        connectivity.setActiveNetworkInfo(null);
        assertEquals("127.0.0.1", DeviceInfo.getDeviceNetworkIp(context));

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 4, 17}));
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
        assertEquals("192.168.4.17", DeviceInfo.getDeviceNetworkIp(context));
    }

    @Test
    public void idIsTheStoredAndroidId() {
        // The stored value must come back unchanged.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", DeviceInfo.getID(context));
    }

    @Test
    public void imeiFollowsThePhoneTypeAndSlot() {
        // A GSM phone answers with the IMEI for each slot.
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        telephony.setImei(0, "490154203237518");
        telephony.setImei(1, "356938035643809");
        assertEquals("490154203237518", DeviceInfo.getIMEI(context, 0));
        assertEquals("356938035643809", DeviceInfo.getIMEI(context, 1));

        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        // A CDMA phone answers with the MEID instead of an IMEI.
        telephony.setMeid(0, "A0000012345678");
        assertEquals("A0000012345678", DeviceInfo.getIMEI(context, 0));

        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_SIP);
        // A SIP phone yields the fixed text "SIP", and a phone with no radio yields null.
        assertEquals("SIP", DeviceInfo.getIMEI(context, 0));

        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertNull(DeviceInfo.getIMEI(context, 0));
    }

    /** One test, since NormalDualSim keeps the first context that it is given. */
    @Test
    public void imsiAndSerialFollowThePhysicalSlot() {
        ShadowSubscriptionManager subscriptions = shadowOf(context.getSystemService(SubscriptionManager.class));
        // Slot 0 gets subscription 11 and slot 1 gets subscription 12. Each subscription's manager
        // answers imsi-N and serial-N for its slot N.
        SubscriptionInfo slot0 = card(0, 11);
        SubscriptionInfo slot1 = card(1, 12);

        subscriptions.setActiveSubscriptionInfos(slot0, slot1);
        telephony.setSimState(0, TelephonyManager.SIM_STATE_READY);
        telephony.setSimState(1, TelephonyManager.SIM_STATE_READY);
        // With both slots ready and active, each slot returns its own card's values.
        assertEquals("imsi-0", DeviceInfo.getIMSIBySlotId(context, 0));
        assertEquals("serial-0", DeviceInfo.getSerialNumberBySlotId(context, 0));
        assertEquals("imsi-1", DeviceInfo.getIMSIBySlotId(context, 1));
        assertEquals("serial-1", DeviceInfo.getSerialNumberBySlotId(context, 1));

        // Slot 0 is emptied, leaving slot 1 as the only card. The lookup is by physical slot, so
        // slot 1 still returns its own values and slot 0 returns null.
        subscriptions.setActiveSubscriptionInfos(slot1);
        telephony.setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("imsi-1", DeviceInfo.getIMSIBySlotId(context, 1));
        assertEquals("serial-1", DeviceInfo.getSerialNumberBySlotId(context, 1));
        assertNull(DeviceInfo.getIMSIBySlotId(context, 0));
        assertNull(DeviceInfo.getSerialNumberBySlotId(context, 0));

        // With no active subscriptions, every slot resolves to an invalid subscription id, so both
        // lookups return null.
        subscriptions.setActiveSubscriptionInfos();
        telephony.setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        assertNull(DeviceInfo.getIMSIBySlotId(context, 1));
        assertNull(DeviceInfo.getSerialNumberBySlotId(context, 1));
    }

    private SubscriptionInfo card(int slotId, int subId) {
        // A standalone TelephonyManager per card. Registering it under subId makes
        // createForSubscriptionId(subId) return it.
        TelephonyManager card = Shadow.newInstanceOf(TelephonyManager.class);
        shadowOf(card).setSubscriberId("imsi-" + slotId);
        shadowOf(card).setSimSerialNumber("serial-" + slotId);
        telephony.setTelephonyManagerForSubscriptionId(subId, card);
        // Linking the id to the slot index lets getActiveSubscriptionInfoForSimSlotIndex find this
        // card by its slot.
        return SubscriptionInfoBuilder.newBuilder().setId(subId).setSimSlotIndex(slotId).buildSubscriptionInfo();
    }

    @Test
    public void socModelIsTheBoardPlatform() {
        // The overridden system property is what getSOCModel is expected to report verbatim.
        ShadowSystemProperties.override("ro.board.platform", "sm8550");
        assertEquals("sm8550", DeviceInfo.getSOCModel());
    }

    @Test
    public void md5IsThePaddedLowercaseHexDigest() {
        // "abc" hashes to bytes 0x90 0x01 ..., so the single-digit 0x01 must be padded.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DeviceInfo.md5("abc"));
        // Null input throws a NullPointerException rather than returning a value.
        assertThrows(NullPointerException.class, () -> DeviceInfo.md5(null));
    }
}
