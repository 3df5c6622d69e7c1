/*
 * Loads an ID card and exposes its profile, photo and single values.
 */
package com.selderix.cards;

import java.util.HashMap;

interface IThaiNidCard {
	int load(boolean isLoadPhoto, boolean isLoadProfile);
	HashMap<String,String> getProfile();
	byte[] getBytesPhoto();
	String getValue(String tagName);
}
