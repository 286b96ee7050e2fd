package elrirex.girlsvoicechanger;

import java.util.ArrayList;

/**
 * Holds the icon URLs of the second "more apps" grid, which BackActivity fills. Nothing starts
 * this class as a screen.
 */
public class StartActivity {

    public static ArrayList<String> listIcon1 = new ArrayList<>();
}
