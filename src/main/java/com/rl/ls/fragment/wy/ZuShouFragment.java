/*
 * Shows one of two house lists, for rent and for sale, inside R.id.zushou_fragment_content, with
 * two title tabs choosing which one is visible. init shows the rental list first, and each tab
 * click calls changeFragment and recolors both tabs. changeFragment and hideFragment work on the
 * activity's support fragment manager and use each page's class name as its tag.
 * mCurrentTabFragmentTag remembers the last page shown so that the next switch can hide it.
 * onResume and onPause report the page to MobclickAgent as a start and end pair.
 */
package com.rl.ls.fragment.wy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.fragment.main.TabContentFragment;
import com.umeng.analytics.MobclickAgent;

public class ZuShouFragment extends TabContentFragment {

    /**
     * Only the rental class in this array is shown by init; every other entry is hidden.
     */
    private String  classNames[]       = new String[] { ListChuZuAllFragment.class.getName(),
                                               ListChuShouAllFragment.class.getName() };

    /**
     * Null until the first changeFragment call. After that it holds the tag of the page last
     * requested, even when that page could not be created.
     */
    private String  mCurrentTabFragmentTag;

    private TextView fangwuchushou;
    private TextView fangwuchuzu;

    @Override
    protected int getBodyView() {
        return R.layout.zushou_fragment;
    }

    @Override
    protected int getTitleView() {
        return R.layout.titlebar_rizufang;
    }

    @Override
    protected int getTitleBarType() {
        return 7;
    }

    @Override
    protected void initTitle() {
        setTitleText("房屋租售");
        setTitleBtn("我的");
    }

    @Override
    protected boolean onPageBack() {
        return false;
    }

    @Override
    protected boolean onPageNext() {
        Model.startNextAct(getActivity(), ListZuShouMyFragment.class.getName());
        return false;
    }

    @Override
    protected boolean isTouchMaskForNetting() {
        return false;
    }

    @Override
    protected void initView(View v) {
        fangwuchuzu = (TextView) v.findViewById(R.id.step1);
        // Calling findViewById on the tab itself returns that same view, because its id matches.
        // The listener reads fangwuchushou, which is assigned only below, but no click can reach
        // it before initView has finished.
        fangwuchuzu.findViewById(R.id.step1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeFragment(ListChuZuAllFragment.class.getName());
                fangwuchuzu.setBackgroundColor(getResources().getColor(R.color.red));
                fangwuchuzu.setTextColor(getResources().getColor(R.color.white));
                fangwuchushou.setTextColor(getResources().getColor(R.color.gray));
                fangwuchushou.setBackground(null);
            }
        });
        fangwuchushou = (TextView) v.findViewById(R.id.step2);
        fangwuchushou.findViewById(R.id.step2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeFragment(ListChuShouAllFragment.class.getName());
                fangwuchushou.setBackgroundColor(getResources().getColor(R.color.red));
                fangwuchushou.setTextColor(getResources().getColor(R.color.white));
                fangwuchuzu.setTextColor(getResources().getColor(R.color.gray));
                fangwuchuzu.setBackground(null);
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Example: classNames is {rental, sale}. At i = 0 the rental list is shown; at i = 1 the
        // sale list is hidden. The hide only has an effect if the manager already holds a fragment
        // with that tag.
        for (int i = 0; i < classNames.length; i++) {
            if (ListChuZuAllFragment.class.getName().equals(classNames[i])) {
                try {
                    changeFragment(ListChuZuAllFragment.class.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                hideFragment(classNames[i]);
            }
        }
    }

    /**
     * 显示当前fragment,隐藏原来的fragment
     * 
     * @param className
     */
    private void changeFragment(String className) {

        // Runs first so that the previous page is hidden in its own transaction. On the first call
        // the tag is null, so nothing is hidden. Choosing the tab that is already shown hides that
        // page and then shows it again.
        hideFragment(mCurrentTabFragmentTag);

        Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag(className);
        if (f != null) {
            FragmentManager ft = getActivity().getSupportFragmentManager();
            ft.beginTransaction().show(f).commitAllowingStateLoss();
        } else {
            f = Model.creatFragment2(className);
            if (f != null) {
                FragmentManager ft = getActivity().getSupportFragmentManager();
                // Adding with className as the tag lets later findFragmentByTag calls reuse this
                // instance instead of creating another one.
                ft.beginTransaction().add(R.id.zushou_fragment_content, f, className).commitAllowingStateLoss();
            }
        }
        mCurrentTabFragmentTag = className;
    }

    /**
     * 隐藏某个fragment
     * 
     * @param tag
     */
    private void hideFragment(String tag) {
        if (tag != null) {
            FragmentManager ft = getActivity().getSupportFragmentManager();
            Fragment fcuurenttab = ft.findFragmentByTag(tag);
            if (fcuurenttab != null) {
                ft.beginTransaction().hide(fcuurenttab).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ZuShou");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ZuShou");
    }
}
