/*
 * Message-center screen that puts a fixed title on the bar and turns five rows into shortcuts. All
 * rows share one click handler, which opens StubActivity with intent extras naming a fragment
 * class, a title, and either an id or a type for the list to show.
 */
package com.rl.ls.fragment.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.ui.abs.AbsTitleNetFragment;

public class TopicMsgFragment extends AbsTitleNetFragment implements View.OnClickListener{

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_normal_txt;
	}

	@Override
	protected int getBodyView() {
		return R.layout.topic_message_fragment;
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
		setTitleText("消息中心");
	}
	
	@Override
	protected void initView(View v) {
		// Every row uses this fragment as its listener and onClick tells them apart by view id, so
		// a new row needs both a registration here and a case in the switch.
		v.findViewById(R.id.msg_mytopic).setOnClickListener(this);
		v.findViewById(R.id.msg_pinglun).setOnClickListener(this);
		v.findViewById(R.id.msg_shoucang).setOnClickListener(this);
		v.findViewById(R.id.msg_dianzan).setOnClickListener(this);
		v.findViewById(R.id.msg_cai).setOnClickListener(this);
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

	}
	
	@Override
	public void onClick(View v) {
		// The intent is built before the id is known; a view id with no matching case leaves it
		// unused and nothing starts.
		Intent intent = new Intent(getActivity(),StubActivity.class);
		switch(v.getId()){
			case R.id.msg_mytopic:
				// Only this row targets ListTopicKindFragment, with id "mine". The other four
				// target ListTopicOptFragment and differ only by the "type" extra ("comm", "coll",
				// "zan", "cai") and the title.
				intent.putExtra("fragment", ListTopicKindFragment.class.getName());
				intent.putExtra("title", "我的话题");
				intent.putExtra("id", "mine");
				getActivity().startActivity(intent);
				break;
			case R.id.msg_pinglun:
				intent.putExtra("fragment", ListTopicOptFragment.class.getName());
				intent.putExtra("type", "comm");
				intent.putExtra("title", "评论");
				getActivity().startActivity(intent);
				break;
			case R.id.msg_shoucang:
				intent.putExtra("fragment", ListTopicOptFragment.class.getName());
				intent.putExtra("type", "coll");
				intent.putExtra("title", "收藏");
				getActivity().startActivity(intent);
				break;
			case R.id.msg_dianzan:
				intent.putExtra("fragment", ListTopicOptFragment.class.getName());
				intent.putExtra("type", "zan");
				intent.putExtra("title", "赞");
				getActivity().startActivity(intent);
				break;
			case R.id.msg_cai:
				intent.putExtra("fragment", ListTopicOptFragment.class.getName());
				intent.putExtra("type", "cai");
				intent.putExtra("title", "踩");
				getActivity().startActivity(intent);
				break;
		}
	}
	
	
}
