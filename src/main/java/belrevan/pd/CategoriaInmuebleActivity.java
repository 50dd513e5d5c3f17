/*
 * Lists property categories for the state and operation received in the launching intent. Tapping
 * a category opens BuscarInmuebleActivity with all three objects as extras. The categories load on
 * a background task that publishes their names to the list on the UI thread, while list sizing and
 * the click handler wait for the first layout pass. mListaCategoria keeps the full objects in the
 * same order as the displayed names, so a tapped position maps straight back to its category.
 */
package belrevan.pd;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import belrevan.pd.model.CategoriaInmueble;
import belrevan.pd.model.DatabaseManager;
import belrevan.pd.model.Estado;
import belrevan.pd.model.OperacionInmueble;

import java.util.ArrayList;
import java.util.List;

public class CategoriaInmuebleActivity extends BaseActivity {

    List<CategoriaInmueble> mListaCategoria;
    OperacionInmueble mOperacionInmueble;
    Estado mEstado;
    Boolean mUIInicialazada = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categoria_inmueble);

        // The launching intent must carry "estado" and "operacionInmueble". Without extras
        // getExtras returns null, and the next line throws.
        Bundle bundleObject = getIntent().getExtras();

        mEstado = (Estado) bundleObject.getSerializable("estado");
        mOperacionInmueble = (OperacionInmueble)bundleObject.getSerializable("operacionInmueble");

        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.lnrPrincipal);
        ViewTreeObserver vto = layout.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (!mUIInicialazada) {
                    inicializarUI(layout.getWidth(), layout.getHeight());
                    mUIInicialazada = true;
                }
            }
        });
        inicializarData();
    }

    private void inicializarData()
    {
        CategoriaAsync asyncManager = new CategoriaAsync();
        asyncManager.execute();
    }

    /**
     * If the query throws, the list never gets an adapter, and the returned flag is not read
     * anywhere.
     */
    private class CategoriaAsync extends AsyncTask<Void, Integer, Boolean> {
        protected Boolean doInBackground(Void... param) {

            Boolean resultado = true;
            DatabaseManager dbManager = new DatabaseManager(null);
            try {
                List<CategoriaInmueble> listCategoriaes = dbManager.obtenerCategoriasInmueble();
                mostrarCategorias(listCategoriaes);
            } catch (Exception ex) {
                resultado = false;
            }
            return resultado;
        }
        protected void onProgressUpdate(Integer... valores) {}
        protected void onPostExecute(String texto) {}
    }

    private void inicializarUI(int widthScreen, int heightScreen) {

        // The title comes from the operation's name, which depends on onCreate having read the
        // extras before any layout pass.
        setTitulo(mOperacionInmueble.getNombre(), R.drawable.img_ciudades_naranja, 0.35f);

        View viewHeader = findViewById(R.id.incHeader2);

        ListView lvwMenu = (ListView)findViewById(R.id.lvwCategorias);
        // The list height is the measured root height less the header's layout height; for
        // example, 1200 and 150 give 1050 pixels. The header needs a fixed height in its layout
        // params, because WRAP_CONTENT and MATCH_PARENT are negative constants and would make the
        // list taller instead.
        lvwMenu.getLayoutParams().height = heightScreen - viewHeader.getLayoutParams().height;
        lvwMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                abrirBuscarInmueble(position);
            }
        });
    }

    private void abrirBuscarInmueble(int position) {

        // Positions match mListaCategoria one for one, because the adapter's names were built from
        // it in the same order.
        CategoriaInmueble categoriaInmueble = mListaCategoria.get(position);
        Intent intent = new Intent(this, BuscarInmuebleActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("estado", mEstado);
        mBundle.putSerializable("operacionInmueble", mOperacionInmueble);
        mBundle.putSerializable("categoriaInmueble", categoriaInmueble);
        intent.putExtras(mBundle);

        // Started for a result so that BaseActivity.onActivityResult sees code 1000 from the home
        // button and closes this screen too.
        startActivityForResult(intent, 1);
    }

    /**
     * Called from the background thread, so only setAdapter is posted to the UI thread. An empty
     * list sets no adapter, so the list stays blank.
     */
    private void mostrarCategorias(List<CategoriaInmueble> listCategorias) {

        mListaCategoria = listCategorias;
        ArrayList<String> mArrayCategoriaes = new ArrayList<String>();

        for (final CategoriaInmueble categoria : listCategorias) {
            String nombre = categoria.getNombre();
            mArrayCategoriaes.add(nombre);
        }

        ListView lvwCategorias = (ListView)findViewById(R.id.lvwCategorias);
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, R.layout.categoria_inmueble_row,
                mArrayCategoriaes);

        // Hacemos la llamada desde el hilo principal.
        runOnUiThread(new Runnable() {
            public void run() {
                if (listCategorias.size() > 0) {
                    lvwCategorias.setAdapter(listAdapter);
                }
            }
        });
    }
}
