package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ObroLia.JanuaryPhotoEditor26.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The exit grid: each item is an app's icon, loaded from its logo address, and its title.
 * Clicks are handled by the grid's item touch listener, not here.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MoreAppHolder> {
    public Context context;
    public ArrayList<String> titles;
    public List<MoreAppInfo> apps;

    public MoreAppsAdapter(Context context, ArrayList<String> titles, List<MoreAppInfo> apps) {
        this.context = context;
        this.titles = titles;
        this.apps = apps;
    }

    public class MoreAppHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public MoreAppHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.app_icon);
            this.title = (TextView) itemView.findViewById(R.id.app_title);
        }
    }

    @Override
    public MoreAppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MoreAppHolder(LayoutInflater.from(context).inflate(R.layout.j26_more_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MoreAppHolder holder, int position) {
        // titles was filled in the same order as apps, so one position indexes both.
        holder.title.setText(titles.get(position));
        Glide.with(context).load(apps.get(position).getIconUrl()).placeholder(R.drawable.j26_placeholder).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }
}
