package com.ms.packcardopenerfut17;

import com.ms.packcardopenerfut17.customViews.CardDialog;
import com.ms.packcardopenerfut17.customViews.CardPopup;

/**
 * Mutable global settings. screenWidth and screenHeight hold 0 until MainActivity loads the screen
 * metrics.
 */
public class AppSettings {

    public static boolean adsEnabled = true, debugMode = false;
    public static CardPopup cardPopup;
    public static CardDialog cardDialog;
    public static int sortMode = 0, filterMode = 1, viewMode = 1, screenWidth, screenHeight;
    /**
     * onBackPressed reads isPremium, so back navigation works only while this is true.
     */
    public static boolean isPremium = false, soundEnabled = true, animationsEnabled = true;
    /**
     * Player faces and club images are shown on the cards only while these are on; the sync modes
     * (PlayerDatabaseLoader) set them.
     */
    public static boolean faceImagesEnabled = false, clubImagesEnabled = true;
    public static int faceMode, clubMode, syncMode, unlockFacesMode, userGroup;
    public static boolean swapHintShown = false;
}
