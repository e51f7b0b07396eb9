/*
 * An empty package-private class with only a no-argument constructor.
 */
package com.ms.packcardopenerfut17.customViews;

class Placeholder {
    Placeholder() {

    }
}
