/*
 * Stand-in for the SideNavigation library's view, which no registry serves; written from
 * MainActivity's calls. It lists the items of a menu resource in a panel that slides in from
 * the left or the right over the rest of the screen.
 */
package com.devspark.sidenavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class SideNavigationView extends FrameLayout {

	public enum Mode {
		LEFT, RIGHT
	}

	private final ArrayAdapter<MenuItem> items;
	private ISideNavigationCallback callback;
	private Mode mode;
	private boolean shown;
	private View outsideView;
	private View menuView;

	public SideNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		items = new ArrayAdapter<MenuItem>(context, R.layout.side_navigation_item) {
			@Override
			public View getView(int position, View row, ViewGroup parent) {
				if (row == null)
					row = LayoutInflater.from(getContext()).inflate(R.layout.side_navigation_item, parent, false);
				MenuItem item = getItem(position);
				((ImageView) row.findViewById(R.id.side_navigation_item_icon)).setImageDrawable(item.getIcon());
				((TextView) row.findViewById(R.id.side_navigation_item_text)).setText(item.getTitle());
				return row;
			}
		};
		setMode(Mode.LEFT);
	}

	/**
	 * Lists the items of the menu resource in its order; when enabled is not null, only those
	 * whose title is among its values.
	 */
	public void setMenuItems(int menuRes, String[] enabled) {
		Menu menu = new PopupMenu(getContext(), this).getMenu();
		new MenuInflater(getContext()).inflate(menuRes, menu);
		List<String> titles = enabled == null ? null : Arrays.asList(enabled);
		items.clear();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (titles == null || titles.contains(item.getTitle().toString()))
				items.add(item);
		}
	}

	public void setMenuClickCallback(ISideNavigationCallback callback) {
		this.callback = callback;
	}

	/** Lays the menu out on the given side, keeping its items and whether it is open. */
	public void setMode(Mode mode) {
		this.mode = mode;
		removeAllViews();
		inflate(getContext(), mode == Mode.LEFT ? R.layout.side_navigation_left : R.layout.side_navigation_right, this);
		outsideView = findViewById(R.id.side_navigation_outside_view);
		outsideView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMenu();
			}
		});
		menuView = findViewById(R.id.side_navigation_menu);
		ListView list = (ListView) findViewById(R.id.side_navigation_listview);
		list.setAdapter(items);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (callback != null)
					callback.onSideNavigationItemClick(items.getItem(position).getItemId());
			}
		});
		setShown(shown);
	}

	public void showMenu() {
		slide(true);
	}

	public void hideMenu() {
		slide(false);
	}

	public void toggleMenu() {
		slide(!shown);
	}

	/** True only while the menu is open. */
	@Override
	public boolean isShown() {
		return shown;
	}

	private void slide(boolean show) {
		boolean left = mode == Mode.LEFT;
		outsideView.startAnimation(AnimationUtils.loadAnimation(getContext(),
				show ? R.anim.side_navigation_fade_in : R.anim.side_navigation_fade_out));
		menuView.startAnimation(AnimationUtils.loadAnimation(getContext(), show
				? (left ? R.anim.side_navigation_in_from_left : R.anim.side_navigation_in_from_right)
				: (left ? R.anim.side_navigation_out_to_left : R.anim.side_navigation_out_to_right)));
		setShown(show);
	}

	private void setShown(boolean show) {
		shown = show;
		outsideView.setVisibility(show ? VISIBLE : GONE);
		menuView.setVisibility(show ? VISIBLE : GONE);
	}
}
