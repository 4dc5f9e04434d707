/*
 * Topic screen with two tabs, new topics and my topics, switched by the step1 and step2 labels.
 * The title button opens AddCardFragment. Each tab is a child fragment added once to the
 * activity's support FragmentManager inside sh_fragment_content and tagged with its class name.
 * Switching tabs hides the current fragment and shows the other instead of replacing it, so each
 * tab keeps its state. mCurrentTabFragmentTag records which tab is on screen.
 */
package com.rl.ls.fragment.jjr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.rl.ls.Model;
import com.rl.ls.R;
import com.ui.abs.AbsTitleNetFragment;

/**
 * 热门话题Fragment
 */
public class CardFragment extends AbsTitleNetFragment {
	/**
	 * Null until the first changeFragment call, so the first hideFragment call does nothing.
	 */
	private String mCurrentTabFragmentTag;
	private TextView step1,step2;
	/**
	 * Tags of the tab fragments; init shows ListNewCardFragment and hides the rest.
	 */
	private String[] classNames = {
			ListNewCardFragment.class.getName(),
			ListMyCardFragment.class.getName(),
	};
	

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_rizufang;
	}

	@Override
	protected int getBodyView() {
		return R.layout.card_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}

	@Override
	protected boolean onPageNext() {
		pageNextComplete();
		Model.startNextAct(getActivity(),
				AddCardFragment.class.getName());
		return true;
	}

	@Override
	protected void initTitle() {
		setTitleText("热门话题");
		setTitleBtn("新建");
	}

	@Override
	protected void initView(final View v) {
		step1 = (TextView) v.findViewById(R.id.step1);
		// A view's findViewById matches its own id, so the click listener is set on step1 itself.
		step1.findViewById(R.id.step1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeFragment(ListNewCardFragment.class.getName());
						// The selected tab gets red with white text, and the other tab goes back
						// to gray text with no background.
						step1.setBackgroundColor(getResources().getColor(R.color.red));
						step1.setTextColor(getResources().getColor(R.color.white));
						step2.setTextColor(getResources().getColor(R.color.gray));
						step2.setBackgroundDrawable(null);
					}
				});
		step2 = (TextView) v.findViewById(R.id.step2);
		step2.findViewById(R.id.step2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeFragment(ListMyCardFragment.class.getName());
						step2.setBackgroundColor(getResources().getColor(R.color.red));
						step2.setTextColor(getResources().getColor(R.color.white));
						step1.setTextColor(getResources().getColor(R.color.gray));
						step1.setBackgroundDrawable(null);
					}
				});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// On a fresh start the hide calls find nothing; once the tab fragments exist under their
		// tags, the other tabs are hidden.
		for (int i = 0; i < classNames.length; i++) {
			if (ListNewCardFragment.class.getName().equals(classNames[i])) {
				try {
					changeFragment(ListNewCardFragment.class.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				hideFragment(classNames[i]);
			}

		}
	}

	private void changeFragment(String className) {
		// The old tab is hidden first; choosing the tab already shown hides it and then shows it
		// again in two separate transactions.
		hideFragment(mCurrentTabFragmentTag);

		Fragment fragment = getActivity()
				.getSupportFragmentManager().findFragmentByTag(className);
		if (fragment != null) {
			FragmentManager ft = getActivity()
					.getSupportFragmentManager();
			// commitAllowingStateLoss lets the switch go through even after the activity has saved
			// its state.
			ft.beginTransaction().show(fragment).commitAllowingStateLoss();
		} else {
			// If creatFragment2 returns null, nothing is added, but the tag is still recorded as
			// current.
			fragment = Model.creatFragment2(className);
			if (fragment != null) {
				FragmentManager ft = getActivity()
						.getSupportFragmentManager();
				ft.beginTransaction()
						.add(R.id.sh_fragment_content, fragment, className)
						.commitAllowingStateLoss();
			}
		}

		mCurrentTabFragmentTag = className;
	}

	private void hideFragment(String tag) {
		if (tag != null) {
			FragmentManager ft = getActivity()
					.getSupportFragmentManager();
			Fragment currentTabFragment = ft.findFragmentByTag(tag);
			if (currentTabFragment != null) {
				ft.beginTransaction().hide(currentTabFragment)
						.commitAllowingStateLoss();
			}
		}
	}

}
