/*
 * Contract for items that provide a title and a description string.
 */
package unnamed;

public interface Labeled {
    String getTitle();
    String getDescription();
}
