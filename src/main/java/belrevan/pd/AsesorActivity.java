/*
 * Shows a list of advisors loaded on a background thread. Tapping one slides a detail panel up
 * over the list with that advisor's photo, name, phone and email. onCreate starts the load at once
 * but waits for the first layout pass to set up views, because the root layout's height is only
 * known then. The list click handler reads mListaAsesores, which the background task fills through
 * mostrarAsesores. In the panel, the phone and email open the dialer or a mail app, and tapping
 * the photo slides the panel back down and turns the list on again. The row adapter also calls
 * mostrarImagen to set row photos on the UI thread.
 */
package belrevan.pd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belrevan.pd.model.Asesor;
import belrevan.pd.model.DatabaseManager;

import java.util.List;

public class AsesorActivity extends BaseActivity {
    List<Asesor> mListaAsesores;
    LinearLayout lnrAsesor;
    /**
     * Height given to the advisor panel: the root layout's height less 130 pixels, set once in
     * inicializarUI.
     */
    Integer mHeightMenus;
    Integer mHeightScreen, mWidthScreen;
    /**
     * Makes sure inicializarUI runs only on the first layout pass. The listener is never removed,
     * so it still fires on later passes and finds this flag set.
     */
    Boolean mUIInicialazada = false;
    TextView txtNombre, txtTelefono, txtEmail;
    ImageView ivwFotografia;
    Asesor mAsesorSeleccionado;
    ListView lvwAsesores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asesor);

        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.lnrPrincipal);
        ViewTreeObserver vto = layout.getViewTreeObserver();

        // The root layout has zero width and height until it is measured, so sizes are read inside
        // this callback rather than directly in onCreate.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (!mUIInicialazada) {
                    inicializarUI(layout.getWidth(), layout.getHeight());
                    mUIInicialazada = true;
                }
            }
        });
        // The load starts before the UI is set up. mostrarAsesores finds the list view itself, so
        // the data still lands in the list if it arrives first. Row taps only work once
        // inicializarUI has attached the click listener.
        inicializarData();
    }

    private void inicializarUI(int widthScreen, int heightScreen) {
        mHeightScreen = heightScreen;
        setTitulo("Asesores", R.drawable.img_asesores_naranja,  0.2f);

        lnrAsesor = (LinearLayout) findViewById(R.id.lnrAsesor);
        lvwAsesores = (ListView) findViewById(R.id.lvwAsesores);
        ivwFotografia = (ImageView) findViewById(R.id.ivwFotografia);
        txtNombre = (TextView) findViewById(R.id.txtNombre);
        txtTelefono = (TextView) findViewById(R.id.txtTelefono);
        txtEmail = (TextView) findViewById(R.id.txtEmail);

        // Example: a layout 1000 pixels tall gives the panel a height of 870.
        mHeightMenus = mHeightScreen - 130;

        ViewGroup.LayoutParams params = lnrAsesor.getLayoutParams();
        params.height = mHeightMenus;
        lnrAsesor.setLayoutParams(params);

        // El panel del asesor empieza oculto debajo de la pantalla
        lnrAsesor.setTranslationY(mHeightScreen);

        lvwAsesores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mListaAsesores directly, which matches because
                // AsesorItemsAdapter is built over that same list.
                mostrarAsesor(mListaAsesores.get(position));
            }
        });

        txtTelefono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llamarAsesor();
            }
        });

        txtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a mailto URI from the shown address and a URI-encoded subject. Uri.encode
                // turns the accented character into percent-encoded UTF-8 bytes.
                String uriText =
                        "mailto:" + txtEmail.getText() +
                                "?subject=" + Uri.encode("Informaci\u00f3n");
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse(uriText));
                // ACTION_SENDTO throws ActivityNotFoundException when no app handles mailto, so
                // the exception is caught and the tap does nothing instead of crashing.
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        ivwFotografia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ocultarAsesor();
            }
        });
    }

    /**
     * The public signature taking a View matches what an android:onClick layout attribute
     * requires.
     */
    public void btnLlamarClick(View view) {
        llamarAsesor();
    }

    /**
     * Dials the number currently shown in txtTelefono, which belongs to whichever advisor
     * mostrarAsesor last displayed.
     */
    private void llamarAsesor() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + txtTelefono.getText()));
        startActivity(intent);
    }

    /**
     * Fills the panel from the advisor's fields and cached bitmap, and turns the list off so no
     * other row can be picked while the panel is open. It then animates the panel to a translation
     * of 220 pixels over one second.
     */
    private void mostrarAsesor(Asesor asesor)
    {
        mAsesorSeleccionado = asesor;

        // The row adapter's download task sets this bitmap. If the photo was never fetched it is
        // null, and setImageBitmap(null) clears the view.
        ivwFotografia.setImageBitmap(asesor.getBitmap());

        txtNombre.setText(asesor.getNombre());
        txtEmail.setText(asesor.getEmail());
        txtTelefono.setText(asesor.getTelefono());

        lvwAsesores.setEnabled(false);

        lnrAsesor.animate().translationY(220).setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
    }

    private void ocultarAsesor()
    {
        // Returns the panel to mHeightScreen, the same offset it starts at in inicializarUI, which
        // puts it fully below the visible area.
        lnrAsesor.animate().translationY(mHeightScreen).setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });

        // The list is turned back on at once, while the panel is still animating away.
        lvwAsesores.setEnabled(true);
    }

    private void inicializarData()
    {
        AsesorAsync asyncManager = new AsesorAsync();
        asyncManager.execute();
    }

    /**
     * Loads advisors off the main thread and hands them to mostrarAsesores. If the query throws,
     * mostrarAsesores is never called, so the progress bar stays visible and the list stays empty.
     */
    private class AsesorAsync extends AsyncTask<Void, Integer, Boolean> {
        protected Boolean doInBackground(Void... param) {

            Boolean resultado = true;
            DatabaseManager dbManager = new DatabaseManager(null);
            try {
                List<Asesor> listAsesores = dbManager.obtenerAsesores();
                mostrarAsesores(listAsesores);

            } catch (Exception ex) {
                resultado = false;
            }
            return resultado;
        }
        protected void onProgressUpdate(Integer... valores) {}
        protected void onPostExecute(String texto) {}
    }

    /**
     * Runs on the background thread, so views are looked up and the adapter is built there. Only
     * the setAdapter call and the progress bar change are posted to the UI thread. An empty list
     * gets no adapter, but the progress bar is hidden either way.
     */
    private void mostrarAsesores(List<Asesor> listAsesores) {

        ProgressBar progress = (ProgressBar) findViewById(R.id.progress);

        mListaAsesores = listAsesores;

        ListView lvwAsesores = (ListView)findViewById(R.id.lvwAsesores);
        AsesorItemsAdapter listAdapter = new AsesorItemsAdapter(this, 0,
                listAsesores);

        // Hacemos la llamada desde el hilo principal.
        runOnUiThread(new Runnable() {
            public void run() {
                if (listAsesores.size() > 0) {
                    lvwAsesores.setAdapter(listAdapter);
                }
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The adapter's download task calls this from a background thread, hence the post to the UI
     * thread. A null bitmap shows the img_usuario drawable, which is looked up by name at runtime.
     */
    protected void mostrarImagen(final ImageView imageView, final Bitmap bitmap)
    {
        // Hacemos la llamada desde el hilo principal.
        runOnUiThread(new Runnable() {
            public void run() {

                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    int drawableResourceId = getResources().getIdentifier("img_usuario", "drawable", getPackageName());
                    imageView.setImageResource(drawableResourceId);
                }
            }
        });
    }
}
