package elrirex.girlsvoicechanger.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The second "more apps" grid: the apps after the first twelve, in the same cells.
 */
public class AppList_Adapter_second extends AppList_Adapter {

    public AppList_Adapter_second(Context context, ArrayList<String> links, ArrayList<String> icons, ArrayList<String> names) {
        super(context, links, icons, names);
    }
}
