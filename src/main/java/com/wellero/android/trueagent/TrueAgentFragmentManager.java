/*
 * Shows fragments in one container view through a FragmentManager. Each transaction and back-stack
 * entry is tagged with the fragment's hashCode string. pushFragment stacks a fragment on top, and
 * replaceFragment clears the whole back stack first.
 */
package com.wellero.android.trueagent;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class TrueAgentFragmentManager<T extends Fragment> {
    private FragmentManager mFragmentManager;
    private int mContainerViewId;
    public TrueAgentFragmentManager(FragmentManager fragmentManager, int containerViewId) {
        this.mFragmentManager = fragmentManager;
        this.mContainerViewId = containerViewId;
    }

    public void pushFragment(T fragment) {
        String backStateName = String.valueOf(fragment.hashCode());
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(mContainerViewId, fragment, backStateName);
        // With the back-stack entry, a back press removes the added fragment again.
        transaction.addToBackStack(backStateName);
        transaction.commit();
    }

    public void replaceFragment(T fragment) {
        String backStateName = String.valueOf(fragment.hashCode());
        // Pops every back-stack entry at once, so the new fragment becomes the only entry.
        mFragmentManager.popBackStackImmediate(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(mContainerViewId, fragment, backStateName);
        transaction.addToBackStack(backStateName);
        transaction.commit();
    }
}
