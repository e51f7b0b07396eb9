package com.ms.packcardopenerfut17.colors;

// plainest compiling form, while its issue is open
public class PlayerPoolManager {
    public void refresh() {
    }
}
