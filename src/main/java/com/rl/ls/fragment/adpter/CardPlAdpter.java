/*
 * Lists the comments on a card, each with avatar, name, relative time, content, a floor number and
 * an optional replied-to user. The host screen passes in its input bar, text field and send
 * button, and the adapter shares them. Tapping reply on a row shows the bar, opens the keyboard
 * and rebinds the send button so the next send posts a reply to that comment. A successful reply
 * hides the keyboard, clears and hides the bar, and asks the registered listener to refresh.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.base.utils.Utils;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.CardDetailBean.Item;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.UtilsGetSbid;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPlAdpter extends BaseAdapter {
    private ArrayList<Item> datas = new ArrayList<Item>();
    private Context mContext;
    /**
     * A single Calendar created with the adapter and reused for every row's time text.
     */
    private Calendar c = Calendar.getInstance();
    private ImageLoaderHm<View> mImageLoaderHm;
    /**
     * The input bar, text field and send button belong to the host layout. The adapter only shows,
     * hides, clears and rebinds them.
     */
    private LinearLayout in;
    private  EditText input;
 	 private  TextView send;

    public CardPlAdpter(Context c, LinearLayout in, EditText input, TextView send, ImageLoaderHm<View> imageLoaderHm) {
        mContext = c;
        this.in = in;
        this.input = input;
        this.send = send;
        this.mImageLoaderHm = imageLoaderHm;
    }

    public void setData(ArrayList<Item> items) {
        this.datas = items;
        this.notifyDataSetChanged();
    }

    public void addData(ArrayList<Item> items) {
        if (datas != null) {
            datas.addAll(items);
        } else {
            datas = items;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Item getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        View item = v;
        if (item == null) {
            item = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_card_pl, null);
        }
        TextView name = (TextView) item.findViewById(R.id.name);
        ImageView img = (ImageView) item.findViewById(R.id.img);
        TextView time = (TextView) item.findViewById(R.id.time);
        TextView content = (TextView) item.findViewById(R.id.content);
        TextView lou = (TextView) item.findViewById(R.id.lou);
        TextView huifuName = (TextView) item.findViewById(R.id.huifuName);
        LinearLayout huifuNameLin = (LinearLayout) item.findViewById(R.id.huifuNameLin);
        Item i = datas.get(position);
        String u = i.userUrl;
        // When userUrl is null the loader is not called. When the loader returns false, the
        // placeholder avatar is set.
        if (u != null) {
            if (!mImageLoaderHm.DisplayImage(u, img, false)) {
                img.setImageResource(R.drawable.max_img);
            }
        }
        if(!StringUtils.isEmpty(i.userName)){
        	name.setText(i.userName);
        	
        }else{
        	try {
				name.setText(i.userName.substring(0, 1)+"**");
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        }
        time.setText(Utils.stringTime(c,i.createTime));
        content.setText(i.content);
        // The floor number is 1-based, so position 0 shows "1楼" and position 4 shows "5楼".
        lou.setText((position+1)+"楼");
        // The reply-to line is hidden when commentUser is null, the text "null", or only
        // whitespace.
        if(i.commentUser == null || "null".equals(i.commentUser) || i.commentUser.trim().length()<=0){
        	huifuNameLin.setVisibility(View.GONE);
        }else{
        	if(!StringUtils.isEmpty(i.commentUser)){
        		huifuName.setText(i.commentUser);
            	
            }else{
            	try {
            		huifuName.setText(i.commentUser.substring(0, 1)+"**");
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
            	
            }
        	huifuNameLin.setVisibility(View.VISIBLE);
        }
       // Captured as final so the nested listeners can send the reply against this row's post.
       final String postId = i.postId;
        // the reply button carries the id of the comment being replied to
        item.findViewById(R.id.huifu).setTag(i.id);
        item.findViewById(R.id.huifu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				 in.setVisibility(View.VISIBLE);
				 Utils.showInput(mContext, input);
				 // The tag holds the tapped comment's id, which becomes the parent of the reply.
				 final String parentId = v.getTag().toString();
				 // Each reply tap replaces the send listener. Only the most recently tapped
				 // comment is used as the parent, and earlier taps are dropped.
				 send.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View view) {
	                        String content = input.getText().toString();
	                        // Whitespace-only input shows a toast and sends nothing.
	                        if(content.trim().length()==0){
	                        	ToastManager.getInstance(mContext).showText("内容不能为空");
	                        }else{
	                        	 huif(postId, parentId, content);
	                        }
	                       
	                    }
	                });
			}
		});

        return item;
    }
    /**
     * Posts a reply with the device id, user id, post id, text and parent comment id, tagged
     * "cardHuifu". Only request code 1 is handled. On flag 1 the bar is cleared and hidden before
     * the refresh. On any other flag the text stays in the field so it can be sent again. Parse
     * errors are only logged.
     */
    private void huif(String infoID,String parentId,String content){
 		RestNetCallHelper.callNet(mContext, MyNetApiConfig.common,
 				MyNetRequestConfig.cardHuifu(mContext,
 							UtilsGetSbid.getSbId(mContext),
 							AccountShare.getUserBean(mContext).id , infoID,content,parentId),
 					"cardHuifu", new  NetCallBack(){

 						@Override
 						public void onNetStart(String requestID) {
 						}

 						@Override
 						public void onNetNoStart(String requestID) {
 							
 						}

 						@Override
 						public void onNetEnd(String requestID, int requestCode,
 								NetResponse netResponse) {
 						
 							if (1==requestCode) {
 								
 								try {
 									String ret = netResponse.body.toString();
 									JSONObject jo = new JSONObject(ret);
 									int flag = jo.getInt("flag");
 									if(flag==1){
 										Utils.hiddenInput(mContext, input);
 										input.setText("");
 	                                    // INVISIBLE hides the bar but keeps its space in the host
 	                                    // layout.
 	                                    in.setVisibility(View.INVISIBLE);
 										// A refresh listener must be registered before a reply can
 										// succeed.
 										mListViewListener.onRefresh();
 										ToastManager.getInstance(mContext).showText("评论成功");
 									}else{
 										ToastManager.getInstance(mContext).showText("评论失败,请稍后再试");
 									}
 									
 								} catch (JSONException e) {
 									e.printStackTrace();
 								}
 							}
 						}

 					});
 		
 	}
    public void setRefreshListener(Refresh onRefreshListener) {
        mListViewListener = onRefreshListener;
    }

    Refresh mListViewListener;

    public interface Refresh {
        void onRefresh();
    }
}
