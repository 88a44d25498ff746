/*
 * Lets the user pick a photo from a bundled list and returns its file name. The "op" extra chooses
 * the top-photo or calendar-photo name array. onResume rebuilds the list each time: it caps the
 * length by AppSettings.buyFlags, loads a thumbnail for each name, marks the entry matching
 * selectedPhoto and pairs thumbnails two per row for PhotoAdapter. onPause records the current
 * choice by name so the next rebuild restores it, and back or the return button finish with
 * RESULT_OK carrying "op" and "fname". An ad view is added along the bottom and is paused, resumed
 * and destroyed with the activity.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.ads.listener.AdListener;
import app.ads.container.AdContainer;

public class PhotoSelectAct extends Activity implements AdListener, View.OnClickListener {
    private String[] photoFileNames;
    private String selectedPhoto;
    private ArrayList photoNames;
    private ArrayList rows;
    private ListView listView;
    private BitmapDrawable[] thumbnails;
    PhotoAdapter adapter;
    /**
     * Index into photoNames of the chosen photo; onResume sets it to the entry matching
     * selectedPhoto, or to 0 if none matches.
     */
    int selectedIndex = 0;
    /**
     * 1 selects the top-photo array and any other value the calendar-photo array; it is also sent
     * back in the result.
     */
    private int op = 0;

    // ------------------------------
    // 結果を返して終了する
    // ------------------------------
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("op", op);
        // The caller gets the name rather than the index, so the result does not depend on how
        // many photos were listed.
        intent.putExtra("fname", (String) photoNames.get(selectedIndex));

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public void onBackPressed() {
        // Back reports the current choice as RESULT_OK instead of cancelling.
        returnResult();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonReturn:
                returnResult();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_select_main);
        AppSettings.loadPreferences(this);

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            op = bundle.getInt("op", 0);
        }

        if (op == 1) {
            // トップ写真。
            selectedPhoto = bundle.getString("photo");
            photoFileNames = getResources().getStringArray(R.array.top_photo_file_name);
        } else {
            // カレンダー写真。
            selectedPhoto = bundle.getString("photo");
            photoFileNames = getResources().getStringArray(R.array.calendar_photo_file_name);
        }
        rows = new ArrayList();
        listView = (ListView) findViewById(R.id.listView1);
        adapter = new PhotoAdapter(this, this, rows);
        listView.setAdapter(adapter);
        findViewById(R.id.buttonReturn).setOnClickListener(this);
        // Clicks on the add button go to a BillingClickListener bound to this activity.
        findViewById(R.id.buttonAdd).setOnClickListener(
                new BillingClickListener(this));

        
        adContainer = new AdContainer(this, "YOUR_AD_APP_ID", "YOUR_AD_API_KEY");
        adContainer.setListener(this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativeLayoutTop);
        // The ad view spans the width, wraps its height and sits at the bottom centre of
        // relativeLayoutTop.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(adContainer.getView(), params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adContainer.destroy();
    }

    AdContainer adContainer;
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Saving the name here lets onResume find the same photo again after it rebuilds
        // photoNames and resets selectedIndex.
        selectedPhoto = (String) photoNames.get(selectedIndex);
        
    	/* 一時停止する */
		if (adContainer != null) {
			adContainer.pause();
		}
    }
 
    // ------------------------------
    // onrsume
    // ------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        int[] clrs = ThemeHelper.getThemeResources(this);
        findViewById(R.id.linearLayoutToolbar).setBackgroundResource(clrs[0]);
        TextView tv = (TextView) findViewById(R.id.textViewTitle);
        tv.setTextColor(getResources().getColor(clrs[3]));
        Button b = (Button) findViewById(R.id.buttonReturn);
        b.setTextColor(getResources().getColor(clrs[3]));
        b = (Button) findViewById(R.id.buttonAdd);
        b.setTextColor(getResources().getColor(clrs[3]));
        // Clearing first keeps repeated resumes from adding the same rows twice.
        rows.clear();
        adapter.clear();
        // 設定されている写真を表示する。
        photoNames = new ArrayList();

        // ------------------------------
        // 表示する写真の上限
        // ------------------------------
        int maxColumns = 7;
        // Bits are checked from highest to lowest, so the highest set bit wins. For example,
        // buyFlags 6 passes neither 0x10 nor 8 but passes 4, giving 37; with none of these five
        // bits set the limit stays 7.
        if ((AppSettings.buyFlags & 0x10) == 16) {
            maxColumns = 47;
        } else if ((AppSettings.buyFlags & 8) == 8) {
            maxColumns = 47;
        } else if ((AppSettings.buyFlags & 4) == 4) {
            maxColumns = 37;
        } else if ((AppSettings.buyFlags & 2) == 2) {
            maxColumns = 27;
        } else if ((AppSettings.buyFlags & 1) == 1) {
            maxColumns = 17;
        }
        int idx;
        // The list stops at the limit or at the end of the name array, whichever comes first.
        for (idx = 0; idx < maxColumns && idx < photoFileNames.length; idx++) {
            photoNames.add(photoFileNames[idx]);
        }

        selectedIndex = 0;
        thumbnails = new BitmapDrawable[photoNames.size()];
        for (idx = 0; idx < photoNames.size(); idx++) {
            thumbnails[idx] = BitmapUtil.loadDrawable((String) photoNames.get(idx), this);
            if (selectedPhoto.equals((String) photoNames.get(idx))) {
                selectedIndex = idx;
            }
        }
        rows = new ArrayList();
        int cnt = 0;
        PhotoItem item = null;
        // 写真を2枚ずつ1行にまとめる。
        for (idx = 0; idx < photoNames.size(); idx++) {
            cnt++;
            // Odd counts start a new row with that photo in the first slot; even counts fill the
            // second slot and add the row. Tags hold the photo's index as text.
            if ((cnt & 1) == 1) {
                item = new PhotoItem(this);
                item.tag1 = String.valueOf(idx);
                item.bitmap1 = thumbnails[idx];
            } else {
                item.tag2 = String.valueOf(idx);
                item.bitmap2 = thumbnails[idx];
                rows.add(item);
                adapter.add(item);
            }
        }
        // With an odd number of photos the last row has only its first slot filled; 7 photos give
        // 4 rows.
        if ((cnt & 1) == 1) {
            rows.add(item);
            adapter.add(item);
        }
        adapter.notifyDataSetChanged();

		/* 再開する */
		if (adContainer != null) {
			adContainer.resume();
		}
		
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
