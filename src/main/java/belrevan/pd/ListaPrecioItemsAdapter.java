/*
 * Binds PrecioRango items to rows of the listaprecio_row layout, showing each item's description
 * in txtNombre, drawn white when getUsado() is true and dark gray otherwise.
 */
package belrevan.pd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import belrevan.pd.model.PrecioRango;

import java.util.List;

public class ListaPrecioItemsAdapter extends ArrayAdapter<PrecioRango> {
    List<PrecioRango> mListaPrecios;
    Context mContext;
    Activity mActivity;

    public ListaPrecioItemsAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mContext = context;
    }

    public ListaPrecioItemsAdapter(Context context, int resource, List<PrecioRango> items, Activity activity) {
        super(context, resource, items);
        mListaPrecios = items;
        mContext = context;
        mActivity = activity;
    }

    /**
     * The count comes from the list given to the four-argument constructor, which is the same list
     * the superclass hands out through getItem.
     */
    @Override
    public int getCount() {
        return mListaPrecios.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PrecioRango precio = getItem(position);

        View v = convertView;
        // A recycled row is reused as it is, and only a missing one is inflated; both paths then
        // overwrite the text and color.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.listaprecio_row, null);
        }

        TextView txtNombre = (TextView) v.findViewById(R.id.txtNombre);
        txtNombre.setText(precio.getDescripcion());

        // Both branches set a color, so a recycled row never keeps the color of the item it showed
        // before.
        if (precio.getUsado() == false) {
            txtNombre.setTextColor(Color.DKGRAY);
        }else{
            txtNombre.setTextColor(Color.WHITE);
        }


        return v;
    }
}
