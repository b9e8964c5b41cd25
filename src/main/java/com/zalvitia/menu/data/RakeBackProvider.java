/*
 * Keeps the user's rakeback value in the Java Preferences user root under one key, so it outlasts
 * restarts. Reads return 0.0 when nothing is stored, while save and clear flush at once and wrap a
 * backing-store failure in an unchecked exception.
 */
package com.zalvitia.menu.data;

import jakarta.inject.Singleton;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

@Singleton
public class RakeBackProvider {

   private final Preferences prefs = Preferences.userRoot();

   private static final String RAKE_BACK_KEY = "rakeBack";

   public Double getRakeBack() {
      return prefs.getDouble(RAKE_BACK_KEY, 0.0);
   }

   /**
    * Returns its argument unchanged, so a caller can use the saved value directly.
    */
   public double save(double rakeback) {
      try {
         prefs.putDouble(RAKE_BACK_KEY, rakeback);
         prefs.flush();
         return rakeback;
      } catch (BackingStoreException e) {
         throw new RuntimeException(e.fillInStackTrace());
      }
   }

   public void clear() {
      try {
         prefs.remove(RAKE_BACK_KEY);
         prefs.flush();
      } catch (BackingStoreException e) {
         throw new RuntimeException(e);
      }
   }
}
