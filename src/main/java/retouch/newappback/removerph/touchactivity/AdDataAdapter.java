/*
 * Fills a RecyclerView with one cell per AppData entry, showing the entry's name and fetching its
 * icon from the entry's URL with Picasso. A touch listener reports which cell was tapped or
 * long-pressed, by adapter position. The adapter keeps the caller's list itself, so the grid
 * follows that list's size and order. The listener only watches touches and passes them on, so the
 * grid still scrolls normally.
 */
package retouch.newappback.removerph.touchactivity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retouch.newappback.removerph.R;

/**
 * Shows each app of the launcher grid with its name and icon.
 */
public class AdDataAdapter extends RecyclerView.Adapter<AdDataAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<AppData> appLists;

    public AdDataAdapter(Context context, ArrayList<AppData> appLists) {
        this.context = context;
        this.appLists = appLists;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the cell itself; the parent is still
        // passed so the layout's size parameters apply.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AppData appData = appLists.get(position);
        holder.appName.setText(appData.getAppName());
        // Picasso loads the icon in the background and sets it later, so the ImageView can stay
        // empty for a while after binding.
        Picasso.with(context).load(appData.getAppIcon()).into(holder.appIcon);
    }

    @Override
    public int getItemCount() {
        return appLists.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView appName;
        ImageView appIcon;

        public MyViewHolder(View view) {
            super(view);
            appName = view.findViewById(R.id.app_name);
            appIcon = view.findViewById(R.id.app_icon);
        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns taps and long presses on the grid's items into ClickListener calls with the item's
     * position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector report the lift that ends a tap as
                    // handled, which is the signal onInterceptTouchEvent uses to fire onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The null check runs first, so the detector only sees events that land on a cell; a
            // tap's lift returns true and fires onClick with that cell's position.
            if (child != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false leaves every event to the grid and its cells, so scrolling keeps
            // working alongside the click reports.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
