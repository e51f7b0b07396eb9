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
    public void incrementFirst() {
        this.firstCount++;
    }

    public void incrementSecond() {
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

}
