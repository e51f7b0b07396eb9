package com.ms.packcardopenerfut17;

/**
 * Holds two separate counters under one name. Both start at 0 and are only ever incremented.
 */
public class NamedTally {

    String name;
    int firstCount, secondCount;

    public NamedTally(String name) {
        this.name = name;
        this.firstCount = 0;
        this.secondCount = 0;
    }

    /**
     * An int counter wraps to a negative number after 2147483647 increments.
     */
    public void incrementOwned() {
        this.firstCount++;
    }

    public void incrementTotal() {
        this.secondCount++;
    }

    public int getFirstCount() {
        return firstCount;
    }

    public int getSecondCount() {
        return secondCount;
    }

    public String getName() {
        return name;
    }

    // a pack brought a player that was not owned before
    public void addPlayer() {
        incrementOwned();
    }

    public int getOwnedCount() {
        return firstCount;
    }

    public int getTotalCount() {
        return secondCount;
    }

    // what the comparators sort by
    public int getCount() {
        return firstCount;
    }

}
