package app.form;

/**
 * Marks a validated form input.
 */
public interface FormField {
}
