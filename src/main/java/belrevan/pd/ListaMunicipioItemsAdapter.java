/*
 * Array adapter that renders each Municipio as a row showing its name, in white when getUsado is
 * true and in dark grey otherwise. getCount reports the size of the list given to the
 * four-argument constructor, while getView fetches each item through the ArrayAdapter base class.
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

import belrevan.pd.model.Municipio;

import java.util.List;

public class ListaMunicipioItemsAdapter extends ArrayAdapter<Municipio> {
    List<Municipio> mListaMunicipios;
    Context mContext;
    Activity mActivity;

    public ListaMunicipioItemsAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);

        mContext = context;
    }

    public ListaMunicipioItemsAdapter(Context context, int resource, List<Municipio> items, Activity activity) {
        super(context, resource, items);
        this.mListaMunicipios = items;
        this.mContext = context;

        mActivity = activity;
    }

    public int getCount(){
        return this.mListaMunicipios.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final Municipio municipio = getItem(position);

        // A recycled row is reused when one is passed in; listamunicipio_row is inflated only when
        // convertView is null.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());

            v = vi.inflate(R.layout.listamunicipio_row, null);
        }

        TextView txtNombre = (TextView) v.findViewById(R.id.txtNombre);

        txtNombre.setText(municipio.getNombre());

        // The color is set in both branches because a recycled row still carries the color of the
        // item it showed before.
        if (!municipio.getUsado()) {
            txtNombre.setTextColor(Color.DKGRAY);
        } else {
            txtNombre.setTextColor(Color.WHITE);
        }

        return v;
    }
}
