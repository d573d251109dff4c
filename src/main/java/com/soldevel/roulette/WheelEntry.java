/*
 * A saved wheel made of a numeric id, a theme and its content WheelData, stored as JSON with "id",
 * "theme" (by name) and "content". Loading resolves the theme name through ContentRepository.
 */
package com.soldevel.roulette;

import org.json.JSONException;
import org.json.JSONObject;

public class WheelEntry {
    int id = 0;
    Theme theme;
    WheelData wheel;

    WheelEntry(int ID, Theme theme, WheelData data){
        id = ID;
        this.theme = theme;
        wheel = data;
    }

    static WheelEntry fromJson(JSONObject jsonObject){
        // A missing id reads as 0.
        int id = jsonObject.optInt("id");
        String themeName = jsonObject.optString("theme");
        Theme theme = ContentRepository.getInstance().getTheme(themeName);
        WheelData data = WheelData.fromJson(jsonObject.optJSONObject("content"));
        return new WheelEntry(id, theme, data);
    }

    JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            // Stores only the theme's name; fromJson looks the Theme up again by that name.
            jsonObject.put("theme", theme.name);
            jsonObject.put("content", wheel.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
