/*
 * Static accessors over PrefStore for the selected wheel id, the serialized wheel data, the sound
 * flag and a counter that hands out new wheel ids.
 */
package com.soldevel.roulette;

import com.ht.commons.PrefStore;

public class WheelPrefs {
    public static int getWheelDataId(){
        return PrefStore.getInstance().getInt("PREF_SELECTED_WHEEL_DATA_ID", 0);
    }

    public static void setWheelDataId(int id){
        PrefStore.getInstance().putInt("PREF_SELECTED_WHEEL_DATA_ID", id);
    }

    public static void setWheelData(String jsonString){
        PrefStore.getInstance().putString("PREF_WHEEL_DATA", jsonString);
    }

    public static void setSoundOn(boolean on){
        PrefStore.getInstance().putBoolean("PREF_SOUND_ON", on);
    }

    public static boolean isSoundOn(){
        // Sound defaults to on until it is first set.
        return PrefStore.getInstance().getBoolean("PREF_SOUND_ON", true);
    }

    /**
     * Increments and stores the counter before returning, so ids start at 1 and each call gives a
     * new one; for example, a stored 4 returns 5 and stores 5.
     */
    public static int nextNewWheelDataId(){
        int newId = PrefStore.getInstance().getInt("PREF_NEW_WHEEL_DATA_ID", 0) + 1;
        PrefStore.getInstance().putInt("PREF_NEW_WHEEL_DATA_ID", newId);
        return newId;
    }

    public static String getWheelData(){
        // Returns null when no wheel data has been saved yet.
        return PrefStore.getInstance().getString("PREF_WHEEL_DATA", null);
    }
}
