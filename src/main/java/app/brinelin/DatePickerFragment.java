package app.brinelin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Shows a date picker starting at the year, month and day read from the given bundle.
 */
public class DatePickerFragment extends DialogFragment {
  private int day;
  
  DatePickerDialog.OnDateSetListener listener;
  
  private int month;
  
  private int year;
  
  @Override
  public void setArguments(Bundle paramBundle) {
    super.setArguments(paramBundle);
    // Absent keys read as 0; a null bundle throws here.
    this.year = paramBundle.getInt("year");
    this.month = paramBundle.getInt("month");
    this.day = paramBundle.getInt("day");
  }
  
  @Override
  public Dialog onCreateDialog(Bundle paramBundle) {
    // The listener must be set before the dialog is created, or picking a date reports to nobody.
    return new DatePickerDialog(getActivity(), this.listener, this.year, this.month, this.day);
  }
  
  public void setOnDateSetListener(DatePickerDialog.OnDateSetListener paramOnDateSetListener) {
    this.listener = paramOnDateSetListener;
  }
}
