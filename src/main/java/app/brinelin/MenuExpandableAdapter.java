/*
 * Expandable menu adapter that lets SimpleExpandableListAdapter build and bind each row from the
 * maps, then adds an icon and, for groups, colors chosen only by position. Group rows get one icon
 * per position, except groups 7 to 9, which show none. Group background and text colors depend on
 * whether the group has children and is expanded. Child rows get an icon only in groups 7, 8 and
 * 9. Because icons follow list positions, reordering the group or child data moves icons onto
 * other rows.
 */
package app.brinelin;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.velmevia.android.ssj.R;

import java.util.List;
import java.util.Map;

public class MenuExpandableAdapter extends SimpleExpandableListAdapter {

	/**
	 * Drawable state sets indexed by expansion: index 0 is the empty set and index 1 holds
	 * state_expanded. The two single arrays below hold the same values.
	 */
	private	static final int [][] GROUP_STATE_SETS = { {}, // 0: grupo plegado
			{ android.R.attr.state_expanded } // 1: grupo desplegado
	};
	private	static final int [] EMPTY_STATE_SET = {};
	private	static final int [] EXPANDED_STATE_SET = { android.R.attr.state_expanded };	

	public MenuExpandableAdapter(Context context,
			List<? extends Map<String, ?>> groupData, int expandedGroupLayout,
			String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, expandedGroupLayout, groupFrom, groupTo,
				childData, childLayout, childFrom, childTo);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the row and binds its text from the child maps; only
		// the icon is set here.
		View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		
		// Get the row's elements and fill them.
		final TextView itemTextView = (TextView) v.findViewById (R.id.childname);
		final ImageView img = (ImageView) v.findViewById(R.id.logo_child);
		// Icons are set only when the row has the childname text view. Lookup is by the (group,
		// child) pair: for example, group 8, child 5 gets sp, and group 8 uses m_people1 for both
		// children 2 and 4.
		if (itemTextView != null) {
			if (groupPosition == 7 && childPosition == 0) img.setImageResource(R.mipmap.m_church2);
			else if (groupPosition == 7 && childPosition == 1) img.setImageResource(R.mipmap.cm); 
			else if (groupPosition == 7 && childPosition == 2) img.setImageResource(R.mipmap.cp);
			else if (groupPosition == 7 && childPosition == 3) img.setImageResource(R.mipmap.ex);
			else if (groupPosition == 7 && childPosition == 4) img.setImageResource(R.mipmap.gl);
			else if (groupPosition == 7 && childPosition == 5) img.setImageResource(R.mipmap.m_cross);
			else if (groupPosition == 8 && childPosition == 0) img.setImageResource(R.mipmap.m_time1);
			else if (groupPosition == 8 && childPosition == 1) img.setImageResource(R.mipmap.m_time2);
			else if (groupPosition == 8 && childPosition == 2) img.setImageResource(R.mipmap.m_people1); 
			else if (groupPosition == 8 && childPosition == 3) img.setImageResource(R.mipmap.m_people);
			else if (groupPosition == 8 && childPosition == 4) img.setImageResource(R.mipmap.m_people1);
			else if (groupPosition == 8 && childPosition == 5) img.setImageResource(R.mipmap.sp);
			else if (groupPosition == 8 && childPosition == 6) img.setImageResource(R.mipmap.dr);
			else if (groupPosition == 8 && childPosition == 7) img.setImageResource(R.mipmap.ls);
			else if (groupPosition == 8 && childPosition == 8) img.setImageResource(R.mipmap.ms);
			else if (groupPosition == 8 && childPosition == 9) img.setImageResource(R.mipmap.xs);
			else if (groupPosition == 8 && childPosition == 10) img.setImageResource(R.mipmap.js);
			else if (groupPosition == 8 && childPosition == 11) img.setImageResource(R.mipmap.nj);
			else if (groupPosition == 8 && childPosition == 12) img.setImageResource(R.mipmap.vs);
			else if (groupPosition == 8 && childPosition == 13) img.setImageResource(R.mipmap.ss2);
			else if (groupPosition == 8 && childPosition == 14) img.setImageResource(R.mipmap.rr);
			else if (groupPosition == 9 && childPosition == 0) img.setImageResource(R.mipmap.m_picture);
			else if (groupPosition == 9 && childPosition == 1) img.setImageResource(R.mipmap.m_pregon);
			else if (groupPosition == 9 && childPosition == 2) img.setImageResource(R.mipmap.m_cross); 
		}
		return v;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = super.getGroupView(groupPosition, isExpanded, convertView, parent);

		// Get the row's elements and fill them.
		final TextView itemTextView = (TextView) v.findViewById (R.id.groupname);
		final ImageView img = (ImageView) v.findViewById(R.id.logo_group);
		if (itemTextView != null) {
			// Made visible first because row views are reused: a view hidden for groups 7 to 9
			// would otherwise stay hidden when it is rebound to another group.
			img.setVisibility(View.VISIBLE);
			// Positions 0 to 6, 10 and 11 each get their own icon. Any other position outside 7 to
			// 9, such as 12, falls through to m_twitter.
			if (groupPosition == 0) img.setImageResource(R.mipmap.m_home);
			else if (groupPosition == 1) img.setImageResource(R.mipmap.m_reload); 
			else if (groupPosition == 2) img.setImageResource(R.mipmap.m_calendar1);
			else if (groupPosition == 3) img.setImageResource(R.mipmap.m_bandas);
			else if (groupPosition == 4) img.setImageResource(R.mipmap.m_calendar2);
			else if (groupPosition == 5) img.setImageResource(R.mipmap.m_gallery);
			else if (groupPosition == 6) img.setImageResource(R.mipmap.m_news);
			else if (groupPosition == 7 || groupPosition == 8 || groupPosition == 9) {
				// Groups 7, 8 and 9 get a transparent image and are then taken out of the layout
				// with GONE.
				img.setImageResource(R.mipmap.m_transparente);
				img.setVisibility(View.GONE);
			} else if (groupPosition == 10) img.setImageResource(R.mipmap.m_config);
			else if (groupPosition == 11) img.setImageResource(R.mipmap.m_info); 
			else img.setImageResource(R.mipmap.m_twitter);
			// A group with no child rows gets fixed colors that ignore isExpanded. A group with
			// children gets one background when expanded and another when collapsed, with the same
			// text color either way.
			if (getChildrenCount(groupPosition) == 0) {
				v.setBackgroundColor(Color.parseColor("#FFFFFF"));
				itemTextView.setTextColor(Color.parseColor("#3B2361"));
			} else {
				v.setBackgroundColor(isExpanded ? Color.parseColor("#BBA3D0") :
							Color.parseColor("#3B2361"));
				itemTextView.setTextColor(Color.parseColor("#FFFFFF"));
			}
		}
		return v;
	}

}
