/*
 * An earlier purchase screen that sells the single product listed in PRODUCTS through
 * BillingService. onCreate sets the product's title and SKU, creates the billing observer on the
 * UI thread's handler, connects billing and wires the buy button to onClick. If billing is not
 * supported, it shows an error dialog. The observer is registered in onCreate and onStart and
 * cleared in onStop, and billing is disposed before the activity is destroyed.
 * restoreTransactionsIfNeeded asks billing to restore past purchases when no restore response has
 * been recorded.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class BillingActOld extends Activity implements View.OnClickListener
{
	// アイテムリスト
	private static final ProductEntry[] PRODUCTS =
	{
		new ProductEntry("moe_voice001", R.string.moe_voice001, ProductType.MANAGED)

	};

	/**
	 * The developer payload that is sent with subsequent purchase requests.
	 */
	private String developerPayload = null;

	private TextView itemsForSaleTitleView;
	private TextView addTitleView;

	/**
	 * Bound to the buttonBuy1 view of the shared billing layout; it is the only view that onClick
	 * responds to.
	 */
	private Button buyButton;

	/**
	 * Observer that receives the billing results for this screen.
	 */
	private BillingObserverOld observer;

	private Handler handler;
	private String productTitle;
	private String productSku;

	/** 購入履歴の復元がまだなら復元を要求する */
	static void restoreTransactionsIfNeeded(BillingActOld activity) {
		// The flag is read from the "setup" preferences and defaults to false, so a restore is
		// requested, with a toast shown, until something stores true under
		// restore_transactions_response.
		if (!activity.getSharedPreferences("setup", 0).getBoolean("restore_transactions_response", false)) {
			activity.billingService.restoreTransactions();
			Toast.makeText(activity, R.string.restoring_transactions, Toast.LENGTH_LONG).show();
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billing);

		// There is only one product, so its title and SKU are taken from entry 0 of PRODUCTS.
		productTitle = getString(BillingActOld.PRODUCTS[0].titleName);
		productSku = BillingActOld.PRODUCTS[0].sku;
		
		
		handler = new Handler();
					
		observer = new BillingObserverOld(this,handler);
		
		// Create the service
		billingService = new BillingService();
		// The connection has to exist before checkBillingSupported and requestPurchase are called.
		billingService.connect(this);

		// Set up the view and buttons.
		itemsForSaleTitleView = (TextView) findViewById(R.id.items_for_sale_titleid);
		addTitleView = (TextView) findViewById(R.id.textViewTitle);
		buyButton = (Button) findViewById(R.id.buttonBuy1);
		buyButton.setOnClickListener(this);
		
		// The title view gets a fixed string literal rather than text from a resource.
		addTitleView.setText(new String("追加タイトル"));
		
		// The observer is registered here and again in onStart, so billing results from the
		// support check can reach it.
		BillingManager.setObserver(observer);
		if (!billingService.checkBillingSupported()) {
			showDialog(DIALOG_CANNOT_CONNECT_ID);
		}
	}

	/**
	 * Called when the user touches the purchase button. Call the billing
	 * service to start a purchase request.
	 */
	@Override
	public void onClick(View v) {
		// Clicks on any other view are ignored. A false result from requestPurchase shows the
		// billing-not-supported dialog.
		if (v == buyButton && !billingService.requestPurchase(productSku, developerPayload)) {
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

	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	

	BillingService billingService;


	/**
	 * Builds the same help-link error dialog as BillingAct, filling the language and region of the
	 * default locale into the help URL.
	 */
	private Dialog createErrorDialog(int titleId, int messageId) {

		// 現在のロケール
		Locale locale = Locale.getDefault();
		
		
		String helpUrl = getString(R.string.help_url);
		// 文字列を置換
		if(helpUrl.contains("%lang%") || helpUrl.contains("%region%"))
		{
			helpUrl = helpUrl.replace("%lang%", locale.getLanguage().toLowerCase());
			helpUrl = helpUrl.replace("%region%", locale.getCountry().toLowerCase());
		}
		Uri helpUri = Uri.parse(helpUrl);
		

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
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

	@Override
	protected void onDestroy() {
		// Billing is disposed before the superclass call, while the activity is still fully alive.
		billingService.dispose();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Unregisters the billing observer when the activity is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		BillingManager.clearObserver();
	}

	/**
	 * Registers the billing observer when the activity becomes visible. The
	 * observer registered here is unregistered in {@link #onStop()} method.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// This registration is the one that onStop clears.
		BillingManager.setObserver(observer);
	}
}
