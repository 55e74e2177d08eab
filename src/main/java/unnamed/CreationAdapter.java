package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ObroLia.JanuaryPhotoEditor26.J26_Activity.J26_CreationActivity;
import com.ObroLia.JanuaryPhotoEditor26.J26_Activity.J26_ImageViewActivity;
import com.ObroLia.JanuaryPhotoEditor26.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The creations grid: each item is a thumbnail of a saved picture, with a mark while it is
 * selected. The selection mode and count live in J26_CreationActivity's static fields.
 */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationHolder> {
    public Activity activity;
    /**
     * Static, so clearSelection() reaches the list of the adapter made last.
     */
    public static ArrayList<CreationItem> creations;

    public CreationAdapter(Activity activity, ArrayList<CreationItem> creations) {
        this.activity = activity;
        CreationAdapter.creations = creations;
    }

    public class CreationHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public View mark;

        public CreationHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.creation_thumb);
            this.mark = itemView.findViewById(R.id.creation_mark);
        }
    }

    @Override
    public CreationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CreationHolder(LayoutInflater.from(activity).inflate(R.layout.j26_creation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CreationHolder holder, final int position) {
        final CreationItem item = creations.get(position);
        Glide.with(activity).load(item.getPath()).into(holder.thumbnail);
        holder.mark.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In selection mode a tap toggles the item; otherwise the pager opens on every
                // creation, at this one.
                if (J26_CreationActivity.selectionMode) {
                    item.setSelected(!item.isSelected());
                    J26_CreationActivity.selectedCount += item.isSelected() ? 1 : -1;
                    notifyDataSetChanged();
                    return;
                }
                ImageStore.images.clear();
                for (CreationItem creation : creations) {
                    ImageStore.images.add(new MediaItem(creation.getPath(), creation.name));
                }
                activity.startActivity(new Intent(activity, J26_ImageViewActivity.class).putExtra("currentPos", position));
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Starts selection mode, showing the select-all, share and delete bar, with this
                // item selected.
                if (!item.isSelected()) {
                    item.setSelected(true);
                    J26_CreationActivity.selectedCount++;
                }
                J26_CreationActivity.selectionMode = true;
                J26_CreationActivity.selectionView.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return creations.size();
    }

    /**
     * The selected items, the ones that share sends and delete removes.
     */
    public ArrayList<CreationItem> getItems() {
        ArrayList<CreationItem> selected = new ArrayList<>();
        for (CreationItem item : creations) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public static void clearSelection() {
        for (CreationItem item : creations) {
            item.setSelected(false);
        }
    }
}
