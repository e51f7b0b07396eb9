package com.ms.packcardopenerfut17;

/**
 * Holds an owned and a total count under one name. Both start at 0 and are only ever incremented.
 */
public class NamedTally {

    String name;
    int ownedCount, totalCount;

    public NamedTally(String name) {
        this.name = name;
        this.ownedCount = 0;
        this.totalCount = 0;
    }

    /**
     * An int counter wraps to a negative number after 2147483647 increments.
     */
    public void incrementOwned() {
        this.ownedCount++;
    }

    public void incrementTotal() {
        this.totalCount++;
    }

    public String getName() {
        return name;
    }

    public int getOwnedCount() {
        return ownedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

}
