/*
 * Topic detail page built on AbsListFragment. The first page's reply fills a header view with the
 * topic and gives TopicCommAdpter its comments; later pages only append comments. The header's
 * like, dislike, favourite and comment buttons need a loaded topic and a session, and their
 * replies come back to onNetEnd by tag. Like, dislike and favourite bump the local count and icon,
 * while a comment clears the input and reloads. TopicCommAdpter shares the input bar and Send
 * button for replies and asks for the same reload through its Refresh callback.
 */
package com.rl.ls.fragment.topic;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.base.utils.Utils;
import com.fwrestnet.NetRequest;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.fragment.AbsListFragment;
import com.rl.ls.fragment.login.LoginFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.AnimUtils;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.view.dialog.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题详情：话题的作者、内容和全部图片，赞、踩、收藏与评论，下面分页列出评论。
 * 点“评论”在底部输入框评论话题；点某条评论的内容则回复那条评论（由 TopicCommAdpter 处理）。
 * 传入的 "id" 为话题编号
 */
public class TopicDetailFragment extends AbsListFragment {

	private String id;//话题编号
	/**
	 * Null until the first page arrives; every header click handler checks it, so taps before then
	 * do nothing.
	 */
	private TopicBean topic;//当前显示的话题
	private TopicCommAdpter mAdpter;
	private ImageLoaderHm<View> mImageLoaderHm;
	private View cue;//话题不存在时
	private TextView txt_tip;
	private LinearLayout inputBar;//底部评论输入栏
	private EditText input;
	private TextView send;

	private ImageView head_img;
	private TextView topic_name;
	private TextView time;
	private TextView topic_content;
	private LinearLayout ll_content;//话题图片
	private ImageView img_zan;
	private TextView txt_zan;
	private TextView txt_tip_zan;
	private ImageView img_cai;
	private TextView txt_cai;
	private TextView txt_tip_cai;
	private TextView txt_pinglun;
	private ImageView img_shoucang;
	private TextView txt_shoucang;
	private ImageView img_tip_shoucang;
	private View ll_zan;
	private View ll_cai;
	private View ll_shoucang;

	@Override
	protected int getBodyView() {
		return R.layout.detail_topic_fragment;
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
		setTitleText("话题详情");
	}

