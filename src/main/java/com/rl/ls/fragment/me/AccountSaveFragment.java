/*
 * Builds the account security screen, a menu with two rows that each open another screen in this
 * package. initView wires the clicks, the title and body layouts come from resource ids, and both
 * page button hooks return false without acting.
 */
package com.rl.ls.fragment.me;

import android.os.Bundle;
import android.view.View;

import com.rl.ls.Model;
import com.rl.ls.R;
import com.ui.abs.AbsTitleNetFragment;

public class AccountSaveFragment extends AbsTitleNetFragment {
    @Override
    protected int getTitleView() {
        return R.layout.titlebar_me;
    }

    @Override
    protected int getBodyView() {
        return R.layout.account_save_fragment;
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
        setTitleText("账户安全");
    }
    @Override
    protected void initView(View v) {
        // Each row passes the current activity and a fragment class name to Model.startNextAct:
        // the password row names ChangePassFragment and the phone row names ChangePhoneFragment.
        v.findViewById(R.id.changePass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Model.startNextAct(getActivity(), ChangePassFragment.class.getName());
            }
        });
        v.findViewById(R.id.changePhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Model.startNextAct(getActivity(), ChangePhoneFragment.class.getName());
            }
        });
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }
}
