/*
 * Declares an empty public class with no fields or methods.
 */
package cn.galritec.webapp.firsthelloword.util;

public class FileConstants {
}
