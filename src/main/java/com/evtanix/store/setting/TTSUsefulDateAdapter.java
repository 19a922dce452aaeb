/*
 * Renders each VoiceDate as one text line made of its start date, "至" and its end date. Both
 * values are wrapped in Date and formatted through ChangeDateFormate.date_yyyy_MM_dd. A null entry
 * shows "无" for both ends.
 */
package com.evtanix.store.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.store.R;
import com.evtanix.store.model.VoiceDate;
import com.evtanix.store.util.ChangeDateFormate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TTSUsefulDateAdapter extends BaseAdapter{
	
	private Context context;
	
	private List<VoiceDate> listVoiceDate = new ArrayList<VoiceDate>();
	
	/**
	 * startDate and endDate are overwritten on every getView call and only hold the text of the
	 * row being bound; they carry no state between rows.
	 */
	private String startDate = "";
	
	private String endDate = "";

	public TTSUsefulDateAdapter(Context context,List<VoiceDate> listVoiceDate) {
		this.context = context;
		this.listVoiceDate = listVoiceDate;
	}

	@Override
	public int getCount() {
		return listVoiceDate.size();
	}

	@Override
	public Object getItem(int position) {
		return listVoiceDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		 ViewHolder vHolder = null;
		
		// The layout is inflated once per new row and its holder is kept in the tag, so a recycled
		// row skips the lookup.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_tts_userful_date, null);
			vHolder = new ViewHolder();

			vHolder.txt_useful_date = convertView.findViewById(R.id.txt_useful_date);
			 
			convertView.setTag(vHolder);
		}else{

			
			vHolder = (ViewHolder) convertView.getTag();
		}
		
		VoiceDate voiceDate = listVoiceDate.get(position);
		
		if (voiceDate != null) {
		

			startDate = ChangeDateFormate.date_yyyy_MM_dd(new Date(voiceDate.getStartDate()));
			endDate = ChangeDateFormate.date_yyyy_MM_dd(new Date(voiceDate.getEndDate()));
		
			
		}else{
			
			startDate = "无";
			endDate = "无";

		}
		
		// The same line format is used for real and null entries, so a null entry reads "无至无".
		vHolder.txt_useful_date.setText(startDate+"至"+endDate);
		
		return convertView;
	}
	
	private class ViewHolder{

		private TextView txt_useful_date;
   
	}
}
