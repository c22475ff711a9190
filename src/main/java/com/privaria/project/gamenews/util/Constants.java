/*
 * Holds shared constants: an interval value, a download address, and another app's package name
 * and activity class name.
 */
package com.privaria.project.gamenews.util;

public class Constants {

    public static final long PUSH_INTERVAL = 60000;
    public static final String FLASH_URL = "http://downloads.example/upload/com.adobe.flashplayer.apk";
    public static final String EASYGAME_PACKAGENAME = "com.privaria.easyGame";
    public static final String EASYGAME_ACTNAME = "com.privaria.easyGame.activity.LogoActivity";

}
