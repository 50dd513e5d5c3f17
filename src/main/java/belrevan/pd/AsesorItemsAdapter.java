/*
 * Draws one advisor per list row and fetches each row's photo on a background task. getView fills
 * in the name, email and phone, sets a placeholder image at once, and starts
 * AsesorImagenDescargarAsync. That task downloads each advisor's photo once, caches it on the
 * Asesor, and puts it into the row only if the row's tag still points at that advisor. Image
 * updates go through AsesorActivity.mostrarImagen, so the context passed in must be an
 * AsesorActivity. Tapping a row's phone or email opens the dialer or a mail app.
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import belrevan.pd.model.Asesor;
import belrevan.pd.model.HTTPRequestManager;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class AsesorItemsAdapter extends ArrayAdapter<Asesor>
{
    /**
     * Set only by the three-argument constructor and read by getCount.
     */
    List<Asesor> mListaAsesores;
    Context mContext;

    public AsesorItemsAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mContext = context;
    }

    public AsesorItemsAdapter(Context context, int resource, List<Asesor> items) {
        super(context, resource, items);
        mListaAsesores = items;
        mContext = context;
    }

    public int getCount() {
        return mListaAsesores.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // A recycled row arrives as convertView and is reused. Only a new row inflates asesor_row,
        // and with a null root it takes no layout params from the list.
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.asesor_row, null);
        }

        Asesor p = getItem(position);

        if (p != null) {
            TextView txtEmail = (TextView) v.findViewById(R.id.txtEmail);
            TextView txtNombre = (TextView) v.findViewById(R.id.txtNombre);
            TextView txtTelefono = (TextView) v.findViewById(R.id.txtTelefono);

            txtNombre.setText(p.getNombre());
            txtEmail.setText(p.getEmail());
            txtTelefono.setText(p.getTelefono());

            // The font is loaded from assets again each time a row is bound.
            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Arial Rounded Bold.ttf");
            txtNombre.setTypeface(tf);
            txtNombre.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

            ImageView imageView = (ImageView)v.findViewById(R.id.imgAsesor);
            // Names the advisor the row shows, so a photo still downloading for an earlier one is
            // not put in it.
            imageView.setTag(p);
            ((AsesorActivity)mContext).mostrarImagen(imageView, null);

            // Every bind starts a new download, so a recycled row can have several tasks running
            // at once. The tag comparison in doInBackground keeps a late result from landing in
            // the wrong row.
            AsesorImagenDescargarAsync asesorImagenDescargarAsync = new AsesorImagenDescargarAsync();
            asesorImagenDescargarAsync.execute(imageView, p);
            txtTelefono.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the number from the tapped view itself, so each row's listener dials
                    // that row's own phone text.
                    TextView textView = (TextView)v;
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + textView.getText()));
                    mContext.startActivity(intent);
                }
            });

            txtEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView)v;
                    String uriText =
                            "mailto:" + textView.getText() +
                                    "?subject=" + Uri.encode("Informaci\u00f3n");
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse(uriText));
                    // Caught so that, on a device with no mail app, the tap is ignored instead of
                    // crashing.
                    try {
                        mContext.startActivity(emailIntent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        }

        return v;

    }

    /**
     * Arguments are positional: index 0 is the row's ImageView and index 1 its Asesor. The task
     * returns true only when the advisor has a photo path and no exception is raised.
     */
    private class AsesorImagenDescargarAsync extends AsyncTask<Object, Integer, Boolean> {
        protected Boolean doInBackground(Object... parametros) {

            Boolean resultado = false;
            try {
                Asesor asesor = (Asesor)parametros[1];

                if (asesor.getUrlFoto() != null) {
                    AsesorActivity activity = (AsesorActivity) mContext;
                    // Each advisor's photo is downloaded only once. Later binds reuse the cached
                    // bitmap, and the activity's detail panel reads the same bitmap.
                    if (asesor.getBitmap() == null) {
                        String urlImagen = HTTPRequestManager.URL_SERVER_BASE + asesor.getUrlFoto();
                        // Only spaces are escaped, so that URL.openStream gets a usable address;
                        // for example, "a b.jpg" becomes "a%20b.jpg".
                        urlImagen = urlImagen.replace(" ", "%20");
                        // decodeStream returns null for data it cannot decode. The null is stored,
                        // so a later bind downloads again, and this row keeps its placeholder.
                        Bitmap bitmap = BitmapFactory.decodeStream(new URL(urlImagen).openStream());
                        asesor.setBitmap(bitmap);
                    }
                    // A reference comparison with the Asesor that getView stored as the tag; it is
                    // false once the row has been rebound to a different advisor.
                    if (((ImageView) parametros[0]).getTag() == asesor) {
                        activity.mostrarImagen((ImageView) parametros[0], asesor.getBitmap());
                    }
                    resultado = true;
                } else {
                    AsesorActivity activity = (AsesorActivity) mContext;
                    activity.mostrarImagen((ImageView) parametros[0], null);
                }
            } catch (Exception ex) {
                // Any failure here, whether network, URL or cast, falls back to the placeholder
                // image.
                AsesorActivity activity = (AsesorActivity)mContext;
                activity.mostrarImagen((ImageView)parametros[0], null);
            }
            return resultado;
        }

        protected void onProgressUpdate(Integer... valores) {}
        protected void onPostExecute(String texto) {}
    }

}
