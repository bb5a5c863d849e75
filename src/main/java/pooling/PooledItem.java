package pooling;

/** An empty poolable item. */
public final class PooledItem {
}
