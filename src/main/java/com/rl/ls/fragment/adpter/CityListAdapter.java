/*
 * Lists cities grouped by first letter and implements SectionIndexer so sections map to rows. The
 * section number of a row is the character code of the first character of its firstLetter, so 'B'
 * is 66. A letter header appears only on the first row of each group, which relies on the rows
 * being sorted by letter. getSections returns null, so no section labels are offered.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.net.data.CityListBean.Item;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter implements SectionIndexer {
	private ArrayList<Item> datas = new ArrayList<Item>();
	private Context mContext;

	public CityListAdapter(Context c) {
		mContext = c;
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
	public View getView(int position, View v, ViewGroup parent) {
		View item = v;
		if (item == null) {
			item = LayoutInflater.from(mContext).inflate(
					R.layout.item_citylist_jjr, null);
		}
		// A new holder is filled on every bind and is not stored on the view, so the lookups run
		// each time.
		HoldChild h = new HoldChild();
		h.cityname = (TextView) item.findViewById(R.id.tv_cityname);
		h.firstletter = (TextView)  item.findViewById(R.id.tv_firstletter);

		Item c = datas.get(position);
		if (c != null) {

			h.cityname.setText(""+c.name);
			int section = getSectionForPosition(position);
			// only the first item of each letter group shows the letter header
			if(position == getPositionForSection(section)){
				// matches needs the whole string to be one capital letter. "B" shows underlined,
				// while "b", "AB" or a digit show "#".
				if(c.firstLetter.matches("[A-Z]")){
					h.firstletter.setVisibility(View.VISIBLE);
					h.firstletter.setText(c.firstLetter);
					h.firstletter.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				}else{
					h.firstletter.setVisibility(View.VISIBLE);
					h.firstletter.setText("#");
				}
				
			}else{
				h.firstletter.setVisibility(View.GONE);
				
			}
			
		}
		return item;
	}

	@Override
	public int getPositionForSection(int section) {
		// A linear scan that returns the first row whose letter code equals the section, or -1
		// when no row matches. With rows A, A, B, section 66 gives 2.
		for(int i = 0;i < getCount();i++){
			char firstChar = datas.get(i).firstLetter.charAt(0);
			if(firstChar == section){
				return i;
			}
		}
		return -1;
		
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the character code, so 'C' gives 67. firstLetter must be non-empty for
		// charAt(0).
		return datas.get(position).firstLetter.charAt(0);
		
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private class HoldChild {
		TextView cityname;
		TextView firstletter;
	}
}
