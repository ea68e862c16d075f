package data;

import java.util.prefs.Preferences;

/**
 * The program's saved preferences, kept for the user through java.util.prefs.
 */
public class Prefs {
	private static Prefs prefs;

	/**
	 * User tree node named after this class's package.
	 */
	private final Preferences node = Preferences.userNodeForPackage(Prefs.class);

	/**
	 * One shared instance, created on first use under the class lock.
	 */
	public static synchronized Prefs getPrefs() {
		if (prefs == null) {
			prefs = new Prefs();
		}
		return prefs;
	}

	/**
	 * @return true unless the automatic update check was turned off
	 */
	public boolean isAutomaticUpdate() {
		// True when the key was never stored.
		return node.getBoolean("automaticUpdate", true);
	}
}
