/*
 * Wheel model made of a title and an ordered list of item strings, converted to and from JSON
 * shaped as {"type": title, "items": [{"desc": item}, ...]}. Both constructors copy the list they
 * are given, so a new WheelData never shares its items list with its source.
 */
package com.soldevel.roulette;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WheelData {
    String title;
    LinkedList<String> items;

    /**
     * Copy constructor; the strings are immutable, so copying the list is enough.
     */
    public WheelData(WheelData data){
        title = data.title;
        items = new LinkedList<String>(data.items);
    }

    public WheelData(String t, LinkedList<String> itms){
        title = t;
        items = new LinkedList<String>(itms);
    }

    /**
     * Missing keys give an empty item list. If an array element is not an object, the exception
     * stops the reading, and the items read so far are kept.
     */
    static WheelData fromJson(JSONObject jsonObject){
        LinkedList<String> items = new LinkedList<>();
        String title = "";
        try {
            title = jsonObject.optString("type");
            JSONArray itemsArray = jsonObject.optJSONArray("items");
            if(itemsArray != null){
                int length = itemsArray.length();
                for(int i = 0; i < length; i++){
                    items.add(itemsArray.getJSONObject(i).optString("desc"));
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return new WheelData(title, items);
    }

    /**
     * Writes items in list order, so fromJson restores them in the same order.
     */
    JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("type", title);
            JSONArray itemsArray = new JSONArray();
            for(String item : items){
                JSONObject itemObj = new JSONObject();
                itemObj.put("desc", item);
                itemsArray.put(itemObj);
            }
            jsonObject.put("items", itemsArray);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return jsonObject;
    }
}
