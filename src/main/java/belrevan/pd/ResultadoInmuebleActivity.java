/*
 * Shows the results of a property search. onCreate reads the search filters from the intent extras
 * and starts a background task that queries the database; that task passes the list to
 * mostrarInmuebles, which marks favorites and posts the adapter and progress-bar changes to the UI
 * thread. The header title and the item-click listener are set once the main layout has been
 * measured, separately from when the search finishes. mListInmuebles is shared between the search
 * result and abrirInmueble, so a tap opens the property at the same position the adapter shows.
 */
package belrevan.pd;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import belrevan.pd.model.CategoriaInmueble;
import belrevan.pd.model.DatabaseManager;
import belrevan.pd.model.Estado;
import belrevan.pd.model.Inmueble;
import belrevan.pd.model.MonedaEnum;
import belrevan.pd.model.Municipio;
import belrevan.pd.model.OperacionInmueble;
import belrevan.pd.model.PrecioRango;
import belrevan.pd.model.TipoInmueble;
import belrevan.pd.model.Zona;
import belrevan.pd.utils.AlertaUtil;

import java.util.List;

public class ResultadoInmuebleActivity extends BaseActivity {

    /**
     * When true, only the category extra is read and the search filters by category alone; every
     * other filter field stays null.
     */
    Boolean mVerTodos;
    Estado mEstado;
    OperacionInmueble mOperacionInmueble;
    CategoriaInmueble mCategoriaInmueble;
    TipoInmueble mTipoInmueble;
    PrecioRango mPrecioRango;
    Municipio mMunicipio;
    Zona mZona;
    /**
     * Legacy id as entered text; it is converted to an integer only when non-empty, just before
     * the search.
     */
    String mLegacyId;
    /**
     * Set by mostrarInmuebles from the background thread and read by abrirInmueble; the same list
     * instance backs the ListView adapter, so list positions match.
     */
    List<Inmueble> mListInmuebles;
    /**
     * Guards inicializarUI so it runs once, because the global-layout listener stays registered
     * and fires on every layout pass.
     */
    Boolean mUIInicialazada = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado_inmueble);

        Bundle bundleObject = getIntent().getExtras();
        // getBoolean returns false when the key is absent, so a missing flag takes the full-filter
        // branch, which then reads every filter extra.
        mVerTodos = bundleObject.getBoolean("verTodos");

        if (mVerTodos) {
            mCategoriaInmueble = (CategoriaInmueble) bundleObject.getSerializable("categoriaInmueble");
        } else {
            mEstado = (Estado) bundleObject.getSerializable("estado");
            mOperacionInmueble = (OperacionInmueble) bundleObject.getSerializable("operacionInmueble");
            mCategoriaInmueble = (CategoriaInmueble) bundleObject.getSerializable("categoriaInmueble");
            mTipoInmueble = (TipoInmueble) bundleObject.getSerializable("tipoInmueble");
            mPrecioRango = (PrecioRango) bundleObject.getSerializable("precioRango");
            mMunicipio = (Municipio) bundleObject.getSerializable("municipio");
            mZona = (Zona) bundleObject.getSerializable("zona");
            mLegacyId = bundleObject.getString("legacyid");
        }

        final LinearLayout layout = (LinearLayout) findViewById(R.id.lnrPrincipal);
        ViewTreeObserver vto = layout.getViewTreeObserver();
        // Waiting for a layout pass means the layout's width and height are already measured when
        // inicializarUI receives them; before layout they read as 0.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!mUIInicialazada) {
                    inicializarUI(layout.getWidth(), layout.getHeight());
                    mUIInicialazada = true;
                }
            }
        });

        inicializarData();
    }

    private void inicializarData() {
        ResultadoInmuebleAsync asyncManager = new ResultadoInmuebleAsync();
        asyncManager.execute();
    }

    private void inicializarUI(int widthScreen, int heightScreen) {

        final ListView lvwInmuebles = (ListView) findViewById(R.id.lvwInmuebles);

        // In the category-only branch mMunicipio is never set, so the title falls back to the
        // category name.
        if (mMunicipio != null) {
            setTitulo(mMunicipio.getNombre(), R.drawable.img_ciudades_naranja, 0.20F);
        } else {
            setTitulo(mCategoriaInmueble.getNombre(), R.drawable.img_ciudades_naranja, 0.20F);
        }

        lvwInmuebles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                abrirInmueble(position);
            }
        });
    }

    private void abrirInmueble(int position) {
        // position comes from the ListView and indexes mListInmuebles, which is the list the
        // adapter was built on.
        Inmueble inmueble = mListInmuebles.get(position);
        Intent intent = new Intent(this, InmuebleDetalleActivity.class);
        Bundle bundleObject = new Bundle();
        bundleObject.putSerializable("inmueble", inmueble);
        intent.putExtras(bundleObject);
        startActivityForResult(intent, 1);
    }

    /**
     * Runs the search on a background thread and hands the list to mostrarInmuebles from there;
     * on a false result onPostExecute hides the progress bar and shows an error alert.
     */
    private class ResultadoInmuebleAsync extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Any exception, including one thrown inside mostrarInmuebles, turns the result to false
         * so onPostExecute reports it on the UI thread.
         */
        @Override
        protected Boolean doInBackground(Void... param) {
            Boolean resultado = true;
            DatabaseManager dbManager = new DatabaseManager(null);

            try {
                List<Inmueble> listInmuebles;

                if (mVerTodos) {
                    // Category-only search: every other filter goes as 0 or null, and mVerTodos is
                    // passed as true.
                    listInmuebles = dbManager.buscarInmuebles(
                            null,
                            0,
                            mCategoriaInmueble.getIdCategoriaInmueble(),
                            0, // tipo
                            0, // estado
                            0, // precio min
                            0, // precio max
                            null,
                            0, // moneda
                            0, // legacyId
                            mVerTodos);
                } else {
                    // Maps the range's currency to the numeric id the query takes: PesoMexicano
                    // gives 1, DolarAmericano gives 2, anything else stays 0.
                    int idMoneda = 0;

                    if (mPrecioRango.getIdMoneda() == MonedaEnum.PesoMexicano)
                        idMoneda = 1;
                    else if (mPrecioRango.getIdMoneda() == MonedaEnum.DolarAmericano)
                        idMoneda = 2;

                    // Stays null when no legacy id was entered; "1234" becomes 1234, while
                    // non-numeric text throws NumberFormatException, which the catch below turns
                    // into the error alert.
                    Integer legacyId = null;

                    if (mLegacyId != null && mLegacyId.length() > 0)
                        legacyId = Integer.parseInt(mLegacyId);

                    listInmuebles = dbManager.buscarInmuebles(
                            mMunicipio.getNombre(),
                            mOperacionInmueble.getIdOperacionInmueble(),
                            mCategoriaInmueble.getIdCategoriaInmueble(),
                            mTipoInmueble.getIdTipoInmueble(),
                            mEstado.getIdEstado(),
                            mPrecioRango.getPrecioMinimo(),
                            mPrecioRango.getPrecioMaximo(),
                            null,
                            idMoneda, // moneda
                            legacyId, // legacyId
                            mVerTodos);
                }

                // Still on the background thread here; mostrarInmuebles posts its view changes
                // through runOnUiThread.
                mostrarInmuebles(listInmuebles);

            } catch (Exception ex) {
                resultado = false;
            }
            return resultado;
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        /**
         * Runs on the UI thread. On success mostrarInmuebles has already hidden the progress bar,
         * so only the failure path touches it.
         */
        protected void onPostExecute(Boolean response) {
            if (!response) {
                findViewById(R.id.progress).setVisibility(View.GONE);
                AlertaUtil alertaUtil = new AlertaUtil(ResultadoInmuebleActivity.this);
                alertaUtil.mostrar("Error", "Error al buscar inmuebles.");
            }
        }
    }

    /**
     * Called from the background task. A favorite lookup that throws is skipped, leaving that
     * property's flag as it already was.
     */
    private void mostrarInmuebles(final List<Inmueble> listInmuebles) {
        DatabaseManager dbManager = new DatabaseManager(this);
        final ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
        mListInmuebles = listInmuebles;

        for (Inmueble inmueble : listInmuebles) {
            try {
                inmueble.setFavorito(dbManager.esInmuebleFavorito(inmueble.getIdInmueble()));
            } catch (Exception ex) {

            }
        }

        final ListView lvwInmuebles = (ListView) findViewById(R.id.lvwInmuebles);
        final ResultadoItemsAdapter listAdapter = new ResultadoItemsAdapter(this, R.layout.resultado_row, mListInmuebles);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With an empty result no adapter is attached and the list stays blank; the
                // progress bar is hidden in either case.
                if (listInmuebles.size() > 0)
                    lvwInmuebles.setAdapter(listAdapter);

                progress.setVisibility(View.GONE);
            }
        });
    }
}
