/*
 * Shows one scheduled item passed in through the "date" and "event" extras and offers return,
 * edit, copy and delete. onCreate refreshes the item's sync fields from stored recurrence data and
 * formats its start and end. It colours weekday labels for Saturday, Sunday and holidays, and
 * builds a repeat label from recurrence fields or, without recurrence, from the event's repeat
 * code. Edit and copy open ScRegAct with op 2 or 4; when that screen returns RESULT_OK with
 * toCalendar 1, this screen passes the target date back and closes. Delete hands the item to
 * DeleteEventTask, and onCreateDialog builds the progress, confirm and delete-choice dialogs by
 * id.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.container.AdContainer;
import app.ads.listener.AdListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 予定詳細画面
 */
public class ScDetail extends Activity implements AdListener , View.OnClickListener  {
	
	AdContainer adContainer;
	
    private Context context;
    /**
     * The displayed item; the same object is passed to ScRegAct for edit and copy and to
     * DeleteEventTask for delete.
     */
    private AlarmEntry event;
    /**
     * The day the screen was opened for; it is used for the title and is passed on to edit, copy
     * and delete.
     */
    private Date date;
    private HolidayHelper holidayHelper;

    /**
     * Stays null until the delete button is pressed; dialog id 3 cannot be built without it.
     */
    DeleteEventTask deleteTask;
	
	/**
	 * Shows the progress dialog that onCreateDialog builds for id 0.
	 */
	final void showProgressDialog() {
		showDialog(0);
	}
	
