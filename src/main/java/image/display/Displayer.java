package image.display;

/**
 * Marks the classes that show a loaded image; each has its own way to do it.
 */
public interface Displayer {
}
