/*
 * Binds a list of ApplicationInfoToShow entries to rows showing each app's name, icon and a check
 * box image for its selection state. Rows are recycled: a row is inflated only when the list view
 * passes no old one, and its child views are cached in a holder kept as the view's tag, so later
 * binds skip the lookups.
 */
package com.calvolor.flashnotification.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvolor.flashnotification.R;

import java.util.ArrayList;

public class ApplicationAdapter extends ArrayAdapter<ApplicationInfoToShow> {
    Context					context;
    ArrayList<ApplicationInfoToShow>		appsList;
    PackageManager				packageManager;

    public ApplicationAdapter(Context context, int textViewResourceId, ArrayList<ApplicationInfoToShow> appsList) {
	super(context, textViewResourceId, appsList);
	this.appsList = appsList;
	this.context = context;
	this.packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
	// A null list gives an empty view instead of throwing.
	return ((null != appsList) ? appsList.size() : 0);
    }

    @Override
    public ApplicationInfoToShow	getItem(int position) {
	return ((null != appsList) ? appsList.get(position) : null);
    }

    @Override
    public long	getItemId(int position) {
	// Ids are positions, so an item's id changes when entries before it are added or removed.
	return position;
    }

    @Override
    public View	getView(int position, View convertView, ViewGroup parent) {
	View view = convertView;
	appsInfo appHolder;

	// Inflation and findViewById run once per row view; a recycled view brings its holder back
	// through getTag.
	if (view == null) {
	    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    view = layoutInflater.inflate(R.layout.row_app_layout, null);
	    appHolder = new appsInfo();
	    appHolder.appsName = (TextView) view.findViewById(R.id.row_app_layout_tv_name);
	    appHolder.appsIcon = (ImageView) view.findViewById(R.id.row_app_layout_iv_icon);
	    appHolder.checkBox = (ImageView) view.findViewById(R.id.row_app_layout_iv_cb);
	    view.setTag(appHolder);
	} else {
	    appHolder = (appsInfo) view.getTag();
	}

	// Reads the same list the superclass was given, so changes to it show on the next bind.
	ApplicationInfoToShow data = appsList.get(position);
	appHolder.appsName.setText(data.getName());
	appHolder.appsIcon.setImageDrawable(data.getIcon());
	// Both branches set the image because a recycled row may still show the other state.
	if (data.isSelected()) {
	    appHolder.checkBox.setImageResource(R.drawable.ic_check_box_white_24dp);
	} else {
	    appHolder.checkBox.setImageResource(R.drawable.ic_check_box_outline_blank_white_24dp);
	}
	// The MULTIPLY filter tints the white check box image with the icon colour, on every bind.
	appHolder.checkBox.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.lollipop_light_icon_2), PorterDuff.Mode.MULTIPLY);
	return view;
    }

    /**
     * Holds one row's child views so a recycled row reuses them.
     */
    private static class appsInfo {
	TextView	appsName;
	ImageView	appsIcon;
	ImageView	checkBox;
    }
}
