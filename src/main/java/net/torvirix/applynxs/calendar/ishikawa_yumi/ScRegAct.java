/*
 * Creates, copies or edits one calendar event through a single form. onCreate reads the mode, date
 * and stored event from the intent extras, fills the shared CalendarEvent draft and binds the
 * widgets to it. On save, onClick reads the form back into the draft with readFormIntoDraft, and
 * fillEventValues turns it into Calendar provider columns. Those columns are written to the system
 * calendar as the mode and edit scope require, the draft is written to the local EventStore, and
 * setResultWithOp returns the event's date to the caller before finish. For a repeating event,
 * editScope (0 unless changed) selects which save branch runs.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.trad_inc.custom.MyImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.ads.listener.AdListener;
import app.ads.container.AdContainer;

public class ScRegAct
extends Activity
implements AdListener, View.OnClickListener
{
	private Spinner notificationSpinner;
	private Spinner notificationSoundSpinner;
	private ArrayAdapter notificationAdapter;
	private ArrayAdapter notificationSoundAdapter;
	private ArrayAdapter accountAdapter;
	private Spinner accountSpinner;
	private TextView titleTextView;
	EditText titleEditText;
	EditText locationEditText;
	private EditText memoEditText;
	private MyImageView markImageView;
	Button startTimeButton;
	Button startDateButton;
	Button endDateButton;
	Button endTimeButton;
	private CheckBox allDayCheckBox;
	Spinner repeatSpinner;
	private ArrayAdapter repeatAdapter;
	/**
	 * Mode taken from the "op" extra: 1 and 4 insert a new event (4 starting from an existing
	 * one), and 2 updates the stored event; onCreate builds a draft only for these values.
	 */
	private int operation;
	/**
	 * Parallel to soundValues: the same index gives a sound's title here and its path there, and
	 * readFormIntoDraft reads both at the spinner position.
	 */
	private ArrayList soundNames;
	ArrayList soundValues;
	private CalendarAccountLoader accountLoader;
	/**
	 * Holds only the calendars whose access level is "700", in the same order as the account
	 * spinner's labels, so a spinner position indexes this list directly.
	 */
	private ArrayList accountList;
	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;
	private boolean use24HourFormat;
	/**
	 * Taken from the "date" extra; it seeds a new draft and the screen title text.
	 */
	private Date startDate;
	/**
	 * Taken from the "event" extra for operations 2 and 4; fillEventValues checks it for null
	 * before reading its recurrence rule.
	 */
	private AlarmEntry event;
	/**
	 * Weekday abbreviations starting with Sunday, so index i holds Calendar.DAY_OF_WEEK value i +
	 * 1.
	 */
	static String[] weekdayNames = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
	/**
	 * Set to false in onCreate when the stored rule maps to code 6, and passed to every
	 * buildOptions call.
	 */
	private boolean ruleSupported = true;
	private RepeatOptions repeatHelper;
	private ArrayList repeatLabels;
	/**
	 * Filled by showRepeatDialog with labels and their matching scope codes, and read by
	 * onCreateDialog for dialog id 2.
	 */
	private Bundle dialogBundle;
	/**
	 * Edit scope read by the save switch: 0 and 2 update, 1 adds a one-occurrence exception, 3
	 * splits the series.
	 */
	int editScope = 0;
	private String accountName;
	CalendarEvent eventDraft;
	private LayoutInflater inflater;
	private ViewGroup contentView;
	ViewGroup notificationSoundLayout;
	Button deleteButton;
	boolean firstLaunch = true;
	LifecycleHelper lifecycleHelper;
	Context context;
	Dialog progressDialog;
	AdContainer adBanner;
	/**
	 * Created when the delete button is tapped; onCreateDialog reads its bundle for dialog id 3.
	 */
	DeleteEventTask deleteTask;
	SoundListLoader soundListLoader;
	/**
	 * Starts AlarmService, sets the AppSettings flags, and returns RESULT_OK with the op code, the
	 * draft's start date and the stored event.
	 */
	private void setResultWithOp(int op)
	{
		Intent intent = new Intent(this, net.torvirix.applynxs.calendar.ishikawa_yumi.AlarmService.class);
		this.startService(intent);
		AppSettings.setReady(true);
		AppSettings.setRefreshing(true);
		AppSettings.markInvalidated();
		Intent resultIntent = new Intent();
		resultIntent.putExtra("op", op);
		resultIntent.putExtra("toCalendar", 1);
		// Date.getYear counts from 1900, so 1900 is added to give the full year; the month stays
		// zero-based as Date returns it.
		resultIntent.putExtra("toYear", ((this.eventDraft.getStartDate().getYear() + 1900)));
		resultIntent.putExtra("toMonth", this.eventDraft.getStartDate().getMonth());
		resultIntent.putExtra("toDate", this.eventDraft.getStartDate().getDate());
		resultIntent.putExtra("event", this.event);

		this.setResult(Activity.RESULT_OK, resultIntent);
		return;
	}

	// Copies the stored event into the editable draft
	static void copyEventToDraft(AlarmEntry event, CalendarEvent eventDraft)
	{
		// When event.event is null, only the shared fields are copied, and the notification time
		// and sound fields get the defaults in the else branch below.
		if ((event.event != null))
		{
			eventDraft.setGoogleEventId(event.event.getGoogleEventId());
			// The app row's id, so an edit updates that row instead of inserting a new one
			eventDraft.setNotificationId(event.event.getNotificationId());
		}
		eventDraft.setAllDayCode(event.allDay);
			Date startDate = new Date();
			startDate.setTime(event.startTime);
			eventDraft.setStartDate(startDate);
			Date endDate = new Date();
			if ((eventDraft.isAllDay()))
			{
				// The stored all-day end lies one day after the last day; subtracting 86400000 ms
				// (one day) gives the last day, and fillEventValues adds it back, so a one-day
				// event whose end is start + 86400000 gets a draft end equal to its start.
				endDate.setTime(event.endTime - 86400000L);
			}
			else
			{
				endDate.setTime(event.endTime);
			}
			eventDraft.setEndDate(endDate);
			eventDraft.setTitle(event.title);
			eventDraft.setLocation(event.location);
			eventDraft.setMemo(event.description);
		if ((event.event != null))
		{
			eventDraft.setNotificationTime(event.event.getNotificationTime());
			eventDraft.setSoundTitle(event.event.getSoundTitle());
			eventDraft.setSoundUrl(event.event.getSoundUrl());
			eventDraft.setMark(event.event.getMark());
			eventDraft.setRepeatCode(event.event.getRepeatCode());
		}
		else
		{
			eventDraft.setNotificationTime(0);
			eventDraft.setSoundTitle("");
			eventDraft.setSoundUrl("");
		}
		// Runs after the copy from event.event, so when both exist the event id from recurrence.id
		// replaces the one set above.
		if ((event.recurrence != null))
		{
			eventDraft.setGoogleCalendarId(event.recurrence.calendarId);
			eventDraft.setGoogleEventId(event.recurrence.id);
		}
	}

	/**
	 * Fills provider columns from eventDraft alone, so readFormIntoDraft must run first. The two
	 * API-level branches differ only in that the ICE_CREAM_SANDWICH-or-later branch also puts an
	 * empty-string dtend for repeating events. Returns true on every path.
	 */
	private boolean fillEventValues(ContentValues values)
	{
		if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH))
		{
			values.put("title", this.eventDraft.getTitle());
			values.put("eventLocation", this.eventDraft.getLocation());
			values.put("description", this.eventDraft.getMemo());
			if ((this.eventDraft.isAllDay()))
			{
				values.put("eventTimezone", "UTC");
				// All-day times are stored in UTC, so the raw offset is added to keep the local
				// date. With a +9 h zone, local midnight is 15:00 UTC the day before, and adding 9
				// h gives 00:00 UTC on the intended day.
				long start = this.eventDraft.getStartDate().getTime() + TimeZone.getDefault().getRawOffset();
				values.put("dtstart", Long.valueOf(start));
				if ((this.eventDraft.getRepeatCode() == 0))
				{
					// The draft end is the last day, so one day is added to make the end fall
					// after it, the inverse of copyEventToDraft.
					values.put("dtend", Long.valueOf(this.eventDraft.getEndDate().getTime() + TimeZone.getDefault().getRawOffset() + 86400000L));
				}
				values.put("allDay", Integer.valueOf(1));
			}
			else
			{
				values.put("eventTimezone", TimeZone.getDefault().getID());
				values.put("dtstart", Long.valueOf(this.eventDraft.getStartDate().getTime()));
				if ((this.eventDraft.getRepeatCode() == 0))
				{
					values.put("dtend", Long.valueOf(this.eventDraft.getEndDate().getTime()));
				}
				values.put("allDay", Integer.valueOf(0));
			}
			// A repeating event is described by a duration and an rrule instead of a dtend; the
			// stored rule, when there is one, is handed to buildRecurrenceRule.
			if ((this.eventDraft.getRepeatCode() != 0))
			{
				values.put("duration", AppSettings.buildDurationString(this.eventDraft));
				if ((this.event == null))
				{
					values.put("rrule", AppSettings.buildRecurrenceRule(this.eventDraft, null));
				}
				else
				{
					if ((this.event.recurrence != null))
					{
						values.put("rrule", AppSettings.buildRecurrenceRule(this.eventDraft, this.event.recurrence.rrule));
					}
					else
					{
						values.put("rrule", AppSettings.buildRecurrenceRule(this.eventDraft, null));
					}
				}
			}
			else
			{
				// For a single event, duration and rrule are put as null, so an update also clears
				// any values the row held before.
				values.put("duration", (String)null);
				values.put("rrule", (String)null);
			}
		}
		else
		{
			values.put("title", this.eventDraft.getTitle());
			values.put("eventLocation", this.eventDraft.getLocation());
			values.put("description", this.eventDraft.getMemo());
			if ((this.eventDraft.isAllDay()))
			{
				values.put("eventTimezone", "UTC");
				long start = this.eventDraft.getStartDate().getTime() + TimeZone.getDefault().getRawOffset();
				values.put("dtstart", Long.valueOf(start));
				if ((this.eventDraft.getRepeatCode() == 0))
				{
					values.put("dtend", Long.valueOf(this.eventDraft.getEndDate().getTime() + TimeZone.getDefault().getRawOffset() + 86400000L));
				}
				values.put("allDay", Integer.valueOf(1));
			}
			else
			{
				values.put("eventTimezone", TimeZone.getDefault().getID());
				values.put("dtstart", Long.valueOf(this.eventDraft.getStartDate().getTime()));
				if ((this.eventDraft.getRepeatCode() == 0))
				{
					values.put("dtend", Long.valueOf(this.eventDraft.getEndDate().getTime()));
				}
				values.put("allDay", Integer.valueOf(0));
			}
			if ((this.eventDraft.getRepeatCode() != 0))
			{
				values.put("duration", AppSettings.buildDurationString(this.eventDraft));
				// This branch also puts an empty dtend alongside the duration for a repeating
				// event.
				values.put("dtend", new String());
				if ((this.event == null))
				{
					values.put("rrule", AppSettings.buildRecurrenceRule(this.eventDraft, null));
				}
				else
				{
					if ((this.event.recurrence != null))
					{
						values.put("rrule", AppSettings.buildRecurrenceRule(this.eventDraft, this.event.recurrence.rrule));
					}
					else
					{
						values.put("rrule", AppSettings.buildRecurrenceRule(this.eventDraft, null));
					}
				}
			}
			else
			{
				values.put("duration", (String)null);
				values.put("rrule", (String)null);
			}
		}
		return true;
	}

	private boolean readFormIntoDraft()
	{
			// Dates are not read from widgets here; the method uses the start and end already held
			// by eventDraft and only snaps their times for all-day events.
			if ((this.eventDraft.isAllDay()))
			{
				// All-day times are set to 00:00, or 01:00 during daylight saving time
				TimeZone tz = TimeZone.getTimeZone(Time.getCurrentTimezone());
				// Start and end are checked separately because they can fall on either side of a
				// daylight saving switch.
				boolean inStart = tz.inDaylightTime(this.eventDraft.getStartDate());
				boolean inEnd = tz.inDaylightTime(this.eventDraft.getEndDate());
				int start = 0;
				int end = 0;
				if ((inStart == true))
				{
					start = 1;
				}
				if ((inEnd == true))
				{
					end = 1;
				}
				// Hour 1 in daylight time pairs with the raw offset added in fillEventValues: with
				// raw +1 h and DST +2 h, local 01:00 is 23:00 UTC the day before, and adding 1 h
				// gives 00:00 UTC.
				this.eventDraft.getStartDate().setHours(start);
				this.eventDraft.getStartDate().setMinutes(0);
				this.eventDraft.getStartDate().setSeconds(0);
				this.eventDraft.getEndDate().setHours(end);
				this.eventDraft.getEndDate().setMinutes(0);
				this.eventDraft.getEndDate().setSeconds(0);
			}
		// Title, memo and location come straight from the edit texts, replacing whatever the draft
		// held.
		Editable editable = titleEditText.getEditableText();
		eventDraft.setTitle(editable.toString());
		editable = memoEditText.getEditableText();
		eventDraft.setMemo(editable.toString());
		editable = locationEditText.getEditableText();
		eventDraft.setLocation(editable.toString());
		// Edit scope 1 edits a single occurrence, which must not repeat itself, so its repeat
		// code is forced to 0 whatever the spinner shows.
		if ((this.editScope == 1))
		{
			this.eventDraft.setRepeatCode(0);
		}
		if ((editScope != 1))
		{
			// The spinner position is mapped to a code through repeatHelper because the list
			// varies with ruleSupported, so positions and codes need not match.
			int pos = repeatSpinner.getSelectedItemPosition();
			int repeatCode = repeatHelper.getRepeatCode(pos);
			this.eventDraft.setRepeatCode(repeatCode);
		}
		else
		{
			this.eventDraft.setRepeatCode(0);
		}
		// The notification time is stored as the spinner position itself, the same value onCreate
		// uses to select the spinner.
		this.eventDraft.setNotificationTime(notificationSpinner.getSelectedItemPosition());
		int sel = notificationSoundSpinner.getSelectedItemPosition();
		eventDraft.setSoundTitle((String) soundNames.get(sel));
		// Title and path are read at the same index in the two parallel lists.
		eventDraft.setSoundUrl((String) soundValues.get(sel));
		return true;
	}

	/**
	 * Called only for operation 2 with a stored event. It builds the scope menu, with labels and
	 * codes kept in parallel lists: 1 only when the recurrence has a sync id, 2 always, and 3 only
	 * when the edited start falls on another date than the series' first. It then shows dialog id
	 * 2, which onCreateDialog builds from dialogBundle.
	 */
	private void showRepeatDialog()
	{
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<Integer> values = new ArrayList<Integer>();
		int origDate;
		if ((this.event.recurrence != null))
		{
			// The series' first date is converted from the recurrence's own time zone to the
			// default one; without a recurrence, the app event's start is used in the default
			// zone.
			origDate = DateUtil.toLocalDateInt(Long.valueOf(this.event.recurrence.dtstart), TimeZone.getDefault().getID(), this.event.recurrence.eventTimezone);
		}
		else
		{
			origDate = DateUtil.toLocalDateInt(Long.valueOf(this.event.event.getStartDate().getTime()), TimeZone.getDefault().getID(), TimeZone.getDefault().getID());
		}
		int localDate = DateUtil.toLocalDateInt(Long.valueOf(this.eventDraft.getStartDate().getTime()), TimeZone.getDefault().getID(), TimeZone.getDefault().getID());
		if ((this.event.recurrence != null))
		{
			if (((this.event.recurrence.syncId == null)) == false)
			{
				list.add(this.getText(R.string.repeat_dialog_menu1).toString());
				values.add(Integer.valueOf(1));
			}
		}
		list.add(this.getText(R.string.repeat_dialog_menu2).toString());
		values.add(Integer.valueOf(2));
		// When the occurrence being edited is the series' first, both dates are equal and option 3
		// (split) is left out.
		if ((origDate != localDate))
		{
			list.add(this.getText(R.string.repeat_dialog_menu3).toString());
			values.add(Integer.valueOf(3));
		}
		dialogBundle = new Bundle();
		dialogBundle.putStringArrayList("dialogFunc", list);
		dialogBundle.putIntegerArrayList("dialogValue", values);
		showDialog(2);
		return;
	}

	/**
	 * Ad listener callback; it does nothing.
	 */
	@Override
	public final void onComplete()
	{
		return;
	}



	/**
	 * Reads the selected code before clearing, because after the labels are rebuilt the same
	 * position may stand for another code; the spinner is then reselected by that code.
	 */
	final void refreshRepeatSpinner()
	{
			int index = repeatSpinner.getSelectedItemPosition();
			int code = repeatHelper.getRepeatCode(index);
			// The adapter was built over repeatLabels, so the list is cleared, refilled by
			// buildOptions and announced through notifyDataSetChanged.
			repeatAdapter.clear();
			repeatLabels.clear();
			repeatHelper.buildOptions(eventDraft, ruleSupported, repeatLabels);
			repeatAdapter.notifyDataSetChanged();
			index = repeatHelper.indexOfRepeatCode(code);
			repeatSpinner.setSelection(index);
	}



	/**
	 * Dialog id 0 is the progress dialog built in onCreateDialog.
	 */
	final void showProgressDialog()
	{
		showDialog(0);
	}








	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.buttonTitle:
			if (true)
			{
				// Offers the titles held in EventStore; the listener gets the same array, so a
				// tapped index maps back to its string.
				EventStore eventStore = new EventStore(this.context);
				ArrayList titles = eventStore.getTitles();
				String[] array = (String[])titles.toArray(new String[0]);
				AlertDialog.Builder ad;
					ad = new AlertDialog.Builder(this.context);
				ad.setTitle(R.string.title);
				DialogInterface.OnClickListener cb = new FirstFieldChoiceListener(this, array);
				Dialog dialog = ad.setItems(array, cb).create();
				dialog.show();
				break ;
			}

			case R.id.buttonLocation:
			if (true)
			{
				// Offers the locations held in EventStore, built the same way as the title list.
				EventStore eventStore = new EventStore(this.context);
				ArrayList locations = eventStore.getLocations();
				String[] array = (String[])locations.toArray(new String[0]);
				AlertDialog.Builder ad;
					ad = new AlertDialog.Builder(this.context);
				ad.setTitle(R.string.place);
				DialogInterface.OnClickListener cb = new SecondFieldChoiceListener(this, array);
				ad.setItems(array, cb).create().show();
				break ;
			}

			case R.id.buttonCancel:
			if (true)
			{
				// The button is disabled first, so a second tap cannot act again while the
				// activity finishes.
				this.contentView.findViewById(R.id.buttonCancel).setEnabled(false);
				this.finish();
				break;
			}

			case R.id.buttonDelete:
			if (true)
			{
				this.contentView.findViewById(R.id.buttonDelete).setEnabled(false);
				deleteButton = (Button)this.contentView.findViewById(R.id.buttonDelete);
				// The delete task gets the stored event, the draft and the button, and confirm
				// receives the current edit scope.
				deleteTask = new DeleteEventTask(this, event, this.eventDraft, this.deleteButton);
				deleteTask.confirm(this.editScope);
				break;
			}

			case R.id.buttonReg:
			if (true)
			{
				// The button stays disabled after this tap; each save branch below that runs ends
				// with finish.
				this.contentView.findViewById(R.id.buttonReg).setEnabled(false);
					switch (this.operation)
					{
								case 1:
								case 4:
							if (true)
							{

								// The progress dialog is shown before the provider and database
								// writes.
								this.showDialog(0);
								ContentValues values = new ContentValues();
								ContentResolver cr = this.context.getContentResolver();
								long newId;
									// readFormIntoDraft runs before fillEventValues because the
									// latter reads only the draft.
									readFormIntoDraft();
								fillEventValues(values);
									// The system calendar is written only when sync is enabled;
									// otherwise the event goes only to the local EventStore, and
									// no account is read.
									if ((AppSettings.syncEnabled == 1))
									{
										// The calendar is the accountList entry at the account
										// spinner's position, which matches because both lists
										// were filled in the same order.
										values.put("calendar_id", ((CalendarAccount) this.accountList.get(this.accountSpinner.getSelectedItemPosition())).id);
										values.put("hasAlarm", "0");
										if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH))
										{
											values.put("_sync_account_type", ((CalendarAccount) this.accountList.get(this.accountSpinner.getSelectedItemPosition())).accountType);
										}
										Uri uri = cr.insert(Uri.parse(CalendarUriProvider.getEventsUri()), values);
										// The new row id is the last path segment of the returned
										// URI; for example ".../events/42" gives 42.
										String[] segments = uri.toString().split("/");
										newId = Long.valueOf(segments[segments.length - 1]);
										this.eventDraft.setGoogleCalendarId((((CalendarAccount) this.accountList.get(this.accountSpinner.getSelectedItemPosition())).id));
										this.eventDraft.setGoogleEventId("" + newId);
										Uri eventUri = ContentUris.withAppendedId(Uri.parse(CalendarUriProvider.getEventsUri()), newId);
										// Observers of the new row's URI are told that it changed.
										context.getContentResolver().notifyChange(eventUri, null);
									}
									else
									{
										// A copy keeps no link to the original's device event.
										this.eventDraft.setGoogleEventId(null);
									}
								// The local EventStore gets the draft whether or not sync is on.
								EventStore dbManager = new EventStore(this.context);
									dbManager.insertEvent(this.eventDraft);
								// Operation 4 also reports op 1, since both insert a new event.
								this.setResultWithOp(1);
								this.finish();
								break;
							}

								case 2:
							if (true)
							{
								this.showDialog(0);
								AlarmScheduler scheduler;
									// This check runs before readFormIntoDraft, so it compares the
									// stored notification time with the draft's value as held at
									// this moment. The alarm is cancelled only when a notification
									// existed and the draft now has none.
									if (((this.event.event != null) && (this.event.event.getNotificationTime() != 0)) && (this.eventDraft.getNotificationTime() == 0))
									{
										scheduler = new AlarmScheduler(this.context);
										scheduler.cancelAlarm(this.event.event.getNotificationId());
									}
									switch (this.editScope)
									{
											case 0:
											case 2:
										if (true)
												{
														ContentValues values = new ContentValues();
														ContentResolver cr = this.context.getContentResolver();
														this.readFormIntoDraft();
														// Edit scope 2 edits the whole series: the edited
														// time of day is kept, but the date is moved back to
														// the series' first date, and the end is shifted by
														// the same span so the duration is kept.
														if ((this.editScope == 2))
														{
																Date origDate = this.eventDraft.getStartDate();
																Date endDate = this.eventDraft.getEndDate();
																// The span is end minus start in milliseconds; a
																// 10:00 to 11:30 event gives 5400000, and the end is
																// rebuilt from it after the start moves.
																Long span = endDate.getTime() - origDate.getTime();
																Date seriesStart;
																seriesStart = new Date();
																if ((this.event.recurrence != null))
																{
																	seriesStart.setTime(Long.valueOf(this.event.recurrence.dtstart));
																}
																else
																{
																	// Without a recurrence, seriesStart is the app
																	// event's own Date object; it is only read below.
																	seriesStart = this.event.event.getStartDate();
																}
																// day 1 first, so a 31st cannot roll the month over
																origDate.setDate(1);
																origDate.setYear(seriesStart.getYear());
																origDate.setMonth(seriesStart.getMonth());
																origDate.setDate(seriesStart.getDate());
																endDate.setTime(origDate.getTime() + span);
														}
														this.fillEventValues(values);
													// The provider row is updated only when a recurrence
													// row exists; its id and calendar id are copied into
													// the draft so the local row points at it.
													if ((this.event.recurrence != null))
													{
														Long eventId = Long.valueOf(this.event.recurrence.id);
														Uri uri = ContentUris.withAppendedId(Uri.parse(CalendarUriProvider.getEventsUri()), eventId);
														cr.update(uri, values, null, null);
														context.getContentResolver().notifyChange(uri, null);
														this.eventDraft.setGoogleEventId(this.event.recurrence.id);
														this.eventDraft.setGoogleCalendarId(this.event.recurrence.calendarId);
													}
													EventStore dbManager = new EventStore(this.context);
													// The local row is updated when an app row exists,
													// whose id was copied into the draft; otherwise a
													// new local row is inserted.
													if ((this.event.event != null))
													{
														dbManager.updateEvent(this.eventDraft);
													}
													else
													{
														dbManager.insertEvent(this.eventDraft);
													}
																this.setResultWithOp(2);
																this.finish();
																break;
												}

										
											// Edit scope 1 inserts a separate exception event
											// that points at the original series through its sync
											// id and instance time, leaving the series itself
											// unchanged.
											case 1:
										if (true)
												{
														ContentValues values = new ContentValues();
														ContentResolver cr = this.context.getContentResolver();
														this.readFormIntoDraft();
															// The exception row is written to the provider only
															// when the series exists there.
															if ((this.event.recurrence != null))
															{
																this.fillEventValues(values);
														// The column holding the series' sync id is
														// "originalEvent" before ICE_CREAM_SANDWICH and
														// "original_sync_id" from that level on; the other
														// columns are the same.
														if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH))
														{
																	values.put("calendar_id", this.event.recurrence.calendarId);
																	values.put("originalEvent", this.event.recurrence.syncId);
																	values.put("hasAlarm", this.event.recurrence.hasAlarm);
																	values.put("originalAllDay", this.event.recurrence.allDay);
																	if ((this.event.recurrence.allDay.equals("1")))
																	{
																		// For an all-day series, the instance start is
																		// passed through DateUtil.convertTimeZone with "UTC"
																		// and the default zone id; a timed series uses
																		// event.startTime as it is.
																		values.put("originalInstanceTime", DateUtil.convertTimeZone(this.event.startTime, "UTC", TimeZone.getDefault().getID()));
																	}
																	else
																	{
																		values.put("originalInstanceTime", this.event.startTime);
																	}
														}
														else
														{
																	values.put("calendar_id", this.event.recurrence.calendarId);
																	values.put("original_sync_id", this.event.recurrence.syncId);
																	values.put("hasAlarm", this.event.recurrence.hasAlarm);
																	values.put("originalAllDay", this.event.recurrence.allDay);
																	if ((this.event.recurrence.allDay.equals("1")))
																	{
																		values.put("originalInstanceTime", DateUtil.convertTimeZone(this.event.startTime, "UTC", TimeZone.getDefault().getID()));
																	}
																	else
																	{
																		values.put("originalInstanceTime", this.event.startTime);
																	}
														}
																Uri uri = cr.insert(Uri.parse(CalendarUriProvider.getEventsUri()), values);
														String[] segments = uri.toString().split("/");
																Long newId = Long.valueOf(segments[segments.length - 1]);
																this.eventDraft.setGoogleEventId(String.valueOf(newId));
																Uri eventUri = ContentUris.withAppendedId(Uri.parse(CalendarUriProvider.getEventsUri()), newId);
																context.getContentResolver().notifyChange(eventUri, null);
															}					
															if ((this.event.event != null))
															{
																// This reads event.recurrence even though the check
																// is on event.event; it relies on both being present
																// together here.
																this.eventDraft.setGoogleCalendarId(this.event.recurrence.calendarId);
															}
												// The local copy records the draft's app row id as
												// its original id and is inserted as a new local
												// row; the series' local row is not changed in this
												// branch.
												this.eventDraft.setOriginalId(String.valueOf(this.eventDraft.getNotificationId()));
															EventStore dbManager = new EventStore(this.context);
														dbManager.insertEvent(this.eventDraft);
															this.setResultWithOp(2);
															this.finish();
															break;
												}

											// Edit scope 3 splits the series at this occurrence:
											// the old series gets an UNTIL just before it, and the
											// edited occurrence is inserted as a new event.
											case 3:
										if (true)
												{
										ContentValues values = new ContentValues();
										ContentResolver cr = this.context.getContentResolver();
											this.readFormIntoDraft();
											if ((this.event.recurrence != null))
											{
											// Cut the original series off before this occurrence and insert the edited one as a new event
											Date beforeOne = new Date();
										// One second is subtracted from the occurrence start, so
										// the cut-off falls strictly before this occurrence.
										Long time = (this.event.startTime - 1000L);
											beforeOne.setTime(time);
											TimeZone tz = TimeZone.getTimeZone(Time.getCurrentTimezone());
										Long untilTime;
											// applyUntil receives this time minus the raw offset,
											// and minus one more hour when the moment falls in
											// daylight time; with a +1 h raw offset in daylight
											// time, that is start - 1000 - 3600000 - 3600000.
											if ((tz.inDaylightTime(beforeOne) == true))
											{
												untilTime = time - 3600000L;
											}
											else
											{
												untilTime = time;
											}
										String untilRrule = RecurrenceInfo.applyUntil(this.event.recurrence.rrule, untilTime - TimeZone.getDefault().getRawOffset());
											ContentValues seriesValues = new ContentValues();
											// Only dtstart and the shortened rrule are written
											// back to the series row.
											seriesValues.put("dtstart", this.event.recurrence.dtstart);
											seriesValues.put("rrule", untilRrule);
										Long seriesId = Long.valueOf(this.event.recurrence.id);
											Uri updateUri = ContentUris.withAppendedId(Uri.parse(CalendarUriProvider.getEventsUri()), seriesId);
										cr.update(updateUri, seriesValues, null, null);
										ContentValues newEventValues = new ContentValues();
											// The edited occurrence becomes a new row built from
											// the draft, with the series' calendar and hasAlarm
											// values; both API branches put the same columns.
											this.fillEventValues(newEventValues);
									if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH))
									{
											newEventValues.put("calendar_id", this.event.recurrence.calendarId);
											newEventValues.put("hasAlarm", this.event.recurrence.hasAlarm);
									}
									else
									{
											newEventValues.put("calendar_id", this.event.recurrence.calendarId);
											newEventValues.put("hasAlarm", this.event.recurrence.hasAlarm);
									}
											Uri uri = cr.insert(Uri.parse(CalendarUriProvider.getEventsUri()), newEventValues);
										String uriStr = uri.toString();
									Long newId = Long.valueOf(uriStr.split("/")[uriStr.split("/").length - 1]);
											this.eventDraft.setGoogleEventId(String.valueOf(newId));
											Uri eventUri = ContentUris.withAppendedId(Uri.parse(CalendarUriProvider.getEventsUri()), newId);
										context.getContentResolver().notifyChange(eventUri, null);
											this.eventDraft.setGoogleCalendarId(this.event.recurrence.calendarId);
											this.eventDraft.setGoogleEventId(String.valueOf(newId));
										}
										EventStore dbManager = new EventStore(this.context);
										if ((((this.event.event == null)) == false))
										{
									// The app row's until uses the same cut-off as the provider,
									// the occurrence start minus one second, before the draft is
									// inserted as a new local row.
									this.event.event.setUntil(String.valueOf(this.event.startTime.longValue() - 1000L));
									dbManager.updateUntil(this.event.event);
									}
										dbManager.insertEvent(this.eventDraft);
										this.setResultWithOp(2);
										this.finish();
										break;
												}

											// For any other edit scope nothing is written and
											// finish is not called.
											default:
												break;
									}
									break ;
							}

								default:
									break;
				}
			break;
			}

			case R.id.buttonStDate:
			if (true)
			{
				// Date.getYear counts from 1900, and the zero-based month from Date is what
				// DatePickerDialog takes.
				datePickerDialog = new DatePickerDialog(this.context, new StartDateSetListener(this), (this.eventDraft.getStartDate().getYear() + 1900), this.eventDraft.getStartDate().getMonth(), this.eventDraft.getStartDate().getDate());
				datePickerDialog.show();
				break ;
			}

			case R.id.buttonStTime:
			if (true)
			{
				// The picker uses the 12/24-hour choice read from system settings in onCreate.
				timePickerDialog = new TimePickerDialog(this.context, new StartTimeSetListener(this), this.eventDraft.getStartDate().getHours(), this.eventDraft.getStartDate().getMinutes(), this.use24HourFormat);
				timePickerDialog.show();
				break ;
			}

			case R.id.buttonEdDate:
			if (true)
			{
				datePickerDialog = new DatePickerDialog(this.context, new EndDateSetListener(this), (this.eventDraft.getEndDate().getYear() + 1900), this.eventDraft.getEndDate().getMonth(), this.eventDraft.getEndDate().getDate());
				datePickerDialog.show();
				break ;
			}

			case R.id.buttonEdTime:
			if (true)
			{
				timePickerDialog = new TimePickerDialog(this.context, new EndTimeSetListener(this), this.eventDraft.getEndDate().getHours(), this.eventDraft.getEndDate().getMinutes(), this.use24HourFormat);
				timePickerDialog.show();
				break ;
			}

			case R.id.imageViewMark:
			if (true)
			{
				(new IconResolver(this.context)).showIconPicker(this.markImageView, this.eventDraft);
				break ;
			}

		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Preferences are loaded first, because AppSettings.syncEnabled is read a few lines below.
		AppSettings.loadPreferences(this);
		inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.accountLoader = new CalendarAccountLoader(this);
		context = this;
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with "op" and "date", and with "event" for
		// operations 2 and 4.
		operation = bundle.getInt("op");
		this.startDate = (Date)bundle.getSerializable("date");
		event = (AlarmEntry)bundle.getSerializable("event");
		this.accountName = AppSettings.getDataCache(this).getAccountName();
		// The form is built when sync is off or an account name is cached; otherwise a message is
		// shown and the activity finishes.
		if ((AppSettings.syncEnabled != 1) || (this.accountName != null))
		{
		switch (operation)
		{
			case 1:
				eventDraft = new CalendarEvent(this.startDate);
			break;
			case 2:
			case 4:
				eventDraft = new CalendarEvent(this.startDate);
				int code;
				if ((this.event.recurrence != null))
				{
					// Refreshes syncState and syncId from the provider; if nothing loads, the
					// values already held are kept. showRepeatDialog and edit scope 1 read syncId.
					RecurrenceInfo ri = RecurrenceLoader.load(this.context, (this.event.recurrence.id));
					if ((ri != null))
					{
						this.event.recurrence.syncState = ri.syncState;
						this.event.recurrence.syncId = ri.syncId;
					}
				}
				// The copy overwrites the start and end that the draft took from the "date" extra.
				copyEventToDraft(event, eventDraft);
				if ((this.event.recurrence != null))
				{
					// Operation 4 copies an existing event as a new single event, so its repeat
					// rule is dropped before the repeat code is themeResources.
					if ((this.operation == 4))
					{
							this.event.recurrence.rrule = null;
							if ((this.event.event != null))
							{
								this.event.event.setRepeatCode(0);
							}
					}
					// Derive the repeat menu code from the stored recurrence rule
					RecurrenceInfo ri;
				int weekdayMask;
				ri = this.event.recurrence;
					// Code 0 means no rule. Only a rule with an interval of at most 1, no count
					// (-1) and no until (0) can map to codes 1 to 5; every other rule gets 6.
					if ((ri.rrule == null))
					{
						code = 0;
					}
					else if (((ri.interval > 1) == false) && ((ri.count == -1) == true) && ((ri.until.longValue() == 0L) == true))
					{
					switch (ri.frequency)
					{
					case 1:
						code = 1;
					break;
					case 2:
						weekdayMask = ri.weekdayMask;
						// The mask bits pair with weekdays as the check below shows, 1 for Sunday
						// up to 64 for Saturday. Monday to Friday alone (2+4+8+16+32 = 62) gives
						// code 2 when the series starts on a weekday, and 6 otherwise.
						if (((weekdayMask & 1) != 1) && ((weekdayMask & 2) == 2) && ((weekdayMask & 4) == 4) && ((weekdayMask & 8) == 8)
								&& ((weekdayMask & 16) == 16) && ((weekdayMask & 32) == 32) && ((weekdayMask & 64) != 64))
						{
							Calendar c = Calendar.getInstance();
							c.setTimeInMillis(Long.valueOf(ri.dtstart));
							int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
							if (((dayOfWeek > Calendar.SUNDAY) && (dayOfWeek < Calendar.SATURDAY)) == true)
							{
								code = 2;
							}
							else 
							{
								code = 6;
							}
						}
						else if ((weekdayMask != 1) && (weekdayMask != 2) && (weekdayMask != 4) && (weekdayMask != 8)
								&& (weekdayMask != 16) && (weekdayMask != 32) && (weekdayMask != 64))
						{
							code = 6;
						}
						else 
						{
							Calendar c = Calendar.getInstance();
							c.setTimeInMillis(Long.valueOf(ri.dtstart));
							int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
							// A single-day mask gives code 3 only when it matches the weekday of
							// the series start, such as mask 8 with a Wednesday start; otherwise
							// 6.
							if ((weekdayMask == 1 && dayOfWeek == Calendar.SUNDAY) || (weekdayMask == 2 && dayOfWeek == Calendar.MONDAY)
									|| (weekdayMask == 4 && dayOfWeek == Calendar.TUESDAY) || (weekdayMask == 8 && dayOfWeek == Calendar.WEDNESDAY)
									|| (weekdayMask == 16 && dayOfWeek == Calendar.THURSDAY) || (weekdayMask == 32 && dayOfWeek == Calendar.FRIDAY)
									|| (weekdayMask == 64 && dayOfWeek == Calendar.SATURDAY))
							{
								code = 3;
							}
							else 
							{
								code = 6;
							}
						}
					break;
					case 3:
						// Frequency 3 gives code 4 only with a positive monthDay; frequency 4
						// always gives 5, and any other frequency gives 6.
						if ((ri.monthDay > 0) == true)
						{
						code = 4;
						}
						else 
						{
						code = 6;
						}
					break;
					case 4:
						code = 5;
						break ;
					default:
						code = 6;
					}
					}
					else 
					{
						code = 6;
					}
					if ((code == 6))
					{
						// An unmappable rule (code 6) gets a list entry of its own, so the
						// spinner cannot silently replace a rule it cannot show.
						this.ruleSupported = false;
					}
					// The derived code replaces the repeat code copied from event.event by
					// copyEventToDraft.
					eventDraft.setRepeatCode(code);
				}
			break;
			default:
			break;
		}

		// The sound lists are loaded before the sound spinner's adapter is built over soundNames.
		soundListLoader = new SoundListLoader(this.context);	
		soundListLoader.loadSounds();
		soundNames = soundListLoader.titles;
		soundValues = soundListLoader.paths;
		lifecycleHelper = new LifecycleHelper();
		String timeFormat = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.TIME_12_24);
		// Only the system value "24" selects 24-hour pickers; any other value, or none, selects
		// 12-hour.
		use24HourFormat = ("24".equals(timeFormat));
		inflater = LayoutInflater.from(this.context);
		// Views are found through contentView until setContentView makes it the screen further
		// down.
		contentView = (ViewGroup)inflater.inflate(R.layout.sc_reg2, null);
		contentView.findViewById(R.id.buttonReg).setOnClickListener(this);
		contentView.findViewById(R.id.buttonDelete).setOnClickListener(this);
		contentView.findViewById(R.id.buttonTitle).setOnClickListener(this);
		contentView.findViewById(R.id.buttonLocation).setOnClickListener(this);
		contentView.findViewById(R.id.buttonCancel).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.buttonCancel).setOnClickListener(this);
		// Delete is hidden for operations 1 and 4, which create a new event.
		if ((this.operation == 1) || (this.operation == 4))
		{
			contentView.findViewById(R.id.buttonDelete).setVisibility(View.GONE);
		}
		else
		{
			contentView.findViewById(R.id.buttonDelete).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.buttonDelete).setOnClickListener(this);
		}
		titleEditText = (EditText)contentView.findViewById(R.id.editTextTitle);
		locationEditText = (EditText)contentView.findViewById(R.id.editTextLocation);
		memoEditText = (EditText)contentView.findViewById(R.id.editTextMemo);
		startDateButton = (Button)contentView.findViewById(R.id.buttonStDate);
		startTimeButton = (Button)contentView.findViewById(R.id.buttonStTime);
		endDateButton = (Button)contentView.findViewById(R.id.buttonEdDate);
		endTimeButton = (Button)contentView.findViewById(R.id.buttonEdTime);
		allDayCheckBox = (CheckBox)contentView.findViewById(R.id.is_all_day);
		markImageView = (MyImageView)contentView.findViewById(R.id.imageViewMark);
		titleTextView = (TextView)this.contentView.findViewById(R.id.textViewTitle);
		accountSpinner = (Spinner)this.contentView.findViewById(R.id.spinnerAccount);
		notificationSpinner = (Spinner)this.contentView.findViewById(R.id.spinnerNotification);
		notificationSoundSpinner = (Spinner)contentView.findViewById(R.id.spinnerNotificationSound);
		repeatSpinner = (Spinner)this.contentView.findViewById(R.id.spinnerRepeat);
		repeatSpinner.setPromptId(R.string.repeat);
		this.titleEditText.setText(this.eventDraft.getTitle());
		this.locationEditText.setText(this.eventDraft.getLocation());
		this.memoEditText.setText(this.eventDraft.getMemo());
		this.allDayCheckBox.setChecked(this.eventDraft.isAllDay());
		IconResolver icr = new IconResolver(this);
		this.markImageView.setImageResource(icr.getIconResource(this.eventDraft.getMark()));
		ArrayList allCalendars = this.accountLoader.calendars;
		ArrayList displayedAccounts = new ArrayList();
		this.accountList = new ArrayList();	
		for (int index = 0; index < allCalendars.size(); index++)
		{	
			if ((((CalendarAccount) allCalendars.get(index)).accessLevel.equals("700")) == true)
			{
				displayedAccounts.add(((CalendarAccount) allCalendars.get(index)).displayName);
				this.accountList.add(allCalendars.get(index));
			}		
		}
		accountAdapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item, displayedAccounts);
		accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.accountSpinner.setAdapter(accountAdapter);
		int selectedAccountIndex = 0;
		// If no account id matches the draft, the first listed account is selected; with no listed
		// accounts, only a save with sync off, which reads no account, can succeed.
		for (int index = 0; index < this.accountList.size(); index++)
		{
			// If several calendars match, the last one wins; with no match, index 0 is kept.
			if ((((CalendarAccount) this.accountList.get(index)).id.equals(this.eventDraft.getGoogleCalendarId())) == true)
			{
				selectedAccountIndex = index;
			}
		}
		this.accountSpinner.setSelection(selectedAccountIndex);
		this.accountSpinner.setPromptId(R.string.account);
		// The account can be chosen only for operation 1; a copy or an edit keeps the calendar
		// matched to the draft above.
		if ((this.operation != 1))
		{
			this.accountSpinner.setEnabled(false);
		}
		this.notificationAdapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.notification_time_items));
		this.notificationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.notificationSpinner.setAdapter(this.notificationAdapter);
		// The stored notification time is used directly as the spinner position.
		this.notificationSpinner.setSelection(this.eventDraft.getNotificationTime());
		this.notificationSpinner.setPromptId(R.string.notification);
		this.notificationSoundAdapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item, this.soundNames);
		this.notificationSoundAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.notificationSoundSpinner.setAdapter(this.notificationSoundAdapter);
		this.notificationSoundSpinner.setPromptId(R.string.notification_sound);
		int soundSelect = 0;
		// Selects the first sound whose path equals the draft's URL; with no match, position 0 is
		// selected.
		for (int index = 0; index < this.soundValues.size(); index++)
		{
			if (((((String) this.soundValues.get(index)).equals(this.eventDraft.getSoundUrl())) == false))
			{
				continue ;
			}
			soundSelect = index;
			break ;
		}
		notificationSoundSpinner.setSelection(soundSelect);
		RegSpinnerListener spListener = new RegSpinnerListener(this);
		notificationSoundSpinner.setOnItemSelectedListener(spListener);
		repeatHelper = new RepeatOptions(this.context);
		repeatLabels = new ArrayList();
		// The repeat list depends on the draft and ruleSupported, so the spinner is selected by
		// code, not by position.
		this.repeatHelper.buildOptions(this.eventDraft, ruleSupported, repeatLabels);
		repeatAdapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item, repeatLabels);
		repeatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.repeatSpinner.setAdapter(this.repeatAdapter);
		this.repeatSpinner.setSelection(this.repeatHelper.indexOfRepeatCode(eventDraft.getRepeatCode()));
		notificationSoundLayout = (ViewGroup)contentView.findViewById(R.id.linearLayoutNotificationSound);
		this.notificationSpinner.setOnItemSelectedListener(new VisibilityItemSelectedListener(this));
		// The title shows the "date" extra, not the draft's start.
		this.titleTextView.setText(DateUtil.formatTitleDate(Long.valueOf(this.startDate.getTime())));
		this.startDateButton.setOnClickListener(this);
		this.startTimeButton.setOnClickListener(this);
		this.endDateButton.setOnClickListener(this);
		this.endTimeButton.setOnClickListener(this);
		this.allDayCheckBox.setOnCheckedChangeListener(new AllDayToggleListener(this));
		this.markImageView.setOnClickListener(this);
		this.startDateButton.setText(DateUtil.formatFullDate(this.eventDraft.getStartDate()));
		this.endDateButton.setText(DateUtil.formatFullDate(this.eventDraft.getEndDate()));
		this.startTimeButton.setText(DateUtil.formatClockTimeOf(this.eventDraft.getStartDate()));
		this.endTimeButton.setText(DateUtil.formatClockTimeOf(this.eventDraft.getEndDate()));
		// All-day events hide both time buttons; only dates can be picked.
		if ((eventDraft.isAllDay() == true))
		{
			startTimeButton.setVisibility(View.GONE);
			endTimeButton.setVisibility(View.GONE);
		}
		contentView.findViewById(R.id.buttonReg).setOnClickListener(this);
		setContentView(contentView);
		adBanner = new AdContainer(this, "YOUR_SPOT_ID", "YOUR_API_KEY");
		adBanner.setListener(this);
		RelativeLayout top = (RelativeLayout)findViewById(R.id.relativeLayoutTop);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The ad view is placed at the top of the top layout, centred horizontally.
		top.addView(adBanner.getView(), rp);
		titleEditText.requestFocus();
		// Editing a repeating event first asks which part of the series to change; which branch of
		// the save switch runs depends on the answer, taken through editScope.
		if ((operation == 2))
		{		
			// With a recurrence row, the scope dialog opens only for a non-empty rule; without
			// one, it opens only when the app event's repeat code is not 0.
			if ((this.event.recurrence != null))
			{
				if ((this.event.recurrence.rrule == null) == false)
				{
					if (this.event.recurrence.rrule.length() > 0)
					{
						showRepeatDialog();
					}
				}
			}
			else
			{
				if ((this.event.event != null))
				{
					if ((this.event.event.getRepeatCode() == 0) == false)
					{
						showRepeatDialog();
					}
				}
			}
		}
		}
		else
		{
			Toast.makeText(context, this.context.getText(R.string.message_no_cal).toString(), android.widget.Toast.LENGTH_SHORT).show();
			finish();
		}
		return ;
	}



