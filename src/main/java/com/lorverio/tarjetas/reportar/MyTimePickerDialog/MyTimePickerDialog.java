package com.lorverio.tarjetas.reportar.MyTimePickerDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.lorverio.tarjetas.reportar.R;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Alert dialog around a TimePicker with hour, minute and seconds. It reports the chosen time
 * through OnTimeSetListener on the accept button.
 */
public class MyTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        TimePicker.OnTimeChangedListener {

    /**
     * The callback interface used to indicate the user is done filling in
     * the time (they clicked on the accept button).
     */
    public interface OnTimeSetListener {

        /**
         * @param view THe view associated with this listener.
         * @param hourOfDay The hour that was set.
         * @param minute    The minute that was set.
         * @param seconds    The secods that was set.
         */
        void onTimeSet(TimePicker view, int hourOfDay, int minute,int seconds);
    }

    private static final String HOUR = "hour";
    private static final String MINUTE = "minute";
    private static final String SECONDS = "seconds";
    private static final String IS_24_HOUR = "is24hour";

    private final TimePicker mTimePicker;
    private final OnTimeSetListener mCallback;
    private final DateFormat mDateFormat;
    private final Calendar mCalendar;

    int mInitialHourOfDay;
    int mInitialMinute;
    int mInitialSeconds;
    boolean mIs24HourView;

    /**
     * @param context Parent.
     * @param callBack How parent is notified.
     * @param hourOfDay The initial hour.
     * @param minute The initial minute.
     * @param seconds The initial seconds.
     * @param is24HourView Whether this is a 24 hour view, or AM/PM.
     */
    public MyTimePickerDialog( Context context,
                               OnTimeSetListener callBack,
                               int hourOfDay,
                               int minute,
                               int seconds,
                               boolean is24HourView )
    {
        // A theme of 0 makes the dialog use its default theme.
        this( context, 0, callBack, hourOfDay, minute, seconds, is24HourView );
    }

    /**
     * @param context Parent.
     * @param theme the theme to apply to this dialog
     * @param callBack How parent is notified.
     * @param hourOfDay The initial hour.
     * @param minute The initial minute.
     * @param seconds The initial seconds.
     * @param is24HourView Whether this is a 24 hour view, or AM/PM.
     */
    public MyTimePickerDialog( Context context,
                               int theme,
                               OnTimeSetListener callBack,
                               int hourOfDay,
                               int minute,
                               int seconds,
                               boolean is24HourView )
    {
        super(context, theme);

        // A window feature has to be requested before the dialog's content is created, so this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mCallback = callBack;
        mInitialHourOfDay = hourOfDay;
        mInitialMinute = minute;
        mInitialSeconds = seconds;
        mIs24HourView = is24HourView;

        //Trae el formato de hora (es decir si es en 12 horas o 24 horas)
        mDateFormat = android.text.format.DateFormat.getTimeFormat(context);
        mCalendar = Calendar.getInstance();
        // This only needs mDateFormat and mCalendar, so it can run before mTimePicker is assigned.
        updateTitle(mInitialHourOfDay, mInitialMinute, mInitialSeconds);

        setButton(context.getText(R.string.aceptar), this);
        // Cancel has no listener, so it only dismisses the dialog and the callback is not called.
        setButton2(context.getText(R.string.cancelar), (DialogInterface.OnClickListener) null);


        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.time_picker_dialog, null);
        setView(mView);

        //Todos los cambios hacerlos despues de setView
        mTimePicker = mView.findViewById(R.id.timePicker);

        //Inicializo con la hora dada
        mTimePicker.setCurrentHour(mInitialHourOfDay);
        mTimePicker.setCurrentMinute(mInitialMinute);
        mTimePicker.setCurrentSecond(mInitialSeconds);

        //Modo de hora 12 o 24
        mTimePicker.setIs24HourView(mIs24HourView);
        // The listener is registered after the initial values are set. The title was already set
        // from those values above.
        mTimePicker.setOnTimeChangedListener(this);

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Only the accept button uses this listener, so the button index is not checked. A null
        // callback makes accept just close the dialog.
        if (mCallback != null) {
            mTimePicker.clearFocus();
            mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
                    mTimePicker.getCurrentMinute(),mTimePicker.getCurrentSeconds());

        }
    }

    /**
     * Pone la hora dada en el timepicker
     */
    public void updateTime(int hour, int minutes, int seconds) {
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minutes);
        mTimePicker.setCurrentSecond(seconds);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute,int seconds) {
        updateTitle(hourOfDay, minute,seconds);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // The picker's current values are saved, not the initial ones, so a recreated dialog shows
        // what the user had chosen.
        state.putInt(HOUR, mTimePicker.getCurrentHour());
        state.putInt(MINUTE, mTimePicker.getCurrentMinute());
        state.putInt(SECONDS, mTimePicker.getCurrentSeconds());
        state.putBoolean(IS_24_HOUR, mTimePicker.is24HourView());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key.
        int hour = savedInstanceState.getInt(HOUR);
        int minute = savedInstanceState.getInt(MINUTE);
        int seconds = savedInstanceState.getInt(SECONDS);
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        mTimePicker.setCurrentSecond(seconds);
        mTimePicker.setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR));
        // The listener is set again so the title keeps following the picker after a restore.
        mTimePicker.setOnTimeChangedListener(this);
        updateTitle(hour, minute,seconds);
    }

    /**
     * Only the time fields are changed and the calendar's date stays as it was. The text uses the
     * device time format, not mIs24HourView, so 14:05:30 may show as "14:05" or "2:05 PM".
     */
    private void updateTitle(int hour, int minute,int seconds) {
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        mCalendar.set(Calendar.SECOND, seconds);
        setTitle(mDateFormat.format(mCalendar.getTime()));
    }

}
