/*
 * Shows a single layout whose click opens a MediaAct popup, anchored to the bottom centre of the
 * host activity's view with id bs. The title text and the title button are both set to empty
 * strings.
 */
package com.rl.ls.fragment.wy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.rl.ls.R;
import com.rl.ls.view.MediaAct;
import com.ui.abs.AbsTitleNetFragment;

public class MediaTempFragment extends AbsTitleNetFragment {
	private LinearLayout mainLay;

	MyTask mtask;
	MediaAct mediaAct;


	@Override
	protected int getTitleView() {
		return R.layout.titlebar_weixiu;
	}

	@Override
	protected int getBodyView() {
		return R.layout.media_temp_fragment;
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
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("");
		setTitleBtn("");
	}

	@Override
	protected void initView(View v) {
		mainLay = (LinearLayout) v.findViewById(R.id.main);

		mtask = new MyTask();

		mainLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every click creates a new popup, replacing the reference kept in mediaAct; null
				// is passed as its second argument.
				mediaAct = new MediaAct(getActivity(), null);
				// Offsets of 0,0 place the popup flush at the bottom and centred horizontally.
				mediaAct
						.showAtLocation((View) getActivity().findViewById(R.id.bs),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			}
		});

	}

	@Override
	protected void init(Bundle savedInstanceState) {

		super.init(savedInstanceState);
	}

	private class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			String result = null;

			return result;

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
		}
	}

}
