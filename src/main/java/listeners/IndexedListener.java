/*
 * One callback for index-based events; item has no type, so a listener must cast it.
 */
package listeners;

/** Hears an event about the item at an index. */
public interface IndexedListener {
    void onEvent(int index, Object item);
}
