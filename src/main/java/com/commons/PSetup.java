package com.commons;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read once from the settings file psetup.properties that ships with the app
 */
public class PSetup extends Properties {

	private static PSetup instance;

	public static synchronized PSetup getInstance() {
		if (instance == null) {
			instance = new PSetup();
			try (InputStream in = PSetup.class.getResourceAsStream("/psetup.properties")) {
				instance.load(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	/** the setting's value, "" when unset */
	public String get(String key) {
		return getProperty(key, "");
	}
}
