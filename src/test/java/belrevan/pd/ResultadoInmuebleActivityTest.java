/*
 * Opens the search results screen with different intents and checks the query it sends, the rows
 * it draws, the favorite star and the detail it opens. abrir waits first for the progress view to
 * go GONE, then for either no adapter or every row laid out, so each test reads a finished list.
 * busqueda builds the full set of search extras. Tests that need results serve resultados2.json by
 * path before opening the screen.
 */
package belrevan.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import belrevan.pd.model.CategoriaInmueble;
import belrevan.pd.model.DatabaseManager;
import belrevan.pd.model.Estado;
import belrevan.pd.model.Inmueble;
import belrevan.pd.model.MonedaEnum;
import belrevan.pd.model.Municipio;
import belrevan.pd.model.OperacionInmueble;
import belrevan.pd.model.PrecioRango;
import belrevan.pd.model.TipoInmueble;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The results screen. */
public class ResultadoInmuebleActivityTest extends PruebaBase {

    private static ListView abrir(Intent intent) throws Exception {
        ResultadoInmuebleActivity resultado = Robolectric.buildActivity(ResultadoInmuebleActivity.class, intent).setup().get();
        // The progress view hides on both success and error, so this wait ends in either case; the
        // next wait accepts a null adapter for the error path.
        esperar(() -> resultado.findViewById(R.id.progress).getVisibility() == View.GONE);
        ListView lista = resultado.findViewById(R.id.lvwInmuebles);
        esperar(() -> lista.getAdapter() == null || lista.getChildCount() == lista.getAdapter().getCount());
        return lista;
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    private static int estrella(View fila) {
        return shadowOf(((ImageView) fila.findViewById(R.id.img_favorito)).getDrawable()).getCreatedFromResId();
    }

    /**
     * verTodos is false and every filter is set, so the request must carry each one.
     */
    private static Intent busqueda() {
        return new Intent()
                .putExtra("verTodos", false)
                .putExtra("estado", new Estado(19, "Nuevo León"))
                .putExtra("operacionInmueble", new OperacionInmueble(1, "Venta"))
                .putExtra("categoriaInmueble", new CategoriaInmueble(1, "Residencial"))
                .putExtra("tipoInmueble", new TipoInmueble(1, "Casa"))
                .putExtra("precioRango", new PrecioRango(1, 1000000, 5000000, MonedaEnum.PesoMexicano, "1 - 5 Millones (MX)"))
                .putExtra("municipio", new Municipio(2, "San Pedro Garza García"))
                .putExtra("legacyid", "1002");
    }

    @Test
    public void listaLosResultadosYGuardaElFavorito() throws Exception {
        responder("buscarinmueble/resultados2.json", new JSONArray()
                .put(inmueble(1, "Casa en Cumbres", 1234567.5, 1))
                .put(inmueble(2, "Depto Valle", 650000, 2))
                .put(inmueble(3, "Bodega", 95000, 3)).toString());
        respuestas.put("/fotos/1a.png", foto(700));
        ListView lista = abrir(busqueda());

        // Each extra becomes one parameter: the municipio name as ciudad, form-encoded with + for
        // spaces, the PrecioRango bounds as preciomin and preciomax, PesoMexicano as id_moneda=1,
        // and legacyid as given.
        assertEquals("buscarinmueble/resultados2.json?id_tipo_inmueble=1&id_operacion_inmueble=1&id_categoria_inmueble=1"
                + "&ciudad=San+Pedro+Garza+Garc%C3%ADa&preciomin=1000000&preciomax=5000000&id_estado=19&id_moneda=1&legacyid=1002",
                peticion("buscarinmueble"));
        View fila = lista.getChildAt(0);
        assertEquals("CASA EN CUMBRES", texto(fila, R.id.txtNombre));
        assertEquals("$1,234,567.50 MXN", texto(fila, R.id.txtPrecio));
        assertEquals("ID: 1001", texto(fila, R.id.txtID));
        assertEquals("$650,000.00 USD", texto(lista.getChildAt(1), R.id.txtPrecio));
        // Currency 1 gives MXN, 2 gives USD and 3 gives no name, which leaves a trailing space
        // after the amount.
        assertEquals("$95,000.00 ", texto(lista.getChildAt(2), R.id.txtPrecio));
        ImageView miniatura = fila.findViewById(R.id.imgImagen);
        esperar(() -> miniatura.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) miniatura.getDrawable()).getBitmap() != null);
        // The 700-pixel picture shows 350 pixels wide, so the row scales its thumbnail down; only
        // property 1's first image is served.
        assertEquals(350, ((BitmapDrawable) miniatura.getDrawable()).getBitmap().getWidth());

