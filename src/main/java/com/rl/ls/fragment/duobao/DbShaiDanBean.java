/*
 * Holds one shared-order post and parses a list of them from a reply shaped
 * {"resultObj":{"resultList":[...]}}, reading every field as a string.
 */
package com.rl.ls.fragment.duobao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒单类
 *
 */
public class DbShaiDanBean {
	public String id;//晒单编号
	public String issue;//期号
	public String qhId;//商品id
	public String luckyNum;//幸运号码
	public String buyNum;//购买次数
	public String title;//标题
	public String context;//描述
	public String goodsName;//商品名称
	/**
	 * Read from its own key goodsId, separate from qhId above.
	 */
	public String goodsId;//商品id
	public String userPic;//用户头像
	public String nickName;//晒单人
	public String createTime;//晒单时间
	public String finishTime;//夺宝成功时间
	public String url1;//晒图1
	public String url2;//晒图2
	public String url3;//晒图3
	
	/**
	 * 获取晒单列表数据
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<DbShaiDanBean> setDbShareBeanList(String json) throws JSONException{
		// Each element must carry all sixteen keys. If one is missing, getString throws
		// JSONException and the whole call fails with no partial list. Counts such as buyNum and
		// times such as createTime stay as text for the caller to convert.
		ArrayList<DbShaiDanBean> sdList = new ArrayList<DbShaiDanBean>();
		JSONObject js = new JSONObject(json);
		JSONObject jo =js.getJSONObject("resultObj");//获取集合最外层的json对象
		JSONArray mj = jo.getJSONArray("resultList");//获取json对象数组
		for (int i = 0; i < mj.length(); i++) {
			JSONObject data = mj.getJSONObject(i);
			DbShaiDanBean sd=new DbShaiDanBean();
			sd.id=data.getString("id");
			sd.issue=data.getString("issue");
			sd.qhId=data.getString("qhId");
			sd.luckyNum=data.getString("luckyNum");
			sd.buyNum=data.getString("buyNum");
			sd.title=data.getString("title");
			sd.context=data.getString("context");
			sd.goodsName=data.getString("goodsName");
			sd.goodsId=data.getString("goodsId");
			sd.userPic=data.getString("userPic");
			sd.nickName=data.getString("nickName");
			sd.createTime=data.getString("createTime");
			sd.finishTime=data.getString("finishTime");
			sd.url1=data.getString("url1");
			sd.url2=data.getString("url2");
			sd.url3=data.getString("url3");
			sdList.add(sd);
		}
		return sdList;
	}
}
