package com.ms.packcardopenerfut17.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ms.packcardopenerfut17.PlayerDatabaseLoader;

/**
 * The club's three card types (PlayerDatabaseLoader.packTypes: Non-Rare, Rare, Special) as
 * owned/total rows; PackFragment sets them again after every pack.
 */
public class ColorCounters extends LinearLayout {
    public static MyCardsType goldCount, rareGoldCount, otherCount;

    public ColorCounters(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addView(goldCount = new MyCardsType(context, null));
        addView(rareGoldCount = new MyCardsType(context, null));
        addView(otherCount = new MyCardsType(context, null));
        goldCount.set(PlayerDatabaseLoader.packTypes.get(0));
        rareGoldCount.set(PlayerDatabaseLoader.packTypes.get(1));
        otherCount.set(PlayerDatabaseLoader.packTypes.get(2));
    }
}
