/*
 * Supplies spinner rows from a list of SpinnerItem values, showing each item's id and label. The
 * closed spinner uses spinner_selected_item_agenda and looks up its text views on every call. The
 * drop-down list uses textview_spinner_agenda and caches its views in a ViewHolder kept in the
 * row's tag.
 */
package app.brinelin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velmevia.android.ssj.R;

import java.util.List;

public class AgendaSpinnerAdapter extends ArrayAdapter
{
  private Context context;
  
  /**
   * Read by position in both view methods; every element must be a SpinnerItem or the casts there
   * throw ClassCastException.
   */
  List items;
  
  public AgendaSpinnerAdapter(Context context, List items)
  {
    super(context, R.layout.spinner_selected_item_agenda, items);
    this.context = context;
    this.items = items;
  }
  
  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      convertView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.textview_spinner_agenda, parent, false);
    }
    // Checked apart from the null test, so a recycled row that lacks a holder still gets one
    // before the tag is read below.
    if (convertView.getTag() == null)
    {
      ViewHolder holder = new ViewHolder();
      holder.setIdText((TextView)convertView.findViewById(R.id.identificador1));
      holder.setTitleText((TextView)convertView.findViewById(R.id.text1));
      convertView.setTag(holder);
    }
    // The id is shown as text through String.valueOf, so id 7 becomes "7"; the label comes from
    // toString.
    SpinnerItem item = (SpinnerItem)this.items.get(position);
    ((ViewHolder)convertView.getTag()).getIdText().setText(String.valueOf(item.getId()));
    ((ViewHolder)convertView.getTag()).getTitleText().setText(item.toString());
    return convertView;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null) {
      convertView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_selected_item_agenda, null);
    }
    ((TextView)convertView.findViewById(R.id.identificador)).setText(String.valueOf(((SpinnerItem)this.items.get(position)).getId()));
    ((TextView)convertView.findViewById(R.id.texto1)).setText(((SpinnerItem)this.items.get(position)).toString());
    return convertView;
  }
  
  private class ViewHolder
  {
    private TextView idText;
    
    private TextView titleText;
    
    public TextView getIdText()
    {
      return this.idText;
    }
    
    public TextView getTitleText()
    {
      return this.titleText;
    }
    
    public void setIdText(TextView view)
    {
      this.idText = view;
    }
    
    public void setTitleText(TextView view)
    {
      this.titleText = view;
    }
  }
}
