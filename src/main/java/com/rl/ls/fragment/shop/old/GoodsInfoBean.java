/*
 * Turns the ECGoodsInfo reply into a serializable tree: the goods' own fields, its price pair from
 * dsgoodsshow, its picture list and its spec groups, each group with a list of values. The
 * org.json getters used here throw JSONException on a missing key, so any absent field aborts the
 * whole parse and the caller gets no bean.
 */
package com.rl.ls.fragment.shop.old;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoBean implements Serializable{
	private static final long serialVersionUID = -7914264576044865297L;
	// json之中是resultObj的格式
	/**
	 * 载入商品信息的全部信息
	 */
	public static GoodsInfoBean parseDetailJson(String json) throws JSONException{
		GoodsInfoBean gi = new GoodsInfoBean();
		JSONObject j = new JSONObject(json);
		JSONObject command = j.getJSONObject("resultObj");
		gi.id = command.getString("id");
		gi.name = command.getString("name");
		gi.title = command.getString("title");
		gi.detail = command.getString("detail");
		gi.description = command.getString("description");
		JSONObject dsgoodsshow = command.getJSONObject("dsgoodsshow");
		gi.oriPrise = dsgoodsshow.getString("oriPrise");
		gi.prise = dsgoodsshow.getString("prise");
		
		// An empty picture array leaves dsgoodspic null rather than empty, which is why
		// GoodsInfoAct checks it for null.
		JSONArray dsgoodspics = command.getJSONArray("dsgoodspic");
		if(dsgoodspics!=null && dsgoodspics.length()!=0){
			gi.dsgoodspic = new ArrayList<GoodsInfoBean.Dsgoodspic>();
			for(int i =0 ;i<dsgoodspics.length();i++){
				JSONObject dsgoodspic = dsgoodspics.getJSONObject(i);
				Dsgoodspic item = new Dsgoodspic();
				// Each picture's id is copied from the goods' own id, not read from the picture
				// object.
				item.id = command.getString("id");
				item.gUrl = dsgoodspic.getString("gUrl");
				gi.dsgoodspic.add(item);
			}
		}
		
		JSONArray dsgoodsGgs = command.getJSONArray("dsgoodsGg");
		// Unlike the picture list, the spec list is always created, so an empty dsgoodsGg array
		// gives an empty list.
		gi.dsgoodsGg = new ArrayList<GoodsInfoBean.DsgoodsGg>();
		for(int i =0 ;i<dsgoodsGgs.length();i++){
			JSONObject dsgoodsGg = dsgoodsGgs.getJSONObject(i);
			DsgoodsGg ditem = new DsgoodsGg();
			ditem.id = dsgoodsGg.getString("id");
			ditem.name = dsgoodsGg.getString("name");
			// Each spec group carries its own valuelist, and a group with no values gets an empty
			// list.
			JSONArray valuelists = dsgoodsGg.getJSONArray("valuelist");
			ditem.valuelist = new ArrayList<GoodsInfoBean.Valuelist>();
			for(int k =0 ;k<valuelists.length();k++){
				JSONObject valuelist = valuelists.getJSONObject(k);
				Valuelist vitem = new Valuelist();
				vitem.id = valuelist.getString("id");
				vitem.namevalue = valuelist.getString("namevalue");
				vitem.ggkucun = valuelist.getString("ggkucun");
				ditem.valuelist.add(vitem);
			}
			gi.dsgoodsGg.add(ditem);
		}
		return gi;
	}
	
	
	public String id;
	public String name;
	public String title;
	public String detail;
	public String description;
	public String oriPrise;
	public String prise;
	public String parame;
	
	public ArrayList<DsgoodsGg> dsgoodsGg;
	public ArrayList<Dsgoodspic> dsgoodspic;
	/**
	 * One selectable value of a spec group, holding its namevalue and ggkucun, all kept as
	 * strings.
	 */
	public static class Valuelist implements Serializable {
		private static final long serialVersionUID = -5534749876373641086L;
		public String id;
		public String namevalue;
		public String ggkucun;
	}
	public static class DsgoodsGg implements Serializable {
		private static final long serialVersionUID = -4976062407428577344L;
		public String id;
		public String name;
		public ArrayList<Valuelist> valuelist;
	}
	public static class Dsgoodspic implements Serializable {
		private static final long serialVersionUID = -2478319561392843631L;
		public String id;
		public String gUrl;
	}
	
}
