/*
 * Shows a list of cards, each with a title, content, comment count and up to three thumbnail
 * images fetched through the shared image loader. When the adapter is built with flag 2, each row
 * gets a delete control. It asks for confirmation, sends a delete request for that card, and on
 * success tells the listener registered through setRefreshListener to reload. setData swaps in a
 * new backing list and addData appends to it; both notify the list so it redraws. Rows reuse the
 * recycled view, so getView resets every image slot before binding.
 */
package com.rl.ls.fragment.adpter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.CardBean.Item;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.utils.UtilsGetSbid;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardAdpter extends BaseAdapter {
    /**
     * Can become null through setData(null); getCount then reports 0 rows.
     */
    private ArrayList<Item> datas = new ArrayList<Item>();
    private Context mContext;
    private ImageLoaderHm<View> mImageLoaderHm;
    /**
     * Fixed at construction; getView only checks for the value 2.
     */
    int flag;

    public CardAdpter(Context c, ImageLoaderHm<View> imageLoaderHm, int flag) {
        mContext = c;
       this.mImageLoaderHm = imageLoaderHm;
       this.flag = flag;
    }

    public void setData(ArrayList<Item> items) {
        // Keeps the caller's list reference as the backing list, so a later addData appends into
        // that same list.
        this.datas = items;
        this.notifyDataSetChanged();
    }

    public void addData(ArrayList<Item> items) {
        if (datas != null) {
            // Appends after the existing rows, so 10 shown rows plus 10 new items give 20. If the
            // list was set to null, the new list becomes the backing list instead.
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View item = v;
        // Inflates only when there is no recycled view; otherwise the old row's views are reused
        // and rebound below.
        if (item == null) {
            item = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_card, null);
        }
        TextView txt01 = (TextView) item.findViewById(R.id.txt01);
        TextView txt02 = (TextView) item.findViewById(R.id.txt02);
        TextView txt03 = (TextView) item.findViewById(R.id.txt03);
        TextView txt04 = (TextView) item.findViewById(R.id.txt04);
        ImageView img01 = (ImageView) item.findViewById(R.id.img01);
        ImageView img02 = (ImageView) item.findViewById(R.id.img02);
        ImageView img03 = (ImageView) item.findViewById(R.id.img03);
        LinearLayout lin01 = (LinearLayout) item.findViewById(R.id.lin01);
        // Read straight from the list; the list only asks for positions below getCount.
        Item i = datas.get(position);
        txt01.setText(i.title);
        txt02.setText(i.content);
        // A comment count that arrives as the text "null" is shown as 0; any other value is shown
        // as it is.
        if("null".equals(i.commentNum)){
        	txt03.setText("0");
        }else{
        	txt03.setText(i.commentNum);
        }
        // flag 2 shows the delete button for each card
        if(flag == 2){
        	txt04.setVisibility(View.VISIBLE);
        	// The listener reads the card from the view's tag at click time. Since the tag is
        	// reset on every bind, a recycled row deletes the card it currently shows.
        	txt04.setTag(i);
        	txt04.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					final Item c = (Item)arg0.getTag();
					 // The dialog's negative button carries the delete action and the positive
					 // button only cancels. A null listener just closes the dialog.
					 new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.Theme_Default_AlertDialog))
					 .setNegativeButton("删除", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							// The dialog is dismissed before the request starts, so it does not
							// wait on the network.
							cardDelete(c.id);
						}
					}).setPositiveButton("取消", null)
		                .setMessage("确定删除?")
		                .show();
				}
			});
        }else{
        	// INVISIBLE keeps the control's space, so rows keep the same layout whether or not
        	// deletion is allowed.
        	txt04.setVisibility(View.INVISIBLE);
        }
        // All three slots and the image row are reset before binding, so a recycled row never
        // keeps images from the card it showed before.
        img01.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        img02.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        img03.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        lin01.setVisibility(View.GONE);
    	img01.setVisibility(View.INVISIBLE);
    	img02.setVisibility(View.INVISIBLE);
    	img03.setVisibility(View.INVISIBLE);	
        // A missing, empty or literal "null" image field returns early, leaving the image row
        // gone.
        if(i.image == null || "".equals(i.image ) || "null".equals(i.image ) ){
        	return item;
        }else{
        	lin01.setVisibility(View.VISIBLE);
        	String it = i.image ;
        	LogTracker.traceE("吐吐吐吐吐————————"+it);
        	// comma-separated image urls, at most the first three are shown
        	String[] ii =  i.image .split(",");
        	// For "a,b,c,d" only a, b and c are shown. For "a" only img01 becomes visible and the
        	// other two stay invisible.
        	for(int j = 0;j<ii.length;j++){
        		if(j==0){
        			img01.setVisibility(View.VISIBLE);
        			 String url = ii[j];
        		        if (url != null) {
        		            // When the loader returns false, the placeholder drawable is set on
        		            // the slot.
        		            if (!mImageLoaderHm.DisplayImage(url, img01, false)) {
        		                img01.setImageResource(R.drawable.pic_bg);
        		            }
        		        }
        		}else if(j==1){
        			img02.setVisibility(View.VISIBLE);
        			 String url = ii[j];
        		        if (url != null) {
        		            if (!mImageLoaderHm.DisplayImage(url, img02, false)) {
        		                img02.setImageResource(R.drawable.pic_bg);
        		            }
        		        }
        		}else if(j==2){
        			img03.setVisibility(View.VISIBLE);
        			 String url =  ii[j];
        		        if (url != null) {
        		            if (!mImageLoaderHm.DisplayImage(url, img03, false)) {
        		                img03.setImageResource(R.drawable.pic_bg);
        		            }
        		        }
        		}
        	}
        	
        }
        return item;
    }
    
    /**
     * Sends the delete request with the device id from UtilsGetSbid, the stored user's id and the
     * card id, tagged "cardDelete". Only request code 1 is handled. There, a JSON body with flag 1
     * shows a success toast and triggers a refresh, and any other flag shows a failure toast. A
     * body that fails to parse is only logged, with no toast.
     */
    private void cardDelete(final String cardId){
 			RestNetCallHelper.callNet(mContext, MyNetApiConfig.common,
 					MyNetRequestConfig.cardDelete(mContext,
 							UtilsGetSbid.getSbId(mContext),
 							AccountShare.getUserBean(mContext).id , cardId),
 					"cardDelete", new  NetCallBack(){
 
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
 										ToastManager.getInstance(mContext).showText("删除成功");
 										// setRefreshListener must have been called before a delete
 										// can succeed, since this call goes through the field
 										// without a check.
 										mListViewListener.onRefresh();
 									}else{
 										ToastManager.getInstance(mContext).showText("删除失败");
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

    /**
     * Set through setRefreshListener and used only after a successful delete.
     */
    Refresh mListViewListener;

    public interface Refresh {
        void onRefresh();
    }
}
