/*
 * Empty support-library Fragment subclass that fragments can share as a common parent.
 */
package com.oblato.mangguo.Base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
