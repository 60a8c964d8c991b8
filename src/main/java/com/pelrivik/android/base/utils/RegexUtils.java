/*
 * Checks email form: a local part of word characters, dots, plus or hyphen, then @ and a domain
 * with at least one dot-separated label.
 */
package com.pelrivik.android.base.utils;

import java.util.regex.Pattern;

/**
 * Input checks by regular expression.
 */
public class RegexUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmail(CharSequence input) {
        return input != null && EMAIL.matcher(input).matches();
    }
}
