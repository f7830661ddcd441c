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
 * Shows SpinnerItem entries with their numeric id and label; items must all be SpinnerItem or the
 * casts fail.
 */
public class AgendaSpinnerAdapter extends ArrayAdapter
{
  private Context context;
  
  List items;
  
  public AgendaSpinnerAdapter(Context paramContext, List paramList)
  {
    super(paramContext, R.layout.spinner_selected_item_agenda, paramList);
    this.context = paramContext;
    this.items = paramList;
  }
  
  @Override
  public View getDropDownView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null)
    {
      // Dropdown rows are inflated into the parent without attaching, so layout params come from
      // the parent.
      paramView = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.textview_spinner_agenda, paramViewGroup, false);
    }
    // A recycled view keeps its holder in the tag, so the lookups run once per view instead of on
    // every bind.
    if (paramView.getTag() == null)
    {
      ViewHolder holder = new ViewHolder();
      holder.setIdText((TextView)paramView.findViewById(R.id.identificador1));
      holder.setTitleText((TextView)paramView.findViewById(R.id.text1));
      paramView.setTag(holder);
    }
    // Position indexes the shared list directly; it must stay within the list passed to the
    // constructor.
    SpinnerItem item = (SpinnerItem)this.items.get(paramInt);
    ((ViewHolder)paramView.getTag()).getIdText().setText(String.valueOf(item.getId()));
    ((ViewHolder)paramView.getTag()).getTitleText().setText(item.toString());
    return paramView;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null) {
      // The closed-state view is inflated with no parent and looks up its text views on every
      // call.
      paramView = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.spinner_selected_item_agenda, null);
    }
    ((TextView)paramView.findViewById(R.id.identificador)).setText(String.valueOf(((SpinnerItem)this.items.get(paramInt)).getId()));
    ((TextView)paramView.findViewById(R.id.texto1)).setText(((SpinnerItem)this.items.get(paramInt)).toString());
    return paramView;
  }
  
  /**
   * Caches the id and title views of one dropdown row.
   */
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
    
    public void setIdText(TextView param1TextView)
    {
      this.idText = param1TextView;
    }
    
    public void setTitleText(TextView param1TextView)
    {
      this.titleText = param1TextView;
    }
  }
}
