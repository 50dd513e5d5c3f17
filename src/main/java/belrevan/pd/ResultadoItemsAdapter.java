/*
 * Fills each search-result row with a property's uppercased name, its price formatted with a
 * currency code, its legacy id, a picture and a favorite icon. The picture is loaded by
 * DescargarImagenAsync on a background thread, which downloads and scales the first image once and
 * keeps the bitmap on the Imagen object for reuse; mostrarImagen applies it on the UI thread only
 * while the ImageView's tag still names that property. Tapping the favorite icon writes the new
 * state to the local database, then updates the model and the icon.
 */
package belrevan.pd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import belrevan.pd.model.DatabaseManager;
import belrevan.pd.model.HTTPRequestManager;
import belrevan.pd.model.Imagen;
import belrevan.pd.model.Inmueble;

import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

public class ResultadoItemsAdapter extends ArrayAdapter<Inmueble> {

    Activity mContext;
    /**
     * Set only by the three-argument constructor; getCount reads it, so the adapter needs that
     * constructor to report a size.
     */
    List<Inmueble> mListaResultados;

    public ResultadoItemsAdapter(Activity context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.mContext = context;
    }

    public ResultadoItemsAdapter(Activity context, int resource, List<Inmueble> items) {
        super(context, resource, items);
        this.mListaResultados = items;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mListaResultados.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A recycled row keeps its old views and contents; every field below is set again for the
        // new position.
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.resultado_row, null);
        }

        final Inmueble p = getItem(position);

        if (p != null) {
            TextView txtNombre = (TextView) v.findViewById(R.id.txtNombre);
            txtNombre.setText(p.getNombreid().toUpperCase());
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/ufonts.com_dinpro-bold-opentype.otf");
            txtNombre.setTypeface(tf);

            TextView txtPrecio = (TextView) v.findViewById(R.id.txtPrecio);
            // Always two decimals with thousands grouping: a price of 1234567.5 with currency id 1
            // reads "$1,234,567.50 MXN".
            DecimalFormat formatter = new DecimalFormat("#,###,###.00");
            String simbolo = "";

            // Currency id 1 shows MXN and 2 shows USD; any other id leaves the code empty, giving
            // text such as "$500.00 ".
            if (p.getMoneda().getIdMoneda() == 1) {
                simbolo = "MXN";
            } else if (p.getMoneda().getIdMoneda() == 2) {
                simbolo = "USD";
            }

            txtPrecio.setText("$" + formatter.format(p.getPrecio()) + " " + simbolo);

            TextView txtID = (TextView) v.findViewById(R.id.txtID);
            txtID.setText("ID: " + p.getLegacyId().toString());

            ImageView imgImagen = (ImageView) v.findViewById(R.id.imgImagen);
            // Marks which property the row's picture belongs to; a download for another one is
            // not shown.
            imgImagen.setTag(p);

            try {
                // Clears the picture first so a recycled row does not keep the previous property's
                // photo while the new one loads.
                mostrarImagen(imgImagen, null, p);

                if (p.getImagenes().size() > 0) {
                    // A recycled row may still have an earlier download in flight; its picture
                    // is dropped, since the row's tag no longer names that property.
                    DescargarImagenAsync asyncDescargarImagen = new DescargarImagenAsync();
                    asyncDescargarImagen.setImagenView(imgImagen);
                    asyncDescargarImagen.execute(p);
                }

            } catch (Exception ex) {}

            final ImageView imgFavorito = (ImageView) v.findViewById(R.id.img_favorito);

            // Activity.runOnUiThread runs the action at once when already on the UI thread, which
            // is where ListView calls getView.
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    if (p.getFavorito()) {
                        imgFavorito.setImageResource(R.drawable.img_favoritos_on);
                    } else {
                        imgFavorito.setImageResource(R.drawable.img_favoritos_off);
                    }
                }
            });

            imgFavorito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The database is written before the model and icon change; if the write
                    // throws, the flag and the icon stay as they were.
                    DatabaseManager dbManager = new DatabaseManager(mContext);

                    try {
                        if (p.getFavorito()) {
                            dbManager.actualizarInmuebleFavorito(p.getIdInmueble(), false);
                            p.setFavorito(false);

                            mContext.runOnUiThread(new Runnable() {
                                public void run() {
                                    imgFavorito.setImageResource(R.drawable.img_favoritos_off);
                                }
                            });
                        } else {
                            dbManager.actualizarInmuebleFavorito(p.getIdInmueble(), true);
                            p.setFavorito(true);
                            mContext.runOnUiThread(new Runnable() {
                                public void run() {
                                    imgFavorito.setImageResource(R.drawable.img_favoritos_on);
                                }
                            });

                        }
                    } catch (Exception e) {}
                }
            });
        }

        // Every third position (0, 3, 6, ...) requests a garbage collection after its row is
        // bound.
        if (position % 3 == 0) {
            System.gc();
        }

        return v;
    }

    /**
     * Posts to the UI thread so it can be called from the download task's background thread; null
     * clears the image. Nothing changes once the row shows another property than the given one.
     */
    protected void mostrarImagen(final ImageView imageView, final Bitmap bitmap, final Inmueble inmueble) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                // Compares by identity: the tag must be the same Inmueble object, not merely an
                // equal one.
                if (imageView.getTag() != inmueble) {
                    return;
                }
                if (bitmap != null) {
                    try {
                        imageView.setImageBitmap(bitmap);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        imageView.setImageBitmap(null);
                    } catch (Exception ex) {
                    }
                }
            }
        });
    }

    private class DescargarImagenAsync extends AsyncTask<Inmueble, Integer, Boolean> {
        /**
         * Must be set with setImagenView before execute, since doInBackground hands it to
         * mostrarImagen.
         */
        ImageView imageView = null;

        public void setImagenView(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Boolean doInBackground(Inmueble... param) {
            Inmueble inmueble = param[0];

            Boolean resultado = true;
            try {
                if (inmueble.getImagenes().size() > 0) {
                    Imagen imagen = inmueble.getImagenes().get(0);

                    // A bitmap already stored on the Imagen is reused without a new download.
                    if (imagen.getImagen() == null) {
                        String url = HTTPRequestManager.URL_SERVER_BASE + imagen.getUrl();
                        // Only spaces are escaped; the rest of the relative path is appended to
                        // the server base unchanged.
                        String encodedURL = url.replace(" ", "%20");
                        Bitmap bitmap = BitmapFactory.decodeStream(new URL(encodedURL).openStream());
                        // Scales to a width of 350 keeping the aspect ratio: a 700×500 image gives
                        // factor 0.5 and 350×250, while a 200-wide image is enlarged by 1.75.
                        Double factor = (double)350 / (double)bitmap.getWidth();

                        Bitmap bitmapredim = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * factor), (int)(bitmap.getHeight() * factor), true);
                        // Stores the scaled bitmap on the shared model object, so later rows for
                        // this property take the branch without a download.
                        imagen.setImagen(bitmapredim);

                        mostrarImagen(imageView, bitmapredim, inmueble);
                    } else {
                        mostrarImagen(imageView, imagen.getImagen(), inmueble);
                    }

                } else {
                    mostrarImagen(imageView, null, inmueble);
                }
            } catch (Exception ex) {
                // On any failure, such as an unreachable URL or a stream that does not decode to a
                // bitmap, the row's picture is cleared and the task reports false.
                mostrarImagen(imageView, null, inmueble);
                resultado = false;
            }
            return resultado;
        }
    }
}
