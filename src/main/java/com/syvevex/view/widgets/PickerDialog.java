/*
 * Bottom-sheet dialog that shows a wheel of strings, with Done and Cancel reporting to an
 * OnPickerDialogListener. Each showPickerWithValue call inflates a fresh layout and starts the
 * wheel at the index last given to setValueWhenReShow. It then shows the sheet and wires up the
 * listeners.
 */
package com.syvevex.view.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.syvevex.R;

public class PickerDialog extends BottomSheetDialog {
  /**
   * Starting wheel position; it stays 0 until setValueWhenReShow is called and must be a valid
   * index into the next values array.
   */
  private int mIndex = 0;
  private BottomSheetBehavior mBottomSheetBehavior;

  public PickerDialog(@NonNull Context context) {
    super(context);
    init();
  }

  private void init() {
    mBottomSheetBehavior = new BottomSheetBehavior();
  }

  public void showPickerWithValue(
    String[] values, OnPickerDialogListener listener
  ) {
    if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
      mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    final View parentView = LayoutInflater
      .from(this.getContext())
      .inflate(R.layout.partial_picker, null);
    final NumberPicker pickerValue = parentView.findViewById(
      R.id.partial_picker_value
    );
    final TextView txtCancel = parentView.findViewById(
      R.id.partial_picker_text_cancel
    );
    final TextView txtDone = parentView.findViewById(
      R.id.partial_picker_text_done
    );

    pickerValue.setMinValue(0);
    // values needs at least one entry; for three values the wheel runs from 0 to 2, and the
    // listener receives these indexes, not the strings.
    pickerValue.setMaxValue(values.length - 1);
    pickerValue.setDisplayedValues(values);
    pickerValue.setWrapSelectorWheel(true);
    pickerValue.setValue(mIndex);

    this.setContentView(parentView);
    this.show();
    // Back, a tap outside or a swipe down cancel the sheet; Done and Cancel report themselves.
    this.setOnCancelListener(new OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        if (listener != null) {
          listener.onCancelClick();
        }
      }
    });

    // The first value cannot be chosen
    pickerValue.setOnValueChangedListener(
      new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(
          NumberPicker picker, int oldVal, int newVal
        ) {
          // Any move onto index 0 snaps to 1, so with wrapping on, scrolling past the last value
          // lands on the second one.
          if (picker.getValue() == 0) {
            picker.setValue(1);
          }
        }
      }
    );

    txtCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onCancelClick();
        }
        // dismiss does not fire the cancel listener, so each button reports exactly once.
        dismiss();
      }
    });

    txtDone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onDoneClick(pickerValue.getValue());
        }
        dismiss();
      }
    });
  }

  public void setValueWhenReShow(int index) {mIndex = index;}

  public interface OnPickerDialogListener {
    void onCancelClick();

    void onDoneClick(int value);
  }
}
