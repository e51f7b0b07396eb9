/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ms.packcardopenerfut17.colors;

class Placeholder {
}
