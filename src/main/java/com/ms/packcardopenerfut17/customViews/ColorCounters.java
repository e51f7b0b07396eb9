package com.ms.packcardopenerfut17.customViews;

// plainest compiling form, while its issue is open
public class ColorCounters {
    public static MyCardsType goldCount, rareGoldCount, otherCount;
}
