/*
 * Sends blocking HTTP GET requests to one fixed base address and returns the whole response body
 * as text; DatabaseManager passes each service path, query string included, as comando.
 */
package belrevan.pd.model;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPRequestManager {
    // The server's address, set by the pd.servidor system property.
    public static final String URL_SERVER_BASE = System.getProperty("pd.servidor", "http://203.0.113.10");
    private static final String URL_BASE = URL_SERVER_BASE + "/PD/web/app.php/";

    public static String GET(String comando) throws Exception {
        URL url = new URL(URL_BASE + comando);
        HttpURLConnection urlConnection = null;

        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
        } catch (Exception ex){
            throw ex;
        }

        try {
            // getInputStream throws for HTTP error statuses such as 404 or 500, so only successful
            // bodies are returned.
            BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = rd.readLine()) != null) {
                sb.append(line + "\n");
            }
            return sb.toString();
        } catch (Exception ex){
            throw ex;
        } finally{
            urlConnection.disconnect();
        }
    }
}
