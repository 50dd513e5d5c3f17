/*
 * Property detail screen: it receives an Inmueble serialized in the launching Intent and fills a
 * slideshow, price, areas, room counts, description and advisor contact from it. The user can also
 * toggle the property as a favourite in the local DatabaseManager. onCreate reads the property and
 * its stored favourite flag; the first global layout then runs inicializarUI, which fills the
 * views, wires the favourite toggle and calls mostrarAsesorInformacion. The advisor photo is
 * downloaded by AsesorImagenDescargarAsync and passed to mostrarImagen, which posts it to the UI
 * thread. mEsFavorito is the state kept in step between the database and the favourite icon.
 */
package belrevan.pd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import belrevan.pd.model.Asesor;
import belrevan.pd.model.DatabaseManager;
import belrevan.pd.model.Estado;
import belrevan.pd.model.HTTPRequestManager;
import belrevan.pd.model.Imagen;
import belrevan.pd.model.Inmueble;

import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class InmuebleDetalleActivity extends BaseActivity {

    Boolean mUIInicialazada = false;
    /**
     * Set in onCreate from the intent extras; every view-filling method reads from it, so it is in
     * place before the first layout runs inicializarUI.
     */
    Inmueble mInmueble;
    /**
     * Mirrors the stored favourite state and is flipped by the icon's click listener after each
     * successful database write.
     */
    Boolean mEsFavorito = false;
    List<Estado> mListaMunicipio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inmueble_detalle);

        Bundle bundle = getIntent().getExtras();
        // The key "inmueble" must match the one the launching screen passes to putSerializable.
        mInmueble = (Inmueble) bundle.getSerializable("inmueble");

        final RelativeLayout lnrPrincipal = (RelativeLayout) findViewById(R.id.lnrPrincipal);

        ViewTreeObserver vto = lnrPrincipal.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (!mUIInicialazada) {
                    inicializarUI(lnrPrincipal.getWidth(), lnrPrincipal.getHeight());
                    mUIInicialazada = true;
                }
            }
        });


        // Read in onCreate, before the first layout, so inicializarUI can show the matching icon
        // through setEstatusFavorito.
        DatabaseManager databaseManager = new DatabaseManager(this);
        try {
            // If the lookup throws, mEsFavorito keeps false and the property shows as not a
            // favourite.
            mEsFavorito = databaseManager.esInmuebleFavorito(mInmueble.getIdInmueble());
        } catch (Exception ex) {

        }
    }

    private void inicializarUI(int widthScreen, int heightScreen) {
        List<Imagen> listaImagenesIn = mInmueble.getImagenes();

        setTitulo(mInmueble.getNombreid(), R.drawable.img_ciudades_naranja, 0.2f);

        SliderLayout imgSlider = (SliderLayout) findViewById(R.id.imgSlider);

        // Without images no slides are added; the duration set below still applies.
        if (listaImagenesIn.size() > 0) {

            HashMap<String, String> url_maps = new LinkedHashMap<String, String>();
            // Images are keyed "0", "1", ... and the map keeps their insertion order, so slides
            // appear in list order.
            Integer index = 0;
            for (Imagen imagenIn : listaImagenesIn) {
                // For example, the first image gets key "0" mapped to URL_SERVER_BASE followed by
                // that image's path.
                url_maps.put(index.toString(), HTTPRequestManager.URL_SERVER_BASE + imagenIn.getUrl());
                index++;
            }

            for (String name : url_maps.keySet()) {
                DefaultSliderView defaultSliderView = new DefaultSliderView(this);
                defaultSliderView
                        .image(url_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop);

                imgSlider.addSlider(defaultSliderView);
            }
        }
        // Slides change every 5000 ms, that is every 5 seconds.
        imgSlider.setDuration(5000);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/ufonts.com_dinpro-bold-opentype.otf");
        TextView txtPrecio = (TextView) findViewById(R.id.txtPrecio);
        // The pattern groups thousands and always shows two decimals, using the symbols of the
        // default locale; with comma grouping, 1500000 becomes "1,500,000.00", so the text reads
        // "$1,500,000.00 MXN".
        DecimalFormat formatter = new DecimalFormat("#,###,###.00");
        String monedaStr="";

        // Currency id 1 is labelled MXN and id 2 USD; any other id leaves the code empty, giving
        // for example "$1,500.00 " with a trailing space.
        if (mInmueble.getMoneda().getIdMoneda() == 1) {
            monedaStr = "MXN";
        } else if (mInmueble.getMoneda().getIdMoneda() == 2) {
            monedaStr = "USD";
        }

        txtPrecio.setText("$" + formatter.format(mInmueble.getPrecio()) + " " + monedaStr);

        TextView txtNombreID = (TextView) findViewById(R.id.txtNombreID);
        txtNombreID.setText(mInmueble.getNombreid().toUpperCase());

        txtNombreID.setTypeface(tf);

        TextView txtID = (TextView) findViewById(R.id.txtID);
        txtID.setText("ID: " + mInmueble.getLegacyId().toString());

        // Each optional area is written only when present; an absent value keeps the text defined
        // in the layout.
        if (mInmueble.getMetrosConstruccion() != null) {
            TextView txtM2C = (TextView) findViewById(R.id.txtM2C);
            txtM2C.setText(mInmueble.getMetrosConstruccion().toString());
        }

        if (mInmueble.getMetrosTerreno() != null) {
            TextView txtM2 = (TextView) findViewById(R.id.txtM2);
            txtM2.setText(mInmueble.getMetrosTerreno().toString());
        }

        TextView txtTituloJardin = (TextView) findViewById(R.id.txtTituloJardin);

        // Terrace and garden share one field: the terrace is written first and the garden
        // overwrites it, so a property with both shows only the garden area under the title
        // "Jardín".
        if (mInmueble.getMetrosterraza() != null) {
            TextView txtM2Jardin = (TextView) findViewById(R.id.txtM2Jardin);
            txtM2Jardin.setText(mInmueble.getMetrosterraza().toString());
            txtTituloJardin.setText("Terraza");
        }

        if (mInmueble.getMetrosjardin() != null) {
            TextView txtM2Jardin = (TextView) findViewById(R.id.txtM2Jardin);
            txtM2Jardin.setText(mInmueble.getMetrosjardin().toString());
            txtTituloJardin.setText("Jardín");
        }

        // Counts are shown only when non-null and above zero; a zero count keeps the layout's
        // default text.
        if (mInmueble.getEspacioautos() != null && mInmueble.getEspacioautos() > 0) {
            TextView txtEspacioEstacionamiento = (TextView) findViewById(R.id.txtEspacioEstacionamiento);
            txtEspacioEstacionamiento.setText(mInmueble.getEspacioautos().toString());
        }

        if (mInmueble.getBanos() != null && mInmueble.getBanos() > 0) {
            TextView txtBanos = (TextView) findViewById(R.id.txtBanos);
            txtBanos.setText(mInmueble.getBanos().toString());
        }

        if (mInmueble.getMediobanos() != null && mInmueble.getMediobanos() > 0) {
            TextView txtMedioBanos = (TextView) findViewById(R.id.txtMediosBanos);
            txtMedioBanos.setText(mInmueble.getMediobanos().toString());
        }

        if (mInmueble.getRecamaras() != null && mInmueble.getRecamaras() > 0) {
            TextView txtRecamaras = (TextView) findViewById(R.id.txtRecamaras);
            txtRecamaras.setText(mInmueble.getRecamaras().toString());
        }

        if (mInmueble.getPlantas() != null && mInmueble.getPlantas() > 0) {
            TextView txtPlantas = (TextView) findViewById(R.id.txtPlantas);
            txtPlantas.setText(mInmueble.getPlantas().toString());
        }

        if (mInmueble.getDescripcion() != null) {
            TextView txtDescripcion = (TextView) findViewById(R.id.txtDescripcion);
            txtDescripcion.setText(mInmueble.getDescripcion());
        }


        TextView txtTituloDescripcion = (TextView) findViewById(R.id.txtTituloDescripcion);
        Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");
        txtTituloDescripcion.setTypeface(tf2);

        TextView txtTituloAsesor = (TextView) findViewById(R.id.txtTituloAsesor);
        txtTituloAsesor.setTypeface(tf2);

        // Applies the state loaded in onCreate before the click listener below can change it.
        setEstatusFavorito(mEsFavorito);

        final Context activity = this;
        ImageView imgFavorito = (ImageView) findViewById(R.id.img_favorito);
        imgFavorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseManager databaseManager = new DatabaseManager(activity);
                try {
                    // The flag is flipped after the database write; if the write throws, neither the
                    // flag nor the icon changes.
                    if (mEsFavorito) {
                        databaseManager.actualizarInmuebleFavorito(mInmueble.getIdInmueble(), false);
                        mEsFavorito = false;
                    } else {
                        databaseManager.actualizarInmuebleFavorito(mInmueble.getIdInmueble(), true);
                        mEsFavorito = true;
                    }
                    setEstatusFavorito(mEsFavorito);
                } catch (Exception ex) {

                }
            }
        });

        mostrarAsesorInformacion();
    }

    /**
     * Chooses the on or off drawable from the flag; called once at setup and again after each
     * successful toggle.
     */
    private void setEstatusFavorito(Boolean favorito) {
        ImageView imgFavorito = (ImageView) findViewById(R.id.img_favorito);
        if (favorito) {
            imgFavorito.setImageResource(R.drawable.img_favoritos_on);
        } else {
            imgFavorito.setImageResource(R.drawable.img_favoritos_off);
        }
    }

    /**
     * Fills the advisor's name, phone and email, starts the photo download, and makes the phone
     * and email texts open the dialer and a mail app.
     */
    private void mostrarAsesorInformacion() {
        Asesor asesor = mInmueble.getAsesor();

        TextView txtEmail = (TextView) findViewById(R.id.txtEmail);
        TextView txtNombre = (TextView) findViewById(R.id.txtNombre);
        TextView txtTelefono = (TextView) findViewById(R.id.txtTelefono);

        txtNombre.setText(asesor.getNombre());
        txtTelefono.setText(asesor.getTelefono());
        txtEmail.setText(asesor.getEmail());

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");

        txtNombre.setTypeface(tf);

        final ImageView imageView = (ImageView) findViewById(R.id.imgAsesor);

        AsesorImagenDescargarAsync asesorImagenDescargarAsync = new AsesorImagenDescargarAsync();
        // Parameters are positional: index 0 is the ImageView to fill and index 1 the Asesor,
        // matching the casts in doInBackground.
        asesorImagenDescargarAsync.execute(imageView, asesor);

        final Context activity = this;

        txtTelefono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextView txtSender = (TextView) view;

                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + txtSender.getText()));

                activity.startActivity(intent);
            }
        });


        txtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView txtSender = (TextView) view;
                // Builds a mailto URI from the tapped address with the subject encoded as UTF-8,
                // for example "mailto:<address>?subject=Informaci%C3%B3n".
                String uriText = "mailto:" + txtSender.getText() +
                        "?subject=" + Uri.encode("Información");

                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

                emailIntent.setData(Uri.parse(uriText));

                // ActivityNotFoundException is thrown when no installed app handles a mailto
                // SENDTO; catching it makes the tap do nothing instead of crashing the screen.
                try {
                    activity.startActivity(emailIntent);
                }catch (ActivityNotFoundException ex) {
                }
            }
        });
    }

    /**
     * May be called from any thread, since the view update is posted with runOnUiThread.
     */
    protected void mostrarImagen(final ImageView imageView, final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    // The fallback drawable is looked up by the name "img_usuario" in this
                    // package's resources.
                    int resourceId = getResources().getIdentifier("img_usuario", "drawable", getPackageName());
                    imageView.setImageResource(resourceId);
                }
            }
        });
    }

    private class AsesorImagenDescargarAsync extends AsyncTask<Object, Integer, Boolean> {
        protected Boolean doInBackground(Object... parametros) {

            Boolean resultado = false;

            try {
                Asesor asesor = (Asesor) parametros[1];

                String urlIn = HTTPRequestManager.URL_SERVER_BASE + asesor.getUrlFoto();
                // Only spaces are escaped, so a path such as "fotos/a b.jpg" becomes
                // "fotos/a%20b.jpg" while other characters are left unchanged.
                urlIn = urlIn.replace(" ", "%20");

                // decodeStream returns null for data it cannot decode, which mostrarImagen turns
                // into the default picture; a network error throws instead, mostrarImagen is
                // skipped, and the view keeps its current image.
                Bitmap bitmap = BitmapFactory.decodeStream(new URL(urlIn).openStream());

                mostrarImagen((ImageView) parametros[0], bitmap);

                resultado = true;
            } catch (Exception ex) {
            }

            return (resultado);
        }

        protected void onProgressUpdate(Integer... progreso) {
        }

        protected void onPostExecute(String result) {
        }
    }
}
