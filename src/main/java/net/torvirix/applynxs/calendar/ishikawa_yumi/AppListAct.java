/*
 * Shows a list of linked apps and opens the chosen link in a browser. On creation it builds one
 * AppLink per entry in the app_titles resource array. Each link takes its icon from iconIds, its
 * title from app_titles and its URL from app_links at the same index. The list goes to
 * AppListAdapter, and a click opens ACTION_VIEW on that position's link. It also colours the
 * toolbar and title from the current theme, adds an ad banner along the bottom, and passes pause,
 * resume and destroy on to the ad container.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.ads.listener.AdListener;
import app.ads.container.AdContainer;

public class AppListAct extends Activity
						implements AdListener, AdapterView.OnItemClickListener
{
	/**
	 * Matched by index with the app_titles array, so app_titles may have at most these 23 entries;
	 * one more would index past the end of this array.
	 */
	int[] iconIds = {
			R.drawable.icon_sugihara_anri,
			R.drawable.icon_mirakur_hikaru,
			R.drawable.icon_sayama_ayaka,
			R.drawable.icon_ooya_mayu,
			R.drawable.icon_tani_momoko,
			R.drawable.icon_kisaki_jeshika,
			R.drawable.icon_yamaguchi_saki,
			R.drawable.icon_morishita_yuuri,
			R.drawable.icon_kishi_aino,
			R.drawable.icon_oohashi_miku,
			R.drawable.icon_megumi_kei,
			R.drawable.icon_kasumi_risa,
			R.drawable.icon_momoka_rion,
			R.drawable.icon_yuzuki_tina,
			R.drawable.icon_fujisaki_seshiru,
			R.drawable.icon_aida_sakura,
			R.drawable.icon_handa_sasa,
			R.drawable.icon_ishikawa_yumi,
			R.drawable.icon_mihiro,
			R.drawable.icon_matsushima_kaede,
			R.drawable.icon_asami_yuma,
			R.drawable.icon_kawasaki_nozomi,
			R.drawable.icon_sana
			
			
	}; 

	
		
	/**
	 * Holds AppLink objects in the same order as the list rows, so onItemClick can look an item up
	 * by its position.
	 */
	private ArrayList appLinks;
	
	/** 初回表示時 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list_main);
		
		AppSettings.loadPreferences(this);
		
	
		String[] titles =  getResources().getStringArray(R.array.app_titles);
		String[] links =  getResources().getStringArray(R.array.app_links);
		
		this.appLinks = new ArrayList();
		
		
		// The loop count comes from titles, so app_links must have at least as many entries as
		// app_titles.
		for(int i = 0;i<titles.length;i++)
		{
			AppLink link = new AppLink(this);
			
			link.iconId=iconIds[i];
			
			link.title = titles[i];
			link.link = links[i];
			this.appLinks.add(link);
		}
		
		/////////////////////////////////
		
		// リストビューを生成
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new AppListAdapter(this,this,this.appLinks));
		
		// リストのクリックを受け取る
		listView.setOnItemClickListener(this);
		
		
		// テーマ対応 /////////////////////////////////////////////////
	
		int themeColors[] = ThemeHelper.getThemeResources(this);
		
		// ツールバーの背景
		findViewById(R.id.frameLayoutToolBar)
			.setBackgroundResource(themeColors[0]);
		
		
		// フォントカラー
		TextView tv = (TextView) findViewById(R.id.textViewTitle);
		tv.setTextColor(getResources().getColor(themeColors[3]));
		////////////////////////////////////////////////////////////////
		
		// ads setting*******************************
		this.adContainer = new AdContainer(this,"YOUR_AD_MEDIA_ID","YOUR_AD_API_KEY");
		this.adContainer.setListener(this);

		// add ads view to the main view
		RelativeLayout relativeLayoutTop = (RelativeLayout) findViewById(R.id.relativeLayoutTop);
		
		// The banner fills the width, takes the height it needs, and is pinned to the bottom
		// centre of the top layout.
		RelativeLayout.LayoutParams layoutParamsBanner = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		layoutParamsBanner.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		layoutParamsBanner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		relativeLayoutTop.addView(this.adContainer.getView(), layoutParamsBanner);
		
	}
	
	/** リストがクリックされた時に呼ばれる */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// クリックされたアイテムを取得
		AppLink item = (AppLink) appLinks.get(position);
		
		// インテントを作成
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
				Uri.parse(item.link));

		// アクティビティを起動
		startActivity(intent);
	}
	
	
	// Ads*************************************
	
	
	AdContainer adContainer;

	/**
	 * The null check covers the case where onCreate ended before the ad container was created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.adContainer != null) {
			this.adContainer.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.adContainer != null) {
			this.adContainer.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.adContainer != null) {
			this.adContainer.resume();
		}
	}
	
	/**
	 * Left empty; the AdListener callback needs no action here.
	 */
	@Override
	public final void onComplete() {
		
	  }

	
}
