package com.ms.packcardopenerfut17;

/**
 * Owned and total player counts of one league, under its id from PlayerDatabaseLoader's tables.
 */
public class League extends NamedTally {

    int id;

    public League(int id, String name) {
        super(name);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
