/*
 * Shows a read-only list of VoiceDate ranges that arrive in the intent's "voiceDates" extra.
 * onCreate sets the layout, then calls initView, initEvent and initData in that order, because
 * initData needs the list view that initView finds.
 */
package com.evtanix.store.setting;

import android.os.Bundle;
import android.widget.ListView;

import com.evtanix.store.R;
import com.evtanix.store.base.BaseXs1hActivity;
import com.evtanix.store.model.VoiceDate;

import java.util.ArrayList;
import java.util.List;

public class TTSUsefulDateActivity extends BaseXs1hActivity {
	
	private ListView lv_tts_useful_data;
	
	private TTSUsefulDateAdapter ttsUsefulDateAdapter = null;
	
	private List<VoiceDate> listVoiceDate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tts_useful_date);
		
		initView();
		
		initEvent();
		
		initData();
	}
	

	@Override
	protected void initView() {
		
		lv_tts_useful_data = findViewById(R.id.lv_tts_useful_data);
		 
	}

	@Override
	protected void initEvent() {
		
	
		
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != ttsUsefulDateAdapter) {
			// Dropping the reference is all the teardown this activity does.
			ttsUsefulDateAdapter = null;
		}
	}



	@Override
	protected void initData() {
		listVoiceDate = new ArrayList<VoiceDate>();
		// The presence of any extras at all selects the extra path; with no extras, the empty list
		// created above is used.
		if (null != getIntent().getExtras()) {

			listVoiceDate = (List<VoiceDate>) getIntent().getSerializableExtra("voiceDates");// 数据源

		} else {

			listVoiceDate.clear();

		}

		ttsUsefulDateAdapter = new TTSUsefulDateAdapter(this, listVoiceDate);
		lv_tts_useful_data.setAdapter(ttsUsefulDateAdapter);
		ttsUsefulDateAdapter.notifyDataSetChanged();
		
	}

}
