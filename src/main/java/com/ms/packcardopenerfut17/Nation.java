package com.ms.packcardopenerfut17;

/**
 * Owned and total player counts of one nation, under its id from PlayerDatabaseLoader's tables.
 */
public class Nation extends NamedTally {

    int id;

    public Nation(int id, String name) {
        super(name);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
