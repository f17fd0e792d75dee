package org.cocos2dx.HeroStoreHW_Goole;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public final static boolean DEBUG = false;
}
