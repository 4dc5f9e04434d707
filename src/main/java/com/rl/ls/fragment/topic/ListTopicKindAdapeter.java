/*
 * Binds a list of topic beans to list rows and turns taps on a row into network requests. Each row
 * shows the author, the content, the first image and four counters. The like, dislike and
 * favourite taps need a session id; without one they offer login, and with one they raise the
 * counter on screen before the request is sent. Each request goes through RestNetCallHelper with
 * this adapter as the callback and a string tag, and onNetEnd uses that tag to pick its branch. A
 * successful delete opens a popup, anchored on cv, whose submit button calls the refresh listener
 * set by the host.
 */
package com.rl.ls.fragment.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.login.LoginFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.AnimUtils;
import com.rl.ls.utils.DialogHelper;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.view.ConfirmPopupWindow;
import com.rl.ls.view.dialog.AlertDialog;
import com.rl.tools.ToastManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListTopicKindAdapeter extends BaseAdapter implements NetCallBack{

	private final Context mContext;
	private final ImageLoaderHm<ImageView> mImageLoaderHm;
	/**
	 * Can become null through setData or addData; getCount and getItem both treat null as an empty
	 * list.
	 */
	private ArrayList<TopicBean> tbList = new ArrayList<TopicBean>();
	/**
	 * "mine" shows the delete button and "search" hides the share area; any other value hides
	 * delete and shows share.
	 */
	String type="";
	/**
	 * Called only from the popup's submit button after a successful delete, so the host can reload
	 * the list.
	 */
	private View.OnClickListener reFreshListener;
    /**
     * Receives the share area view, whose tag has been set to that row's TopicBean.
     */
    private View.OnClickListener shareListener;
	/**
	 * Holds the most recent popup so itemsOnClick can dismiss it; it is replaced on each
	 * successful delete.
	 */
	private ConfirmPopupWindow conWindow;
	/**
	 * Anchor view for the delete popup, which is shown centred on it.
	 */
	private View cv;

    public ListTopicKindAdapeter(Context context,
                                 ImageLoaderHm<ImageView> imageLoader,String type,View cv) {
        this.mContext = context;
        this.mImageLoaderHm = imageLoader;
		this.type=type;
		this.cv=cv;
	}

	/**
	 * Keeps the caller's list object itself, so a later addData appends into that same list.
	 */
	public void setData(ArrayList<TopicBean> items) {
		tbList = items;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the current list, or adopts the given list as is when none is held.
	 */
	public void addData(ArrayList<TopicBean> items) {
		if (tbList != null) {
			tbList.addAll(items);
		} else
			tbList = items;
		notifyDataSetChanged();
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
		// The id is just the position, so it changes when items are inserted before this row.
		return position;
	}
	
	public void setRefreshOnClickListener(View.OnClickListener reFreshListener) {
        this.reFreshListener = reFreshListener;
    }
	public void setShareOnClickListener(View.OnClickListener shareListener) {
        this.shareListener = shareListener;
    }

	/**
	 * Caches the row's child views, plus the icon backgrounds taken at inflate time, so a recycled
	 * row can be reset without new lookups.
	 */
	class ViewHolder {
		TextView btn_del;
		ImageView head_img;
		TextView topic_name;
		TextView topic_content;
		ImageView topic_img;
		RelativeLayout ll_zan;
		ImageView img_zan;
		TextView txt_zan;
		TextView txt_tip_zan;
		RelativeLayout ll_cai;
		ImageView img_cai;
		TextView txt_cai;
		TextView txt_tip_cai;
		RelativeLayout ll_pinglun;
		ImageView img_pinglun;
		TextView txt_pinglun;
		RelativeLayout ll_shoucang;
		ImageView img_shoucang;
		TextView txt_shoucang;
		ImageView img_tip_shoucang;
		LinearLayout ll_fenxiang;
		ViewGroup ll_main_ani;
		/**
		 * Captured before any tap replaces the icon background, so each holds the row's untapped
		 * look.
		 */
		Drawable zanBg;
		Drawable caiBg;
		Drawable shoucangBg;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final ViewHolder h;
		if (convertView == null) {
			h = new ViewHolder();
			v = View.inflate(mContext, R.layout.list_item_topic_kind, null);
			h.btn_del = (TextView) v.findViewById(R.id.btn_del);
			h.head_img = (ImageView) v.findViewById(R.id.head_img);
			h.topic_name = (TextView) v.findViewById(R.id.topic_name);
			h.topic_content = (TextView) v.findViewById(R.id.topic_content);
			h.topic_img = (ImageView) v.findViewById(R.id.topic_img);
			h.ll_zan = (RelativeLayout) v.findViewById(R.id.ll_zan);
			h.img_zan = (ImageView) v.findViewById(R.id.img_zan);
			h.txt_zan = (TextView) v.findViewById(R.id.txt_zan);
			h.txt_tip_zan = (TextView) v.findViewById(R.id.txt_tip_zan);
			h.ll_cai = (RelativeLayout) v.findViewById(R.id.ll_cai);
			h.img_cai = (ImageView) v.findViewById(R.id.img_cai);
			h.txt_cai = (TextView) v.findViewById(R.id.txt_cai);
			h.txt_tip_cai = (TextView) v.findViewById(R.id.txt_tip_cai);
			h.ll_pinglun = (RelativeLayout) v.findViewById(R.id.ll_pinglun);
			h.img_pinglun = (ImageView) v.findViewById(R.id.img_pinglun);
			h.txt_pinglun = (TextView) v.findViewById(R.id.txt_pinglun);
			h.ll_shoucang = (RelativeLayout) v.findViewById(R.id.ll_shoucang);
			h.img_shoucang = (ImageView) v.findViewById(R.id.img_shoucang);
			h.txt_shoucang = (TextView) v.findViewById(R.id.txt_shoucang);
			h.img_tip_shoucang = (ImageView) v.findViewById(R.id.img_tip_shoucang);
			h.ll_fenxiang = (LinearLayout) v.findViewById(R.id.ll_fenxiang);
			h.zanBg = h.img_zan.getBackground();
			h.caiBg = h.img_cai.getBackground();
			h.shoucangBg = h.img_shoucang.getBackground();
			v.setTag(h);
		} else {
			h = (ViewHolder) v.getTag();
		}
		// Tap handlers swap these icons to a "true" drawable; without this reset, a recycled row
		// would show that state for a different topic.
		h.img_zan.setBackgroundDrawable(h.zanBg);
		h.img_cai.setBackgroundDrawable(h.caiBg);
		h.img_shoucang.setBackgroundDrawable(h.shoucangBg);

		final TopicBean tpBean = getItem(position);

		// Fallback texts replace a missing author name or missing content.
		if(StringUtils.isNotEmpty(tpBean.userName)){

			h.topic_name.setText(tpBean.userName);

		} else {

			h.topic_name.setText("神秘人");
		}

		if (StringUtils.isNotEmpty(tpBean.content)) {

			h.topic_content.setText(tpBean.content);

		} else {

			h.topic_content.setText("帖子内容走丢了~~~");
		}

		if(StringUtils.isNotEmpty(tpBean.userUrl)){

			// When DisplayImage returns false, the default avatar is shown instead.
			if (!mImageLoaderHm.DisplayImage(tpBean.userUrl,
					h.head_img, false)) {

				h.head_img.setImageResource(R.drawable.yz);
			}

		} else {

			h.head_img.setImageResource(R.drawable.yz);
		}

		// Only the first image is used; an empty image list, an empty URL or a false DisplayImage
		// result all fall back to the banner drawable.
		if(tpBean.htImgs.size()>0){
			String url=tpBean.htImgs.get(0).imgUrl;

			if(StringUtils.isNotEmpty(url)){

				if (!mImageLoaderHm.DisplayImage(url,
						h.topic_img, false)) {

					h.topic_img.setImageResource(R.drawable.topic_banner);
				}

			} else {

				h.topic_img.setImageResource(R.drawable.topic_banner);
			}

		}else{

			h.topic_img.setImageResource(R.drawable.topic_banner);
		}
		// Counters are shown as decimal strings, e.g. upNum 12 becomes "12".
		int upNum=tpBean.upNum;
		h.txt_zan.setText(upNum +"");
		h.txt_cai.setText(tpBean.downNum+"");
		h.txt_pinglun.setText(tpBean.commentNum+"");
		h.txt_shoucang.setText(tpBean.favoriteNum+"");

		final String huatiId=tpBean.id;

		if("mine".equals(type)){
			h.btn_del.setVisibility(View.VISIBLE);
		}else{
			h.btn_del.setVisibility(View.GONE);
		}

		if("search".equals(type)){
			h.ll_fenxiang.setVisibility(View.INVISIBLE);
		}else{
			h.ll_fenxiang.setVisibility(View.VISIBLE);
		}

		// Listeners are set again on every bind because recycled views keep the old closures,
		// which hold another row's bean and holder.
		h.btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showQuestionDialog(mContext, "提示",
						"是否删除该话题？", new DialogHelper.OnClickYesListener() {
							@Override
							public void onClickYes() {
								// The delete request is sent only after the user confirms; the
								// "no" branch does nothing.
								delete(tpBean.id);

							}
						}, new DialogHelper.OnClickNoListener() {
							@Override
							public void onClickNo() {

							}
						});
			}
		});
		
		// Opens the detail fragment inside StubActivity, passing the topic id as the "id" extra.
		h.topic_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StubActivity.class);
				intent.putExtra("fragment", TopicDetailFragment.class.getName());
				intent.putExtra("id",tpBean.id);
				mContext.startActivity(intent);

			}
		});

		// Read once per bind, so a login made after this row was bound is only seen once the row
		// is bound again.
		final String session= AccountShare.getSessionId(mContext);
		v.findViewById(R.id.ll_zan).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a session, a dialog appears and its button opens the login screen; no
				// request is sent.
				if (StringUtils.isEmpty(session)) {

					new AlertDialog(mContext).builder()
							.setMsg("请登录后操作~")
							.setNegativeButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Model.startNextAct(mContext, LoginFragment.class.getName());
										}
									}).show();
				}else{
					// Optimistic update: the bean's count is changed before the server answers.
					// Each tap adds one and sends another request; the count survives rebinding,
					// but the icon is reset at the next bind.
					h.img_zan.setBackgroundResource(R.drawable.icon_zan_true);
					tpBean.upNum++;
					h.txt_zan.setText(tpBean.upNum+"");
					zan(huatiId);
					AnimUtils.shake(mContext, h.ll_zan, h.txt_tip_zan);
				}
			}
		});

		v.findViewById(R.id.ll_cai).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(StringUtils.isEmpty(session)){

					new AlertDialog(mContext).builder()
							.setMsg("请登录后操作~")
							.setNegativeButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Model.startNextAct(mContext, LoginFragment.class.getName());
										}
									}).show();
				}else{
					// Same optimistic pattern as the like tap, for the dislike counter.
					h.img_cai.setBackgroundResource(R.drawable.icon_cai_true);
					tpBean.downNum++;
					h.txt_cai.setText(tpBean.downNum+"");
					cai(huatiId);
					AnimUtils.shake(mContext, h.ll_cai,h.txt_tip_cai);

				}
			}
		});

		v.findViewById(R.id.ll_pinglun).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The comment tap opens the same detail screen as the image tap, but only for a
				// logged-in user.
				if (StringUtils.isEmpty(session)) {

					new AlertDialog(mContext).builder()
							.setMsg("请登录后操作~")
							.setNegativeButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Model.startNextAct(mContext, LoginFragment.class.getName());
										}
									}).show();
				}else{
					Intent intent = new Intent(mContext, StubActivity.class);
					intent.putExtra("fragment", TopicDetailFragment.class.getName());
					intent.putExtra("id",tpBean.id);
					mContext.startActivity(intent);

				}
			}
		});

		v.findViewById(R.id.ll_shoucang).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(StringUtils.isEmpty(session)){

					new AlertDialog(mContext).builder()
							.setMsg("请登录后操作~")
							.setNegativeButton("确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Model.startNextAct(mContext, LoginFragment.class.getName());
										}
									}).show();
				}else{
					// Same optimistic pattern, for the favourite counter and its tip image.
					h.img_shoucang.setBackgroundResource(R.drawable.icon_shoucang_true);
					tpBean.favoriteNum++;
					h.txt_shoucang.setText(tpBean.favoriteNum+"");
					shoucang(huatiId);
					AnimUtils.shake(mContext, h.ll_shoucang, h.img_tip_shoucang);
				}
			}
		});
		h.ll_fenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Nothing happens when no share listener has been set.
				if (shareListener != null) {

					// Sets the tag on the clicked view so the host's listener can read the bean
					// with getTag.
					v.setTag(tpBean);
					shareListener.onClick(v);
				}
			}
		});

		return v;
	}

	/**
	 * The tag string "Del" is what onNetEnd matches to choose its handling.
	 */
	private void delete(String delTopicId) {
		RestNetCallHelper.callNet(mContext, MyNetApiConfig.common,
				MyNetRequestConfig.topicMyDelete(mContext,delTopicId), "Del",
				this);
	}

	private void zan(String huatiId) {
		RestNetCallHelper.callNet(mContext, MyNetApiConfig.common,
				MyNetRequestConfig.topicZan(mContext,huatiId), "Zan",
				this);
	}

	private void cai(String huatiId) {
		RestNetCallHelper.callNet(mContext, MyNetApiConfig.common,
				MyNetRequestConfig.topicCai(mContext,huatiId), "Cai",
				this);
	}

	private void shoucang(String huatiId) {
		RestNetCallHelper.callNet(mContext, MyNetApiConfig.common,
				MyNetRequestConfig.topicShoucang(mContext, huatiId), "Shoucang",
				this);
	}

	/**
	 * Start callbacks are ignored; only the end result is handled.
	 */
	@Override
	public void onNetNoStart(String id) {

	}

	@Override
	public void onNetStart(String id) {

	}

	/**
	 * The parameter type hides the field of the same name, so the checks below compare the
	 * callback's result code and not the list mode.
	 */
	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {

		if ("Del".equals(id)) {
			// Only result code 1 is parsed; for any other code no message is shown.
			if (1 == type) {
				try {
					String json = netResponse.body.toString();
					JSONObject j = new JSONObject(json);
					// A flag of 1 means success; any other value shows the server's "msg" text. A
					// JSONException, including a missing key, is only printed.
					int success=j.getInt("flag");
					if(success==1){
						// The list is not changed here; removing the row depends on the host's
						// refresh listener being called from the popup.
						initPopubWindow("该话题删除成功");
						
					}else{
						String txt = j.getString("msg");
						ToastManager.getInstance(mContext).showText(txt);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Like, dislike and favourite replies are handled the same way, each with its own success
		// toast; the counters raised earlier are kept even on failure.
		if ("Zan".equals(id)) {
			if (1 == type) {
				try {
					String json = netResponse.body.toString();
					JSONObject j = new JSONObject(json);
					int success=j.getInt("flag");
					if(success==1){
						ToastManager.getInstance(mContext).showText("点赞成功");
					}else{
						String txt = j.getString("msg");
						ToastManager.getInstance(mContext).showText(txt);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if ("Cai".equals(id)) {
			if (1 == type) {
				try {
					String json = netResponse.body.toString();
					JSONObject j = new JSONObject(json);
					int success=j.getInt("flag");
					if(success==1){
						ToastManager.getInstance(mContext).showText("踩踩成功");
					}else{
						String txt = j.getString("msg");
						ToastManager.getInstance(mContext).showText(txt);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if ("Shoucang".equals(id)) {
			if (1 == type) {
				try {
					String json = netResponse.body.toString();
					JSONObject j = new JSONObject(json);
					int success=j.getInt("flag");
					if(success==1){
						ToastManager.getInstance(mContext).showText("收藏成功");
					}else{
						String txt = j.getString("msg");
						ToastManager.getInstance(mContext).showText(txt);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * popupwindow
	 */
	private void initPopubWindow(String hint) {
		
		// A new popup is built on each successful delete and kept in conWindow so the click
		// handler can dismiss it.
		conWindow = new ConfirmPopupWindow(mContext, itemsOnClick,hint);
		
		conWindow.showAtLocation(cv, Gravity.CENTER, 0, 0);
	}

	/**
	 * Every button in the popup dismisses it; only ppwd_submit also passes the clicked view to the
	 * refresh listener.
	 */
	private final View.OnClickListener itemsOnClick = new View.OnClickListener() {
	
	    public void onClick(final View v) {
	    	conWindow.dismiss();
	        switch (v.getId()) {
	            case R.id.ppwd_submit:
	            	if (reFreshListener != null) {
		                
		                reFreshListener.onClick(v);
		                conWindow.dismiss();
	            	}
	            	break;
				default:
					break;
					
	        }
	    }
	};
}
