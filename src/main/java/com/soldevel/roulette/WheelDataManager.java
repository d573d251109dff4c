/*
 * Keeps the app-wide list of wheels in memory, persisted as one JSON array string through
 * WheelPrefs. The single instance loads its data on first getInstance. Each add, remove or update
 * rewrites the whole array and then sends a broadcast whose action names the change and whose
 * WHEEL_DATA_ID extra holds the wheel's id.
 */
package com.soldevel.roulette;

import android.content.Intent;

import com.ht.commons.AppInfo;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WheelDataManager {

  public static String ACTION_ADD = "BROADCAST_WHEEL_DATA_ADD";
  public static String ACTION_UPDATE = "BROADCAST_WHEEL_DATA_UPDATE";
  public static String ACTION_REMOVE = "BROADCAST_WHEEL_DATA_REMOVE";

  private static WheelDataManager instance = null;
  /**
   * Created lazily on first call, which is when stored data is read.
   */
  public static WheelDataManager getInstance() {
    if(instance == null) {
      instance = new WheelDataManager();
    }
    return instance;
  }

  private LinkedList<WheelEntry> wheels = new LinkedList<>();

  WheelDataManager() {
    load();
  }

  public WheelEntry findById(int id) {
    for(WheelEntry wheel : wheels) {
      if(wheel.id == id) {
        return wheel;
      }
    }
    return null;
  }

  /**
   * Returns the live list, so changes made through it are not saved until a later save.
   */
  LinkedList<WheelEntry> getWheels() {
    return wheels;
  }

  public void addWheel(WheelEntry wheel) {
    wheels.add(wheel);
    save();
    Intent intent = new Intent(ACTION_ADD);
    intent.putExtra("WHEEL_DATA_ID", wheel.id);
    AppInfo.getContext().sendBroadcast(intent);
  }

  JSONArray toJson() {
    JSONArray arr = new JSONArray();
    Iterator<WheelEntry> it = wheels.iterator();
    while(it.hasNext()) {
      WheelEntry wheel = it.next();
      arr.put(wheel.toJson());
    }
    return arr;
  }

  public void removeWheel(WheelEntry wheel) {
    wheels.remove(wheel);
    save();
    Intent intent = new Intent(ACTION_REMOVE);
    intent.putExtra("WHEEL_DATA_ID", wheel.id);
    AppInfo.getContext().sendBroadcast(intent);
  }

  String toJsonString() {
    return toJson().toString();
  }

  /**
   * For an entry already changed in place: saves the whole list and notifies listeners.
   */
  public void broadcastUpdate(WheelEntry wheel) {
    save();
    Intent intent = new Intent(ACTION_UPDATE);
    intent.putExtra("WHEEL_DATA_ID", wheel.id);
    AppInfo.getContext().sendBroadcast(intent);
  }

  void save() {
    WheelPrefs.setWheelData(toJsonString());
  }

  /**
   * With nothing stored, seeds one default-theme wheel and saves it so later loads take the parse
   * path. Stored data is parsed entry by entry; on a JSON error the entries read before it stay
   * and the rest are dropped.
   */
  void load() {
    String jsonString = WheelPrefs.getWheelData();
    if(jsonString == null) {
      wheels.add(new WheelEntry(WheelPrefs.nextNewWheelDataId(), ContentRepository.getInstance().getTheme(WheelStore.DEFAULT_THEME), WheelStore.getInstance().getWheelByTheme(WheelStore.DEFAULT_THEME)));
      save();
    } else {
      try {
        wheels.clear();
        JSONArray wheelsJson = new JSONArray(jsonString);
        for (int i = 0; i < wheelsJson.length(); i++) {
          JSONObject json = wheelsJson.getJSONObject(i);
          wheels.add(WheelEntry.fromJson(json));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
