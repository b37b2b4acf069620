/*
 * Serializes the rule list to one JSON array string under a single key, replacing the whole list
 * on each save. Loading parses it back in the same order.
 */
package lib.core.wallpaper.auto;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The saved auto changer schedule, kept as JSON in its own preferences file. */
public class RuleStore {
    private static final String KEY_RULES = "rules";
    private final SharedPreferences prefs;

    public RuleStore(Context context) {
        prefs = context.getSharedPreferences("auto_wallpaper_rules", Context.MODE_PRIVATE);
    }

    public void saveRules(List<WallpaperRule> rules) throws JSONException {
        JSONArray array = new JSONArray();
        for (WallpaperRule rule : rules) {
            // JSONObject.put with a null value removes the key. A rule with a null time or
            // imagePath is therefore stored without that key and loads back as null through
            // optString.
            array.put(new JSONObject().put("time", rule.time).put("index", rule.index)
                    .put("imagePath", rule.imagePath));
        }
        // commit writes synchronously, so the list is on disk when the method returns.
        prefs.edit().putString(KEY_RULES, array.toString()).commit();
    }

    /** The saved rules in saved order; empty when none are saved. */
    public List<WallpaperRule> loadRules() throws JSONException {
        List<WallpaperRule> rules = new ArrayList<>();
        JSONArray array = new JSONArray(prefs.getString(KEY_RULES, "[]"));
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            WallpaperRule rule = new WallpaperRule();
            rule.time = object.optString("time", null);
            // index has no fallback, so a stored object without it makes loadRules throw
            // JSONException.
            rule.index = object.getInt("index");
            rule.imagePath = object.optString("imagePath", null);
            rules.add(rule);
        }
        return rules;
    }

    public void removeRules() {
        prefs.edit().remove(KEY_RULES).commit();
    }
}
