/*
 * Shows a review screen from the details_assess_fragment layout under a title bar. It only looks
 * up assess_show_img and sends no requests itself.
 */
package com.rl.ls.fragment.wy.carry;

import android.view.View;
import android.widget.ImageView;

import com.rl.ls.R;
import com.ui.abs.AbsTitleNetFragment;

/*
 * 商品评价
 */
public class DetailAssessFragment extends AbsTitleNetFragment {

	private ImageView assess_show_img;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_carry_detail_none;
	}

	@Override
	protected int getBodyView() {
		return R.layout.details_assess_fragment;
	}

	@Override
	protected int getTitleBarType() {

		return 0;
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

	/**
	 * Left empty, so this screen sets no title text.
	 */
	@Override
	protected void initTitle() {

	}

	@Override
	protected void initView(View v) {
		
		assess_show_img = (ImageView) v.findViewById(R.id.assess_show_img);

	}

}
