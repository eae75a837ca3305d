/*
 * RecyclerView adapter that shows one icon-and-title cell per PlatformBean in the given list and
 * passes icon taps to a ShareCallback. setCallback has to be called before any icon can be tapped,
 * because the click handler calls the callback directly.
 */
package eldelia.lib.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> {
    private Context context;
    private List<PlatformBean> infos;
    private ShareCallback callback;

    public interface ShareCallback{
        void click(PlatformBean bean);
    }

    /**
     * The list is stored by reference, so getItemCount and binding always read its current
     * contents.
     */
    public ShareAdapter(List<PlatformBean> infos) {
        this.infos = infos;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the parent view, so cells inflate with the hosting screen's
        // theme.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.share_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv.setText(infos.get(position).getTitle());
        holder.iv.setImageDrawable(infos.get(position).getIcon());
        // Only the icon is clickable, not the title text.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the cell is bound, so the tap reports the bean at
                // that index.
                callback.click(infos.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView iv;
        TextView tv;
        public ViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.share_icon);
            tv = view.findViewById(R.id.share_title);
        }
    }
}
