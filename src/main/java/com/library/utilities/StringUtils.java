package com.library.utilities;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class StringUtils {

	/** URL decoding, UTF-8 */
	public static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	/** URL encoding, UTF-8 */
	public static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	public static boolean isStringNullOrEmpty(String text) {
		return text == null || text.isEmpty();
	}

	/**
	 * "http://" before a url that has no scheme: "a.com/x" gives "http://a.com/x"
	 */
	public static String addProtocolDefault(String url) {
		return url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*") ? url : "http://" + url;
	}
}
