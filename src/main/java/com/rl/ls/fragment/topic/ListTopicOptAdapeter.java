/*
 * List adapter for message-centre topic rows, keyed by a type string. getView fills each recycled
 * row from a TopicBean. For "comm" the row shows my latest comment; for other types it shows a
 * button whose confirmed click sends a cancel request for that row's topic. The reply reaches
 * onNetEnd under the tag "Cancel". On success it marks topic lists as stale and opens a popup
 * anchored on cv, whose submit button runs the listener given to setRefreshOnClickListener.
 */
package com.rl.ls.fragment.topic;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.DialogHelper;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.view.ConfirmPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows of the message-centre lists. type "comm" (topics I commented on) shows my latest comment
 * on each topic; "coll", "zan" and any other type (the disliked list) give each row a button that
 * takes back the favourite, like or dislike. The answer to that request comes back here as
 * "Cancel"; on success a popup tells so, and its confirm button runs the refresh listener.
 */
public class ListTopicOptAdapeter extends BaseAdapter implements NetCallBack {

	private final Context mContext;
	private final ImageLoaderHm<ImageView> mImageLoaderHm;
	private ArrayList<TopicBean> tbList = new ArrayList<TopicBean>();
	private String type = "";
	private View.OnClickListener reFreshListener;
	private ConfirmPopupWindow conWindow;
	/** Anchor for the popup; must be on screen when a cancel succeeds. */
	private final View cv;
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	public ListTopicOptAdapeter(Context context, ImageLoaderHm<ImageView> imageLoader, String type, View cv) {
		this.mContext = context;
		this.mImageLoaderHm = imageLoader;
		// A null type becomes "", which cancelText and cancel treat as the dislike list.
		this.type = type == null ? "" : type;
		this.cv = cv;
	}

	public void setData(ArrayList<TopicBean> items) {
		// The passed list itself is kept, so later addData calls append to the caller's list.
		tbList = items;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<TopicBean> items) {
		// With no list yet, the added items become the list.
		if (tbList != null) {
			tbList.addAll(items);
		} else {
			tbList = items;
		}
		notifyDataSetChanged();
	}

	public void setRefreshOnClickListener(View.OnClickListener reFreshListener) {
		this.reFreshListener = reFreshListener;
	}

	@Override
	public int getCount() {
		return tbList == null ? 0 : tbList.size();
	}

