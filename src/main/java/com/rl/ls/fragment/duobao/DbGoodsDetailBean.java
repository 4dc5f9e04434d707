/*
 * Turns a JSON response string into a goods-detail object holding a list of pictures (Pics) and a
 * list of issue records (Qh). parseJson is the only entry point. It reads a top-level flag, and
 * only when that flag is 1 does it copy fields from resultObj. It then walks the pics array and
 * then the qh array, in that order. Any JSONException stops parsing partway, and the object is
 * returned with whatever was filled before the failure.
 */
package com.rl.ls.fragment.duobao;

import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbGoodsDetailBean {
	// 商品id
	public String id;
	// 商品名称
	public String name;
	// 商品卖点
	public String title;
	// 单元金额
	public int unitPrise;
	// 商品状态
	public int status;
	// 商品详情
	public String detail;	
	// 图片
	public ArrayList<Pics> pics;
	// 期数
	public ArrayList<Qh> qhs;
	
	/**
	 * Always returns a new bean and never throws JSONException; callers cannot tell a failed parse
	 * from a valid one except by checking fields such as id for null.
	 */
	public static DbGoodsDetailBean parseJson(String resultJson){
		DbGoodsDetailBean dbgd =new DbGoodsDetailBean();
		try {
			JSONObject obj=new JSONObject(resultJson);
			int flag=obj.getInt("flag");
			// Any other flag skips all parsing, so strings and lists stay null and ints stay 0.
			if (flag==1) {
				JSONObject object =obj.getJSONObject("resultObj");
				dbgd.id=object.getString("id");
				dbgd.name=object.getString("name");
				dbgd.title=object.getString("title");
				dbgd.unitPrise=object.getInt("unitPrise");
				dbgd.status=object.getInt("status");
				dbgd.detail=object.getString("detail");
				
				//---图片集合
				JSONArray array =object.getJSONArray("pics");
				dbgd.pics=new ArrayList<Pics>();
				// An empty pics array still yields a list of size one, holding a placeholder with
				// empty id and gUrl, so code reading pics.get(0) finds an element.
				if (array.length()>0) {
					for (int j = 0; j < array.length(); j++) {
						JSONObject picObject =array.getJSONObject(j);
						Pics pic=new Pics();
						pic.id=picObject.getString("id");	
						pic.gUrl=picObject.getString("gUrl");
						dbgd.pics.add(pic);
					}
				}else {
					// 没有图片时放入一个空占位
					Pics pic=new Pics();
					pic.id="";	
					pic.gUrl="";
					dbgd.pics.add(pic);
				}
				
				//----当前期数集合
				JSONArray qhArray =object.getJSONArray("qh");
				dbgd.qhs=new ArrayList<Qh>();
				// An empty qh array leaves qhs as an empty, non-null list.
				for (int j = 0; j < qhArray.length(); j++) {
					JSONObject qhObject =qhArray.getJSONObject(j);
					Qh qh=new Qh();
					qh.id=qhObject.getString("id");
					qh.goodsId=qhObject.getString("goodsId");
					qh.issue=qhObject.getString("issue");
					qh.schedule=qhObject.getInt("schedule");
					qh.numb=qhObject.getInt("numb");
					// Each time field is first read as text; only when StringUtils.isNotEmpty
					// accepts it is it read as a long, otherwise the field keeps its default of 0.
					String cre =	qhObject.getString("createTime");
					if (StringUtils.isNotEmpty(cre)) {
						qh.createTime=qhObject.getLong("createTime");
					}
					String end =qhObject.getString("endTime");
					if (StringUtils.isNotEmpty(end)) {
						qh.endTime=qhObject.getLong("endTime");
					}
					String finish =qhObject.getString("finishTime");
					if (StringUtils.isNotEmpty(finish)) {
						qh.finishTime=qhObject.getLong("finishTime");
					}
					
					qh.status=qhObject.getInt("status");
					qh.sscQh=qhObject.getString("sscQh");
					qh.sscNum=qhObject.getString("sscNum");
					qh.numbA=qhObject.getString("numbA");
					qh.luckyNum=qhObject.getString("luckyNum");
					qh.buyNum=qhObject.getString("buyNum");
					String nickname =qhObject.getString("nickname");
					// When the nickname is blank, it is replaced with a fixed fallback label.
					if (StringUtils.isNotEmpty(nickname)) {
						qh.nickname=qhObject.getString("nickname");
					}else {
						qh.nickname="未知获得者";
					}
					
					qh.url=qhObject.getString("url");
					qh.userid=qhObject.getString("userid");
					qh.ip=qhObject.getString("ip");
					qh.ipCity=qhObject.getString("ipCity");
					dbgd.qhs.add(qh);
				}
			}			
		} catch (JSONException e) {
			// The error is only printed; the partly filled bean still falls through to the return
			// below.
			e.printStackTrace();
		}
		return dbgd;
	}
	
	// 图片集合
	public static class Pics {
		// 产品图片id
		public String id;
		// 图片url
		public String gUrl;
	}

	// 期数集合
	public static class Qh {
		// 期数ID
		public String id;
		// 商品id
		public String goodsId;
		// 期号
		public String issue;
		// 进度
		public int schedule;
		// 份数
		public int numb;
		// 创建时间
		public long createTime;
		// 结束时间
		public long endTime;
		// 完成时间
		public long finishTime;
		// 期数状态
		public int status;
		// 时时彩期号
		public String sscQh;
		// 时时彩号码
		public String sscNum;
		// 计算结果码
		public String numbA;
		// 中奖号码
		public String luckyNum;
		// 购买量
		public String buyNum;
		// 中奖人昵称
		public String nickname;
		// 中奖人头像
		public String url;
		// 中奖人userid
		public String userid;
		// 购买中IP
		public String ip;
		// 购买中IP城市
		public String ipCity;
	}
}
