/*
 * Gives callers one entry point for the current dual-SIM picture. Every getTelephonyInfo call runs
 * the reader's update() before returning its record, so callers see the cards as they are now.
 * TelephonyInfo stores what a reader found for up to two usable cards. It maps a physical slot
 * back to that card's IMSI or serial by comparing the slot against the two recorded slot ids.
 */
package com.garnora.androidinfo.dualsim;

import android.content.Context;

/**
 * Entry to the dual-SIM layer: refreshes the slot reader and hands back what it recorded.
 */
public class TelephonyManagement {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static TelephonyManagement mInstance;

    private TelephonyManagement() {
    }

    public static TelephonyManagement getInstance() {
        if (mInstance == null) {
            mInstance = new TelephonyManagement();
        }

        return mInstance;
    }

    public TelephonyInfo getTelephonyInfo(Context context) {
        // The refresh comes before the read, so a card inserted or removed since the last call is
        // reflected in the returned record.
        return NormalDualSim.getInstance(context).update(context).mTelephonyInfo;
    }

    /**
     * What a reader recorded of the two cards. SIM1 is the first usable card and SIM2 the second;
     * slotIdSIM1 and slotIdSIM2 name the physical slots that hold them, -1 while none is recorded.
     */
    public static class TelephonyInfo {
        private String chip;
        private int stateSIM1;
        private int stateSIM2;
        /**
         * Real slots are numbered from 0, so the -1 default makes lookups for every slot miss
         * until a reader records one.
         */
        private int slotIdSIM1 = -1;
        private int slotIdSIM2 = -1;
        private String imsiSIM1;
        private String imsiSIM2;
        private String serialSIM1;
        private String serialSIM2;
        /**
         * Subscription ids default to 0, not -1, until set.
         */
        private int subIdSIM1;
        private int subIdSIM2;

        public void setChip(String chip) {
            this.chip = chip;
        }

        public int getStateSIM1() {
            return stateSIM1;
        }

        public void setStateSIM1(int stateSIM1) {
            this.stateSIM1 = stateSIM1;
        }

        public int getStateSIM2() {
            return stateSIM2;
        }

        public void setStateSIM2(int stateSIM2) {
            this.stateSIM2 = stateSIM2;
        }

        public void setSlotIdSIM1(int slotIdSIM1) {
            this.slotIdSIM1 = slotIdSIM1;
        }

        public void setSlotIdSIM2(int slotIdSIM2) {
            this.slotIdSIM2 = slotIdSIM2;
        }

        public void setImsiSIM1(String imsiSIM1) {
            this.imsiSIM1 = imsiSIM1;
        }

        public void setImsiSIM2(String imsiSIM2) {
            this.imsiSIM2 = imsiSIM2;
        }

        public void setSerialSIM1(String serialSIM1) {
            this.serialSIM1 = serialSIM1;
        }

        public void setSerialSIM2(String serialSIM2) {
            this.serialSIM2 = serialSIM2;
        }

        public void setSubIdSIM1(int subIdSIM1) {
            this.subIdSIM1 = subIdSIM1;
        }

        public void setSubIdSIM2(int subIdSIM2) {
            this.subIdSIM2 = subIdSIM2;
        }

        /**
         * Returns the IMSI of the card recorded for a physical slot, or null when none is.
         */
        public String getSubscriberIdBySlotId(int slotId) {
            // SIM1 is checked first, so SIM1 wins if both recorded slots are equal. For example,
            // with only slot 1 filled, slotIdSIM1 is 1 and slotIdSIM2 is -1: slot 1 returns
            // imsiSIM1, and slot 0 matches neither and returns null.
            if (slotId == slotIdSIM1) {
                return imsiSIM1;
            }
            return slotId == slotIdSIM2 ? imsiSIM2 : null;
        }

        /**
         * Returns the SIM serial of the card recorded for a physical slot, or null when none is.
         */
        public String getSerialNumberBySlotId(int slotId) {
            if (slotId == slotIdSIM1) {
                return serialSIM1;
            }
            return slotId == slotIdSIM2 ? serialSIM2 : null;
        }
    }
}