    /**
     * onCreate
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_detail);
        AppSettings.loadPreferences(this);
        context = this;

        // The launching intent must carry both extras, because date and event are dereferenced
        // below without null checks.
        Bundle bundle = getIntent().getExtras();
        date = (Date) bundle.getSerializable("date");
        event = (AlarmEntry)bundle.getSerializable("event");
        holidayHelper = AppSettings.getHolidayHelper(context);

        // 保存済みの繰り返し情報で更新する
        if (event.recurrence != null) {
            // Only the sync state and sync id are taken from the stored recurrence; if none is
            // stored under this id, the values passed in are kept.
            RecurrenceInfo r = RecurrenceLoader.load(context, event.recurrence.id);
            if (r != null) {
                event.recurrence.syncState = r.syncState;
                event.recurrence.syncId = r.syncId;
            }
        }

        // UI 部品を設定する
        final TextView textViewTopTitle = (TextView)findViewById(R.id.textViewTopTitle);
        final TextView textViewTitle = (TextView)findViewById(R.id.textViewTitle);
        final TextView textViewStDate = (TextView)findViewById(R.id.textViewStDate);
        final TextView textViewStWeek = (TextView)findViewById(R.id.textViewStWeek);
        final TextView textViewStTime = (TextView)findViewById(R.id.textViewStTime);
        final TextView textViewEdDate = (TextView)findViewById(R.id.textViewEdDate);
        final TextView textViewEdWeek = (TextView)findViewById(R.id.textViewEdWeek);
        final TextView textViewEdTime = (TextView)findViewById(R.id.textViewEdTime);
        final TextView textViewLocation = (TextView)findViewById(R.id.textViewLocation);
        final TextView textViewMemo = (TextView)findViewById(R.id.textViewMemo);
        final TextView textViewNotification = (TextView)findViewById(R.id.textViewNotification);
        final TextView textViewNotificationSound = (TextView)findViewById(R.id.textViewNotificationSound);
        final TextView textViewRepeat = (TextView)findViewById(R.id.textViewRepeat);
        final TextView textViewAccount = (TextView)findViewById(R.id.textViewAccount);
        final ImageView markImage = (ImageView)findViewById(R.id.imageViewMark);

        findViewById(R.id.buttonReturn).setOnClickListener(this);
        findViewById(R.id.buttonDelete).setOnClickListener(this);
        findViewById(R.id.buttonEdit).setOnClickListener(this);
        findViewById(R.id.buttonCopy).setOnClickListener(this);
        
        textViewTopTitle.setText(DateUtil.formatTitleDate(date.getTime()));
        textViewTitle.setText(event.title);
        textViewStDate.setText(DateUtil.formatDayDate(event.startTime));
        textViewStWeek.setText(DateUtil.formatWeekday(event.startTime));

        // 終日予定は終了時刻を1秒前にする
        Long endEntry = event.endTime;
        if (event.allDay == 1) {
        	endEntry = endEntry - 1000; 
        }
        textViewEdDate.setText(DateUtil.formatDayDate(endEntry));
        textViewEdWeek.setText(DateUtil.formatWeekday(endEntry));
        // All-day items show dates only, with both time fields blank.
        if (event.allDay == 1) {
            textViewStTime.setText("");
            textViewEdTime.setText("");
        } else {
            textViewStTime.setText(DateUtil.formatClockTimeOf(new Date(event.startTime)));
            textViewEdTime.setText(DateUtil.formatClockTimeOf(new Date(endEntry)));
        }
        // Only Sunday and Saturday get a colour; other weekdays keep the layout's colour.
        int firstWeek = DateUtil.dayOfWeekOf(event.startTime);
        if (firstWeek == Calendar.SUNDAY) {
            textViewStWeek.setTextColor(getResources().getColor(R.color.color_sunday));
        } else if (firstWeek == Calendar.SATURDAY) {
            textViewStWeek.setTextColor(getResources().getColor(R.color.color_satday));
        }

        int endWeek = DateUtil.dayOfWeekOf(endEntry);
        if (endWeek == Calendar.SUNDAY) {
            textViewEdWeek.setTextColor(getResources().getColor(R.color.color_sunday));
        } else if (endWeek == Calendar.SATURDAY) {
            textViewEdWeek.setTextColor(getResources().getColor(R.color.color_satday));
        }

        // 祝日表示
        boolean isHoliday = holidayHelper.isHoliday(DateUtil.toLocalDateInt(event.startTime, TimeZone.getDefault().getID(), TimeZone.getDefault().getID()));
        if(isHoliday == true) {
            textViewStWeek.setTextColor(getResources().getColor(R.color.color_sunday));
        }
        isHoliday = holidayHelper.isHoliday(DateUtil.toLocalDateInt(endEntry, TimeZone.getDefault().getID(), TimeZone.getDefault().getID()));
        if(isHoliday == true) {
            textViewEdWeek.setTextColor(getResources().getColor(R.color.color_sunday));
        }


        textViewLocation.setText(event.location);
        textViewMemo.setText(event.description);

        // アラーム関連
        NotificationTimeFormatter timeFormatter = new NotificationTimeFormatter(this);
        // When the notification time is 0, the sound title is left blank; without an event, both
        // fields are blank.
        if (event.event != null) {
            textViewNotification.setText(timeFormatter.getNotificationTimeItem(event.event.getNotificationTime()));
            if (event.event.getNotificationTime() == 0) {
                textViewNotificationSound.setText("");
            } else {
                textViewNotificationSound.setText(event.event.getSoundTitle());
            }
        } else {
            textViewNotification.setText("");
            textViewNotificationSound.setText("");
        }

        // 繰り返し表示
        RepeatOptions repeatOptions = new RepeatOptions(this);
        String repeatString = "";
        // Recurrence data takes precedence: the event's own repeat code is used only when no
        // recurrence is attached.
        if (event.recurrence != null) {
            RecurrenceInfo recurrenceInfo = event.recurrence;
            String[] repeatLabels = repeatOptions.context.getResources().getStringArray(R.array.repeat_labels);
            String[] weekLabels = repeatOptions.context.getResources().getStringArray(R.array.weekLabels);

            // 繰り返し文字作成
            if (recurrenceInfo.rrule == null) {
                // A recurrence with no rule gets the first repeat label.
                repeatString = repeatLabels[0];
            } else {
                // Frequencies 1 to 4 select labels 1, 2 or 3, 4 and 5; any other frequency leaves
                // the label empty.
                switch (recurrenceInfo.frequency) {
                    case 1: // 毎日
                        repeatString = repeatLabels[1];
                        break;
                    case 2: // 毎週
                        // 月曜〜金曜のみ選択されているか
                        if (((recurrenceInfo.weekdayMask & 1) != 1) &&
                                ((recurrenceInfo.weekdayMask & 2) == 2) &&
                                ((recurrenceInfo.weekdayMask & 4) == 4) &&
                                ((recurrenceInfo.weekdayMask & 8) == 8) &&
                                ((recurrenceInfo.weekdayMask & 16) == 16)&&
                                ((recurrenceInfo.weekdayMask & 32) == 32) &&
                                ((recurrenceInfo.weekdayMask & 64) != 64)) {
                            Calendar fromCal = Calendar.getInstance();
                            fromCal.setTimeInMillis(Long.valueOf(recurrenceInfo.dtstart));
                            int week = fromCal.get(Calendar.DAY_OF_WEEK);
                            if(week > 1 && week < 7) {
                                repeatString = repeatLabels[2];
                            }else {
                                repeatString = repeatLabels[2];
                            }

                        } else if (
                                (recurrenceInfo.weekdayMask == 1) ||
                                        (recurrenceInfo.weekdayMask == 2) ||
                                        (recurrenceInfo.weekdayMask == 4) ||
                                        (recurrenceInfo.weekdayMask == 8) ||
                                        (recurrenceInfo.weekdayMask == 16) ||
                                        (recurrenceInfo.weekdayMask == 32) ||
                                        (recurrenceInfo.weekdayMask == 64)) {

                            Calendar fromCal = Calendar.getInstance();
                            fromCal.setTimeInMillis(Long.valueOf(recurrenceInfo.dtstart));
                            int week = fromCal.get(Calendar.DAY_OF_WEEK);
                            if (recurrenceInfo.weekdayMask == 1 && week == Calendar.SUNDAY) {
                                repeatString = repeatLabels[3];
                            }else if (recurrenceInfo.weekdayMask == 2 && week == Calendar.MONDAY) {
                                repeatString = repeatLabels[3];
                            }else if (recurrenceInfo.weekdayMask == 4 && week == Calendar.TUESDAY) {
                                repeatString = repeatLabels[3];
                            }else if (recurrenceInfo.weekdayMask == 8 && week == Calendar.WEDNESDAY) {
                                repeatString = repeatLabels[3];
                            }else if (recurrenceInfo.weekdayMask == 16 && week == Calendar.THURSDAY) {
                                repeatString = repeatLabels[3];
                            }else if (recurrenceInfo.weekdayMask == 32 && week == Calendar.FRIDAY) {
                                repeatString = repeatLabels[3];
                            }else if (recurrenceInfo.weekdayMask == 64 && week == Calendar.SATURDAY) {
                                repeatString = repeatLabels[3];
                            }else{
                                repeatString = repeatLabels[3];
                            }

                        }else{
                            // For several days, each set bit adds ",name"; mask 5 (1+4) builds
                            // ",Sun,Tue" from weekLabels 0 and 2, and substring(1) drops the
                            // leading comma inside the parentheses.
                            String weekString = "";
                            if (((recurrenceInfo.weekdayMask &  1) == 1)) {
                                weekString += "," + weekLabels[0];
                            }
                            if (((recurrenceInfo.weekdayMask &  2) == 2)) {
                                weekString += "," + weekLabels[1];
                            }
                            if (((recurrenceInfo.weekdayMask &  4) == 4)) {
                                weekString += "," + weekLabels[2];
                            }
                            if (((recurrenceInfo.weekdayMask &  8) == 8)) {
                                weekString += "," + weekLabels[3];
                            }
                            if (((recurrenceInfo.weekdayMask &  16) == 16)) {
                                weekString += "," + weekLabels[4];
                            }
                            if (((recurrenceInfo.weekdayMask &  32) == 32)) {
                                weekString += "," + weekLabels[5];
                            }
                            if (((recurrenceInfo.weekdayMask &  64) == 64)) {
                                weekString += "," + weekLabels[6];
                            }
                            // a rule without BYDAY repeats on the start's own weekday, with no list
                            repeatString = weekString.length() == 0 ? repeatLabels[3] : repeatLabels[3] + "(" + weekString.substring(1, weekString.length()) + ")";
                        }

                        break;
                    case 3: // 毎月
                        // Monthly rules get label 4 whether or not a day of the month is set.
                        if (recurrenceInfo.monthDay > 0) {
                            repeatString = repeatLabels[4];
                        } else {
                            repeatString = repeatLabels[4];
                        }
                        break;
                    case 4:
                        repeatString = repeatLabels[5];
                        break;
                }
            }
        } else if (event.event != null) {
            // For events without recurrence, the repeat code is used directly as a label index.
            // Out-of-range values show an empty string instead of throwing.
            int repeatCode = event.event.getRepeatCode();
            // The repeat code indexes the same repeat_labels array that the recurrence branch
            // uses.
            String[] repeatLabels = repeatOptions.context.getResources().getStringArray(R.array.repeat_labels);
            if (repeatCode < 0 || repeatCode >= repeatLabels.length) {
                repeatString = "";
            } else {
                repeatString = repeatLabels[repeatCode];
            }
        }

        textViewRepeat.setText(repeatString);

        // 他で作成したイベントは削除を出来ないようにする
        if (event.recurrence != null) {
            // Any access level other than 700 hides delete, edit and copy, so only return stays
            // available.
            if (event.recurrence.accessLevel != 700) {
                findViewById(R.id.buttonDelete).setVisibility(View.GONE);
                findViewById(R.id.buttonEdit).setVisibility(View.GONE);
                findViewById(R.id.buttonCopy).setVisibility(View.GONE);
            }

            // The account name is shown only for items with recurrence data; if no calendar id
            // matches, the field keeps its layout text, and if several match, the last one wins.
            CalendarAccountLoader loader = new CalendarAccountLoader(this);
            ArrayList<CalendarAccount> accounts = loader.calendars;
            // The event's own calendar, matched by id as the editor's account spinner selects it.
            for (int i = 0; i < accounts.size(); i++) {
                if (accounts.get(i).id.equals(event.recurrence.calendarId)) {
                    textViewAccount.setText(accounts.get(i).displayName);
                }
            }
        }

        IconResolver icon = new IconResolver(this);
        // Items without an event show the stored default mark.
        if (event.event  != null) {
            markImage.setImageResource(icon.getIconResource(event.event.getMark()));
        } else {
            markImage.setImageResource(icon.getIconResource(AppSettings.defaultMark));
        }
        
    	adContainer = new AdContainer(this,"YOUR_AD_APP_ID","YOUR_AD_API_KEY");
        adContainer.setListener(this);
        RelativeLayout relativeLayoutBanner = (RelativeLayout) findViewById(R.id.relativeLayoutTop);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutBanner.addView(adContainer.getView(), lp);
        

    }


    /**
     * 編集画面から返ってきた時
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The request code is not checked, so any child screen that returns RESULT_OK is handled
        // here; the intent is assumed to carry extras.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = intent.getExtras();
            int calendar = bundle.getInt("toCalendar", 0);

            Date today = new Date();
            // The defaults use the deprecated Date getters: the year is offset by 1900, the month
            // is zero-based and getDate is the day of month, so missing extras fall back to today.
            int year = bundle.getInt("toYear", today.getYear() + 1900);
            int month = bundle.getInt("toMonth", today.getMonth());
            int day = bundle.getInt("toDate", today.getDate());

            // Only toCalendar 1 relays the date to this screen's caller and closes it; any other
            // value keeps the detail screen open.
            if (calendar == 1) {
                Intent i = new Intent();
                i.putExtra("toCalendar", 1);
                i.putExtra("toCalendar", 1);
                i.putExtra("toYear", year);
                i.putExtra("toMonth", month);
                i.putExtra("toDate", day);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }
    
    
    /**
     * OnClickListener
     */
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.buttonReturn:
                // Uses the default back behaviour, which finishes without a result.
                onBackPressed();
                break;
            case R.id.buttonEdit:
                // Op 2 opens the editor on this item; op 4 below opens it as a copy. Both pass the
                // start time, the day and the item.
                intent = new Intent(context, ScRegAct.class);
                intent.putExtra("op", 2);
                intent.putExtra("dateLong", event.startTime);
                intent.putExtra("date", date);
                intent.putExtra("event", event);
                startActivityForResult(intent, 101);
                break;
            case R.id.buttonCopy:
                intent = new Intent(context, ScRegAct.class);
                intent.putExtra("op", 4);
                intent.putExtra("dateLong", event.startTime);
                intent.putExtra("date", date);
                intent.putExtra("event", event);
                startActivityForResult(intent, 101);
                break;
            case R.id.buttonDelete:
                // The draft starts from the opened day and is filled from the item; the task
                // receives both the item and the draft, with null as its last argument.
                CalendarEvent draft = new CalendarEvent(date);
                ScRegAct.copyEventToDraft(event, draft);
                deleteTask = new DeleteEventTask(this, event, draft, null);
                deleteTask.confirm(0);
                break;
        }
    }
	
 
    @Override
    protected Dialog onCreateDialog(int id) {
    	Bundle bundle;
    	ArrayList<String> names;
    	ArrayList<Integer> values;
    	int select;
        switch (id) {
	        case 0:
	            // 処理中ダイアログ
	            Dialog progressDialog = new Dialog(this, R.style.Theme_CustomProgressDialog);
	            progressDialog.setContentView(R.layout.custom_progress_dialog);
	            return progressDialog;

	        // The positive and negative buttons go to separate listener classes that receive this
	        // activity.
	        case 1:
	            // 削除確認
				return new AlertDialog.Builder(context)
	            	.setIcon(R.drawable.alert_dialog_icon)
	            	.setTitle(R.string.dialog_title_delete)
	            	.setMessage(R.string.message_delete)
	            	.setPositiveButton(R.string.delete, new ScDetailOkListener(this))
	            	.setNegativeButton(R.string.cancel, new ScDetailCancelListener(this))
	            	.create();     

	        // Id 3 depends on deleteTask, which the delete button creates. A screen built anew (after
	        // a rotation) has none, so the saved dialog is not restored. The dialog is also stored in
	        // the task so the task can refer to it later.
	        case 3:
	            if (deleteTask == null) {
	                return null;
	            }
	            // The bundle supplies the visible choices under "dialogFunc", their values under
	            // "dialogValue" and the initially checked index under "select".
	            bundle = deleteTask.getDialogBundle();

	            names = bundle.getStringArrayList("dialogFunc");
	            values = bundle.getIntegerArrayList("dialogValue");
	            select = bundle.getInt("select");

	            AlertDialog.Builder builder = new AlertDialog.Builder(this);

	            String[] items = names.toArray(new String[]{});
	            builder.setTitle(R.string.sc_delete);
	            builder.setIcon(R.drawable.alert_dialog_icon);
	            // The values list is handed to the item listener together with the choices.
	            builder.setSingleChoiceItems(items, select, new ScDetailRepeatListener(this, values));
	            builder.setPositiveButton("OK", new ScDetailChoiceListener(this));
	            // Covers dismissal by the back key or by touching outside, which do not go through
	            // either button.
	            builder.setOnCancelListener(new ScDetailDismissListener(this));
	            builder.setNegativeButton(R.string.cancel, new DetailDialogListener(this));

	            AlertDialog alertDialog = builder.create();

	            deleteTask.setDialog(alertDialog);

	            return deleteTask.getDialog();
	            
        }
        // Unknown ids produce no dialog.
        return null;
    }
	

    
    
    protected void onResume() {
        super.onResume();
        // Index 0 gives the toolbar background and index 3 the title and return button text
        // colour, repainted on every resume.
        int[] res = ThemeHelper.getThemeResources(context);

        findViewById(R.id.relativeLayoutToolBar).setBackgroundResource(res[0]);
        ((TextView)findViewById(R.id.textViewTopTitle)).setTextColor(getResources().getColor(res[3]));
        ((Button)findViewById(R.id.buttonReturn)).setTextColor(getResources().getColor(res[3]));
        
        if (adContainer != null) {
        	adContainer.resume();
        }

    }


	@Override
	public final void onComplete() {
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        // The banner is paused whenever the activity leaves the foreground.
        if (adContainer != null) 
        	adContainer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner created in onCreate.
        if (adContainer != null) {
         	adContainer.destroy();
        }
    }

}
