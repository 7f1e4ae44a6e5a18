/*
 * Common parent of the app's fragments; it adds nothing to Fragment itself.
 */
package com.elsania.common.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
