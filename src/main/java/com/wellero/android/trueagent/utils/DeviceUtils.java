/*
 * Sorts the running device into the "edc" or "mobile" channel and builds the normalized device
 * name used for that check. getChannel asks the hardware SDK first, then looks up getDeviceName in
 * the model list from ApplicationConfig. isEdc recomputes this on every call.
 */
package com.wellero.android.trueagent.utils;

import android.os.Build;
import android.text.TextUtils;

import com.wellero.android.trueagent.ApplicationConfig;
import com.selderix.hardware.MySelderix;

import java.util.List;

public class DeviceUtils {

	private static final String CHANNEL_EDC = "edc";
	private static final String CHANNEL_MOBILE = "mobile";

	public static final boolean isSelderix() {
		return MySelderix.isSelderixDevice();
	}

	/**
	 * Selderix hardware is always "edc". Any other device is "edc" only if its getDeviceName() form
	 * appears in the configured model list.
	 */
	public static String getChannel() {
		if (isSelderix()) {
			return CHANNEL_EDC;
		}
		String deviceName = getDeviceName();
		List<String> selderixList = ApplicationConfig.getInstance().getEdcModelList();
		if (selderixList != null && selderixList.contains(deviceName)) {
			return CHANNEL_EDC;
		} else {
			return CHANNEL_MOBILE;
		}
	}

	public static boolean isEdc() {
		return CHANNEL_EDC.equals(getChannel());
	}

	/**
	 * Avoids repeating the maker when the model already starts with it; the comparison is
	 * case-sensitive. Maker "acme" with model "x 10" gives "Acme_x_10", while model "Acme X 10"
	 * gives "Acme_X_10".
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER; //制造商
		String model = Build.MODEL; //型号
		if (model.startsWith(manufacturer)) {
			return capitalize(model).replaceAll(" ", "_");
		} else {
			return (capitalize(manufacturer) + " " + model).replaceAll(" ", "_");
		}
	}

	/**
	 * Uppercases the first letter at the start and after each whitespace, leaving other characters
	 * as they are, so "1abc def" becomes "1Abc Def". Null or empty input is returned as given.
	 */
	private static String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}
}
