/*
 * Turns a string of decimal digits into Base64 text by replacing each digit with the two-letter
 * code at that index in PATTERN, and decrypt reverses both steps. encrypt passes each character
 * through getNum2Pattern. decrypt reads the decoded text two characters at a time through
 * getPattern2Num, so the two round-trip only for digit-only input.
 */
package com.it.hitchupnew.utils;

import android.util.Base64;

public class MyCrypter {

    /**
     * Index i holds the code for digit i. The codes must stay distinct and two characters long for
     * decrypt to split them and look them up.
     */
    private static final String [] PATTERN = {"ZQ", "CA", "DQ", "PM", "RC", "FM", "DB", "PS", "HR", "QS"};

    public String encrypt(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char dig = str.charAt(i);
            sb.append(getNum2Pattern(dig));
        }

        String enc = new String(Base64.encode(sb.toString().getBytes(),Base64.NO_WRAP));
        return enc;
    }

    public String decrypt(String str) {
        String enc= new String(Base64.decode(str.getBytes(),Base64.NO_WRAP));

        StringBuilder sb = new StringBuilder();
        // The loop assumes an even length; an odd one makes charAt(i + 1) throw. A pair not found
        // in PATTERN comes back as 0.
        for (int i = 0; i < enc.length(); i+=2) {
            String pat = "" + enc.charAt(i);
            pat += enc.charAt(i + 1);
            sb.append(getPattern2Num(pat));
        }
        return sb.toString();
    }

    public String getNum2Pattern(char ch) {
        // A character that is not a digit makes parseInt throw NumberFormatException, so encrypt
        // fails on it. For example, "42" becomes "RC"+"DQ" before the Base64 step.
        int num = Integer.parseInt("" + ch);

        for (int i = 0; i < PATTERN.length; i++) {
            if (num == i)
                return PATTERN[i];
        }
        return "";
    }

    private int getPattern2Num(String pt) {
        for (int i = 0; i < PATTERN.length; i++) {
            if (PATTERN[i].equals(pt))
                return i;
        }
        return 0;
    }

}
