/*
 * Adds nothing to Fragment; serves only as a shared parent type.
 */
package com.mivevel.handdrivercoach.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
