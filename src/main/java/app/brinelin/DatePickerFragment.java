/*
 * Shows a date picker opened at the year, month and day passed as arguments, and reports the
 * chosen date to a listener that must be set before the dialog is created.
 */
package app.brinelin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class DatePickerFragment extends DialogFragment {
  private int day;
  
  DatePickerDialog.OnDateSetListener listener;
  
  private int month;
  
  private int year;
  
  @Override
  public void setArguments(Bundle args) {
    super.setArguments(args);
    this.year = args.getInt("year");
    this.month = args.getInt("month");
    this.day = args.getInt("day");
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new DatePickerDialog(getActivity(), this.listener, this.year, this.month, this.day);
  }
  
  public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
    this.listener = listener;
  }
}
