// Stands in for Fragmentation (me.yokeyword:fragmentationx), which Maven Central does not serve: the type
// that loadRootFragment and start take, on androidx fragments.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    SupportFragmentDelegate getSupportDelegate();

    /** True when the fragment has handled the back press. */
    boolean onBackPressedSupport();
}
