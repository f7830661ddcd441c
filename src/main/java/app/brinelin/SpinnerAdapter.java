/*
 * Supplies spinner rows from a list of AgendaItem values, showing id, label and description. The
 * closed spinner inflates spinner_selected_item and finds its three text views on each call. The
 * drop-down list inflates textview_spinner and keeps its three views in a ViewHolder stored in the
 * row's tag, so a recycled row skips the lookups.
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

public class SpinnerAdapter extends ArrayAdapter
{
  private Context context;
  
  /**
   * Every element must be an AgendaItem; the casts in both view methods throw ClassCastException
   * otherwise.
   */
  List items;
  
  public SpinnerAdapter(Context context, List items)
  {
    super(context, R.layout.spinner_selected_item, items);
    this.context = context;
    this.items = items;
  }
  
  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      convertView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.textview_spinner, parent, false);
    }
    // A recycled row that arrived without a holder gets one here, so the tag reads below never see
    // null.
    if (convertView.getTag() == null)
    {
      ViewHolder holder = new ViewHolder();
      holder.setIdText((TextView)convertView.findViewById(R.id.identificador1));
      holder.setText1((TextView)convertView.findViewById(R.id.text1));
      holder.setText2((TextView)convertView.findViewById(R.id.text2));
      convertView.setTag(holder);
    }
    // For id 3 the id view shows "3", text1 shows the label from toString and text2 shows the
    // description.
    AgendaItem item = (AgendaItem)this.items.get(position);
    ((ViewHolder)convertView.getTag()).getIdText().setText(String.valueOf(item.getId()));
    ((ViewHolder)convertView.getTag()).getText1().setText(item.toString());
    ((ViewHolder)convertView.getTag()).getText2().setText(item.getDescription());
    return convertView;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null) {
      // Inflated without a parent; later calls reuse this view and overwrite all three texts.
      convertView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_selected_item, null);
    }
    ((TextView)convertView.findViewById(R.id.identificador)).setText(String.valueOf(((AgendaItem)this.items.get(position)).getId()));
    ((TextView)convertView.findViewById(R.id.texto1)).setText(((AgendaItem)this.items.get(position)).toString());
    ((TextView)convertView.findViewById(R.id.texto2)).setText(((AgendaItem)this.items.get(position)).getDescription());
    return convertView;
  }
  
  private class ViewHolder
  {
    private TextView idText;
    
    private TextView text1;
    
    private TextView text2;
    
    public TextView getIdText()
    {
      return this.idText;
    }
    
    public TextView getText1()
    {
      return this.text1;
    }
    
    public TextView getText2()
    {
      return this.text2;
    }
    
    public void setIdText(TextView view)
    {
      this.idText = view;
    }
    
    public void setText1(TextView view)
    {
      this.text1 = view;
    }
    
    public void setText2(TextView view)
    {
      this.text2 = view;
    }
  }
}
