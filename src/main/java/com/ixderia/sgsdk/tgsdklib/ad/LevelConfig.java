/*
 * Keeps the order list read from the JSON and a shown set restored from SharedPreferences. The
 * set, not an index, is the state, so getLevels is worked out again on each call. markShown
 * resolves its index against a fresh getLevels, so callers must pass an index from the current
 * list. Both markShown and refresh write the whole set back through save.
 */
package com.ixderia.sgsdk.tgsdklib.ad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The level order of award scenes, from the response's "level": {"enable": "yes", "list": [names]}.
 * getLevels() is the order's networks not yet shown in the current round; markShown takes the one
 * at that index out, and refresh starts a new round once all have been shown. The marks are kept in
 * the app's preferences, so a round goes on across restarts.
 */
public class LevelConfig {
	private boolean enabled = false;
	private ArrayList<String> order = new ArrayList<String>();
	private Set<String> shown = new HashSet<String>();
	private SharedPreferences prefs;

	public LevelConfig(Context context, JSONObject level) {
		this.enabled = "yes".equalsIgnoreCase(level.optString("enable"));
		JSONArray list = level.optJSONArray("list");
		if (null != list) {
			for (int i = 0; i < list.length(); i++) {
				String name = list.optString(i);
				// Empty names and repeats are skipped, so ["a", "", "a", "b"] gives the order a,
				// b.
				if (name.length() > 0 && !this.order.contains(name)) {
					this.order.add(name);
				}
			}
		}
		this.prefs = context.getSharedPreferences("TGSDKLevel", Context.MODE_PRIVATE);
		// Names kept from an earlier order stay in shown even when the new list lacks them.
		this.shown.addAll(this.prefs.getStringSet("shown", new HashSet<String>()));
	}

	public boolean isEnabled() {
		// Needs both the enable flag and a non-empty order.
		return this.enabled && !this.order.isEmpty();
	}

	public List<String> getLevels() {
		ArrayList<String> levels = new ArrayList<String>();
		for (String name : this.order) {
			if (!this.shown.contains(name)) {
				levels.add(name);
			}
		}
		return levels;
	}

	public void markShown(int index) {
		List<String> levels = this.getLevels();
		// Out-of-range indexes are ignored and nothing is saved. With order a, b, c and b already
		// shown, markShown(1) marks c.
		if (index < 0 || index >= levels.size()) {
			return;
		}
		this.shown.add(levels.get(index));
		this.save();
	}

	public void refresh() {
		// Clears only once every name in the order has been shown; an empty shown set is never
		// rewritten.
		if (this.getLevels().isEmpty() && !this.shown.isEmpty()) {
			this.shown.clear();
			this.save();
		}
	}

	private void save() {
		// apply writes in the background, while the in-memory set is current at once.
		this.prefs.edit().putStringSet("shown", new HashSet<String>(this.shown)).apply();
	}
}
