/*
 * Adapts a position-keyed fragment map for FragmentNavigator. setFragments must run before the
 * navigator asks for fragments, since every method reads the map.
 */
package com.elsania.eyehealth.common.utils;

import androidx.fragment.app.Fragment;

import com.aspsine.fragmentnavigator.FragmentNavigatorAdapter;
import com.elsania.common.base.BaseFragment;

import java.util.Map;

/**
 * Serves the fragments of a map to FragmentNavigator; the map key is the position, and each tag is
 * the given tag plus that position.
 */
public class FragmentAdapter implements FragmentNavigatorAdapter {

    private Map<Integer, BaseFragment> fragments;
    private String tag;

    public void setFragments(Map<Integer, BaseFragment> fragments, String tag) {
        this.fragments = fragments;
        this.tag = tag;
    }

    @Override
    public Fragment onCreateFragment(int position) {
        // Returns the map's own instance, so the same fragment object is reused; a missing key
        // gives null.
        return fragments.get(position);
    }

    @Override
    public String getTag(int position) {
        return tag + position;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
