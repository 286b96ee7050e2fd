/*
 * Backs a GridView from parallel lists. getCount and getItem read names. getView fills a recycled
 * or newly inflated cell with the name at that position and starts that cell's icon download. Each
 * download runs on its own thread and posts the decoded bitmap to the main looper. There, the
 * view's tag decides whether the bitmap still belongs to that cell.
 */
package elrirex.girlsvoicechanger.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import elrirex.girlsvoicechanger.R;

/**
 * Grid cells of the "more apps" screen: each app's icon, fetched from its URL, and its name. The
 * links are kept beside them in the same order.
 */
public class AppList_Adapter extends BaseAdapter {

    Context context;
    ArrayList<String> links;
    ArrayList<String> icons;
    ArrayList<String> names;

    public AppList_Adapter(Context context, ArrayList<String> links, ArrayList<String> icons, ArrayList<String> names) {
        this.context = context;
        this.links = links;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so icons must be at least as long, or getView throws
        // IndexOutOfBoundsException for the extra positions.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to one app only while the lists keep
        // their order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no cell to reuse. Otherwise an old cell is refilled,
        // which is why loadIcon must clear its image and retag it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tvAppName);
        name.setText(names.get(position));
        loadIcon(convertView.findViewById(R.id.ivAppIcon), icons.get(position));
        return convertView;
    }

    /**
     * Fetches the image on its own thread and sets it on the UI thread, unless the cell has been
     * reused for another icon meanwhile.
     */
    private static void loadIcon(final ImageView view, final String url) {
        // The tag records the URL this cell wants now. A cell reused for another position is
        // retagged before the earlier download can finish.
        view.setTag(url);
        // Clears the icon a reused cell still shows from its previous position until the new one
        // arrives.
        view.setImageDrawable(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Views may only be changed on the main thread, so the decoded bitmap is
                    // handed to a Handler on the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a cell tagged A is reused and retagged B. A's download
                            // finishes later, this check fails, and B's icon is kept.
                            if (url.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IOException e) {
                    // After a network error the cell stays blank, and nothing is retried.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
