/*
 * Walks the search screens in order: states, operations, categories. Each screen is filled from
 * the local server's index.json answer and passes its choice, with the earlier ones, forward as
 * serializable extras. esperarLista waits until every adapter row is laid out, and fila reads a
 * row as a plain TextView. The last test covers a 404 and an empty body, both of which must leave
 * the lists without an adapter.
 */
package belrevan.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import belrevan.pd.model.CategoriaInmueble;
import belrevan.pd.model.Estado;
import belrevan.pd.model.OperacionInmueble;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** States, operations and categories. */
public class NavegacionTest extends PruebaBase {

    private static void esperarLista(ListView lista) throws Exception {
        // Comparing child count with adapter count waits for the rows themselves, not just the
        // adapter, so getChildAt in fila finds a view.
        esperar(() -> lista.getAdapter() != null && lista.getChildCount() == lista.getAdapter().getCount());
    }

    private static String fila(ListView lista, int posicion) {
        return ((TextView) lista.getChildAt(posicion)).getText().toString();
    }

    @Test
    public void estadosElDiecinueveAbreOperacionesYOtroMuestraElTelefono() throws Exception {
        responder("estado/index.json", "[{\"idEstado\":19,\"nombre\":\"Nuevo León\"},{\"idEstado\":9,\"nombre\":\"Ciudad de México\"}]");
        CiudadActivity ciudad = Robolectric.buildActivity(CiudadActivity.class).setup().get();
        ListView lista = ciudad.findViewById(R.id.lvwMunicipios);
        esperarLista(lista);
        assertEquals("Nuevo León", fila(lista, 0));
        assertEquals("Ciudad de México", fila(lista, 1));
        // The state list is asked for with no query, so the first request under "estado" is
        // exactly the path.
        assertEquals("estado/index.json", peticion("estado"));

        // Row 1 is state 9, which only shows a phone number in an alert and starts nothing; row 0
        // is clicked after, so its intent cannot mask the null check.
        shadowOf(lista).performItemClick(1);
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Propiedades", shadowOf(alerta).getTitle());
        assertTrue(shadowOf(alerta).getMessage().toString().contains("(81) 5550-0100"));
        assertNull(shadowOf(ciudad).getNextStartedActivity());

        shadowOf(lista).performItemClick(0);
        Intent siguiente = shadowOf(ciudad).getNextStartedActivity();
        assertEquals(OperacionInmuebleActivity.class.getName(), siguiente.getComponent().getClassName());
        // State 19 leads on to the operations screen, carrying the chosen Estado.
        assertEquals(19, (int) ((Estado) siguiente.getSerializableExtra("estado")).getIdEstado());
    }

    @Test
    public void operacionesYCategoriasAbrenLaSiguientePantallaConSusExtras() throws Exception {
        responder("operacionInmueble/index.json", "[{\"idOperacionInmueble\":1,\"nombre\":\"Venta\"},{\"idOperacionInmueble\":2,\"nombre\":\"Renta\"}]");
        responder("categoriaInmueble/index.json", "[{\"idCategoriaInmueble\":1,\"nombre\":\"Residencial\"},{\"idCategoriaInmueble\":2,\"nombre\":\"Comercial\"}]");
        Intent intent = new Intent().putExtra("estado", new Estado(19, "Nuevo León"));
        OperacionInmuebleActivity operacion = Robolectric.buildActivity(OperacionInmuebleActivity.class, intent).setup().get();
        ListView operaciones = operacion.findViewById(R.id.lvwOperaciones);
        esperarLista(operaciones);
        assertEquals("Renta", fila(operaciones, 1));
        shadowOf(operaciones).performItemClick(1);
        Intent aCategorias = shadowOf(operacion).getNextStartedActivity();
        assertEquals(CategoriaInmuebleActivity.class.getName(), aCategorias.getComponent().getClassName());
        assertEquals(2, (int) ((OperacionInmueble) aCategorias.getSerializableExtra("operacionInmueble")).getIdOperacionInmueble());
        assertEquals(19, (int) ((Estado) aCategorias.getSerializableExtra("estado")).getIdEstado());

        // Reusing the intent the operation screen started gives the category screen the same
        // extras the app would pass.
        CategoriaInmuebleActivity categoria = Robolectric.buildActivity(CategoriaInmuebleActivity.class, aCategorias).setup().get();
        ListView categorias = categoria.findViewById(R.id.lvwCategorias);
        esperarLista(categorias);
        assertEquals("Comercial", fila(categorias, 1));
        // The title is the chosen operation's name upper-cased: "Renta" becomes "RENTA".
        assertEquals("RENTA", ((TextView) categoria.findViewById(R.id.txtTitulo)).getText().toString());
        shadowOf(categorias).performItemClick(1);
        Intent aBuscar = shadowOf(categoria).getNextStartedActivity();
        assertEquals(BuscarInmuebleActivity.class.getName(), aBuscar.getComponent().getClassName());
        assertEquals(2, (int) ((CategoriaInmueble) aBuscar.getSerializableExtra("categoriaInmueble")).getIdCategoriaInmueble());
        assertEquals(2, (int) ((OperacionInmueble) aBuscar.getSerializableExtra("operacionInmueble")).getIdOperacionInmueble());
        assertEquals(19, (int) ((Estado) aBuscar.getSerializableExtra("estado")).getIdEstado());
    }

    @Test
    public void unServidorConErrorOSinRespuestaDejaLaListaVacia() throws Exception {
        // No answer is registered for estado/index.json, so the server replies 404.
        CiudadActivity ciudad = Robolectric.buildActivity(CiudadActivity.class).setup().get();
        esperar(() -> peticion("estado") != null);
        // An empty body with status 200 is the second failing case.
        responder("operacionInmueble/index.json", "");
        Intent intent = new Intent().putExtra("estado", new Estado(19, "Nuevo León"));
        OperacionInmuebleActivity operacion = Robolectric.buildActivity(OperacionInmuebleActivity.class, intent).setup().get();
        esperar(() -> peticion("operacionInmueble") != null);
        // Sleeping and running the looper once more gives any late background result time to set
        // an adapter before the null checks.
        Thread.sleep(200);
        esperar(() -> true);
        assertNull(((ListView) ciudad.findViewById(R.id.lvwMunicipios)).getAdapter());
        assertNull(((ListView) operacion.findViewById(R.id.lvwOperaciones)).getAdapter());
    }
}
