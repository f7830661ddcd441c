package app.brinelin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velmevia.android.ssj.R;

import java.util.List;

/**
 * Shows AgendaItem entries with id, label and description; every list element must be an
 * AgendaItem.
 */
public class SpinnerAdapter extends ArrayAdapter
{
  private Context context;
  
  List items;
  
  public SpinnerAdapter(Context paramContext, List paramList)
  {
    super(paramContext, R.layout.spinner_selected_item, paramList);
    this.context = paramContext;
    this.items = paramList;
  }
  
  @Override
  public View getDropDownView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null)
    {
      // Dropdown rows use their own layout, separate from the closed-state view.
      paramView = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.textview_spinner, paramViewGroup, false);
    }
    // The holder is created once per view and reused when the row is recycled.
    if (paramView.getTag() == null)
    {
      ViewHolder holder = new ViewHolder();
      holder.setIdText((TextView)paramView.findViewById(R.id.identificador1));
      holder.setText1((TextView)paramView.findViewById(R.id.text1));
      holder.setText2((TextView)paramView.findViewById(R.id.text2));
      paramView.setTag(holder);
    }
    // All three fields of one item fill the row; position must be inside the list.
    AgendaItem item = (AgendaItem)this.items.get(paramInt);
    ((ViewHolder)paramView.getTag()).getIdText().setText(String.valueOf(item.getId()));
    ((ViewHolder)paramView.getTag()).getText1().setText(item.toString());
    ((ViewHolder)paramView.getTag()).getText2().setText(item.getDescription());
    return paramView;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null) {
      // The closed-state view uses the layout given to the superclass constructor.
      paramView = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.spinner_selected_item, null);
    }
    ((TextView)paramView.findViewById(R.id.identificador)).setText(String.valueOf(((AgendaItem)this.items.get(paramInt)).getId()));
    ((TextView)paramView.findViewById(R.id.texto1)).setText(((AgendaItem)this.items.get(paramInt)).toString());
    ((TextView)paramView.findViewById(R.id.texto2)).setText(((AgendaItem)this.items.get(paramInt)).getDescription());
    return paramView;
  }
  
  /**
   * Caches the id, title and description views of one dropdown row.
   */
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
    
    public void setIdText(TextView param1TextView)
    {
      this.idText = param1TextView;
    }
    
    public void setText1(TextView param1TextView)
    {
      this.text1 = param1TextView;
    }
    
    public void setText2(TextView param1TextView)
    {
      this.text2 = param1TextView;
    }
  }
}
