/*
 * Lays out property types as grid cells, each an icon above a white label, and keeps one type
 * selected by swapping each icon between its "on" and "off" drawable. A type's id minus one
 * indexes two parallel drawable arrays. The ImageView built for each position is kept in
 * mListaImageView so that a tap can reset all icons and light the tapped one. The first cell built
 * starts as the selection, and each tap also asks the hosting BuscarInmuebleActivity to refresh
 * its municipalities. setSize and setNumColumns must be called before the grid asks for views,
 * since every cell size is derived from them.
 */
package belrevan.pd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belrevan.pd.model.TipoInmueble;

import java.util.List;

public class TipoInmuebleItemsAdapter extends BaseAdapter {

    private Context mContext;
    private List<TipoInmueble> mListaTipoInmueble;
    /**
     * x is the full width shared by mNumColumns cells; y is each cell's height.
     */
    private Point mSize;
    /**
     * Divides mSize.x for every cell's width, so it must be set to a non-zero value before
     * getView.
     */
    private int mNumColumns;
    /**
     * True until the first cell is built; that cell's type becomes the initial selection.
     */
    private Boolean mPrimerRender = true;
    private TipoInmueble mTipoInmuebleSeleccionado;
    /**
     * One slot per position, filled as cells are built; slots stay null for positions not yet
     * shown.
     */
    public ImageView[] mListaImageView;

    /**
     * Indexed by type id minus 1: id 1 uses the first entry and id 44 the last. This array and
     * mListaImagenesOff each have 44 entries in matching order, so an id outside 1 to 44 throws
     * ArrayIndexOutOfBoundsException.
     */
    public Integer[] mListaImagenesOn = {
            R.drawable.img_casa_on, R.drawable.img_departamento_on, R.drawable.img_terrenoarbol_on,
            R.drawable.img_departamento_on, R.drawable.img_terreno_on, R.drawable.img_casa_on,
            R.drawable.img_terrenoarbol_on, R.drawable.img_bodega_on, R.drawable.img_casa_on,
            R.drawable.img_bodega_on, R.drawable.img_edificiomas_on, R.drawable.img_terrenoarbol_on,
            R.drawable.img_tienda_on, R.drawable.img_casa_on, R.drawable.img_terrenoarbol_on,
            R.drawable.img_bodega_on, R.drawable.img_tienda_on, R.drawable.img_fabrica_on,
            R.drawable.img_casa_on, R.drawable.img_fabrica_on, R.drawable.img_bodega_on,
            R.drawable.img_casa_on, R.drawable.img_departamento_on, R.drawable.img_edificiomas_on,
            R.drawable.img_edificiomas_on, R.drawable.img_departamento_on, R.drawable.img_fabrica_on,
            R.drawable.img_tienda_on, R.drawable.img_bodega_on, R.drawable.img_casa_on,
            R.drawable.img_terreno_on, R.drawable.img_terrenoarbol_on, R.drawable.img_casa_on,
            R.drawable.img_casa_on, R.drawable.img_terrenoarbol_on, R.drawable.img_terreno_on,
            R.drawable.img_terreno_on, R.drawable.img_hotel_on, R.drawable.img_terreno_on,
            R.drawable.img_terrenoarbol_on, R.drawable.img_terreno_on, R.drawable.img_casa_on,
            R.drawable.img_terrenoarbol_on, R.drawable.img_terrenoarbol_on }
    ;

    /**
     * Same order as mListaImagenesOn, so one index yields both states of a type's icon.
     */
    public Integer[] mListaImagenesOff = {
            R.drawable.img_casa_off, R.drawable.img_departamento_off, R.drawable.img_terrenoarbol_off,
            R.drawable.img_departamento_off, R.drawable.img_terreno_off, R.drawable.img_casa_off,
            R.drawable.img_terrenoarbol_off, R.drawable.img_bodega_off, R.drawable.img_casa_off,
            R.drawable.img_bodega_off, R.drawable.img_edificiomas_off, R.drawable.img_terrenoarbol_off,
            R.drawable.img_tienda_off, R.drawable.img_casa_off, R.drawable.img_terrenoarbol_off,
            R.drawable.img_bodega_off, R.drawable.img_tienda_off, R.drawable.img_fabrica_off,
            R.drawable.img_casa_off, R.drawable.img_fabrica_off, R.drawable.img_bodega_off,
            R.drawable.img_casa_off, R.drawable.img_departamento_off, R.drawable.img_edificiomas_off,
            R.drawable.img_edificiomas_off, R.drawable.img_departamento_off, R.drawable.img_fabrica_off,
            R.drawable.img_tienda_off, R.drawable.img_bodega_off, R.drawable.img_casa_off,
            R.drawable.img_terreno_off, R.drawable.img_terrenoarbol_off, R.drawable.img_casa_off,
            R.drawable.img_casa_off, R.drawable.img_terrenoarbol_off, R.drawable.img_terreno_off,
            R.drawable.img_terreno_off, R.drawable.img_hotel_off, R.drawable.img_terreno_off,
            R.drawable.img_terrenoarbol_off, R.drawable.img_terreno_off, R.drawable.img_casa_off,
            R.drawable.img_terrenoarbol_off, R.drawable.img_terrenoarbol_off }
    ;

