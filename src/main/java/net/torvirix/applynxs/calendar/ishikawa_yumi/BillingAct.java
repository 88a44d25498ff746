/*
 * Offers paid image packs through BillingService and keeps the buy buttons in step with the
 * purchase flags. onCreate works out how many single images are for sale from the size of the top
 * photo array. It builds one PurchaseItem for the whole bundle and one for each image, chooses a
 * price text by language, hides rows for images that do not exist, and connects billing.
 * updateButtons reads AppSettings.buyFlags to decide which button is enabled. onClick stores the
 * chosen SKU and calls startPurchase. The billing observer is registered in onStart and cleared in
 * onStop, and billing is disposed in onDestroy.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.ads.listener.AdListener;
import app.ads.container.AdContainer;

public class BillingAct extends Activity implements AdListener,View.OnClickListener
{
	/**
	 * Connected in onCreate before checkBillingSupported and requestPurchase use it, and disposed
	 * in onDestroy.
	 */
	BillingService billingService;
	
	Set ownedItems = new HashSet();

	/**
	 * The developer payload that is sent with subsequent purchase requests.
	 */
	private String developerPayload = null;

	/**
	 * Observer that receives the billing results for this screen.
	 */
	private BillingObserver observer;

	private Handler handler;
	private String selectedTitle;
	private String selectedSku;
	
	/**
	 * Slot 0 is the buy-all bundle and slots 1 to the image count are single images; onClick reads
	 * these slots by button.
	 */
	private PurchaseItem[] purchaseItems = {};

	// Ads*************************************
	AdContainer adContainer;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		billingService.dispose();
		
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
	
	@Override
	public final void onComplete() {
		
	  }

	/**
	 * Builds a "<b>label</b>: text" entry.
	 */
	static void buildLogEntry(String label, String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(Html.fromHtml("<b>" + label + "</b>: "));
		builder.append(text);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billing);
	
		// The handler is created on the UI thread in onCreate, so the observer can post billing
		// results back to this activity's thread.
		handler = new Handler();
					
		observer = new BillingObserver(this,handler);
		
		// Create the service
		billingService = new BillingService();
		billingService.connect(this);
		
			// トップ画像の数から有料品の数を計算する
			Resources res = getResources();
			
			// The number of paid images comes from the size of this array: the first 7 entries are
			// not counted and each further 10 make one image.
			String[] pics_top = res.getStringArray(R.array.top_photo_file_name);
			
			// Integer division: 27 entries give 2, 37 give 3 and 47 give 4, while 36 also gives 2
			// because the remainder is dropped.
			int tmpQuantity = (pics_top.length - 7)/10;
			
			// Slots 1 and 2 are always filled below, so the count must be at least 2 for this
			// array to be large enough.
			purchaseItems = new PurchaseItem[tmpQuantity+1];


			// Every SKU is this base plus a suffix, such as ".purchase.all" or ".purchase.2".
			String baseAdress = "net.torvirix.applynxs.calendar." + getText(R.string.purchase_id);;
		
			// 値段を準備
			// 言語設定を取得
			String currentLang = res.getConfiguration().locale.getLanguage();
			
			// This default is kept when the count is not 2, 3 or 4.
			String price = "180";
			
			// Japanese and Korean locales show the yen amount only; every other language shows the
			// yen amount with an approximate dollar figure.
			if (currentLang.equals("ja") || currentLang.equals("ko"))
			{
				
				switch(tmpQuantity)
				{
					case 2:
						price="180";
						break;
					
					case 3:
						price="270";
						break;
					
					case 4:
						price="360";
						break;
				}
				
				
			}
			else
			{
				
			// for other, use USD
				price = "180 JPY about 2.21 USD ";
				
				switch(tmpQuantity)
				{
					case 2:
						price="180 JPY about 2.21 USD ";
						break;
					
					case 3:
						price="270 JPY about 3.31 USD ";
						break;
					
					case 4:
						price="360 JPY about 4.22 USD ";
						break;
				}
				
				
			}
			
			
			// The format string gets the image count and the price text, so with 3 images on a
			// Japanese device it gets (3, "270").
			String allText = String.format(
				getText(R.string.purchase_items_all).toString(),
					tmpQuantity,
					price);
			
			// 合計
			purchaseItems[0] = new PurchaseItem(
				baseAdress+".purchase.all",
				allText,
				ProductType.MANAGED);
			
			// 画像1
			purchaseItems[1] = new PurchaseItem(
				baseAdress+".purchase.1",
				getString(R.string.purchase_items_1),
				ProductType.MANAGED);
			
			// 画像2
			purchaseItems[2] = new PurchaseItem(
				baseAdress+".purchase.2",
				getString(R.string.purchase_items_2),
				ProductType.MANAGED);
			
			// Slots 3 and 4 are only created when there are more than 2 or more than 3 images;
			// otherwise they stay null.
			if(tmpQuantity>2)
			{
				// 画像3
			purchaseItems[3] = new PurchaseItem(
				baseAdress+".purchase.3",
				getString(R.string.purchase_items_3),
				ProductType.MANAGED);
			}
		
			if(tmpQuantity>3)
			{
				// 画像4
				purchaseItems[4] = new PurchaseItem(
					baseAdress+".purchase.4",
					getString(R.string.purchase_items_4),
					ProductType.MANAGED);
				
			}
			
			
			// 画像が少ない場合はレイアウトを変える
			switch (tmpQuantity)
			{
				// No break here on purpose: with 2 images both row 3 and row 4 are hidden, with 3
				// images only row 4 is hidden, and any other count hides nothing.
				case 2: // 画像が2つしかない場合
					findViewById(R.id.linearLayoutAdd3).setVisibility(View.GONE);
				case 3: // 画像が3つしかない場合
					findViewById(R.id.linearLayoutAdd4).setVisibility(View.GONE);
					break;
			}
			
			///////////////////////////////
		
		// すべて購入
		findViewById(R.id.buttonBuyAll).setEnabled(false);
		
		// 画像1購入
		findViewById(R.id.buttonBuy1).setEnabled(false);
		
		// 画像2購入
		findViewById(R.id.buttonBuy2).setEnabled(false);
		
		// 画像3購入
		findViewById(R.id.buttonBuy3).setEnabled(false);
		
		// 画像4購入
		findViewById(R.id.buttonBuy4).setEnabled(false);


		// テキストの表示を変える
		((Button)findViewById(R.id.buttonBuy1)).setText(R.string.buy);
		((Button)findViewById(R.id.buttonBuy2)).setText(R.string.buy);
		((Button)findViewById(R.id.buttonBuy3)).setText(R.string.buy);
		((Button)findViewById(R.id.buttonBuy4)).setText(R.string.buy);
		((Button)findViewById(R.id.buttonBuyAll)).setText(R.string.buy);
		
		// 値段追加 //////////////////////////////////
		
		TextView textViewAddAll = (TextView) findViewById(R.id.textViewAddAll);
		
		TextView textViewAdd1 = (TextView) findViewById(R.id.textViewAdd1);
		
		TextView textViewAdd2 = (TextView) findViewById(R.id.textViewAdd2);
		
		TextView textViewAdd3 = (TextView) findViewById(R.id.textViewAdd3);
		
		TextView textViewAdd4 = (TextView) findViewById(R.id.textViewAdd4);
		
		
		
		
		// Rows 3 and 4 are only given text when their slots exist, which avoids reading a null
		// slot.
		textViewAddAll.setText(purchaseItems[0].title);
		
		textViewAdd1.setText(purchaseItems[1].title);
		
		textViewAdd2.setText(purchaseItems[2].title);
		
		if(tmpQuantity>2)
			textViewAdd3.setText(purchaseItems[3].title);
		
		if(tmpQuantity>3)
			textViewAdd4.setText(purchaseItems[4].title);

		
		// Called after the labels are set, because it enables buttons and replaces their text
		// based on the purchase flags.
		updateButtons();
		
		// The observer is registered before the support check, so the result of that check can
		// reach this screen.
		BillingManager.setObserver(observer);
		if (!billingService.checkBillingSupported()) {
			showDialog(DIALOG_CANNOT_CONNECT_ID);
		}
		
		// 戻るボタン
		View backButton = findViewById(R.id.imageButton1);
		
		// BackButtonListener and AppPlusClickListener receive this activity as their argument.
		backButton.setOnClickListener(new BackButtonListener(this));
		
		findViewById(R.id.buttonAppPlus).setOnClickListener(
				new AppPlusClickListener(this));
		
		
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
		
		RelativeLayout.LayoutParams layoutParamsBanner = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		layoutParamsBanner.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		layoutParamsBanner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		relativeLayoutTop.addView(this.adContainer.getView(), layoutParamsBanner);
		
	}

	/**
	 * Called when this activity becomes visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// It is registered again on every start because onStop clears it.
		BillingManager.setObserver(observer);

		
	}

	/**
	 * Called when this activity is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Unregister the observer when the Activity stops so that it does not
		// keep a reference to the Activity.
		BillingManager.clearObserver();
	}

	/**
	 * 購入ボタンの状態を更新します。
	 */
	final void
	updateButtons() {

		// 一旦すべて無効にする
		findViewById(R.id.buttonBuyAll).setEnabled(false);
		
							// Every call begins with all buttons disabled and labelled buy. The
							// flag branches are then tried from the highest bit down, and only the
							// first match applies. With flags 0, buy-all and image 1 are offered.
							// Bit 16 marks buy-all as owned, bit 8 marks images 1 to 4 as owned,
							// bit 4 offers image 4, bit 2 offers image 3 and bit 1 offers image 2.
							// For example, flags 3 (bits 1 and 2) take the bit 2 branch and offer
							// image 3.
							findViewById(R.id.buttonBuy1).setEnabled(false);
							
							findViewById(R.id.buttonBuy2).setEnabled(false);
							
							findViewById(R.id.buttonBuy3).setEnabled(false);
							findViewById(R.id.buttonBuy4).setEnabled(false);
		
		
		
		// ボタン文字の設定
		((Button)findViewById(R.id.buttonBuy1)).setText(R.string.buy);
		((Button)findViewById(R.id.buttonBuy2)).setText(R.string.buy);
		((Button)findViewById(R.id.buttonBuy3)).setText(R.string.buy);
		((Button)findViewById(R.id.buttonBuy4)).setText(R.string.buy);
		((Button)findViewById(R.id.buttonBuyAll)).setText(R.string.buy);
		
		// 未購入の場合
		if(AppSettings.buyFlags == 0)
		{
			
			// すべて、１
			findViewById(R.id.buttonBuyAll).setEnabled(true);
			
			findViewById(R.id.buttonBuy1).setEnabled(true);
			
			// One listener, this activity, serves every buy button; onClick tells them apart by
			// view id.
			findViewById(R.id.buttonBuyAll)
			.setOnClickListener(this);
	
	findViewById(R.id.buttonBuy1)
			.setOnClickListener(this);
			
		}
		else if((AppSettings.buyFlags&16) == 16)
		{
			// すべて購入済だったら
			((Button)findViewById(R.id.buttonBuyAll)).setText(R.string.already_buy);
		}
		else if((AppSettings.buyFlags&8) == 8)
		{	
			// 4まで購入済
			((Button)findViewById(R.id.buttonBuy1)).setText(R.string.already_buy);
			((Button)findViewById(R.id.buttonBuy2)).setText(R.string.already_buy);
			((Button)findViewById(R.id.buttonBuy3)).setText(R.string.already_buy);
			((Button)findViewById(R.id.buttonBuy4)).setText(R.string.already_buy);
			
		}	
		else if((AppSettings.buyFlags&4) == 4)
			{		
			// 3まで購入済
			findViewById(R.id.buttonBuy4).setEnabled(true);
		
			// 画像4購入
			findViewById(R.id.buttonBuy4).setOnClickListener(this);
			
			((Button)findViewById(R.id.buttonBuy1)).setText(R.string.already_buy);
			((Button)findViewById(R.id.buttonBuy2)).setText(R.string.already_buy);
			((Button)findViewById(R.id.buttonBuy3)).setText(R.string.already_buy);
			
			}
		else if((AppSettings.buyFlags&2) == 2)
		{	
			// 2まで購入済
			
			// 画像3購入
			findViewById(R.id.buttonBuy3).setEnabled(true);
			
			findViewById(R.id.buttonBuy3).setOnClickListener(this);
			
			((Button)findViewById(R.id.buttonBuy1)).setText(R.string.already_buy);
			((Button)findViewById(R.id.buttonBuy2)).setText(R.string.already_buy);
		
		}
		else if((AppSettings.buyFlags&1) == 1)
		{	
		
			// Bit 1 without any higher bit means image 1 is owned, so image 2 is the only one
			// offered.
			findViewById(R.id.buttonBuy2).setEnabled(true);
			
			// 画像1購入済
			findViewById(R.id.buttonBuy2).setOnClickListener(this);
			
			((Button)findViewById(R.id.buttonBuy1)).setText(R.string.already_buy);
		}
		
		
		
	}

	/**
	 * Called when the user touches the purchase button. Call the billing
	 * service to start a purchase request.
	 */
	private void startPurchase() {
		// Reads selectedSku, which onClick sets before calling here; the developer payload is sent
		// as null. A false result shows the billing-not-supported dialog.
		boolean requestPurchase = billingService.requestPurchase(selectedSku, developerPayload);
		if (!requestPurchase) {
			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
	}

	/**
	 * These ids are passed to showDialog and mapped to dialogs in onCreateDialog.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

	private Dialog createErrorDialog(int titleId, int messageId) {

		// 現在のロケール
		Locale locale = Locale.getDefault();
		
		
		// The help URL may contain %lang% and %region%, which are replaced with the lowercase
		// language and country of the default locale; for example, ja_JP gives "ja" and "jp".
		String helpUrl = getString(R.string.help_url);
		// 文字列を置換
		if(helpUrl.contains("%lang%") || helpUrl.contains("%region%"))
		{
			helpUrl = helpUrl.replace("%lang%", locale.getLanguage().toLowerCase());
			helpUrl = helpUrl.replace("%region%", locale.getCountry().toLowerCase());
		}
		Uri helpUri = Uri.parse(helpUrl);
		

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled. OK only closes it, and the learn-more button passes the
		// help URI to BillingHelpListener.
		builder.setTitle(titleId)
				.setIcon(android.R.drawable.stat_sys_warning).setMessage(messageId).setCancelable(false)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(R.string.learn_more, new BillingHelpListener(this,helpUri));

		return builder.create();
	}

	/**
	 * Any id other than the two dialog ids returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CANNOT_CONNECT_ID:
			dialog = createErrorDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
			break;
		case DIALOG_BILLING_NOT_SUPPORTED_ID:
			dialog = createErrorDialog(R.string.billing_not_supported_title,
					R.string.billing_not_supported_message);
			break;
		}
		return dialog;
	}

	public void onClick(View v)
	{
		switch(v.getId())
		{
			// Each case copies the SKU and title from the slot that matches the button, then
			// starts the purchase, so both fields are always set before startPurchase reads them.
			case R.id.buttonBuyAll:
				selectedSku = purchaseItems[0].sku;
				selectedTitle = purchaseItems[0].title;
				startPurchase();
				break;
			
				case R.id.buttonBuy1:
					
					selectedSku = purchaseItems[1].sku;
					selectedTitle = purchaseItems[1].title;
					startPurchase();
					break;
					
				case R.id.buttonBuy2:
					selectedSku = purchaseItems[2].sku;
					selectedTitle = purchaseItems[2].title;
					startPurchase();
					break;
					
				case R.id.buttonBuy3:
					selectedSku = purchaseItems[3].sku;
					selectedTitle = purchaseItems[3].title;
					startPurchase();
					break;
					
				case R.id.buttonBuy4:
					selectedSku = purchaseItems[4].sku;
					selectedTitle = purchaseItems[4].title;
					startPurchase();
					break;
					
		}
	}
}
