/*
 * Grid adapter that draws each AppInfo as a title plus a remotely loaded image. It keeps the very
 * list it was built with, so entries MoreApplicationsDilaogue appends appear after
 * notifyDataSetChanged. getView recycles row views through a ViewHolder stored as the view's tag.
 */
package com.belveren.kidsdrumpad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MoreAppsAdapter extends ArrayAdapter {
    /**
     * Must be an Activity, because getView casts it to get the layout inflater.
     */
    private Context context;
    private int layoutId;
    private List<AppInfo> apps = new ArrayList();

    /**
     * Caches a row's child views in its tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView screenshot;
        TextView title;
    }

    public MoreAppsAdapter(Context context, int layoutId, List<AppInfo> objects) {
        super(context, layoutId, objects);
        this.layoutId = layoutId;
        this.context = context;
        this.apps = objects;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // New rows are inflated with attachToRoot false because the grid attaches them itself.
        if (convertView == null) {
            view = ((Activity) this.context).getLayoutInflater().inflate(this.layoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.MoreAppName);
            viewHolder.screenshot = (ImageView) view.findViewById(R.id.MoreAppScreen);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AppInfo appInfo = this.apps.get(position);
        viewHolder.title.setText(appInfo.getTitle());
        // Picasso loads the image asynchronously into the row's ImageView; NO_CACHE skips both
        // reading and writing the memory cache, so each bind fetches the image again instead of
        // from memory.
        Picasso.with(getContext()).load(appInfo.getImageUrl()).memoryPolicy(MemoryPolicy.NO_CACHE).into(viewHolder.screenshot);
        return view;
    }
}
