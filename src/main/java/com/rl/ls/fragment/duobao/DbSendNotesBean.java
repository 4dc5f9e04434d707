/*
 * Holds one delivery record and builds lists of them from a server reply shaped
 * {"resultObj":{"resultList":[...]}}. It is Serializable so DbSendDetailFragment can receive it
 * through the intent extra "sb".
 */
package com.rl.ls.fragment.duobao;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发货单实体类
 *
 */
public class DbSendNotesBean implements Serializable{

	private static final long serialVersionUID = 4807306008769811729L;
	public String qhId;//商品id
	public String issue;//商品期号
	public String goodsName;//商品名称
	/**
	 * Kept as text; DbSendDetailFragment parses this, sendTime and endTime as millisecond counts
	 * and shows an unavailable message when one is empty.
	 */
	public String luckyTime;//揭晓时间
	public String addressId;//地址id
	public int state;//0补全中奖信息1待收货2已收货3待结单4完成结单
	public String kuaidiName;//快递公司
	public String kuaidiNum;//快递单号
	public String sendTime;//发货时间
	public String endTime;//结单时间
	public String gurl;//商品图url
	
	/**
	 * 获取发件箱中的夺宝列表数据
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<DbSendNotesBean> setSendNotesBeanList(String json) throws JSONException{
		// Each array element must carry all eleven keys, with state read as an int. One missing
		// key throws JSONException and no list is returned, while an empty resultList gives an
		// empty list.
		ArrayList<DbSendNotesBean> bbList = new ArrayList<DbSendNotesBean>();
		JSONObject js = new JSONObject(json);
		JSONObject jo =js.getJSONObject("resultObj");//获取集合最外层的json对象
		JSONArray mj = jo.getJSONArray("resultList");//获取json对象数组
		for (int i = 0; i < mj.length(); i++) {
			JSONObject data = mj.getJSONObject(i);
			DbSendNotesBean sb=new DbSendNotesBean();
			sb.qhId=data.getString("qhId");//商品id
			sb.issue=data.getString("issue");//商品期号
			sb.goodsName=data.getString("goodsName");//商品名称
			sb.luckyTime=data.getString("luckyTime");//揭晓时间
			sb.addressId=data.getString("addressId");//地址id
			sb.state=data.getInt("state");//0补全中奖信息1待收货2已收货3待结单4完成结单
			sb.kuaidiName=data.getString("kuaidiName");//快递公司
			sb.kuaidiNum=data.getString("kuaidiNum");//快递单号
			sb.sendTime=data.getString("sendTime");//发货时间
			sb.endTime=data.getString("endTime");//结单时间
			sb.gurl=data.getString("gurl");//商品图url
			bbList.add(sb);
		}
		return bbList;
	}
}
