package io.cache;

/**
 * Target an image is loaded for.
 */
public interface ImageAware {
}
