package app.visit;

import f5.g_2;

public interface Applier {
    /**
     * Does nothing by default, so implementers override apply only when they need it.
     */
    default void apply(g_2 g) {

    }
}
