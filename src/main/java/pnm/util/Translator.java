/*
 * Looks up display strings in resource bundles, either from the classpath by base name or from a
 * properties file on disk. A single default translator and a Vector of translators indexed by
 * integer category are held in static fields. The create methods must run before the matching
 * defaultTranslate calls, which otherwise log an error and return the key unchanged.
 */
package pnm.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import swdl.Util.SwdlLogger;

public class Translator {

	private ResourceBundle _resBundle;

	// class members
	private static Vector<Translator> c_translators;

	public static Translator classDefaultTranslator = null;

	// static initializer	
	static {
		c_translators = null;
		c_translators = new Vector<Translator>();
	}

	/**
	 * Uses the default locale; a missing bundle leaves _resBundle null, so translate returns keys
	 * as they are.
	 */
	public Translator(String baseName) {
		_resBundle = null;
		try {
			_resBundle = ResourceBundle.getBundle(baseName);
		} catch (MissingResourceException e) {
			_resBundle = null;
			SwdlLogger.error("Translator", "Unable to load resource bundle - " + baseName);
		}
	}
	
	public Translator(String dir, String baseName) {
		_resBundle = null;
		// The path is dir and baseName joined directly, so dir needs its own trailing separator;
		// the stream is closed once the properties are read.
		try (FileInputStream in = new FileInputStream(dir + baseName)) {
			_resBundle = new PropertyResourceBundle(in);
		} catch (MissingResourceException e) {
			_resBundle = null;
			SwdlLogger.error("Translator", "Unable to load resource bundle - " + baseName + "  " + e);
		}catch (FileNotFoundException e) {
			_resBundle = null;
			SwdlLogger.error("Translator", "file not found exception: " + e);
		}catch (IOException e) {
			_resBundle = null;
			SwdlLogger.error("Translator", "IOException: " + e);
		}
	}

	// static methods
	public static void createDefaultTranslator(String resName) {
		classDefaultTranslator = new Translator(resName);
	}

	public static void createDefaultTranslator(String dir, String resName) {
		classDefaultTranslator = new Translator(dir, resName);
	}

	public static Translator getDefaultTranslator() {
		return classDefaultTranslator;
	}

	public static String defaultTranslate(String key) {
		String translation = key;

		if (classDefaultTranslator != null)
			translation = classDefaultTranslator.translate(key);
		else {
			SwdlLogger.error("Translator", "default translator not setup");
		}

		return translation;
	}

	public static void createTranslator(int category, String resName) {
		// Grows the Vector with null entries, e.g. category 3 on an empty registry gives size 4
		// with slots 0 to 2 empty; an existing entry is replaced.
		if (c_translators.size() < category + 1)
			c_translators.setSize(category + 1);
		c_translators.setElementAt(new Translator(resName), category);
	}

	public static void createTranslator(int category, String dir, String resName) {
		if (c_translators.size() < category + 1)
			c_translators.setSize(category + 1);
		c_translators.setElementAt(new Translator(dir, resName), category);
	}

	public static Translator getTranslator(int category) {
		// elementAt throws ArrayIndexOutOfBoundsException for a category at or beyond the size,
		// and returns null for an empty padded slot.
		Translator tr = c_translators.elementAt(category);
		return tr;
	}

	public static String defaultTranslate(int category, String key) {
		String translation = key;

		Translator tr = null;

		// The bounds check keeps an unknown category from throwing; a null slot is treated like a
		// missing one.
		if (category < c_translators.size())
			tr = c_translators.elementAt(category);

		if (tr != null)
			translation = tr.translate(key);
		else {
			SwdlLogger.error("Translator", "No translator for category: " + Integer.toString(category));
		}

		return translation;
	}

	// instance methods
	public String translate(String key) {
		String translation = key;
		// Null, empty or missing keys, and a translator with no bundle, all return the key itself.
		if ((key != null) && !key.equals("") && (_resBundle != null)) {
			try {
				translation = _resBundle.getString(key);
				SwdlLogger.info("Translator", "find string for key " + key);
			} catch (MissingResourceException e) {
				SwdlLogger.warn("Translator", "could not find string for key " + key);
				translation = key;
			}

		}
		return translation;
	}
}
