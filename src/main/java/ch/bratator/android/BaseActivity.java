package ch.bratator.android;

/**
 * Abstract type that only gathers the entry interfaces shared by activities.
 */
public abstract class BaseActivity implements cq.b_2, gq.a_2.a_3, gq.b_2.d_2, jq.a_2 {
}
