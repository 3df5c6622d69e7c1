/*
 * Holds the fields of an ID card read from a profile map, plus photo bytes. The map keys do not
 * always match the field names: for example "DocID" fills nationalID and "PhotoReference" fills
 * photoRefNo. A missing key leaves its field null, and a null map leaves every text field null.
 * getRawData joins a fixed subset of fields into one string separated by '#'.
 */
package com.selderix.cards;

import java.io.Serializable;
import java.util.HashMap;

public class IDCardData implements Serializable {

	public String atrString;
	public String formatVersion;
	public String nationalID;
	public String issuePlace;
	public String issueDate;
	public String expireDate;
	public String issuerID;

	public String thaiTitleName;
	public String thaiFirstName;
	public String thaiMiddleName;
	public String thaiLastName;

	public String englishTitleName;
	public String englishFirstName;
	public String englishMiddleName;
	public String englishLastName;

	public String birthDate;
	public String sex;
	public String address;
	public String moo;
	public String trok;
	public String soi;
	public String thanon;
	public String tumbol;
	public String amphur;
	public String province;

	public String requestNo;
	public String photoRefNo;
	public String cardType;
	
	public byte[] bytesPhoto;
	
	public IDCardData() {
		
	}
	
	public IDCardData(HashMap<String, String> profile, byte[] photoData) {
		// The photo is kept even when the profile is null.
		bytesPhoto = photoData;
		
		if (profile != null) {
			// Each get returns null for an absent key, so a partial map fills only the fields it
			// names.
			atrString = profile.get("AtrString");
			formatVersion = profile.get("Version");
			nationalID = profile.get("DocID");
			issuePlace = profile.get("IssuePlace");
			issueDate = profile.get("IssueDate");
			expireDate = profile.get("ExpireDate");
			issuerID = profile.get("IssuerCode");

			thaiTitleName = profile.get("ThaiTitleName");
			thaiFirstName = profile.get("ThaiFirstName");
			thaiMiddleName = profile.get("ThaiMiddleName");
			thaiLastName = profile.get("ThaiLastName");

			englishTitleName = profile.get("EnglishTitleName");
			englishFirstName = profile.get("EnglishFirstName");
			englishMiddleName = profile.get("EnglishMiddleName");
			englishLastName = profile.get("EnglishLastName");

			birthDate = profile.get("Birthdate");
			sex = profile.get("Sex");
			address = profile.get("Address");
			moo = profile.get("Moo");
			trok = profile.get("Trok");
			soi = profile.get("Soi");
			thanon = profile.get("Thanon");
			tumbol = profile.get("Tumbol");
			amphur = profile.get("Amphur");
			province = profile.get("Province");

			requestNo = profile.get("RequestNo");
			photoRefNo = profile.get("PhotoReference");
			cardType = profile.get("CardType");
		}
	}
	
	/**
	 * Joins 25 fields with 24 '#' signs, in the order written below, which differs from the field
	 * order. formatVersion, issuerID, cardType and the photo are not included. String
	 * concatenation writes a null field as the text "null", so a card with no middle name gives
	 * "...#null#..." in that slot, and a field that itself contains '#' will shift every later
	 * field when the string is split.
	 */
	public String getRawData() {
		String strValue;
		
		strValue = nationalID; 
		strValue += "#" + thaiTitleName;
		strValue += "#" + thaiFirstName; 
		strValue += "#" + thaiMiddleName; 
		strValue += "#" + thaiLastName; 
		
		strValue += "#" + englishTitleName;
		strValue += "#" + englishFirstName;
		strValue += "#" + englishMiddleName;
		strValue += "#" + englishLastName;

		// The address parts come before sex and birth date in this string.
		strValue += "#" + address; 
		strValue += "#" + moo; 
		strValue += "#" + trok; 
		strValue += "#" + soi; 
		strValue += "#" + thanon; 
		strValue += "#" + tumbol; 
		strValue += "#" + amphur;
		strValue += "#" + province;
		
		strValue += "#" + sex; 
		strValue += "#" + birthDate; 
		strValue += "#" + issuePlace; 
		strValue += "#" + issueDate; 
		strValue += "#" + expireDate;
		
		strValue += "#" + photoRefNo; 
		strValue += "#" + requestNo; 
		strValue += "#" + atrString;

		return strValue;
	}

}