	@Override
	protected void initView(View v) {
		// Read before super.initView, which asks for the adapter and the first page using this id.
		id = getActivity().getIntent().getStringExtra("id");
		cue = v.findViewById(R.id.cue);
		txt_tip = (TextView) v.findViewById(R.id.txt_tip);
		inputBar = (LinearLayout) v.findViewById(R.id.ll_send_msg);
		input = (EditText) v.findViewById(R.id.input);
		send = (TextView) v.findViewById(R.id.send);

		View head = LayoutInflater.from(getActivity()).inflate(
				R.layout.head_topic_detail_fragment, null);
		head_img = (ImageView) head.findViewById(R.id.head_img);
		topic_name = (TextView) head.findViewById(R.id.topic_name);
		time = (TextView) head.findViewById(R.id.time);
		topic_content = (TextView) head.findViewById(R.id.topic_content);
		ll_content = (LinearLayout) head.findViewById(R.id.ll_content);
		ll_zan = head.findViewById(R.id.ll_zan);
		img_zan = (ImageView) head.findViewById(R.id.img_zan);
		txt_zan = (TextView) head.findViewById(R.id.txt_zan);
		txt_tip_zan = (TextView) head.findViewById(R.id.txt_tip_zan);
		ll_cai = head.findViewById(R.id.ll_cai);
		img_cai = (ImageView) head.findViewById(R.id.img_cai);
		txt_cai = (TextView) head.findViewById(R.id.txt_cai);
		txt_tip_cai = (TextView) head.findViewById(R.id.txt_tip_cai);
		txt_pinglun = (TextView) head.findViewById(R.id.txt_pinglun);
		ll_shoucang = head.findViewById(R.id.ll_shoucang);
		img_shoucang = (ImageView) head.findViewById(R.id.img_shoucang);
		txt_shoucang = (TextView) head.findViewById(R.id.txt_shoucang);
		img_tip_shoucang = (ImageView) head.findViewById(R.id.img_tip_shoucang);
		// The header goes in before super.initView sets the adapter.
		((ListView) v.findViewById(R.id.listView1)).addHeaderView(head, null, false);

		// Like, dislike and favourite share one pattern: ignored until a topic has loaded, then a
		// login check, then a request whose tag onNetEnd switches on.
		ll_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (topic != null && checkLogin()) {
					RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
							MyNetRequestConfig.topicZan(getActivity(), topic.id), "Zan",
							TopicDetailFragment.this);
				}
			}
		});
		ll_cai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (topic != null && checkLogin()) {
					RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
							MyNetRequestConfig.topicCai(getActivity(), topic.id), "Cai",
							TopicDetailFragment.this);
				}
			}
		});
		ll_shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (topic != null && checkLogin()) {
					RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
							MyNetRequestConfig.topicShoucang(getActivity(), topic.id),
							"Shoucang", TopicDetailFragment.this);
				}
			}
		});
		head.findViewById(R.id.ll_pinglun).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (topic != null && checkLogin()) {
					showCommentInput();
				}
			}
		});
		// Runs last so the header and its listeners exist before the adapter is set and the first
		// load starts.
		super.initView(v);
	}

	/**
	 * True when a user is signed in; otherwise a dialog offers the login page.
	 */
	private boolean checkLogin() {
		// Any non-empty stored session id counts as signed in.
		if (StringUtils.isNotEmpty(AccountShare.getSessionId(getActivity()))) {
			return true;
		}
		new AlertDialog(getActivity()).builder().setMsg("请登录后操作~")
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Model.startNextAct(getActivity(), LoginFragment.class.getName());
					}
				}).show();
		// Returns at once; the dialog's button only opens the login page, and the tap that led
		// here is not repeated after login.
		return false;
	}

	/**
	 * Opens the input bar for a comment on the topic itself; this replaces the Send listener that
	 * a tap on a comment may have set for a reply.
	 */
	private void showCommentInput() {
		// The bar is shown and the keyboard raised before Send is pointed at a topic comment.
		inputBar.setVisibility(View.VISIBLE);
		Utils.showInput(getActivity(), input);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = input.getText().toString();
				// Whitespace-only text is refused, but accepted text is sent untrimmed.
				if (content.trim().length() == 0) {
					ToastManager.getInstance(getActivity()).showText("内容不能为空");
				} else {
					RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
							MyNetRequestConfig.topicHuifu(getActivity(), topic.id, content, 1, ""),
							"Comment", TopicDetailFragment.this);
				}
			}
		});
	}

	@Override
	protected BaseAdapter getBaseAdapter() {
		mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);
		// The adapter gets the input bar, field and Send button so a tap on a comment can point
		// Send at a reply instead.
		mAdpter = new TopicCommAdpter(getActivity(), inputBar, input, send, mImageLoaderHm);
		// A reply that succeeds reloads the topic and its first page of comments.
		mAdpter.setRefreshListener(new TopicCommAdpter.Refresh() {
			@Override
			public void onRefresh() {
				list(false);
			}
		});
		return mAdpter;
	}

	@Override
	protected void itemClick(int i) {
	}

	@Override
	protected NetRequest getNetRequest(int page) {
		// The same request serves both getDatas and loadMoreDatas; only the page number, sent as a
		// string, differs.
		return MyNetRequestConfig.topicDetail(getActivity(), id, page + "");
	}

	@Override
	protected void getDatas(String json) throws JSONException {
		JSONObject j = new JSONObject(json);
		int flag = j.getInt("flag");
		// A flag other than 1 is treated like an empty result, so both cases show the cue: the
		// not-found text for flag 1, otherwise the server's msg.
		ArrayList<TopicBean> list = flag == 1 ? TopicBean.parseDetailJson(json) : new ArrayList<TopicBean>();
		if (list.size() > 0) {
			cue.setVisibility(View.GONE);
			// Only the first bean is used; its comments fill the list rows.
			topic = list.get(0);
			showTopic();
			mAdpter.setData(topic.comments);
		} else {
			cue.setVisibility(View.VISIBLE);
			txt_tip.setText(flag == 1 ? "该话题不存在或已被删除" : "" + j.getString("msg"));
		}
	}

	@Override
	protected void loadMoreDatas(String json) throws JSONException {
		ArrayList<TopicBean> list = TopicBean.parseDetailJson(json);
		if (list.size() > 0) {
			// Later pages add only their first bean's comments; the header is not updated from
			// them.
			mAdpter.addData(list.get(0).comments);
		}
	}

	@Override
	protected int getTotalRecords(String json) throws JSONException {
		JSONObject j = new JSONObject(json);
		if (j.getInt("flag") != 1) {
			return 0;
		}
		// The total counts the topic's comments, the rows of this list.
		return j.getJSONObject("resultObj").getInt("totalCount");
	}

	private void showTopic() {
		topic_name.setText(StringUtils.isNotEmpty(topic.userName) ? topic.userName : "神秘人");
		topic_content.setText(StringUtils.isNotEmpty(topic.content) ? topic.content : "帖子内容走丢了~~~");
		time.setText(topic.createTime > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA).format(new Date(topic.createTime)) : "");
		if (!StringUtils.isNotEmpty(topic.userUrl)
				|| !mImageLoaderHm.DisplayImage(topic.userUrl, head_img, false)) {
			head_img.setImageResource(R.drawable.yz);
		}
		// Cleared first so a reload does not add the images twice.
		ll_content.removeAllViews();
		// 200dp in pixels: a density of 3 gives 600.
		int height = (int) (200 * getResources().getDisplayMetrics().density);
		for (TopicBean.HeadImg img : topic.htImgs) {
			ImageView iv = new ImageView(getActivity());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height);
			// A raw 10 pixels, not scaled by density.
			lp.topMargin = 10;
			iv.setLayoutParams(lp);
			// Same fallback as the avatar: the banner when the URL is empty or DisplayImage
			// returns false.
			if (!StringUtils.isNotEmpty(img.imgUrl)
					|| !mImageLoaderHm.DisplayImage(img.imgUrl, iv, false)) {
				iv.setImageResource(R.drawable.topic_banner);
			}
			ll_content.addView(iv);
		}
		showCounts();
	}

	private void showCounts() {
		txt_zan.setText(topic.upNum + "");
		txt_cai.setText(topic.downNum + "");
		txt_pinglun.setText(topic.commentNum + "");
		txt_shoucang.setText(topic.favoriteNum + "");
	}

	@Override
	public void onNetEnd(String tag, int type, NetResponse netResponse) {
		if (("Zan".equals(tag) || "Cai".equals(tag) || "Shoucang".equals(tag)
				|| "Comment".equals(tag)) && 1 == type) {
			try {
				JSONObject j = new JSONObject(netResponse.body.toString());
				// Other tags, and replies whose type is not 1, go straight to super.
				if (j.getInt("flag") == 1) {
					// Other lists reload on their next resume.
					AppShare.setTopicUpdate(getActivity(), true);
					if ("Zan".equals(tag)) {
						// Counts are bumped locally instead of re-read, so the header changes
						// without a reload.
						topic.upNum++;
						img_zan.setBackgroundResource(R.drawable.icon_zan_true);
						AnimUtils.shake(getActivity(), ll_zan, txt_tip_zan);
						ToastManager.getInstance(getActivity()).showText("点赞成功");
					} else if ("Cai".equals(tag)) {
						topic.downNum++;
						img_cai.setBackgroundResource(R.drawable.icon_cai_true);
						AnimUtils.shake(getActivity(), ll_cai, txt_tip_cai);
						ToastManager.getInstance(getActivity()).showText("踩踩成功");
					} else if ("Shoucang".equals(tag)) {
						topic.favoriteNum++;
						img_shoucang.setBackgroundResource(R.drawable.icon_shoucang_true);
						AnimUtils.shake(getActivity(), ll_shoucang, img_tip_shoucang);
						ToastManager.getInstance(getActivity()).showText("收藏成功");
					} else {
						Utils.hiddenInput(getActivity(), input);
						input.setText("");
						// INVISIBLE, not GONE, so the bar keeps its space in the layout.
						inputBar.setVisibility(View.INVISIBLE);
						ToastManager.getInstance(getActivity()).showText("评论成功");
						// Unlike the counters, a comment reloads the topic and comments from the
						// server, which also brings the new commentNum.
						list(false);
					}
					// Runs after each of the four successful actions.
					showCounts();
				} else {
					// On failure the icons and counts stay as they were.
					ToastManager.getInstance(getActivity()).showText(j.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onNetEnd(tag, type, netResponse);
	}

	@Override
	public void onDestroy() {
		if (mImageLoaderHm != null) {
			// Stops the image loader created in getBaseAdapter.
			mImageLoaderHm.stop();
		}
		super.onDestroy();
	}
}
