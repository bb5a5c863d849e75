package k8;

/** A wrapper that hands on the function it adapts (Kotlin's FunctionAdapter, short names). */
public interface f_2 {
    v7.a_2 a();
}
