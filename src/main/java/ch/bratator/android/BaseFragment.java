package ch.bratator.android;

/**
 * Abstract type that only gathers the entry interfaces shared by fragments.
 */
public abstract class BaseFragment implements cq.d_2, fq.c_2.d_2, jq.a_2 {
}
