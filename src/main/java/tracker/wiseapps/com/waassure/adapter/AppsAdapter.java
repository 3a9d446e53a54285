/*
 * Backs a RecyclerView with the list of AppModel it is given, keeping that list itself. Each row
 * is inflated from item_app. Binding sets the row's text to the app's name and gives it a listener
 * that sends ACTION_VIEW for the app's link through the stored context.
 */
package tracker.wiseapps.com.waassure.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tracker.wiseapps.com.waassure.Models.AppModel;
import tracker.wiseapps.com.waassure.R;

/**
 * Shows each app by its name; a tap opens the app's link.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> {
    Context context;
    List<AppModel> apps;

    public AppsAdapter(Context context, List<AppModel> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the listener can capture it. Each bind replaces the old listener, so a recycled
        // row opens the link of the item it now shows.
        final AppModel app = apps.get(position);
        holder.name.setText(app.getName());
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(app.getLink()));
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the name view once per row instead of on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_app_name);
        }
    }
}
