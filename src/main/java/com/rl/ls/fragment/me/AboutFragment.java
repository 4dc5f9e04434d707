/*
 * Shows the about screen. The title and body come from layout resource ids, and once the view
 * exists the version text field is filled from a formatted string resource with the app's version
 * name inserted.
 */
package com.rl.ls.fragment.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.utils.DeviceUtil;
import com.rl.ls.R;
import com.ui.abs.AbsTitleNetFragment;

public class AboutFragment extends AbsTitleNetFragment {
    @Override
    protected int getTitleView() {
        return R.layout.titlebar_me;
    }

    @Override
    protected int getBodyView() {
        return R.layout.about_fragment;
    }

    @Override
    protected int getTitleBarType() {
        return 3;
    }

    @Override
    protected boolean onPageBack() {
        return false;
    }
    @Override
    protected boolean onPageNext() {
        return false;
    }

    @Override
    protected void initTitle() {
        setTitleText("关于");
    }
    @Override
    protected void initView(View v) {
        // The version name is prefixed with an empty string, so a null name becomes the text null
        // instead of failing.
        TextView vis=(TextView) v.findViewById(R.id.version);
        String tr = getResources().getString(R.string.about_version, "" + DeviceUtil.getVersionName(getActivity()));
        vis.setText(tr);

    }
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }
}
