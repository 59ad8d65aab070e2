/*
 * Reads each physical SIM slot's state, subscription id, IMSI and serial for the dual-SIM readers.
 * The IMSI and serial lookups resolve the slot to a subscription id through SubscriptionManager,
 * then ask a TelephonyManager created for that subscription. Each step falls back by platform
 * level, so older devices answer only for slot 0 or report no subscription. Subclasses implement
 * update() to record these values in mTelephonyInfo.
 */
package com.garnora.androidinfo.dualsim;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Base of the dual-SIM readers. It reads a physical slot's state, subscription id, IMSI and SIM
 * serial from the platform's TelephonyManager and SubscriptionManager; subclasses record them in
 * mTelephonyInfo on update().
 */
public abstract class DualsimBase {
    /**
     * Kept so that getSubId can fetch a SubscriptionManager when its caller passes null, as
     * getTelephonyManager always does.
     */
    protected final Context mContext;
    protected final TelephonyManager mTelephonyManager;
    /**
     * TelephonyManagement.getTelephonyInfo reads this field from the reader that update() returns,
     * right after the call.
     */
    protected TelephonyManagement.TelephonyInfo mTelephonyInfo;

    protected DualsimBase(Context context) {
        mContext = context;
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The returned reader's mTelephonyInfo is what TelephonyManagement hands out, so an
     * implementation must have filled it before returning.
     */
    public abstract DualsimBase update(Context context);

    /**
     * Returns the TelephonyManager.SIM_STATE_* of a physical slot.
     */
    public int getSimState(int slotId) {
        // Below Oreo, only the single-slot call exists: it answers for slot 0, and other slots
        // read as having no card.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return slotId == 0 ? mTelephonyManager.getSimState() : TelephonyManager.SIM_STATE_ABSENT;
        }
        return mTelephonyManager.getSimState(slotId);
    }

    /**
     * Returns the subscription id of the card in a physical slot, or
     * SubscriptionManager.INVALID_SUBSCRIPTION_ID when there is none. A null subscriptionManager
     * is taken from the kept context.
     */
    public int getSubId(SubscriptionManager subscriptionManager, int slotId) {
        // The subscription API is absent below Lollipop MR1, so every slot reads as having no
        // subscription there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        }
        if (subscriptionManager == null) {
            subscriptionManager = (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }
        // A slot with no active subscription yields null here, which maps to
        // INVALID_SUBSCRIPTION_ID instead of failing.
        SubscriptionInfo info = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotId);
        return info == null ? SubscriptionManager.INVALID_SUBSCRIPTION_ID : info.getSubscriptionId();
    }

    public String getImsi(int slotId) {
        TelephonyManager telephonyManager = getTelephonyManager(slotId);
        // Null when the slot has no usable card, as decided by getTelephonyManager.
        return telephonyManager == null ? null : telephonyManager.getSubscriberId();
    }

    public String getSimSerial(int slotId) {
        TelephonyManager telephonyManager = getTelephonyManager(slotId);
        return telephonyManager == null ? null : telephonyManager.getSimSerialNumber();
    }

    /**
     * Returns a TelephonyManager bound to the card in a physical slot, or null when the slot has
     * none. Below Nougat, only the single-slot manager exists: it answers for slot 0, and other
     * slots read as having no card.
     */
    private TelephonyManager getTelephonyManager(int slotId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return slotId == 0 ? mTelephonyManager : null;
        }
        // Passing null makes getSubId use the kept context. For example, slot 1 holding
        // subscription 12 gives a manager created for id 12.
        int subId = getSubId(null, slotId);
        if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            return null;
        }
        return mTelephonyManager.createForSubscriptionId(subId);
    }
}
