/*
 * Three constants, NETWORK, DISC_CACHE and MEMORY_CACHE, with ordinals zero to two.
 */
package io.cache;

public enum CacheType {
    NETWORK, DISC_CACHE, MEMORY_CACHE;

    CacheType() {
    }
}
