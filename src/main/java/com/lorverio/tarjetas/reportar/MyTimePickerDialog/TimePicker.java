package com.lorverio.tarjetas.reportar.MyTimePickerDialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Time picker with hour, minute and seconds, built in code from NumberPickers. In 12 hour mode an
 * AM/PM picker is shown too. Hours are always set and read as 0-23.
 */
public class TimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    /**
     * Called when the user changes the time. Values set from code do not call it.
     */
    public interface OnTimeChangedListener {
        void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    private final NumberPicker mHora;
    private final NumberPicker mMinuto;
    private final NumberPicker mSegundo;
    private final NumberPicker mAmPm;
    private boolean mIs24HourView = true;
    private OnTimeChangedListener mListener;

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mHora = agregar(23);
        mMinuto = agregar(59);
        mSegundo = agregar(59);
        mAmPm = agregar(1);
        mAmPm.setDisplayedValues(new DateFormatSymbols().getAmPmStrings());
        mAmPm.setVisibility(GONE);
        // Minutes and seconds are shown with two digits, like "05".
        NumberPicker.Formatter dosDigitos = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.getDefault(), "%02d", value);
            }
        };
        mMinuto.setFormatter(dosDigitos);
        mSegundo.setFormatter(dosDigitos);
    }

    private NumberPicker agregar(int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return picker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // NumberPicker only reports changes made by the user, not setValue calls.
        if (mListener != null) {
            mListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute(), getCurrentSeconds());
        }
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        mListener = listener;
    }

    /**
     * @param currentHour 0-23, in both modes.
     */
    public void setCurrentHour(Integer currentHour) {
        if (mIs24HourView) {
            mHora.setValue(currentHour);
        } else {
            // 0 and 12 show as 12, with AM before noon and PM after.
            mHora.setValue(currentHour % 12 == 0 ? 12 : currentHour % 12);
            mAmPm.setValue(currentHour < 12 ? 0 : 1);
        }
    }

    public Integer getCurrentHour() {
        return mIs24HourView ? mHora.getValue() : mHora.getValue() % 12 + 12 * mAmPm.getValue();
    }

    public void setCurrentMinute(Integer currentMinute) {
        mMinuto.setValue(currentMinute);
    }

    public Integer getCurrentMinute() {
        return mMinuto.getValue();
    }

    public void setCurrentSecond(Integer currentSecond) {
        mSegundo.setValue(currentSecond);
    }

    public Integer getCurrentSeconds() {
        return mSegundo.getValue();
    }

    /**
     * Switches between 0-23 hours and 1-12 with AM/PM, keeping the current hour.
     */
    public void setIs24HourView(Boolean is24HourView) {
        int hora = getCurrentHour();
        mIs24HourView = is24HourView;
        mHora.setMinValue(mIs24HourView ? 0 : 1);
        mHora.setMaxValue(mIs24HourView ? 23 : 12);
        mAmPm.setVisibility(mIs24HourView ? GONE : VISIBLE);
        setCurrentHour(hora);
    }

    public boolean is24HourView() {
        return mIs24HourView;
    }
}
