/*
 * Backs an expandable list in which each group is one ResVoice, which carries text content and an
 * on/off flag, and each child is one of its VoiceTime play periods. getGroupView and getChildView
 * bind the rows and stripe them by group parity. Taps on a group's date image and toggle image go
 * to the listener passed to the constructor, which can read the group position from the view's
 * tag. changeIsOpenTTs, addChild, deleteChild and editChild change the shared list in place, save
 * the whole list as JSON under "voice", then call notifyDataSetChanged to redraw.
 */
package com.evtanix.store.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evtanix.store.R;
import com.evtanix.store.model.ResVoice;
import com.evtanix.store.model.VoiceTime;
import com.evtanix.store.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class TTSAdvancedSettingAdapter extends BaseExpandableListAdapter {
	private Context context;
	
	/**
	 * The constructor replaces this with the caller's own list object, so every edit made here is
	 * visible to the caller as well.
	 */
	private List<ResVoice> voiceList = new ArrayList<ResVoice>();
	
	private View.OnClickListener viewClick = null;
	
	/**
	 * getChildView reassigns this holder on every bind, so it only ever holds the most recently
	 * bound child row.
	 */
	private ChildViewHolder cHolder = null;
	
	/**
	 * getGroupView reassigns this holder on every bind, and changeIsOpenTTs reads it, so it points
	 * at whichever group row was bound last.
	 */
	private GroupViewHolder gHolder = null;
	

	public TTSAdvancedSettingAdapter(Context context,List<ResVoice> voiceList, View.OnClickListener viewClick) {
		this.context = context;
		this.voiceList = voiceList;
		this.viewClick = viewClick;
	}
	
	
	@Override
	public int getGroupCount() {		
		return voiceList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {		
		// Assumes getVoiceTimes is non-null for every group; the count returned here decides how
		// many times getChildView is called for that group.
		return voiceList.get(groupPosition).getVoiceTimes().size();
	}

	@Override
	public Object getGroup(int groupPosition) {		
		return voiceList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {		
		return voiceList.get(groupPosition).getVoiceTimes().get(childPosition);
	}

	/**
	 * Ids are plain positions, which matches hasStableIds returning false: an id changes when
	 * items are inserted or removed before it.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {		
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View groupView, ViewGroup parent) {	
		
		// Views are inflated and looked up only for a new row; a recycled row carries its holder
		// in its tag.
		if(null == groupView){
			
			groupView = LayoutInflater.from(context).inflate(R.layout.adapter_group_tts_advanced_setting,null);
			
			gHolder = new GroupViewHolder(); 
			
			gHolder.txt_group_tts_size = groupView.findViewById(R.id.txt_group_tts_size);
			
			gHolder.img_group_useful_date = groupView.findViewById(R.id.img_group_useful_date);
			
			gHolder.img_group_is_open = groupView.findViewById(R.id.img_group_is_open);
			
			gHolder.txt_group_tts_content = groupView.findViewById(R.id.txt_group_tts_content);
			
			// Both dividers include the same layout, so line_dark_gray is looked up inside each
			// include container separately; findViewById on groupView would return only the first
			// match.
			View line_one = groupView.findViewById(R.id.line_one);
			gHolder.line_tts_content = line_one.findViewById(R.id.line_dark_gray);
			
			View line_two = groupView.findViewById(R.id.line_two);
			gHolder.line_play_period =  line_two.findViewById(R.id.line_dark_gray);
			
			groupView.setTag(gHolder);
		}else{
			gHolder = (GroupViewHolder) groupView.getTag();
		}
		
		ResVoice resVoice = voiceList.get(groupPosition);
		
		// The label is 1-based, so group 0 shows "语音1".
		gHolder.txt_group_tts_size.setText("语音"+(groupPosition+1));
		
		gHolder.txt_group_tts_content.setText(resVoice.getContent());
		
		gHolder.img_group_useful_date.setOnClickListener(viewClick);
		// The tag is the group position as a String, so the shared listener can tell which row was
		// tapped; the third group is tagged "2".
		gHolder.img_group_useful_date.setTag(""+groupPosition);
		

		// Even groups get a white background with home-bg dividers, and odd groups the reverse;
		// getChildView uses the same parity, so a group and its children share one background.
		if(groupPosition%2 == 0){
			
			groupView.setBackgroundColor(context.getResources().getColor(R.color.color_white));
			gHolder.line_tts_content.setBackgroundColor(context.getResources().getColor(R.color.color_home_bg));
			gHolder.line_play_period.setBackgroundColor(context.getResources().getColor(R.color.color_home_bg));
			
		}else{
			groupView.setBackgroundColor(context.getResources().getColor(R.color.color_home_bg));
			gHolder.line_tts_content.setBackgroundColor(context.getResources().getColor(R.color.color_white));
			gHolder.line_play_period.setBackgroundColor(context.getResources().getColor(R.color.color_white));
		}
		
		
		if(resVoice.isEffective()){
			
			gHolder.img_group_is_open.setImageResource(R.mipmap.toggle_true);
			
		}else{
			
			gHolder.img_group_is_open.setImageResource(R.mipmap.toggle_false);
			
		}
		
		gHolder.img_group_is_open.setOnClickListener(viewClick);
		gHolder.img_group_is_open.setTag(""+groupPosition);
		
		return groupView;
	}
	
   /**
    * 点击cell中的开关时修改图片
    * @param groupPosition
    */
	public void changeIsOpenTTs(boolean isTTs,int groupPosition){
		
		// gHolder belongs to the last bound group row, which need not be groupPosition; the
		// notifyDataSetChanged call at the end rebinds every visible toggle from isEffective.
		if(isTTs == true){
			gHolder.img_group_is_open.setImageResource(R.mipmap.toggle_true);
		}else{
			gHolder.img_group_is_open.setImageResource(R.mipmap.toggle_false);
		}
		
		// The flag is set before saving, so the stored JSON already holds the new state.
		voiceList.get(groupPosition).setEffective(isTTs);
		
    	//保存数据
    	SharePreferenceUtil.saveData(context, "voice", JSON.toJSON(voiceList).toString());
    	
    	// After saving, tell listeners of "com.evtanix.store.operation.tts" that the voice settings
    	// changed, with isTTsFinish true and an empty msg.
    	Intent intent = new Intent();
		intent.putExtra("msg", "");
		intent.putExtra("isTTsFinish", true);
		intent.setAction("com.evtanix.store.operation.tts");
		context.sendBroadcast(intent);	
		
		notifyDataSetChanged();
		
	}
	

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View childView, ViewGroup parent) {
		
		if(null == childView){
			
			childView = LayoutInflater.from(context).inflate(R.layout.adapter_child_tts_advanced_setting, null);		
			cHolder = new ChildViewHolder();		
			cHolder.include_add_play_tts_time = childView.findViewById(R.id.include_add_play_tts_time);
			cHolder.txt_play_time_period = cHolder.include_add_play_tts_time.findViewById(R.id.txt_play_time_period);
			cHolder.txt_play_start_end_time = cHolder.include_add_play_tts_time.findViewById(R.id.txt_play_start_end_time);
					
			childView.setTag(cHolder);
		}else{
			
			cHolder = (ChildViewHolder) childView.getTag();
		}
		
		if(groupPosition%2 == 0){
			
			childView.setBackgroundColor(context.getResources().getColor(R.color.color_white));
			
		}else{
			
			childView.setBackgroundColor(context.getResources().getColor(R.color.color_home_bg));
		}
		
		// Children are read live from the group, so the changes made by addChild, deleteChild and
		// editChild appear on the next bind.
		List<VoiceTime> childDatas = voiceList.get(groupPosition).getVoiceTimes();
		
		if(childDatas.size() == 0 || "[]".equals(childDatas) && childDatas.size()>0){
			
			childDatas = new ArrayList<VoiceTime>();
		}

		VoiceTime childData = childDatas.get(childPosition);
		
		// The period label is 1-based, so child 0 shows "播放时间段1".
		cHolder.txt_play_time_period.setText("播放时间段"+(childPosition+1));
		
		// Html.fromHtml renders the start time and end time inside colored font tags, with "到" in
		// black between them, padded by tabs.
		cHolder.txt_play_start_end_time.setText(
				Html.fromHtml("<font color="+Color.parseColor("#49b869")+">"+childData.getStartTime()+"</font>"+
				"<font color=black>"+"\t"+"到"+"\t"+"</font>"+
						"<font color="+Color.parseColor("#49b869")+">"+childData.getEndTime()+"</font>"));

		return childView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}
	
    public class GroupViewHolder{
    	
		private TextView txt_group_tts_size;
		
		private ImageView img_group_useful_date;
		
		private ImageView img_group_is_open;
		
		private View line_tts_content;
		
		public TextView txt_group_tts_content;
		
		public View line_play_period;

    }
    
    public class ChildViewHolder{	
		private View include_add_play_tts_time;
		
		private TextView txt_play_time_period;
		
		private TextView txt_play_start_end_time;
		

    }
    
	/**
	 * 添加TTS语音节点
	 */
	public void addChild(int groupIndex, VoiceTime childData){
		
		// The new period is appended at the end, so after the redraw its label number equals the
		// group's new child count.
		voiceList.get(groupIndex).getVoiceTimes().add(childData);
		
		//保存数据
    	SharePreferenceUtil.saveData(context, "voice", JSON.toJSON(voiceList).toString());
		
		notifyDataSetChanged();
		
	}
	
	/**
	 * 删除编辑的TTS节点
	 */
	public void deleteChild(int groupIndex,int childIndex){
		
		// remove(int) removes by index and shifts later periods down by one, so their 1-based
		// labels are renumbered on the redraw.
		voiceList.get(groupIndex).getVoiceTimes().remove(childIndex);
		
    	//保存数据
    	SharePreferenceUtil.saveData(context, "voice", JSON.toJSON(voiceList).toString());
		
		notifyDataSetChanged();
	}
	
	
	/** 
	 * 编辑子节点
	 * @param groupIndex 父节点下标
	 * @param childIndex 子节点下标
	 */
	public void editChild(int groupIndex,int childIndex,VoiceTime voiceTime){
		
		// The stored VoiceTime object is updated in place rather than replaced, so any other
		// reference to it sees the new times.
		VoiceTime storedTime =	voiceList.get(groupIndex).getVoiceTimes().get(childIndex);
		
		storedTime.setStartTime(voiceTime.getStartTime());
		storedTime.setEndTime(voiceTime.getEndTime());
		
    	//保存数据
    	SharePreferenceUtil.saveData(context, "voice", JSON.toJSON(voiceList).toString());
    
		notifyDataSetChanged();
		
	}

}
