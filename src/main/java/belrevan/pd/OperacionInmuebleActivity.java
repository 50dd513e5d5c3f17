/*
 * Lists the property operations for the state passed in the launching Intent and opens the
 * category screen for the tapped one. onCreate reads the Estado, registers a layout listener that
 * runs once to set the title and the row click handler, and starts an AsyncTask. The task loads
 * operations through DatabaseManager and hands them to mostrarOperaciones, which posts the adapter
 * to the UI thread. mListaOperacionInmueble keeps the loaded list so that a clicked row position
 * maps back to its OperacionInmueble.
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

import belrevan.pd.model.DatabaseManager;
import belrevan.pd.model.Estado;
import belrevan.pd.model.OperacionInmueble;

import java.util.ArrayList;
import java.util.List;

public class OperacionInmuebleActivity extends BaseActivity {

    Boolean mUIInicialazada = Boolean.FALSE;
    Estado mEstado;
    List<OperacionInmueble> mListaOperacionInmueble;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operacion_inmueble);

        // The launching Intent must carry a serializable "estado" extra; if it has no extras at
        // all, getExtras() returns null and this line throws.
        mEstado = (Estado)getIntent().getExtras().getSerializable("estado");

        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.lnrPrincipal);

        ViewTreeObserver vto = layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!mUIInicialazada) {
                    inicializarUI(layout.getWidth(), layout.getHeight());
                    mUIInicialazada = Boolean.TRUE;
                }
            }
        });

        // The load starts before the first layout pass, so the rows and the click listener can be
        // attached in either order on the same ListView.
        inicializarData();
    }

    private void inicializarData(){
        OperacionAsync asyncManager = new OperacionAsync();
        asyncManager.execute();
    }

    private void inicializarUI(int widthScreen,int heightScreen) {

        setTitulo(mEstado.getNombre(),R.drawable.img_ciudades_naranja,0.2f);

        final ListView lvwMenu = (ListView)findViewById(R.id.lvwOperaciones);
        lvwMenu.setOnItemClickListener(new AdapterView.OnItemClickListener (){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                abrirCategoriaInmueble(position);
            }
        });
    }

    private void mostrarOperaciones(final List<OperacionInmueble> listOperacions)
    {
        // Stored before the adapter is posted, so when a row can be clicked this list already
        // exists and has the same order as the displayed names.
        mListaOperacionInmueble = listOperacions;

        ArrayList<String> mArrayOperaciones = new ArrayList<String>();

        for (OperacionInmueble operacion : listOperacions) {
            mArrayOperaciones.add(operacion.getNombre());
        }

        final ListView lvwOperacions = (ListView)findViewById(R.id.lvwOperaciones);

        // The adapter is built on the calling worker thread, and only setAdapter is posted to the
        // UI thread. With just a resource id, ArrayAdapter needs operacion_inmueble_row to be a
        // TextView.
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, R.layout.operacion_inmueble_row, mArrayOperaciones);

        runOnUiThread(new Runnable() {
            public void run() {
                // An empty result sets no adapter, so the list stays blank.
                if (listOperacions.size() > 0)
                {
                    lvwOperacions.setAdapter(listAdapter);
                }
            }
        });
    }

    private void abrirCategoriaInmueble(int position){

        // The row index is used directly, which works because the adapter's strings were added in
        // list order.
        OperacionInmueble operacionInmueble = mListaOperacionInmueble.get(position);

        Intent newAct = new Intent(this,CategoriaInmuebleActivity.class);

        Bundle bundleObject = new Bundle();
        // The chosen operation and the current state are passed on as serializable extras under
        // fixed keys.
        bundleObject.putSerializable("operacionInmueble", operacionInmueble);
        bundleObject.putSerializable("estado", mEstado);
        newAct.putExtras(bundleObject);

        startActivityForResult(newAct, 1);
    }

    private class OperacionAsync extends AsyncTask<Void, Integer, Boolean>
    {
        @Override
        protected Boolean doInBackground(Void... param) {

            // An exception from the query or from mostrarOperaciones is caught here and becomes a
            // false result.
            Boolean resultado = true;

            DatabaseManager dbManager = new DatabaseManager(null);

            try {
                final List<OperacionInmueble> listOperaciones = dbManager.obtenerOperacionesInmueble();



                mostrarOperaciones(listOperaciones);
            }
            catch (Exception e){
                resultado = false;
            }

            return resultado;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            ;
        }

        protected void onPostExecute(String response) {

        }
    }
}
