package factories;

/** Makes new instances for a pool. */
public interface InstanceFactory {
    Object create();
}
