/*
 * Lazy singleton holding the built-in wheels read from the bundled raw content resource, keyed by
 * their "type" title. Each entry of that JSON array supplies a title and a "contents" array of
 * plain strings. Lookups by theme return a copy, so callers can edit the result without changing
 * the stored wheel.
 */
package com.soldevel.roulette;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ht.commons.AppInfo;

public class WheelStore {
    /**
     * Order matters: WheelContentActivity maps indices 0 to 3 to its theme controls, and
     * DEFAULT_THEME is index 3.
     */
    public static String[] THEMES = new String[]{"Truth or Dare?", "Yes or No?", "What Do We Eat?", "Magic 8 Ball"};
    public static String DEFAULT_THEME = THEMES[3];
    private static WheelStore instance = null;
    private Map<String, WheelData> wheels = new HashMap<String, WheelData>();

    WheelStore(){
        loadWheels();
    }

    /**
     * The first call builds the store and parses the resource; later calls reuse that instance.
     */
    public static WheelStore getInstance(){
        if(instance == null){
            instance = new WheelStore();
        }
        return instance;
    }

    /**
     * Matches keys case-insensitively by scanning the map; an unknown theme falls back to the
     * DEFAULT_THEME wheel.
     */
    WheelData getWheelByTheme(String theme){
        for(Map.Entry<String, WheelData> entry : wheels.entrySet()){
            if(entry.getKey().equalsIgnoreCase(theme)){
                return new WheelData(entry.getValue());
            }
        }
        WheelData data = wheels.get(DEFAULT_THEME);
        return new WheelData(data);
    }

    void loadWheels(){
        String json = RawResourceReader.read(AppInfo.getContext(), R.raw.content);
        try{
            JSONArray contents = new JSONArray(json);
            for (int i = 0; i < contents.length(); i++) {
                JSONObject content = contents.getJSONObject(i);
                JSONArray items = content.optJSONArray("contents");
                String title = content.optString("type");
                LinkedList<String> itemList = new LinkedList<>();
                for (int j = 0; j < items.length(); j++) {
                    String item = items.getString(j);
                    itemList.add(item);
                }
                WheelData wheel = new WheelData(title, itemList);
                // A later entry with the same title replaces the earlier one.
                wheels.put(title, wheel);
            }
        }catch (JSONException ex){
            // A parse error keeps the wheels that were added before it.
            ex.printStackTrace();
        }
    }
}
