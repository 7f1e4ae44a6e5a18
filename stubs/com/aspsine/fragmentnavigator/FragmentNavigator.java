/* Stand-in for FragmentNavigator: shows one fragment per position in a container, adding it (by the
   adapter's tag) on first show and hiding the others. */
package com.aspsine.fragmentnavigator;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentNavigator {

    private final FragmentManager fragmentManager;
    private final FragmentNavigatorAdapter adapter;
    private final int containerViewId;
    private int defaultPosition;
    private int currentPosition = -1;

    public FragmentNavigator(FragmentManager fragmentManager, FragmentNavigatorAdapter adapter, int containerViewId) {
        this.fragmentManager = fragmentManager;
        this.adapter = adapter;
        this.containerViewId = containerViewId;
    }

    public void setDefaultPosition(int defaultPosition) {
        this.defaultPosition = defaultPosition;
    }

    /** After a re-creation the restored fragment left visible is the current one; else the default. */
    public void onCreate(Bundle savedInstanceState) {
        currentPosition = defaultPosition;
        if (savedInstanceState != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Fragment fragment = fragmentManager.findFragmentByTag(adapter.getTag(i));
                if (fragment != null && !fragment.isHidden()) {
                    currentPosition = i;
                }
            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void showFragment(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(adapter.getTag(i));
            if (fragment != null && i != position) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag(adapter.getTag(position));
        if (fragment == null) {
            transaction.add(containerViewId, adapter.onCreateFragment(position), adapter.getTag(position));
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        currentPosition = position;
    }
}
