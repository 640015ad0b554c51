package ch.bratator.android;

/**
 * Abstract type that only gathers the injector and entry interfaces for the main activity.
 */
public abstract class AbstractMainActivityBase
    implements MainActivityInjector,
        cq.a_2,
        fq.a_2.a_3,
        fq.e_2,
        jq.a_2 {
}
