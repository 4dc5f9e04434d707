package com.rl.ls.fragment.topic;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fwrestnet.NetRequest;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题列表：某一分类的话题（传入的 id 为分类编号）、全部话题（id 为空，如“精选话题”），
 * 或我的话题（id 为 "mine"，每行可删除）
 */
public class ListTopicKindFragment extends AbsListFragment {

	private static final String MINE = "mine";

	private ListTopicKindAdapeter mAdapeter;
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	private View cue;//没有数据时
	private TextView txt_tip;//没有数据时显示的消息
	private String id = "";//话题分类编号，"mine" 为我的话题
	private String title;

	@Override
	protected BaseAdapter getBaseAdapter() {
		mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
		// "mine" shows each row's delete button; the anchor for the popup after a delete is the
		// tip view, which is always on the page.
		mAdapeter = new ListTopicKindAdapeter(getActivity(), mImageLoaderHm,
				MINE.equals(id) ? MINE : "kind", cue);
		return mAdapeter;
	}

	@Override
	protected int getBodyView() {
		return R.layout.list_normal_fragment;
	}

	@Override
	protected void initView(View v) {
		cue = v.findViewById(R.id.cue);
		txt_tip = (TextView) v.findViewById(R.id.txt_tip);
		// Read before super.initView, which asks for the adapter and the first page.
		String kind = getActivity().getIntent().getStringExtra("id");
		// A missing extra becomes "", which requests all topics through topicKindList.
		id = kind == null ? "" : kind;
		title = getActivity().getIntent().getStringExtra("title");
		super.initView(v);
	}

	@Override
	protected void itemClick(int position) {
		// Positions outside the rows (the load-more footer) open nothing.
		if (position < 0 || position >= mAdapeter.getCount()) {
			return;
		}
		Intent intent = new Intent(getActivity(), StubActivity.class);
		intent.putExtra("fragment", TopicDetailFragment.class.getName());
		intent.putExtra("id", mAdapeter.getItem(position).id);
		getActivity().startActivity(intent);
	}

	@Override
	protected NetRequest getNetRequest(int page) {
		// Both lists ask for 10 rows per page.
		return MINE.equals(id) ? MyNetRequestConfig.topicMyList(getActivity(), page, 10)
				: MyNetRequestConfig.topicKindList(getActivity(), id, page, 10);
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		JSONObject j = new JSONObject(json);
		int flag = j.getInt("flag");
		if (flag == 1) {
			ArrayList<TopicBean> tbList = TopicBean.parseDetailJson(json);
			if (tbList.size() == 0) {
				cue.setVisibility(View.VISIBLE);
				txt_tip.setText(MINE.equals(id) ? "新话题正在等着您创建~~~" : "这里还没有话题~~~");
			} else {
				cue.setVisibility(View.GONE);
			}
			// Set even when the list is empty, so rows from an earlier load are cleared.
			mAdapeter.setData(tbList);
		} else if (flag == -2) {
			// On -2 or any other flag the adapter keeps its previous rows; only the tip changes.
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText("服务器连接异常，请稍后重试");
		} else {
			cue.setVisibility(View.VISIBLE);
			// getString throws JSONException out of getDatas when msg is absent.
			txt_tip.setText("" + j.getString("msg"));
		}
		// This list is now up to date with any topic posted, commented on or deleted.
		AppShare.setTopicUpdate(getActivity(), false);
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		// The flag is not checked here; whatever rows parse are appended.
		mAdapeter.addData(TopicBean.parseDetailJson(json));
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		JSONObject j = new JSONObject(json);
		// A failed reply reports 0 records.
		if (j.getInt("flag") != 1) {
			return 0;
		}
		return j.getJSONObject("resultObj").getInt("totalCount");
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

	@Override
	protected void initTitle() {
		if (StringUtils.isNotEmpty(title)) {
			setTitleText(title);
		} else {
			setTitleText("话题列表");
		}
	}

	@Override
	public void onResume() {
		// Reloads when a topic was posted, commented on or changed on another page.
		if (AppShare.isTopicUpdate(getActivity())) {
			list(false);
		}
		// After a delete, the popup's confirm button reloads the list.
		mAdapeter.setRefreshOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				list(true);
			}
		});
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Null if getBaseAdapter never ran.
		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}
		super.onDestroy();
	}
}