/**
 * Builds the managed dialogs by id: 0 progress, 1 delete confirmation, 2 edit scope, 3 delete
 * scope. Unknown ids return null.
 */
@Override
protected Dialog onCreateDialog(int id)
{
Dialog dialog = null;
switch (id)
{
case 0:
if (true)
{
progressDialog = new Dialog(this, R.style.Theme_CustomProgressDialog);
progressDialog.setContentView(R.layout.custom_progress_dialog);
dialog = progressDialog;
break ;
}

case 1:
if (true)
{
	dialog = new AlertDialog.Builder(this.context).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.dialog_title_delete).setMessage(R.string.message_delete).setPositiveButton(R.string.delete, new ConfirmDialogListener(this)).setNegativeButton(R.string.cancel, new CancelDialogListener(this)).create();
	break ;
}

case 2:
if (true)
{
// dialogBundle must have been filled by showRepeatDialog before showDialog(2); the codes list is
// parallel to the labels, so the listener maps a tapped index to its scope code.
ArrayList labels = this.dialogBundle.getStringArrayList("dialogFunc");
ArrayList<Integer> codes = this.dialogBundle.getIntegerArrayList("dialogValue");
AlertDialog.Builder ab = new AlertDialog.Builder(this);
String[] items = (String[])labels.toArray(new String[0]);
ab.setTitle(R.string.sc_edit);
DialogInterface.OnClickListener scopeListener = new ChoiceSelectListener(this, codes);
ab.setItems(items, scopeListener);
ab.setOnCancelListener(new CancelFinishListener(this));
dialog = ab.create();
break ;
}

case 3:
// The delete choice dialog is built from the bundle prepared by deleteTask, so it may be shown
// only after confirm has run; a screen built anew (after a rotation) does not restore it.
if (deleteTask != null)
{
Bundle db = deleteTask.getDialogBundle();
ArrayList labels = db.getStringArrayList("dialogFunc");
ArrayList<Integer> codes = db.getIntegerArrayList("dialogValue");
// The "select" value is the item checked when the dialog opens.
int sel = db.getInt("select");
AlertDialog.Builder ab = new AlertDialog.Builder(this);
String[] items = (String[])labels.toArray(new String[0]);
ab.setTitle(R.string.sc_delete);
ab.setIcon(R.drawable.alert_dialog_icon);
DialogInterface.OnClickListener scopeListener;
scopeListener = new ChoiceListener(this, codes);
ab.setSingleChoiceItems(items, sel, scopeListener);
DialogInterface.OnClickListener okListener = new ActionDialogListener(this);
ab.setPositiveButton("OK", okListener);
ab.setOnCancelListener(new EmptyCancelListener(this));
ab.setNegativeButton(R.string.cancel, new EmptyClickListener(this));
AlertDialog aDialog = ab.create();
// The dialog is handed to the delete task and read back from it, so the task holds the instance
// that is shown.
deleteTask.setDialog(aDialog);
dialog = deleteTask.getDialog();
break ;
}

default:
break ;
}
// Case 3 returns null when no delete task exists.
return dialog;
}

@Override
protected void onDestroy()
{
	super.onDestroy();
	// adBanner stays null when onCreate finished early without a calendar account.
	if ((this.adBanner != null))
	{
		this.adBanner.destroy();
	}
	return ;
}

@Override
protected void onPause()
{
	super.onPause();
	lifecycleHelper.stop();
	if ((adBanner != null))
	{
		adBanner.pause();
	}
	return ;
}

@Override
protected void onResume()
{
	super.onResume();
	// Entry 0 of the theme resources sets the toolbar background and entry 3 the title colour;
	// both views are found on the screen set in onCreate.
	int[] themeResources = ThemeHelper.getThemeResources(this.context);
	findViewById(R.id.relativeLayoutToolbar).setBackgroundResource(themeResources[0]);
	TextView currentTitle = (TextView)findViewById(R.id.textViewTitle); 
	currentTitle.setTextColor(getResources().getColor(themeResources[3]));
	if ((adBanner != null))
	{
		adBanner.resume();
	}
	return ;
}
}
