/*
 * Holds one public static mutable string, null until other code assigns it.
 */
package cn.galritec.webapp.firsthelloword.util;

public class RefererUtil {
    public static String referer = null;
}
