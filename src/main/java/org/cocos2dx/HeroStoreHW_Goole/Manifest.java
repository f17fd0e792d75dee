/*
 * Declares the custom permission name used for C2D messaging.
 */
package org.cocos2dx.HeroStoreHW_Goole;

public final class Manifest
{
  public static final class permission {
    public final static String C2D_MESSAGE = "android.appsflyer.sampleapp.permission.C2D_MESSAGE";
  }
}
