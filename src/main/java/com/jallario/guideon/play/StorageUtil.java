/*
 * Saves a list of Audio tracks and a position in that list to one private SharedPreferences file.
 * The list is stored as JSON text under one key and the index as an int under another. Each method
 * fetches the preferences again before using them, so the field only holds the last handle, and
 * callers need nothing but the Context. Writes go through apply(), which updates memory at once
 * and disk later, so a load after a store in the same process sees the new values.
 */
package com.jallario.guideon.play;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps MediaPlayerService's play list and current index in SharedPreferences, so the activity can
 * hand them over before the service starts and change the index later with a broadcast.
 */
public class StorageUtil {

	private final String STORAGE = "com.jallario.guideon.play.STORAGE";
	private SharedPreferences preferences;
	private Context context;

	public StorageUtil(Context context) {
		this.context = context;
	}

	/**
	 * The list is written as a JSON array with one object of the seven Audio strings per track.
	 */
	public void storeAudio(ArrayList<Audio> arrayList) {
		preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);

		JSONArray array = new JSONArray();
		try {
			// These keys must match the optString keys in loadAudio; a key that differs reads back
			// as an empty string.
			for (Audio audio : arrayList) {
				JSONObject item = new JSONObject();
				item.put("data", audio.getData());
				item.put("playTime", audio.getPlayTime());
				item.put("title", audio.getTitle());
				item.put("album", audio.getAlbum());
				item.put("articleId", audio.getArticleId());
				item.put("artImage", audio.getArtImage());
				item.put("artImageYn", audio.getArtImageYn());
				array.put(item);
			}
		} catch (JSONException e) {
			// On a JSONException, the objects already put stay in the array and are still written
			// below.
			e.printStackTrace();
		}

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("audioArrayList", array.toString());
		editor.apply();
	}

	/**
	 * Returns an empty list when nothing was stored yet.
	 */
	public ArrayList<Audio> loadAudio() {
		preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		ArrayList<Audio> list = new ArrayList<Audio>();
		try {
			// The "[]" default makes a missing key parse to an empty array, so the loop runs zero
			// times.
			JSONArray array = new JSONArray(preferences.getString("audioArrayList", "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// The arguments follow the Audio constructor's order, with the same seven keys
				// storeAudio writes.
				list.add(new Audio(item.optString("data"), item.optString("playTime"), item.optString("title"),
						item.optString("album"), item.optString("articleId"), item.optString("artImage"),
						item.optString("artImageYn")));
			}
		} catch (JSONException e) {
			// A malformed entry stops the loop, but the tracks read before it are still returned.
			e.printStackTrace();
		}
		return list;
	}

	public void storeAudioIndex(int index) {
		preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("audioIndex", index);
		editor.apply();
	}

	/**
	 * Returns -1 when no index was stored.
	 */
	public int loadAudioIndex() {
		preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
		return preferences.getInt("audioIndex", -1);
	}
}
