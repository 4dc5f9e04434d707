/*
 * Base for tab pages that gives them empty onSelect and onNoSelect hooks and turns off the network
 * touch mask.
 */
package com.rl.ls.fragment.main;

import com.ui.abs.AbsTitleNetFragment;

public abstract class TabContentFragment extends AbsTitleNetFragment {
    public void onSelect() {

    }

    public void onNoSelect() {

    }

    @Override
    protected boolean isTouchMaskForNetting() {
        return false;
    }
}