	@Override
	public TopicBean getItem(int position) {
		return tbList == null ? null : tbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView head_img;
		TextView topic_name;
		TextView time;
		TextView topic_content;
		ImageView topic_img;
		TextView huifu;
		View ll_opt;
		TextView btn_cancel;
		TextView txt_zan;
		TextView txt_cai;
		TextView txt_pinglun;
		TextView txt_shoucang;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final ViewHolder h;
		if (v == null) {
			h = new ViewHolder();
			v = View.inflate(mContext, R.layout.list_item_topic_opt, null);
			h.head_img = (ImageView) v.findViewById(R.id.head_img);
			h.topic_name = (TextView) v.findViewById(R.id.topic_name);
			h.time = (TextView) v.findViewById(R.id.time);
			h.topic_content = (TextView) v.findViewById(R.id.topic_content);
			h.topic_img = (ImageView) v.findViewById(R.id.topic_img);
			h.huifu = (TextView) v.findViewById(R.id.huifu);
			h.ll_opt = v.findViewById(R.id.ll_opt);
			h.btn_cancel = (TextView) v.findViewById(R.id.btn_cancel);
			h.txt_zan = (TextView) v.findViewById(R.id.txt_zan);
			h.txt_cai = (TextView) v.findViewById(R.id.txt_cai);
			h.txt_pinglun = (TextView) v.findViewById(R.id.txt_pinglun);
			h.txt_shoucang = (TextView) v.findViewById(R.id.txt_shoucang);
			// The holder is stored as the tag so a recycled row skips the findViewById lookups.
			v.setTag(h);
		} else {
			h = (ViewHolder) v.getTag();
		}
		// Rows are recycled, so every text, visibility and listener below is set again on each
		// call.
		final TopicBean tpBean = getItem(position);

		h.topic_name.setText(StringUtils.isNotEmpty(tpBean.userName) ? tpBean.userName : "神秘人");
		h.topic_content.setText(StringUtils.isNotEmpty(tpBean.content) ? tpBean.content : "帖子内容走丢了~~~");
		// createTime is read as epoch milliseconds; 0 or less leaves the time blank.
		h.time.setText(tpBean.createTime > 0 ? format.format(new Date(tpBean.createTime)) : "");
		// The default avatar is used when the URL is empty or DisplayImage returns false.
		if (!StringUtils.isNotEmpty(tpBean.userUrl)
				|| !mImageLoaderHm.DisplayImage(tpBean.userUrl, h.head_img, false)) {
			h.head_img.setImageResource(R.drawable.yz);
		}
		// Only the first attached image is shown; a topic with no images falls back to the banner.
		String url = tpBean.htImgs != null && tpBean.htImgs.size() > 0 ? tpBean.htImgs.get(0).imgUrl : null;
		if (!StringUtils.isNotEmpty(url) || !mImageLoaderHm.DisplayImage(url, h.topic_img, false)) {
			h.topic_img.setImageResource(R.drawable.topic_banner);
		}
		h.txt_zan.setText(tpBean.upNum + "");
		h.txt_cai.setText(tpBean.downNum + "");
		h.txt_pinglun.setText(tpBean.commentNum + "");
		h.txt_shoucang.setText(tpBean.favoriteNum + "");

		if ("comm".equals(type)) {
			// The list's comments are mine, newest first.
			h.ll_opt.setVisibility(View.GONE);
			if (tpBean.comments != null && tpBean.comments.size() > 0) {
				h.huifu.setVisibility(View.VISIBLE);
				// Only the bean's first comment is shown.
				h.huifu.setText("我的评论：" + tpBean.comments.get(0).content);
			} else {
				h.huifu.setVisibility(View.GONE);
			}
		} else {
			h.huifu.setVisibility(View.GONE);
			h.ll_opt.setVisibility(View.VISIBLE);
			h.btn_cancel.setText(cancelText());
			// A new listener on each bind captures this row's bean, so a recycled view cancels the
			// topic it shows now, not the one it showed before.
			h.btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DialogHelper.showQuestionDialog(mContext, "提示", "确定" + cancelText() + "？",
							new DialogHelper.OnClickYesListener() {
								@Override
								public void onClickYes() {
									// Only Yes sends the request; No does nothing.
									cancel(tpBean.id);
								}
							}, new DialogHelper.OnClickNoListener() {
								@Override
								public void onClickNo() {
								}
							});
				}
			});
		}

		// Taps on the image or the text open the topic detail page with this topic's id.
		View.OnClickListener toDetail = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, StubActivity.class);
				intent.putExtra("fragment", TopicDetailFragment.class.getName());
				intent.putExtra("id", tpBean.id);
				mContext.startActivity(intent);
			}
		};
		h.topic_img.setOnClickListener(toDetail);
		h.topic_content.setOnClickListener(toDetail);
		return v;
	}

	private String cancelText() {
		// "coll" gives 取消收藏, "zan" gives 取消赞, and anything else gives 取消踩; the success popup
		// prefixes 已.
		return "coll".equals(type) ? "取消收藏" : "zan".equals(type) ? "取消赞" : "取消踩";
	}

	private void cancel(String huatiId) {
		// Chooses the request with the same type test as cancelText, so the button text and the
		// request always agree.
		RestNetCallHelper.callNet(mContext, MyNetApiConfig.common,
				"coll".equals(type) ? MyNetRequestConfig.topicCollCancel(mContext, huatiId)
						: "zan".equals(type) ? MyNetRequestConfig.topicZanCancel(mContext, huatiId)
								: MyNetRequestConfig.topicCaiCancel(mContext, huatiId),
				"Cancel", this);
	}

	@Override
	public void onNetNoStart(String id) {
	}

	@Override
	public void onNetStart(String id) {
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// Other tags and failed calls are ignored; a reply without "flag" or "msg" is only logged.
		if ("Cancel".equals(id) && 1 == type) {
			try {
				JSONObject j = new JSONObject(netResponse.body.toString());
				if (j.getInt("flag") == 1) {
					// Topic lists elsewhere show the changed counts on their next resume.
					AppShare.setTopicUpdate(mContext, true);
					initPopubWindow("已" + cancelText());
				} else {
					ToastManager.getInstance(mContext).showText(j.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initPopubWindow(String hint) {
		// A new popup is made for each success; the field keeps it so itemsOnClick can dismiss it.
		conWindow = new ConfirmPopupWindow(mContext, itemsOnClick, hint);
		conWindow.showAtLocation(cv, Gravity.CENTER, 0, 0);
	}

	private final View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any button dismisses the popup; only submit runs the refresh, and only when a
			// listener was set.
			conWindow.dismiss();
			if (v.getId() == R.id.ppwd_submit && reFreshListener != null) {
				reFreshListener.onClick(v);
			}
		}
	};
}
