/*
 * Shows a memory test screen with an IconAds view added to the layout and two buttons. One button
 * logs memory before and after MemoryUtility.killProcess, along with the number it returns. The
 * other prints MemoryUtility's free memory percentage. All output goes to one scrolling text view.
 */
package jp.co.dalrenex.memory;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.dalrenex.memory.commonlib.MemoryUtility;
import jp.co.dalrenex.memory.commonlib.ShowLog;
import jp.co.dalrenex.memory.view.IconAds;

public class TextMemoryActivity extends Activity {
	IconAds mIconAds;
	LinearLayout mParent;
	Button mBtnReleaseMemory, mBtnCheckMemory;
	TextView mTxtInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_text_memory);
		mParent 		= (LinearLayout)findViewById(R.id.parent);
		mIconAds 		= new IconAds(this);
		// Created in code and appended as the last child of the parent layout.
		mParent.addView(mIconAds);
		
		mBtnReleaseMemory = (Button) findViewById(R.id.btnReleaseMemory);
		mBtnCheckMemory = (Button) findViewById(R.id.btnCheckMemory);
		mTxtInfo = (TextView) findViewById(R.id.txtInfo);
		
		// Lets the text view scroll when the appended reports grow taller than it.
		mTxtInfo.setMovementMethod(new ScrollingMovementMethod());
		
		mBtnReleaseMemory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap clears earlier output, so only the latest run is shown.
				mTxtInfo.setText("");
				mTxtInfo.append("\n" + ShowLog.showLogMemory("LocPB", ""));
				mTxtInfo.append("\n" + "-------------before kill app-------------" + "\n");
				// The int returned by killProcess is printed as is, between the two memory
				// reports.
				int iPercent = MemoryUtility.killProcess(TextMemoryActivity.this, false);
				mTxtInfo.append(iPercent + "");
				mTxtInfo.append("\n" + "-------------after kill app-------------");
				mTxtInfo.append("\n" + ShowLog.showLogMemory("LocPB", ""));
			}
		});
		
		mBtnCheckMemory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTxtInfo.setText("");
				mTxtInfo.append("\n" + "-------------start check percent memory free-------------");
				mTxtInfo.append("\n" + MemoryUtility.getPercentFreeMemory(TextMemoryActivity.this));
				mTxtInfo.append("\n" + "-------------end check percent memory free-------------");
			}
		});
	}
}