        assertEquals(R.drawable.img_favoritos_off, estrella(fila));
        fila.findViewById(R.id.img_favorito).performClick();
        // Lets the looper run the click's work before the star is read.
        esperar(() -> true);
        assertEquals(R.drawable.img_favoritos_on, estrella(fila));
        assertTrue(new DatabaseManager(RuntimeEnvironment.getApplication()).esInmuebleFavorito(1));
        // A fresh results screen reads the favorite from the database and shows the star on.
        assertEquals(R.drawable.img_favoritos_on, estrella(abrir(busqueda()).getChildAt(0)));

        shadowOf(lista).performItemClick(1);
        // lista still belongs to the first screen, so its context gives the activity whose started
        // intent is read.
        Intent detalle = shadowOf((ResultadoInmuebleActivity) lista.getContext()).getNextStartedActivity();
        assertEquals(InmuebleDetalleActivity.class.getName(), detalle.getComponent().getClassName());
        assertEquals(2, (int) ((Inmueble) detalle.getSerializableExtra("inmueble")).getIdInmueble());
    }

    @Test
    public void unaFilaRecicladaNoTomaLaFotoDeSuInmuebleAnterior() throws Exception {
        responder("buscarinmueble/resultados2.json", new JSONArray()
                .put(inmueble(1, "Casa en Cumbres", 1234567.5, 1))
                .put(inmueble(2, "Depto Valle", 650000, 2).put("imagenes", new JSONArray())).toString());
        respuestas.put("/fotos/1a.png", foto(700));
        ListView lista = abrir(busqueda());
        ImageView primera = lista.getChildAt(0).findViewById(R.id.imgImagen);
        esperar(() -> primera.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) primera.getDrawable()).getBitmap() != null);

        // The row starts its picture for the first property, then is recycled for the second, which has none.
        View fila = lista.getAdapter().getView(0, null, lista);
        lista.getAdapter().getView(1, fila, lista);
        // The sleep and looper pass give the first load time to finish, so a late result landing
        // on the reused row would show here.
        Thread.sleep(300);
        esperar(() -> true);
        assertEquals("DEPTO VALLE", texto(fila, R.id.txtNombre));
        Drawable imagen = ((ImageView) fila.findViewById(R.id.imgImagen)).getDrawable();
        assertTrue(!(imagen instanceof BitmapDrawable) || ((BitmapDrawable) imagen).getBitmap() == null);
    }

    @Test
    public void sinRespuestaAvisaDelErrorYQuitaElProgreso() throws Exception {
        // Nothing is served, so the search gets a 404; abrir returns once the progress view is
        // hidden.
        abrir(busqueda());
        esperarAlerta("Error", "Error al buscar inmuebles.");
    }

    @Test
    public void verTodosPideSoloLaCategoria() throws Exception {
        responder("buscarinmueble/resultados2.json", new JSONArray().put(inmueble(4, "Local", 1500000, 2)).toString());
        Intent intent = new Intent().putExtra("verTodos", true).putExtra("categoriaInmueble", new CategoriaInmueble(2, "Comercial"));
        ListView lista = abrir(intent);
        // With verTodos true only the category is sent.
        assertEquals("buscarinmueble/resultados2.json?id_categoria_inmueble=2", peticion("buscarinmueble"));
        assertEquals(1, lista.getAdapter().getCount());
        // The title is the category name upper-cased.
        assertEquals("COMERCIAL", ((TextView) ((ResultadoInmuebleActivity) lista.getContext()).findViewById(R.id.txtTitulo)).getText().toString());
    }
}
