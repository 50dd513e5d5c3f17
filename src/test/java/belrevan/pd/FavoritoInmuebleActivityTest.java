/*
 * Checks the saved-properties screen: two ids are marked as favorites in the local database, the
 * local server answers each id's showjs command, and the test waits for both rows before checking
 * their text, star and the detail they open.
 */
package belrevan.pd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import belrevan.pd.model.DatabaseManager;
import belrevan.pd.model.Inmueble;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The saved properties. */
public class FavoritoInmuebleActivityTest extends PruebaBase {

    @Test
    public void listaLosFavoritosGuardadosYAbreSuDetalle() throws Exception {
        DatabaseManager base = new DatabaseManager(RuntimeEnvironment.getApplication());
        base.actualizarInmuebleFavorito(2, true);
        base.actualizarInmuebleFavorito(5, true);
        // Each saved property is fetched by its own id, so each favorite needs its own answer; a
        // missing one would get a 404.
        responder("buscarinmueble/showjs/2", inmueble(2, "Depto Valle", 650000, 2).toString());
        responder("buscarinmueble/showjs/5", inmueble(5, "Casa Cumbres", 3450000.5, 1).toString());

        FavoritoInmuebleActivity favoritos = Robolectric.buildActivity(FavoritoInmuebleActivity.class).setup().get();
        ListView lista = favoritos.findViewById(R.id.lvwInmuebles);
        esperar(() -> lista.getAdapter() != null && lista.getChildCount() == 2);
        assertEquals("buscarinmueble/showjs/2", peticion("buscarinmueble/showjs/2"));
        assertEquals("buscarinmueble/showjs/5", peticion("buscarinmueble/showjs/5"));
        assertEquals("DEPTO VALLE", ((TextView) lista.getChildAt(0).findViewById(R.id.txtNombre)).getText().toString());
        // Currency 1 formats as MXN with two decimals and thousands commas: 3450000.5 becomes
        // "$3,450,000.50 MXN".
        assertEquals("$3,450,000.50 MXN", ((TextView) lista.getChildAt(1).findViewById(R.id.txtPrecio)).getText().toString());
        assertEquals(R.drawable.img_favoritos_on,
                shadowOf(((ImageView) lista.getChildAt(1).findViewById(R.id.img_favorito)).getDrawable()).getCreatedFromResId());

        // Row 1 holds id 5, so the detail intent must carry that property.
        shadowOf(lista).performItemClick(1);
        Intent detalle = shadowOf(favoritos).getNextStartedActivity();
        assertEquals(InmuebleDetalleActivity.class.getName(), detalle.getComponent().getClassName());
        assertEquals(5, (int) ((Inmueble) detalle.getSerializableExtra("inmueble")).getIdInmueble());
    }
}
