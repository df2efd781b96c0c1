/*
 * Binds a list of ZENRALORInfo entries to list rows. Each row shows the entry's title and passes
 * the entry's URL, together with the row's icon view, to an ImageDownloader that the adapter owns.
 * The constructor stores the caller's list reference rather than a copy, so later changes to that
 * list show up in getCount, getItem and getView.
 */
package com.tw.zenralor;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per ZENRALORInfo entry. Rows are recycled, and each inflated view carries its ViewHolder as
 * a tag.
 */
public class ImageAdapter extends BaseAdapter {
	
	ArrayList<ZENRALORInfo> zenralorInfo = new ArrayList<ZENRALORInfo>();
	
	public ImageAdapter(ArrayList<ZENRALORInfo> zenralorInfo, Context context) {
		mInflater = LayoutInflater.from(context);
		this.zenralorInfo = zenralorInfo;
	}

	public int getCount() {
		// A null list counts as zero rows, but getItem, getItemId and getView index the list
		// without a null check.
		return(zenralorInfo != null ? zenralorInfo.size() : 0);
	}

	public String getItem(int position) {
		return(zenralorInfo.get(position).getUrl());
	}

	public long getItemId(int position) {
		// The id is the URL's hash, so two entries with the same URL share an id.
		return(zenralorInfo.get(position).getUrl().hashCode());
	}
	private final ImageDownloader imageDownloader = new ImageDownloader();
	
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("getView", "Get View Start==============================================-->");

		ViewHolder holder;
   
		if (convertView == null) {
		
			convertView = mInflater.inflate(R.layout.image_list, null);

			holder = new ViewHolder();

			holder.text =  convertView.findViewById(R.id.cardtitle);

			holder.icon = convertView.findViewById(R.id.cardicon);
			// Padding is set only when a row is first inflated; recycled rows keep the padding
			// they already have.
			holder.icon.setPadding(6, 6, 6, 6);
			holder.text.setPadding(6, 0, 6, 0);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
                     
		holder.text.setText(zenralorInfo.get(position).getTitle());
                            
		// This runs on every bind, recycled rows included, so the icon is handed the URL of the
		// current position each time the row is reused.
		imageDownloader.download(zenralorInfo.get(position).getUrl(),holder.icon);
        
		return convertView;
	}
   
	static class ViewHolder {
		TextView text;
		ImageView icon;
	}
	
	/**
	 * Returns the single downloader that getView uses for every row.
	 */
	public ImageDownloader getImageDownloader() {
		return imageDownloader;
	}
                                           
	private LayoutInflater mInflater;

}
