/*
 * Favourites screen: it loads saved properties from the local DatabaseManager in a background
 * task, downloads the first image of each, and lists them; tapping a row opens
 * InmuebleDetalleActivity with that property. FavoritoInmuebleAsync fetches the list and hands it
 * to mostrarInmuebles, which stores it in mListInmuebles and posts the adapter to the UI thread.
 * The row click listener, set in inicializarUI on the first global layout, reads that same list by
 * position. The data load starts directly from onCreate rather than waiting for layout.
 */
package belrevan.pd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import belrevan.pd.model.DatabaseManager;
import belrevan.pd.model.HTTPRequestManager;
import belrevan.pd.model.Imagen;
import belrevan.pd.model.Inmueble;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class FavoritoInmuebleActivity extends BaseActivity {

    Boolean mUIInicialazada = false;
    /**
     * Kept so the inner task can build a DatabaseManager with the activity as its context.
     */
    Context mContext = this;
    /**
     * Filled by mostrarInmuebles; list view row positions index into it.
     */
    List<Inmueble> mListInmuebles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorito);

        final LinearLayout lnrPrincipal = (LinearLayout) findViewById(R.id.lnrPrincipal);

        ViewTreeObserver vto = lnrPrincipal.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                if (!mUIInicialazada) {
                    inicializarUI(lnrPrincipal.getWidth(), lnrPrincipal.getHeight());
                    mUIInicialazada = true;
                }
            }
        });

        // Started right after the layout listener is registered, not inside it, so loading does
        // not wait for the first layout pass.
        inicializarData();
    }

    private void inicializarData() {
        FavoritoInmuebleAsync asyncManager = new FavoritoInmuebleAsync();
        asyncManager.execute();
    }

    private void inicializarUI(int widthScreen, int heightScreen) {
        final ListView lvwInmuebles = (ListView) findViewById(R.id.lvwInmuebles);

        setTitulo("Favoritos", R.drawable.img_favoritos_naranja, 0.2f);

        lvwInmuebles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The row position matches an index in mListInmuebles because the adapter is built
                // from that same list.
                abrirInmueble(position);
            }
        });
    }

    private void abrirInmueble(int position) {
        Inmueble inmueble = mListInmuebles.get(position);

        Intent i = new Intent(this, InmuebleDetalleActivity.class);
        Bundle bundleObject = new Bundle();
        // The property reaches the detail screen as a Serializable under the key "inmueble", which
        // InmuebleDetalleActivity reads back with getSerializable.
        bundleObject.putSerializable("inmueble", inmueble);
        i.putExtras(bundleObject);
        startActivity(i);
    }

    private void mostrarInmuebles(List<Inmueble> listInmuebles) {
        DatabaseManager databaseManager = new DatabaseManager(this);

        mListInmuebles = listInmuebles;

        // Marks each property with its stored favourite state; if the lookup throws, that item
        // keeps its previous flag and the loop moves on.
        for (Inmueble inmueble : listInmuebles) {
            try {
                inmueble.setFavorito(databaseManager.esInmuebleFavorito(inmueble.getIdInmueble()));
            } catch (Exception ex) {

            }
        }

        final ListView lvwInmuebles = (ListView) findViewById(R.id.lvwInmuebles);
        // The adapter is built on the calling thread; only setAdapter is posted to the UI thread.
        final ResultadoItemsAdapter listAdapter = new ResultadoItemsAdapter(this, R.layout.resultado_row, mListInmuebles);

        runOnUiThread(new Runnable() {
            public void run() {
                // With an empty list no adapter is set, so the list view keeps whatever it showed
                // before, initially nothing.
                if (listInmuebles.size() > 0) {
                    lvwInmuebles.setAdapter(listAdapter);
                }
            }
        });
    }

    private class FavoritoInmuebleAsync extends AsyncTask<Void, Integer, Boolean> {

        protected Boolean doInBackground(Void... parametros) {
            Boolean resultado = true;

            DatabaseManager databaseManager = new DatabaseManager(mContext);

            try {
                List<Inmueble> listInmuebles = databaseManager.obtenerInmueblesFavorito();

                // Only the first image of each property is downloaded, and a failed download is
                // swallowed for that item alone so the remaining items still load.
                for (int i = 0; i < listInmuebles.size(); i++) {
                    try {
                        Inmueble inmuebleIn = listInmuebles.get(i);
                        if (inmuebleIn.getImagenes().size() > 0) {
                            Imagen imagenIn = inmuebleIn.getImagenes().get(0);

                            // The image path from the model is joined to URL_SERVER_BASE to form
                            // the full address.
                            String urlIn = HTTPRequestManager.URL_SERVER_BASE + imagenIn.getUrl();
                            Bitmap out = BitmapFactory.decodeStream(new URL(urlIn).openStream());
                            imagenIn.setImagen(out);
                        }
                    } catch (Exception ex) {
                    }
                }

                // Called from the background thread; mostrarInmuebles posts its view change to the
                // UI thread itself.
                mostrarInmuebles(listInmuebles);
            } catch (Exception ex) {
                // The result is false when the database query or mostrarInmuebles throws.
                resultado = false;
            }

            return (resultado);
        }

        protected void onProgressUpdate(Integer... progreso) {
        }

        protected void onPostExecute(String result) {
        }
    }
}
