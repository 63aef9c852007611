package com.seltara.questionbank;

/**
 * App-wide settings. URL_SERVER is the quiz server; NetworkService rebuilds its client when it
 * changes, so it is not final.
 */
public class Config {
    public static String URL_SERVER = "http://dev.example:12000/";

    /** Log writes nothing while this is false. */
    public static boolean SHOW_TOAST_AND_LOGS = true;
}
