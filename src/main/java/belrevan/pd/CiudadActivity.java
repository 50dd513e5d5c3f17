/*
 * Lists states loaded on a background task. Tapping one either opens OperacionInmuebleActivity
 * with the chosen Estado as an extra or shows an alert with contact details. The load and the
 * click handler meet through mListaEstados, which mostrarEstados fills in the same order as the
 * displayed names. inicializarUI waits for the first layout pass, while the load starts at once
 * from onCreate.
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
import belrevan.pd.utils.AlertaUtil;

import java.util.ArrayList;
import java.util.List;

public class CiudadActivity extends BaseActivity {

    List<Estado> mListaEstados;
    Boolean mUIInicialazada = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ciudad);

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
        EstadoAsync asyncManager = new EstadoAsync();
        asyncManager.execute();
    }

    /**
     * If obtenerEstados throws, the list stays empty and no message is shown.
     */
    private class EstadoAsync extends AsyncTask<Void, Integer, Boolean> {
        protected Boolean doInBackground(Void... param) {

            Boolean resultado = true;
            DatabaseManager dbManager = new DatabaseManager(null);
            try {
                List<Estado> listEstados = dbManager.obtenerEstados();
                mostrarEstados(listEstados);
            } catch (Exception ex) {
                resultado = false;
            }
            return resultado;
        }
        protected void onProgressUpdate(Integer... valores) {}
        protected void onPostExecute(String texto) {}
    }

    private void inicializarUI(int widthScreen, int heightScreen) {

        setTitulo("Estados", R.drawable.img_ciudades_naranja, 0.2f);

        ListView lvwMenu = (ListView)findViewById(R.id.lvwMunicipios);
        lvwMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                abrirOperacionInmueble(position);
            }
        });
    }

    private void abrirOperacionInmueble(int position) {

        // position indexes mListaEstados, which lines up with the names adapter built from it.
        Estado estado = mListaEstados.get(position);
        Intent intent = new Intent(this, OperacionInmuebleActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("estado", estado);
        intent.putExtras(mBundle);

        // Solo el estado 19 tiene propiedades consultables en la app
        if (estado.getIdEstado() != 19) {
            // The intent built above is used only in the else branch. For any other state this
            // alert is shown and no screen is started.
            AlertaUtil alert = new AlertaUtil(this);
            alert.mostrar("Propiedades", "Para solicitar informes de estas propiedades por favor comunicarse al (81) 5550-0100 con nuestros asesores.");
        } else {
            // Request code 1 is never checked; only result code 1000, handled in BaseActivity,
            // matters on return.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Runs on the background thread, where the names adapter is built. Only setAdapter is posted
     * to the UI thread, and only when at least one state came back.
     */
    private void mostrarEstados(List<Estado> listEstados) {

        mListaEstados = listEstados;
        ArrayList<String> mArrayCiudades = new ArrayList<String>();

        for (final Estado estado : listEstados) {
            String nombre = estado.getNombre();
            mArrayCiudades.add(nombre);
        }

        ListView lvwEstados = (ListView)findViewById(R.id.lvwMunicipios);
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, R.layout.ciudad_row,
                mArrayCiudades);

        // Hacemos la llamada desde el hilo principal.
        runOnUiThread(new Runnable() {
            public void run() {
                if (listEstados.size() > 0) {
                    lvwEstados.setAdapter(listAdapter);
                }
            }
        });
    }
}
