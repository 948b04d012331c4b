/*
 * Stores a single User as JSON in private shared preferences and keeps an in-memory copy.
 * saveCredentials sets the username and password on the existing or a new user and then writes it
 * back through saveUser.
 */
package com.obsalin.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obsalin.di.Inject;
import com.obsalin.entity.User;

/**
 * This class is deprecated.
 */
@Deprecated
public class UserProfileRepository {
	public static final String PREFS_NAME = "user_profile";

	public static final String KEY_USER = "user";

	@Inject
	private Context context;

	private SharedPreferences prefs;

	User user;

	private Gson gson = new Gson();

	private SharedPreferences getPreferences() {
		if (prefs == null) {
			prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}

		return prefs;
	}

	/**
	 * Starting from getUser keeps any other fields already stored on the user.
	 */
	public void saveCredentials(String username, String password) {

		User user = getUser();
		if (user == null) {
			user = new User();

		}
		user.setUsername(username);
		user.setPassword(password);
		saveUser(user);
	}

	public void saveUser(User user) {
		SharedPreferences preferences = getPreferences();

		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(KEY_USER, gson.toJson(user));
		edit.commit();
		this.user = user;
	}

	/**
	 * Returns null when nothing is stored; a stored user is decoded once and then served from
	 * memory.
	 */
	public User getUser() {
		if (this.user != null) {
			return this.user;
		} else {
			SharedPreferences preferences = getPreferences();
			String string = preferences.getString(KEY_USER, null);
			// Nothing stored means this returns null without caching, so the next call reads
			// preferences again.
			if (string != null) {
				this.user = gson.fromJson(string, User.class);
				return this.user;
			}
		}
		return null;
	}
}