    public TipoInmuebleItemsAdapter(Context c, List<TipoInmueble> listaTipoInmueble) {
        mContext = c;
        mListaTipoInmueble = listaTipoInmueble;
        // The array size is fixed from the list here, so the list must not change size while the
        // adapter is in use.
        mListaImageView = new ImageView[mListaTipoInmueble.size()];
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }

    public void setSize(Point size) {
        this.mSize = size;
    }

    public int getCount() {
        return mListaTipoInmueble.size();
    }

    public Object getItem(int position) {
        return mListaTipoInmueble.get(position);
    }

    public long getItemId(int position) {
        // The type's own id serves as the row id.
        return mListaTipoInmueble.get(position).getIdTipoInmueble();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout linearLayout;

        // A cell is reused only when it is the one stored for this position; any other is built
        // again for it.
        if (convertView == null || mListaImageView[position] == null || mListaImageView[position].getParent() != convertView) {
            TipoInmueble tipoInmueble = (TipoInmueble)getItem(position);
            // The label takes 35% of the cell height and the icon the rest: with mSize (300, 100)
            // and 3 columns, each cell is 100×100, with a label 35 high and an icon 65 high.
            int heightText = (int)(mSize.y * .35);

            linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new AbsListView.LayoutParams(mSize.x / getNumColumns(), mSize.y));
            linearLayout.setBackgroundColor(Color.TRANSPARENT);

            final ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(mSize.x / getNumColumns(), mSize.y - heightText));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setPadding(0, 10, 0, 0);

            // A rebuilt cell shows "on" only for the currently selected type, matched by identity;
            // every other type gets its "off" icon.
            Integer idres = (tipoInmueble == mTipoInmuebleSeleccionado ? mListaImagenesOn : mListaImagenesOff)[tipoInmueble.getIdTipoInmueble() - 1];

            imageView.setImageResource(idres);
            imageView.setBackgroundColor(Color.TRANSPARENT);

            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new AbsListView.LayoutParams(mSize.x / getNumColumns(), heightText));
            textView.setText(tipoInmueble.getNombre());
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(10, 5, 10, 0);
            textView.setTextSize(10);

            linearLayout.addView(imageView);
            linearLayout.addView(textView);

            // Each view built for a position is registered, replacing the one before, and gets
            // the click listener.
            mListaImageView[position] = imageView;

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every icon to "off" before marking the tapped one, so exactly one
                    // shows "on". A position not built yet has no view and is skipped.
                    for (int index = 0; index < mListaTipoInmueble.size(); index++) {
                        ImageView imageView = mListaImageView[index];
                        if (imageView == null) continue;
                        TipoInmueble tipoInmueble = mListaTipoInmueble.get(index);
                        imageView.setImageResource(mListaImagenesOff[tipoInmueble.getIdTipoInmueble() - 1]);
                    }

                    // Uses the view stored for that position, which is the one last built and
                    // shown for it.
                    ImageView imageView = mListaImageView[position];
                    TipoInmueble tipoInmueble = mListaTipoInmueble.get(position);
                    imageView.setImageResource(mListaImagenesOn[tipoInmueble.getIdTipoInmueble() - 1]);

                    setTipoInmuebleSeleccionado(tipoInmueble);

                    // The cast requires the context given to the constructor to be a
                    // BuscarInmuebleActivity.
                    BuscarInmuebleActivity activity = (BuscarInmuebleActivity)mContext;
                    activity.actualizarMunicipios();
                }
            });

            // Overrides the drawable chosen above, so the first cell built shows "on" and becomes
            // the selection while nothing else is selected yet.
            if (mPrimerRender) {
                imageView.setImageResource(mListaImagenesOn[tipoInmueble.getIdTipoInmueble() - 1]);

                setTipoInmuebleSeleccionado(tipoInmueble);

                mPrimerRender = false;
            }

        } else {
            // The recycled cell already holds this position's icon and listener, so it is returned
            // unchanged.
            linearLayout = (LinearLayout) convertView;
        }

        return linearLayout;
    }

    public TipoInmueble getTipoInmuebleSeleccionado() {
        return this.mTipoInmuebleSeleccionado;
    }

    /**
     * Only stores the value; the icons are changed in getView and in the click handler.
     */
    public void setTipoInmuebleSeleccionado(TipoInmueble tipoInmueble) {
        mTipoInmuebleSeleccionado = tipoInmueble;
    }
}
