/*
 * Keeps native settings in static fields with built-in defaults and persists overrides in private
 * gameNativeConfig preferences; save stores a JSON object's keys, then calls load to refresh the
 * fields.
 */
package org.talmetor.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeConfig {
    public static String uploadFileUrl = "https://game.example:20040/img/upload";
    public static String freshchatAppId = "YOUR_FRESHCHAT_APP_ID";
    public static String freshchatAppKey = "YOUR_FRESHCHAT_APP_KEY";
    public static String freshchatDomain = "msdk.in.freshchat.com";

    // Overrides the defaults with values stored in the "gameNativeConfig" preferences
    public static void load(Context context){
        SharedPreferences preferences  = context.getSharedPreferences("gameNativeConfig", Context.MODE_PRIVATE);
        freshchatAppId = preferences.getString("freshchatAppId", freshchatAppId);
        freshchatAppKey = preferences.getString("freshchatAppKey", freshchatAppKey);
        freshchatDomain = preferences.getString("freshchatDomain", freshchatDomain);
        uploadFileUrl = preferences.getString("uploadFileUrl", uploadFileUrl);
    }

    public static void save(Context context, String json) throws JSONException {
        SharedPreferences preferences  = context.getSharedPreferences("gameNativeConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        JSONObject jo = new JSONObject(json);

        // Clearing drops stored keys absent from the new JSON, but load keeps a field's current
        // value when its key is missing.
        editor.clear();
        for ( Iterator<String> iterator = jo.keys(); iterator.hasNext(); ){
            String key = iterator.next();
            // Each value is stored as a string, so a JSON number 5 becomes the text 5.
            editor.putString(key, jo.getString(key));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the load below already sees the new values.
        editor.apply();
        load(context);
    }
}
