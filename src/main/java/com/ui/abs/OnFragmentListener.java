/*
 * Callback interface for reporting a newly created support fragment or a back action from one.
 */
package com.ui.abs;

import android.support.v4.app.Fragment;

public interface OnFragmentListener {

    void onFragmentCreated (Fragment newFragment);

    void onFragmentBack (Fragment fragment);

}
