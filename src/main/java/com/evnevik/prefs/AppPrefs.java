/*
 * Singleton wrapper over one private SharedPreferences file that holds app settings and counters:
 * the push time and switch, one-shot flags for rating and app prompts, a words-seen count, a
 * launch count, an inserted flag and an ad-free flag. Each getter reads with a fixed default, and
 * each setter opens a fresh editor and calls apply, which updates the in-memory values at once and
 * writes to disk in the background. Callers may pass any Context; every access resolves the same
 * file by its name.
 */
package com.evnevik.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class AppPrefs {

  /**
   * Created eagerly; the constructor is private, so this is the only instance.
   */
  public static final AppPrefs instance = new AppPrefs();

  /**
   * Changing this name points every getter at a new, empty file, so all stored values fall back to
   * their defaults.
   */
  private final String PREFS_NAME = "words_pref_01";

  private final String PUSH_HOUR = "push_hour";
  private final String PUSH = "push";
  private final String ASK_RATE = "ask_rate";
  private final String ASK_APP_11 = "ask_app11";
  private final String ASK_APP_33 = "ask_app33";
  private final String WORDS_SEEN = "words_seen";
  private final String NEW_LAUNCH_NUMBER = "new_launch_number";
  private final String HAS_INSERTED = "has_inserted";
  private final String NO_ADS = "no_ads";

  private AppPrefs() {
  }

  private SharedPreferences getPrefs(final Context context) {
    return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  private Editor getEditor(final Context context) {
    return getPrefs(context).edit();
  }

  public String getPushHour(final Context context) {
    // Returns "09:00" until setPushHour stores another string; the format is whatever the caller
    // stored.
    return getPrefs(context).getString(PUSH_HOUR, "09:00");
  }

  public void setPushHour(final Context context, final String pushHour) {
    final Editor editor = getEditor(context);
    editor.putString(PUSH_HOUR, pushHour);
    editor.apply();
  }

  public boolean isPushEnabled(final Context context) {
    // Push counts as enabled until setPushEnabled stores false.
    return getPrefs(context).getBoolean(PUSH, true);
  }

  public void setPushEnabled(final Context context, final boolean enabled) {
    final Editor editor = getEditor(context);
    editor.putBoolean(PUSH, enabled);
    editor.apply();
  }

  public boolean isAskRate(final Context context) {
    return getPrefs(context).getBoolean(ASK_RATE, false);
  }

  /**
   * Only ever stores true; this class has no method that clears the flag again.
   */
  public void markAskRate(final Context context) {
    final Editor editor = getEditor(context);
    editor.putBoolean(ASK_RATE, true);
    editor.apply();
  }

  public void markAskApp11(final Context context) {
    final Editor editor = getEditor(context);
    editor.putBoolean(ASK_APP_11, true);
    editor.apply();
  }

  public boolean isAskApp11(final Context context) {
    return getPrefs(context).getBoolean(ASK_APP_11, false);
  }
  
  public void markAskApp33(final Context context) {
    final Editor editor = getEditor(context);
    editor.putBoolean(ASK_APP_33, true);
    editor.apply();
  }

  public boolean isAskApp33(final Context context) {
    return getPrefs(context).getBoolean(ASK_APP_33, false);
  }

  public int getWordsSeen(final Context context) {
    return getPrefs(context).getInt(WORDS_SEEN, 0);
  }

  public void incrementWordsSeen(final Context context) {
    // Reads the current count and stores it plus one, so from the default 0 the first call stores
    // 1; because apply updates memory at once, a getWordsSeen right after returns the new value.
    final int numbers = getWordsSeen(context);
    final Editor editor = getEditor(context);
    editor.putInt(WORDS_SEEN, numbers + 1);
    editor.apply();
  }

  public int getNewLaunchNumber(final Context context) {
    return getPrefs(context).getInt(NEW_LAUNCH_NUMBER, 0);
  }

  public void incrementNewLaunchNumber(final Context context) {
    // Same read-then-store step as incrementWordsSeen, applied to the launch count.
    final int numbers = getNewLaunchNumber(context);
    final Editor editor = getEditor(context);
    editor.putInt(NEW_LAUNCH_NUMBER, numbers + 1);
    editor.apply();
  }

  public boolean hasInserted(final Context context) {
    return getPrefs(context).getBoolean(HAS_INSERTED, false);
  }

  public void markInserted(final Context context) {
    final Editor editor = getEditor(context);
    editor.putBoolean(HAS_INSERTED, true);
    editor.apply();
  }

  public boolean hasNoAds(final Context context) {
    // The pro package always counts as ad-free
    if ("com.evnevik".equals("com.evnevik.pro")) {
      return true;
    }
    // Otherwise ad-free only when the stored flag is true; it defaults to false.
    return getPrefs(context).getBoolean(NO_ADS, false);
  }
}
