// Stands in for Fragmentation (me.yokeyword:fragmentationx): the fragment transactions behind start, pop
// and loadRootFragment, on androidx's FragmentManager.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SupportFragmentDelegate {
    private final Fragment mFragment;

    SupportFragmentDelegate(Fragment fragment) {
        mFragment = fragment;
    }

    /** Adds the fragment to the container without a back stack entry. */
    static void loadRootFragment(FragmentManager fm, int containerId, ISupportFragment toFragment) {
        fm.beginTransaction().add(containerId, (Fragment) toFragment).commitAllowingStateLoss();
    }

    /**
     * Opens the fragment over this one, in the same container, and hides this one until it is popped.
     * A page that a pager placed has no container of its own (id 0): the fragment holding the pager
     * starts it instead, so the new screen covers the whole pager.
     */
    public void start(ISupportFragment toFragment) {
        Fragment from = mFragment;
        while (from.getId() == 0 && from.getParentFragment() != null) {
            from = from.getParentFragment();
        }
        from.getParentFragmentManager().beginTransaction()
                .add(from.getId(), (Fragment) toFragment)
                .hide(from)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /** Pops this fragment, then opens the new one over the fragment that was under it. */
    public void startWithPop(ISupportFragment toFragment) {
        FragmentManager fm = mFragment.getParentFragmentManager();
        Fragment under = null;
        for (Fragment fragment : fm.getFragments()) {
            if (fragment != mFragment && fragment.getId() == mFragment.getId() && fragment.isHidden()) {
                under = fragment;
            }
        }
        fm.popBackStack();
        FragmentTransaction transaction = fm.beginTransaction().add(mFragment.getId(), (Fragment) toFragment);
        if (under != null) {
            transaction.hide(under);
        }
        transaction.addToBackStack(null).commitAllowingStateLoss();
    }

    public void pop() {
        mFragment.getParentFragmentManager().popBackStack();
    }
}
