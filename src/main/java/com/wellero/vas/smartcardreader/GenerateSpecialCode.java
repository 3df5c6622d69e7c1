/*
 * Builds a code string from the first 13 characters of card data. The characters are split into
 * four segments, and a fifth value is built from their first characters. The last four hex
 * characters of the MD5 hash of each piece are joined in an order chosen by that value mod 3. The
 * day of month and a random number are appended, the result is hashed again, and the day, hour,
 * minute and second in GMT+7 are appended. The random number and the clock make the output differ
 * between calls.
 */
package com.wellero.vas.smartcardreader;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class GenerateSpecialCode {
    public static String getGenerateCode(String cardData) {

        // cardData must have at least 13 characters or substring throws; only indices 0 to 12 are
        // read.
        String txtA = cardData.substring(0,4);
        String txtB = cardData.substring(4,8);
        String txtC = cardData.substring(8,9);
        String txtD = cardData.substring(9,13);

        // This value must parse as an integer or parseInt throws. For example, "1234567890123"
        // gives txt1 "150", and 150 % 3 is 0.
        String txt1 = ""+ txtA.charAt(0) +txtB.charAt(0) +txtD.charAt(0);
        int mod = Integer.parseInt(txt1)%3;


        String hash1 = MD5Hashing.md5(txtA);
        String hash2 = MD5Hashing.md5(txtB);
        String hash3 = MD5Hashing.md5(txtC);
        String hash4 = MD5Hashing.md5(txtD);
        String hash5 = MD5Hashing.md5(txt1);


        // md5 returns 32 hex characters, so each piece is the last four, and the four chosen
        // pieces make a 16-character id.
        String mchta = hash1.substring(((hash1.length()-4)), hash1.length());
        String mchtb = hash2.substring(((hash2.length()-4)), hash2.length());
        String mchtc = hash3.substring(((hash3.length()-4)), hash3.length());
        String mchtd = hash4.substring(((hash4.length()-4)), hash4.length());
        String mcht1 = hash5.substring(((hash5.length()-4)), hash5.length());

        String mchtId = "";
        // In the example, mod 0 orders the pieces b, d, 1, a. A txt1 starting with '-' can give a
        // negative remainder and the empty branch.
        if(mod==0) {
            mchtId = mchtb + mchtd + mcht1 + mchta ;
        }else if(mod==1) {
            mchtId = mcht1 + mchtb + mchta+ mchtd ;
        }
        else if(mod==2) {
            mchtId = mchtb + mcht1 + mchtd + mchta ;
        }
        else
            mchtId = "" ;

        Calendar	c = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
        double day = c.get(Calendar.DATE);
        // Calendar.HOUR is the 12-hour-clock field, from 0 to 11.
        double hours = c.get(Calendar.HOUR);
        double minutes = c.get(Calendar.MINUTE);
        double seconds = c.get(Calendar.SECOND);
        // The "00" pattern pads to two digits, so 7 becomes "07".
        DecimalFormat df = new DecimalFormat("00");
        String strDay = df.format(day);
        String strHours = df.format(hours);
        String strMinutes = df.format(minutes);
        String strSeconds = df.format(seconds);
        int min = 0;
        int max = 100;

        Random r = new SecureRandom();
        // nextInt(100) gives a value from 0 to 99, appended unpadded as one or two digits.
        int i1 = r.nextInt(max - min ) + min;


        mchtId += strDay ;
        mchtId += i1 + "";

        String finalMchtId = MD5Hashing.md5(mchtId);

        // The result is the 32 hex characters of the final hash plus eight time digits. For
        // example, day 5 at 3:04:09 appends "05030409", for 40 characters in all.
        finalMchtId += strDay+strHours+strMinutes+strSeconds;
        return finalMchtId;
    }
}
