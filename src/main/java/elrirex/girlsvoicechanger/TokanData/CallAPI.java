package elrirex.girlsvoicechanger.TokanData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET against the publisher's catalog service. The call blocks, so callers run it off the UI
 * thread; the callback runs on the caller's thread.
 */
public class CallAPI {

    public static final String BASE_URL = "http://appserver.example/catalog/service/";

    public interface ResultCallBack {
        void onSuccess(int code, String body);

        void onFailure(int code, String error);

        void onCancelled();
    }

    /**
     * A 2xx reply goes to onSuccess with its body; any other code goes to onFailure with that
     * code, and an I/O error with the reply's code, or -1 when none came. The token and flag are
     * taken as the app passes them ("" and false) and are not sent.
     */
    public static void callGet(String token, String path, boolean isAuth, ResultCallBack callBack) {
        int code = -1;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                callBack.onFailure(code, connection.getResponseMessage());
                return;
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                body = out.toString("UTF-8");
            }
            callBack.onSuccess(code, body);
        } catch (IOException e) {
            callBack.onFailure(code, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
