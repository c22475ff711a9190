package com.privaria.project.gamenews.photo.provider;

/** Automatically generated file. DO NOT MODIFY */
public class BuildConfig {
    public static boolean DEBUG = true;
}
