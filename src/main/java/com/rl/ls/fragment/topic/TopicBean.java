/*
 * Turns a topic-list JSON reply into TopicBean objects, each holding its head images and its
 * comments as nested lists. parseDetailJson walks resultObj.resultList and copies each entry's
 * string fields. It converts the count strings to numbers, then fills htImgs from the htimg array
 * and comments from the postComment array. The beans are plain holders with public fields and no
 * behaviour, and the comment adapter in this package binds the Comment entries to list rows.
 */
package com.rl.ls.fragment.topic;

import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicBean {
	
	public String id;
	public String kindId;
	public String userId;
	public String userName;
	public String userUrl;
	public String title;
	public String content;
	public long createTime;
	public int commentNum;
	public int favoriteNum;
	public int upNum;
	public int downNum;
	public int status;
	/**
	 * After parseDetailJson this list is never null; it is empty when the entry's htimg array is
	 * empty.
	 */
	public ArrayList<HeadImg> htImgs;
	public ArrayList<Comment> comments;
	
	public static class HeadImg{
		public String imgUrl;
	}
	
	/**
	 * One reply under a topic; the adapter sends the tapped comment's id as parentId and shows
	 * commentUser as the reply-to name.
	 */
	public static class Comment{
		public String id;
		public String huatiId;
		public String userId;
		public String userName;
		public String userUrl;
		public String content;
		public String parentId;
		public String commentUser;
		public long createTime;
		public int type;
	}

	/**
	 * Returns an empty list when resultList is empty. Each key is read through a get* call, so a
	 * single missing key in any entry ends the whole parse with a JSONException and the caller
	 * gets no partial list.
	 */
	public static ArrayList<TopicBean> parseDetailJson(String json) throws JSONException{
		ArrayList<TopicBean> topList=new ArrayList<TopicBean>();
		JSONObject js=new JSONObject(json);
		JSONObject resultObj=js.getJSONObject("resultObj");
		if(resultObj!=null){
			JSONArray resultList=resultObj.getJSONArray("resultList");
			if(resultList!=null&&resultList.length()>0){
				for(int i=0;i<resultList.length();i++){
					JSONObject obj=resultList.getJSONObject(i);
					TopicBean tb=new TopicBean();
					tb.id=obj.getString("id");
					tb.kindId=obj.getString("kindId");
					tb.userId=obj.getString("userId");
					tb.userName=obj.getString("userName");
					tb.userUrl=obj.getString("userUrl");
					tb.title=obj.getString("title");
					tb.content=obj.getString("content");
					String createTime=obj.getString("createTime");
					// Counts and the creation time arrive as strings: an empty value becomes 0 and
					// "12" becomes 12, while a non-numeric value throws NumberFormatException out
					// of the method.
					if(StringUtils.isNotEmpty(createTime))tb.createTime=Long.parseLong(createTime);else tb.createTime=0;
					String commentNum=obj.getString("commentNum");
					if(StringUtils.isNotEmpty(commentNum))tb.commentNum=Integer.parseInt(commentNum);else tb.commentNum=0;
					String upNum=obj.getString("upNum");
					if(StringUtils.isNotEmpty(upNum))tb.upNum=Integer.parseInt(upNum);else tb.upNum=0;
					String downNum=obj.getString("downNum");
					if(StringUtils.isNotEmpty(downNum))tb.downNum=Integer.parseInt(downNum);else tb.downNum=0;
					String favoriteNum=obj.getString("favoriteNum");
					if(StringUtils.isNotEmpty(favoriteNum))tb.favoriteNum=Integer.parseInt(favoriteNum);else tb.favoriteNum=0;
					JSONArray htimg=obj.getJSONArray("htimg");
					ArrayList<HeadImg> headImgs=new ArrayList<HeadImg>();
					if(htimg!=null&&htimg.length()>0){
						for(int k=0;k<htimg.length();k++){
							JSONObject mj=htimg.getJSONObject(k);
							HeadImg img=new HeadImg();
							img.imgUrl=mj.getString("imgUrl");
							headImgs.add(img);
						}
					}
					tb.htImgs=headImgs;
					JSONArray postComment=obj.getJSONArray("postComment");
					ArrayList<Comment> comms=new ArrayList<Comment>();
					if(postComment!=null&&postComment.length()>0){
						for(int j=0;j<postComment.length();j++){
							JSONObject cj=postComment.getJSONObject(j);
							Comment com=new Comment();
							com.id=cj.getString("id");
							com.huatiId=cj.getString("huatiId");
							com.userId=cj.getString("userId");
							com.userName=cj.getString("userName");
							com.userUrl=cj.getString("userUrl");
							com.content=cj.getString("content");
							com.parentId=cj.getString("parentId");
							com.commentUser=cj.getString("commentUser");
							// Here the time and type are read with getLong and getInt rather than
							// parsed by hand from a string, so the empty-string fallback used for
							// topic fields does not apply.
							com.createTime=cj.getLong("createTime");
							com.type=cj.getInt("type");
							comms.add(com);
						}
					}
					tb.comments=comms;
					topList.add(tb);
				}
				return topList;
			}
		}
		return topList;
	}
	
}
