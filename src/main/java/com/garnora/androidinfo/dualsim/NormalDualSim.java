/*
 * Lazily created DualsimBase that builds a TelephonyManagement.TelephonyInfo from per-slot queries
 * of slots 0 and 1, using the inherited getSimState, getImsi, getSimSerial and getSubId. Each
 * update replaces mTelephonyInfo and returns this. A SIM counts as usable unless its state is
 * unknown, absent, permanently disabled or card I/O error, and usable SIMs are packed so that a
 * lone usable SIM in slot 1 is reported as SIM1.
 */
package com.garnora.androidinfo.dualsim;

import android.content.Context;
import android.telephony.TelephonyManager;

public class NormalDualSim extends DualsimBase {
    private static NormalDualSim mInstance;
    
    private NormalDualSim(Context context) {
        super(context);
    }
    
    /**
     * The check is not synchronized, and only the first call's context reaches the constructor;
     * later context arguments are ignored.
     */
    static  NormalDualSim getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NormalDualSim(context);
        }
        
        return mInstance;
    }

    @Override
    public DualsimBase update(Context context) {
        // A fresh object each time means no slot data from an earlier update survives a SIM being
        // removed.
        mTelephonyInfo = new TelephonyManagement.TelephonyInfo();
        mTelephonyInfo.setChip("unknown");
        mTelephonyInfo.setStateSIM1(getSimState(0));
        mTelephonyInfo.setStateSIM2(getSimState(1));
        // Slot 0 unusable but slot 1 usable: slot 1 is moved into SIM1 and SIM2 marked absent,
        // e.g. states ABSENT and READY give SIM1 = READY on slot 1, SIM2 = ABSENT.
        if ((mTelephonyInfo.getStateSIM1() == TelephonyManager.SIM_STATE_UNKNOWN
             || mTelephonyInfo.getStateSIM1() == TelephonyManager.SIM_STATE_ABSENT
             || mTelephonyInfo.getStateSIM1() == TelephonyManager.SIM_STATE_PERM_DISABLED
             || mTelephonyInfo.getStateSIM1() == TelephonyManager.SIM_STATE_CARD_IO_ERROR
             )
            && (mTelephonyInfo.getStateSIM2() != TelephonyManager.SIM_STATE_UNKNOWN
            && mTelephonyInfo.getStateSIM2() != TelephonyManager.SIM_STATE_ABSENT
            && mTelephonyInfo.getStateSIM2() != TelephonyManager.SIM_STATE_PERM_DISABLED
            && mTelephonyInfo.getStateSIM2() != TelephonyManager.SIM_STATE_CARD_IO_ERROR
            )) {
            mTelephonyInfo.setStateSIM1(mTelephonyInfo.getStateSIM2());
            mTelephonyInfo.setSlotIdSIM1(1);
            mTelephonyInfo.setImsiSIM1(getImsi(1));
            mTelephonyInfo.setSerialSIM1(getSimSerial(1));
            mTelephonyInfo.setSubIdSIM1(getSubId(null, 1));
            mTelephonyInfo.setStateSIM2(TelephonyManager.SIM_STATE_ABSENT);
        }
        else if (mTelephonyInfo.getStateSIM1() != TelephonyManager.SIM_STATE_UNKNOWN
            && mTelephonyInfo.getStateSIM1() != TelephonyManager.SIM_STATE_ABSENT
            && mTelephonyInfo.getStateSIM1() != TelephonyManager.SIM_STATE_PERM_DISABLED
            && mTelephonyInfo.getStateSIM1() != TelephonyManager.SIM_STATE_CARD_IO_ERROR
            ) {
            // Slot 0 usable fills SIM1 from slot 0 and, if slot 1 is usable too, SIM2 from slot 1;
            // when neither slot is usable only the raw states and chip are set.
            mTelephonyInfo.setSlotIdSIM1(0);
            mTelephonyInfo.setImsiSIM1(getImsi(0));
            mTelephonyInfo.setSerialSIM1(getSimSerial(0));
            mTelephonyInfo.setSubIdSIM1(getSubId(null, 0));
            if ((mTelephonyInfo.getStateSIM2() != TelephonyManager.SIM_STATE_UNKNOWN
                    && mTelephonyInfo.getStateSIM2() != TelephonyManager.SIM_STATE_ABSENT
                    && mTelephonyInfo.getStateSIM2() != TelephonyManager.SIM_STATE_PERM_DISABLED
                    && mTelephonyInfo.getStateSIM2() != TelephonyManager.SIM_STATE_CARD_IO_ERROR
                    )) {
                mTelephonyInfo.setSlotIdSIM2(1);
                mTelephonyInfo.setImsiSIM2(getImsi(1));
                mTelephonyInfo.setSerialSIM2(getSimSerial(1));
                mTelephonyInfo.setSubIdSIM2(getSubId(null, 1));
            }
        }

        // Returning this lets callers chain a read of the refreshed info.
        return this;
    }

}
