/*
 * Lets the user choose how background photos are used, which photos the top and calendar screens
 * show, the theme and the default mark, and then stores these choices. onCreate copies the current
 * AppSettings values into working fields. The radio group, photo-pick results and the mark picker
 * change only those fields until saveSettings runs from the return button or the back key.
 * saveSettings writes the fields to AppSettings, the "setup" preferences and PhotoWallpaper, then
 * finishes with RESULT_OK. Photo picks go through PhotoSelectAct with op 1 for top or op 2 for
 * calendar, and an ad banner follows the activity's lifecycle.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.ads.container.AdContainer;
import app.ads.listener.AdListener;

import com.trad_inc.custom.MyImageView;

/**
 * 背景写真設定画面
 */
public class PhotoSettingAct extends Activity implements AdListener ,  View.OnClickListener,  RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Assigned near the end of onCreate, so the lifecycle methods null-check it before resuming,
	 * pausing or destroying the banner.
	 */
	AdContainer adContainer;
	
    private ViewGroup toolbarLayout;
    private Spinner themeSpinner;
    private ArrayAdapter themeAdapter;
    private RadioGroup photoGroup;
    private ImageView topPhotoView;
    private ImageView calendarPhotoView;
    private MyImageView markImageView;
    private LinearLayout topPhotoLayout;
    private LinearLayout calendarPhotoLayout;
    /**
     * Index 0 is the auto button and maps to photoChange 0; index 1 is the manual button and maps
     * to photoChange 1.
     */
    private RadioButton[] radioButtons = new RadioButton[2];

    private LayoutInflater inflater;
    /**
     * These are working copies of the photo names; they reach AppSettings and preferences only
     * when saveSettings runs.
     */
    private String topPhoto;
    private String calendarPhoto;
    /**
     * 0 means auto, which disables the top-photo row; any other value means manual.
     */
    private int photoChange;

    /**
     * Serves as a holder for the mark chosen in the icon picker; saveSettings reads only its mark.
     */
    private CalendarEvent markEvent;    //マークイベント
    Context context;


    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_setting_main);
        // Must run before the AppSettings fields are copied below, or the working fields would
        // start from whatever values were last in memory.
        AppSettings.loadPreferences(this);
	    context = this;

        photoChange = AppSettings.photoChange;
        topPhoto = AppSettings.photoTop;
        calendarPhoto = AppSettings.photoCalendar;

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        themeSpinner = (Spinner) findViewById(R.id.spinnerTheme);
        photoGroup = (RadioGroup)findViewById(R.id.radioGroupPhoto);
        topPhotoView = (ImageView)findViewById(R.id.imageViewTopPhoto);
        calendarPhotoView = (ImageView)findViewById(R.id.ImageViewCalendarPhoto);
        radioButtons[0] = (RadioButton)findViewById(R.id.radioAuto);
        radioButtons[1] = (RadioButton)findViewById(R.id.radioManual);
        topPhotoLayout = (LinearLayout) findViewById(R.id.linearLayoutTopPhoto);
        calendarPhotoLayout = (LinearLayout) findViewById(R.id.LinearLayoutCalendarPhoto);
        markImageView = (MyImageView)findViewById(R.id.imageViewMark);
        topPhotoLayout.setOnClickListener(this);
        calendarPhotoLayout.setOnClickListener(this);
        // Registered before a radio button is checked below, so setChecked also runs
        // onCheckedChanged; a stored nonzero value such as 2 is therefore recomputed to 1.
        photoGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.linearLayoutInport).setOnClickListener(this);
        findViewById(R.id.linearLayoutDelete).setOnClickListener(this);
        markImageView.setOnClickListener(this);

           // テーマのアダプタを構成
        themeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.theme_title));
        themeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        themeSpinner.setAdapter(themeAdapter);
        // 現在のテーマを選択状態とする
        themeSpinner.setSelection(ThemeHelper.getTheme(this));
        themeSpinner.setPromptId(R.string.theme);

        findViewById(R.id.buttonReturn).setOnClickListener(this);

        // 写真使い方を指定
        if(photoChange == 0){
            radioButtons[0].setChecked(true);
        }else{
        	radioButtons[1].setChecked(true);
        }

        // getBitmap() is called directly on the result, so this line requires loadDrawable
        // to return a drawable for the stored name.
        topPhotoView.setImageBitmap(BitmapUtil.loadDrawable(topPhoto, this).getBitmap());
        calendarPhotoView.setImageBitmap(BitmapUtil.loadDrawable(calendarPhoto, this).getBitmap());
        
        // Also called directly, so the top row's enabled state is set even if checking the radio
        // button raised no change event.
        updateLayoutEnabled();

        toolbarLayout = (ViewGroup) findViewById(R.id.linearLayoutToolbar);
        themeSpinner.setOnItemSelectedListener(new PhotoSettingSelectListener(this));

        IconResolver icon = new IconResolver(this);
        markEvent = new CalendarEvent();
        markEvent.setMark(AppSettings.defaultMark);
        // Shows the stored default mark until the picker changes markEvent.
        markImageView.setImageResource(icon.getIconResource(AppSettings.defaultMark));

		// The add button has its own listener and does not go through onClick.
		findViewById(R.id.buttonAdd).setOnClickListener(new PhotoSettingBillingListener(this));

    	adContainer = new AdContainer(this,"YOUR_AD_APP_ID","YOUR_AD_API_KEY");
        adContainer.setListener(this);
        RelativeLayout relativeLayoutBanner = (RelativeLayout) findViewById(R.id.relativeLayoutTop);
        // Full width, wrap-content height, placed at the bottom centre of the top layout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutBanner.addView(adContainer.getView(), lp);

    }

    /**
     * 写真選択イベントリスナー
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the button state rather than checkedId, so any id other than auto counts as
        // manual.
        if(radioButtons[0].isChecked()){
            photoChange = 0;
        }else{
            photoChange = 1;
        }

        updateLayoutEnabled();
    }

    /**
     * レイアウト部品更新
     */
    private void updateLayoutEnabled(){
        // A disabled view does not deliver clicks, so in auto mode the top photo cannot be picked;
        // the calendar row stays enabled in both modes.
        if(photoChange == 0){
             topPhotoLayout.setEnabled(false);
        }else{
            topPhotoLayout.setEnabled(true);
        }
    }

    /**
     *  写真選択画面から戻った時
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick leaves both the fields and the images unchanged.
        if (resultCode == Activity.RESULT_OK) {
        	Bundle extras = intent.getExtras();
        	if(extras != null) {
        		// Any op other than 1, including a missing one that defaults to 0, updates the
        		// calendar photo.
        		int op = extras.getInt("op",0);
                String fileName = extras.getString("fname");
                if (op == 1) {
                	topPhotoView.setImageDrawable(BitmapUtil.loadDrawable(fileName, this));
                	topPhoto = fileName;
                }else{
                	calendarPhotoView.setImageDrawable(BitmapUtil.loadDrawable(fileName, this));
                	calendarPhoto = fileName;
                }
        	}
        }
    }

    /**
     * OnClickListener
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayoutTopPhoto:
                // Both photo rows use request code 0; onActivityResult tells them apart by the op
                // that PhotoSelectAct returns, not by the request code.
                Intent intent = new Intent(this, PhotoSelectAct.class);
                intent.putExtra("op", 1);
                intent.putExtra("photo", topPhoto);
                startActivityForResult(intent, 0);
                break;
            case R.id.LinearLayoutCalendarPhoto:
                Intent intentCalendar = new Intent(this, PhotoSelectAct.class);
                intentCalendar.putExtra("op", 2);
                intentCalendar.putExtra("photo", calendarPhoto);
                startActivityForResult(intentCalendar, 0);
                break;
            case R.id.buttonReturn:
                // Also finishes the screen, so the return button always saves.
                saveSettings();
                break;
            case R.id.imageViewMark:
            	// markEvent is passed in because saveSettings later reads the chosen mark from it.
            	IconResolver icon = new IconResolver(context);
				icon.showIconPicker(markImageView, markEvent);
				break;
        }
    }

    /**
     * 戻るキーを押した時
     */
    public void onBackPressed() {
        // saveSettings() sets RESULT_OK and finishes, so the back key saves as well.
    	saveSettings();
    }
    
    /**
     * 背景写真設定を保存
     */
    private void saveSettings() {
    	// The static AppSettings fields are updated as well as the preferences, so other screens
    	// see the new values without reloading.
    	AppSettings.photoChange = photoChange;
    	AppSettings.photoTop = topPhoto;
    	AppSettings.photoCalendar = calendarPhoto;
        AppSettings.defaultMark = markEvent.getMark();
    	
        SharedPreferences prefs = this.getSharedPreferences("setup", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("photo_change", photoChange);
        editor.putString("photo_top", topPhoto);
        editor.putString("photo_calendar", calendarPhoto);
        editor.putString("default_mark", markEvent.getMark());        
        // commit writes synchronously before the drawables are loaded and the activity finishes.
        editor.commit();
        
        // The top photo becomes the wallpaper's current drawable and the calendar photo its
        // default drawable.
        PhotoWallpaper.setCurrentDrawable(BitmapUtil.loadDrawable(topPhoto, this));
        PhotoWallpaper.setDefaultDrawable(BitmapUtil.loadDrawable(calendarPhoto, this));

        // The result carries no extras; only RESULT_OK is meaningful to the caller.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }
    

    /**
     * 色を更新する
     */
    final void applyToolbarTheme() {
        // Index 0 is used as the toolbar background and index 3 as the text colour for the title
        // and return button.
        int[] themeResources = ThemeHelper.getThemeResources(context);

        findViewById(R.id.linearLayoutToolbar).setBackgroundResource(themeResources[0]);
        ((TextView) findViewById(R.id.textViewTitle)).setTextColor(getResources().getColor(themeResources[3]));
        ((Button) findViewById(R.id.buttonReturn)).setTextColor(getResources().getColor(themeResources[3]));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a theme changed on this screen or elsewhere is applied when the
        // screen returns to the front.
        applyToolbarTheme();
        
        if (adContainer != null) {
        	Log.d("PhotoSettingAct", "BM onResume");
        	adContainer.resume();
        }
        
    }


	@Override
	public final void onComplete() {
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        if (adContainer != null) {
        	Log.d("PhotoSettingAct", "BM onPause");
        	adContainer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner when the activity is destroyed, whether or not settings were saved.
        super.onDestroy();
        if (adContainer != null) {
        	Log.d("PhotoSettingAct", "BM onDestroy");
        	adContainer.destroy();
        }
    }
}
