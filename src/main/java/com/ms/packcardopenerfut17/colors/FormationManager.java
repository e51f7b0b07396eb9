package com.ms.packcardopenerfut17.colors;

// plainest compiling form, while its issue is open
public class FormationManager {
    public void refresh() {
    }
}
