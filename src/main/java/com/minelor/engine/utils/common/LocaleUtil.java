/*
 * Maps the engine's short language codes to standard codes and then to Java Locale objects, and
 * looks up a display string for Chinese in the app resources. toLanguageCode and toLocale chain
 * together: "po" becomes "pt", then Locale("pt").
 */
package com.minelor.engine.utils.common;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.ResourceIds;

import java.util.Locale;

public class LocaleUtil {

	/**
	 * Only "zh", matched ignoring case, is replaced by the "language" string resource, and that
	 * case needs GameActivity.instance to exist. Any other code comes back unchanged.
	 */
	public static String getLocalizedLanguage(String languageCode) {
		if (languageCode.compareToIgnoreCase("zh") == 0) {
			int stringId = ResourceIds.getStringId("language");
			languageCode = GameActivity.instance.getString(stringId);
		}

		return languageCode;
	}

	/**
	 * Matches are exact and case-sensitive, and any unlisted code, "en" included, falls back to
	 * Locale.US.
	 */
	public static Locale toLocale(String code) {
		if (code.equals("zh_Hans")) {
			return Locale.SIMPLIFIED_CHINESE;
		} else if (code.equals("zh_Hant")) {
			return Locale.TRADITIONAL_CHINESE;
		} else if (code.equals("ja")) {
			return Locale.JAPAN;
		} else if (code.equals("de")) {
			return Locale.GERMANY;
		} else if (code.equals("fr")) {
			return Locale.FRANCE;
		} else if (code.equals("ko")) {
			return Locale.KOREA;
		} else if (code.equals("it")) {
			return Locale.ITALY;
		} else if (code.equals("pt")) {
			return new Locale("pt");
		} else if (code.equals("es")) {
			return new Locale("es");
		} else {
			if (code.equals("ru")) {
				return new Locale("ru");
			} 
				return Locale.US;
		}
	}
	/**
	 * Any code not in the chain maps to "en".
	 */
	public static String toLanguageCode(String code) {
		return code.equals("cn") ? "zh_Hans" : (code.equals("zh") ? "zh_Hant" : (code.equals("jp") ? "ja" : (code.equals("ger") ? "de" : (code.equals("fr") ? "fr" : (code.equals("kr") ? "ko" : (code.equals("it") ? "it" : (code.equals("po") ? "pt" : (code.equals("sp") ? "es" : (code.equals("ru") ? "ru" : "en")))))))));
	}
}
