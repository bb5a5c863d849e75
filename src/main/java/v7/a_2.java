package v7;

/** A Kotlin function value, under the short name the decompiled code uses. */
public interface a_2<R> extends kotlin.Function<R> {
}
