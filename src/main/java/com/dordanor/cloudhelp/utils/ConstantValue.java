/*
 * Holds shared, non-final static strings that any code may read or overwrite at runtime.
 */
package com.dordanor.cloudhelp.utils;

public class ConstantValue {

    public static String RESULT = "success";
    public static String USER_ID = "";
    public static String RONGCLOUD_TOKEN = "";
    public static String PFNAME = "config";
    //词数量
    public static String MY_WORDS_COUNT = "";


}
