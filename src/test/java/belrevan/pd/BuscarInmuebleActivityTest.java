/*
 * Tests the property search screen against canned server answers. Each test opens the screen with
 * the state, operation and category extras. It then waits while the screen asks, in turn, for the
 * property types, for the municipalities of the chosen type, and for one existence check per price
 * range. Only then does it inspect grid icons, row colours and summary texts, or press search and
 * read the extras of the results intent. Choosing another type or municipality starts another
 * round of range checks, so the counts waited for grow by eight, or by twelve for rent.
 */
package belrevan.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import belrevan.pd.model.CategoriaInmueble;
import belrevan.pd.model.Estado;
import belrevan.pd.model.Municipio;
import belrevan.pd.model.OperacionInmueble;
import belrevan.pd.model.PrecioRango;
import belrevan.pd.model.TipoInmueble;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The search screen. */
public class BuscarInmuebleActivityTest extends PruebaBase {
    /**
     * Monterrey and San Pedro are marked used and Apodaca is not; the list keeps this order, so
     * position 1 is Apodaca and position 2 is San Pedro.
     */
    private static final String MUNICIPIOS = "[{\"idMunicipio\":1,\"nombre\":\"Monterrey\",\"usado\":true},"
            + "{\"idMunicipio\":4,\"nombre\":\"Apodaca\",\"usado\":false},"
            + "{\"idMunicipio\":2,\"nombre\":\"San Pedro Garza García\",\"usado\":true}]";

    /**
     * Set by iniciar; each test opens its own screen.
     */
    private BuscarInmuebleActivity buscar;

    /**
     * Builds a JSON array of cuantos types with ids 1 to cuantos and the names Tipo 1, Tipo 2, and
     * so on; for 2 it gives [{"idTipoInmueble":1,"nombre":"Tipo
     * 1"},{"idTipoInmueble":2,"nombre":"Tipo 2"}].
     */
    private static String tipos(int cuantos) {
        StringBuilder json = new StringBuilder("[");
        for (int id = 1; id <= cuantos; id++) {
            json.append(id > 1 ? "," : "").append("{\"idTipoInmueble\":").append(id).append(",\"nombre\":\"Tipo ").append(id).append("\"}");
        }
        return json.append("]").toString();
    }

    /**
     * Builds the exact request the screen sends to check one price range, so a test can answer
     * true for that range alone. For example, rango(1, 1, 1000000, 5000000, 1) is the 1 to 5
     * million range in currency 1, for type 1 in municipality 1.
     */
    private static String rango(int tipo, int municipio, int minimo, int maximo, int moneda) {
        return "buscarinmueble/existenrangoprecio.json?idCategoriaInmueble=1&idTipoInmueble=" + tipo
                + "&idOperacionInmueble=1&idMunicipio=" + municipio + "&preciomin=" + minimo
                + "&preciomax=" + maximo + "&idMoneda=" + moneda + "&idTransaccion=1";
    }

    /** Opens the screen with the extras that the categories screen gives it. */
    private void iniciar(int operacion) {
        // State 19 and category 1 reappear in the request URLs checked below; operation 1 yields
        // eight sale ranges and operation 2 yields twelve rent ranges.
        Intent intent = new Intent()
                .putExtra("estado", new Estado(19, "Nuevo León"))
                .putExtra("operacionInmueble", new OperacionInmueble(operacion, "Venta"))
                .putExtra("categoriaInmueble", new CategoriaInmueble(1, "Residencial"));
        // setup runs the activity through create, start and resume, so the screen starts its
        // requests right away; answers must be registered before this call.
        buscar = Robolectric.buildActivity(BuscarInmuebleActivity.class, intent).setup().get();
    }

    /** Opens the screen and waits until its ranges are marked. */
    private void abrir(int operacion, int rangos) throws Exception {
        // A catch-all false answer for every range check; a test that wants a range available
        // registers that range's full URL before calling abrir.
        responder("buscarinmueble/existenrangoprecio.json", "{\"resultado\":false}");
        iniciar(operacion);
        esperarRangos(rangos);
    }

    private static void esperarRangos(int rangos) throws Exception {
        // Counts range checks over the whole test, so after one change of type or municipality a
        // sale screen waits for 16, and after two changes for 24.
        esperar(() -> cuantas("buscarinmueble/existenrangoprecio.json") >= rangos);
        // A check is counted when it is requested, which can be before its answer is used, so the
        // pause gives the last answers time to land before colours and texts are read.
        Thread.sleep(300);
        esperar(() -> true);
    }

    /**
     * Each grid cell is a view group whose first child is the type's icon and whose second child
     * is its name.
     */
    private ImageView icono(int posicion) {
        return (ImageView) ((ViewGroup) ((GridView) buscar.findViewById(R.id.gridTipoInmuebleView)).getChildAt(posicion)).getChildAt(0);
    }

    /**
     * Gives the drawable resource an image was created from, so the on and off icons can be told
     * apart.
     */
    private static int recurso(ImageView imagen) {
        return shadowOf(imagen.getDrawable()).getCreatedFromResId();
    }

    private String texto(int id) {
        return ((TextView) buscar.findViewById(id)).getText().toString();
    }

    /**
     * Reads the text colour of a row's name; the asserts below expect white for a row that can be
     * chosen and dark gray for one that cannot.
     */
    private static int color(ListView lista, int posicion) {
        return ((TextView) lista.getChildAt(posicion).findViewById(R.id.txtNombre)).getCurrentTextColor();
    }

    /**
     * Presses search and checks that the results screen was started; if nothing was started, the
     * intent is null and getComponent throws.
     */
    private Intent buscarResultados() {
        buscar.findViewById(R.id.btnEnviar).performClick();
        Intent intent = shadowOf(buscar).getNextStartedActivity();
        assertEquals(ResultadoInmuebleActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void buscaConElPrimerTipoElPrimerMunicipioYElPrimerRango() throws Exception {
        // Casa, Departamento and Terreno, with ids 1, 2 and 5.
        responder("tipoInmueble/index.json", "[{\"idTipoInmueble\":1,\"nombre\":\"Casa\"},{\"idTipoInmueble\":2,\"nombre\":\"Departamento\"},{\"idTipoInmueble\":5,\"nombre\":\"Terreno\"}]");
        responder("municipio/index.json", MUNICIPIOS);
        responder(rango(1, 1, 1000000, 5000000, 1), "{\"resultado\":true}");
        // A sale runs eight range checks; only the first, 1 to 5 million in Monterrey, answers
        // true.
        abrir(1, 8);

        assertEquals("tipoInmueble/index.json?idCategoriaInmueble=1", peticion("tipoInmueble"));
        GridView grid = buscar.findViewById(R.id.gridTipoInmuebleView);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(3, grid.getNumColumns());
        // Only the first type is selected on open, so its icon alone is the on version.
        assertEquals(R.drawable.img_casa_on, recurso(icono(0)));
        assertEquals(R.drawable.img_departamento_off, recurso(icono(1)));
        // The recycled-cell test, which uses generic names, shows that icons follow the type id: 2
        // is departamento, 3 is terrenoarbol and 5 is terreno.
        assertEquals(R.drawable.img_terreno_off, recurso(icono(2)));

        // The municipality request carries the first type's id, so it can only go out after the
        // types have arrived.
        assertEquals("municipio/index.json?idEstado=19&idCategoria=1&idTipoInmueble=1&idOperacionInmueble=1", peticion("municipio"));
        // The first listed municipality is preselected.
        assertEquals("Monterrey", texto(R.id.txtMunicipio));
        ListView precios = buscar.findViewById(R.id.lvwPrecios);
        assertEquals(8, precios.getAdapter().getCount());
        // The summary pads the space between the bounds and the unit; that exact spacing is part
        // of the expected text.
        assertEquals("1 - 5               Millones (MX)", texto(R.id.txtPrecios));
        // Row 0 is the only range answered true, so it alone is white.
        assertEquals(Color.WHITE, color(precios, 0));
        assertEquals(Color.DKGRAY, color(precios, 1));

        Intent resultados = buscarResultados();
        // A normal search sends verTodos false; passing true as the default makes a missing extra
        // fail this check.
        assertFalse(resultados.getBooleanExtra("verTodos", true));
        assertEquals(19, (int) ((Estado) resultados.getSerializableExtra("estado")).getIdEstado());
        assertEquals(1, (int) ((OperacionInmueble) resultados.getSerializableExtra("operacionInmueble")).getIdOperacionInmueble());
        assertEquals(1, (int) ((CategoriaInmueble) resultados.getSerializableExtra("categoriaInmueble")).getIdCategoriaInmueble());
        assertEquals(1, (int) ((TipoInmueble) resultados.getSerializableExtra("tipoInmueble")).getIdTipoInmueble());
        assertEquals("Monterrey", ((Municipio) resultados.getSerializableExtra("municipio")).getNombre());
        assertEquals(5000000, (int) ((PrecioRango) resultados.getSerializableExtra("precioRango")).getPrecioMaximo());
        // No id was typed, so the legacyid extra is absent.
        assertNull(resultados.getStringExtra("legacyid"));
        // The whole load finished without raising an error alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void sinRespuestaDeTiposAvisaDelError() throws Exception {
        // No answer is registered for the types, so their load fails and the screen shows the
        // error alert.
        iniciar(1);
        esperarAlerta("Error", "Error al cargar tipos de propiedad.");
    }

    @Test
    public void otroTipoQuedaSoloSeleccionadoYRecargaLosMunicipios() throws Exception {
        // Two types: Casa with id 1 and Terreno with id 5.
        responder("tipoInmueble/index.json", "[{\"idTipoInmueble\":1,\"nombre\":\"Casa\"},{\"idTipoInmueble\":5,\"nombre\":\"Terreno\"}]");
        responder("municipio/index.json", MUNICIPIOS);
        abrir(1, 8);
        // Picking Terreno reloads the municipalities and runs the eight range checks again, for 16
        // in all.
        icono(1).performClick();
        esperarRangos(16);

        assertEquals(R.drawable.img_casa_off, recurso(icono(0)));
        assertEquals(R.drawable.img_terreno_on, recurso(icono(1)));
        // ultima returns the latest matching request, which now carries type 5.
        assertEquals("municipio/index.json?idEstado=19&idCategoria=1&idTipoInmueble=5&idOperacionInmueble=1", ultima("municipio"));
        assertEquals(5, (int) ((TipoInmueble) buscarResultados().getSerializableExtra("tipoInmueble")).getIdTipoInmueble());
    }

    @Test
    public void celdaRecicladaOReconstruidaMuestraYEligeSuTipo() throws Exception {
        // Three generic types, with ids 1 to 3 and names Tipo 1 to Tipo 3.
        responder("tipoInmueble/index.json", tipos(3));
        responder("municipio/index.json", MUNICIPIOS);
        abrir(1, 8);
        GridView grid = buscar.findViewById(R.id.gridTipoInmuebleView);
        TipoInmuebleItemsAdapter adaptador = (TipoInmuebleItemsAdapter) grid.getAdapter();

        // The first cell, handed back for another position, shows that position's type.
        ViewGroup reciclada = (ViewGroup) adaptador.getView(1, grid.getChildAt(0), grid);
        // getView must rebind both the text and the icon from the position, rather than keep the
        // first cell's Tipo 1 and casa icon.
        assertEquals("Tipo 2", ((TextView) reciclada.getChildAt(1)).getText().toString());
        assertEquals(R.drawable.img_departamento_off, recurso((ImageView) reciclada.getChildAt(0)));

        // A cell built again for a position takes the tap.
        ImageView nueva = (ImageView) ((ViewGroup) adaptador.getView(2, null, grid)).getChildAt(0);
        nueva.performClick();
        // A tap on a cell built outside the grid still moves the adapter's selection to type 3,
        // turns that icon on and turns the grid's first cell off.
        assertEquals(3, (int) adaptador.getTipoInmuebleSeleccionado().getIdTipoInmueble());
        assertEquals(R.drawable.img_terrenoarbol_on, recurso(nueva));
        assertEquals(R.drawable.img_casa_off, recurso(icono(0)));

        // A tap while a position has no cell yet.
        TipoInmuebleItemsAdapter otro = new TipoInmuebleItemsAdapter(buscar, Arrays.asList(new TipoInmueble(1, "Casa"), new TipoInmueble(2, "Departamento")));
        otro.setNumColumns(2);
        otro.setSize(new Point(400, 100));
        ((ViewGroup) otro.getView(1, null, grid)).getChildAt(0).performClick();
        // This adapter's selection changes even though it never backed a grid.
        assertEquals(2, (int) otro.getTipoInmuebleSeleccionado().getIdTipoInmueble());
        // That tap also starts another round of eight range checks on the screen, bringing the
        // total to 24.
        esperarRangos(24);
    }

    @Test
    public void columnasSegunElNumeroDeTipos() throws Exception {
        // Each pair is the number of types followed by the expected column count: 6 gives 3, while
        // 12 and 7 give 4.
        int[][] casos = {{6, 3}, {12, 4}, {7, 4}};
        for (int[] caso : casos) {
            // Clears the recorded requests, so the wait below looks for this round's municipality
            // request and not the previous round's.
            peticiones.clear();
            responder("tipoInmueble/index.json", tipos(caso[0]));
            iniciar(1);
            GridView grid = buscar.findViewById(R.id.gridTipoInmuebleView);
            // The municipality request follows the type list, so once it has been made the grid's
            // adapter and column count are in place.
            esperar(() -> grid.getAdapter() != null && peticion("municipio") != null);
            assertEquals(caso[0] + " tipos", caso[1], grid.getNumColumns());
        }
    }

    @Test
    public void soloMunicipiosUsadosYRangosConListadosSePuedenElegir() throws Exception {
        responder("tipoInmueble/index.json", tipos(1));
        responder("municipio/index.json", MUNICIPIOS);
        // Two ranges answer true: 1 to 5 million in Monterrey, and above 15 million (maximum -1)
        // in municipality 2.
        responder(rango(1, 1, 1000000, 5000000, 1), "{\"resultado\":true}");
        responder(rango(1, 2, 15000000, -1, 1), "{\"resultado\":true}");
        abrir(1, 8);
        ListView municipios = buscar.findViewById(R.id.lvwMunicipios);
        ListView precios = buscar.findViewById(R.id.lvwPrecios);
        // Apodaca is marked unused, so it is drawn dark gray.
        assertEquals(Color.DKGRAY, color(municipios, 1));

        // Taps on Apodaca and on the unavailable fourth range must change nothing; the pause gives
        // any reload they wrongly started time to show up, and the count must stay at 8.
        shadowOf(municipios).performItemClick(1);
        shadowOf(precios).performItemClick(3);
        Thread.sleep(1000);
        esperar(() -> true);
        assertEquals("Monterrey", texto(R.id.txtMunicipio));
        assertEquals("1 - 5               Millones (MX)", texto(R.id.txtPrecios));
        assertEquals(8, cuantas("buscarinmueble/existenrangoprecio.json"));

        // Choosing San Pedro runs eight more range checks, for 16 in all.
        shadowOf(municipios).performItemClick(2);
        esperarRangos(16);
        assertEquals("San Pedro Garza García", texto(R.id.txtMunicipio));
        // The last check sent is for 1,200,000 and up in currency 2; the open maximum goes out as
        // -1.
        assertEquals(rango(1, 2, 1200000, -1, 2), ultima("buscarinmueble/existenrangoprecio"));
        // The fourth range, above 15 million, answered true for San Pedro, so it can now be
        // chosen.
        shadowOf(precios).performItemClick(3);
        assertEquals("Superior a 15 Millones (MX)", texto(R.id.txtPrecios));

        Intent resultados = buscarResultados();
        assertEquals("San Pedro Garza García", ((Municipio) resultados.getSerializableExtra("municipio")).getNombre());
        assertEquals(-1, (int) ((PrecioRango) resultados.getSerializableExtra("precioRango")).getPrecioMaximo());
    }

    @Test
    public void rangosDeRenta() throws Exception {
        responder("tipoInmueble/index.json", tipos(1));
        responder("municipio/index.json", MUNICIPIOS);
        // Rent has twelve ranges; even with every check answered false, the summary shows the
        // first range.
        abrir(2, 12);
        ListView precios = buscar.findViewById(R.id.lvwPrecios);
        assertEquals(12, precios.getAdapter().getCount());
        assertEquals("10 - 20         Mil (MX)", texto(R.id.txtPrecios));
        // The last of the twelve is the open-ended dollar range, with maximum -1.
        PrecioRango ultimo = (PrecioRango) precios.getAdapter().getItem(11);
        assertEquals("Superior a 20 Mil (USD)", ultimo.getDescripcion());
        assertEquals(-1, (int) ultimo.getPrecioMaximo());
    }

    @Test
    public void losPanelesAbrenYCierranYElIdTecleadoEntraEnLaBusqueda() throws Exception {
        responder("tipoInmueble/index.json", tipos(1));
        responder("municipio/index.json", MUNICIPIOS);
        abrir(1, 8);
        // Each panel rests translated down by the main layout's height and opens to 260.
        float oculto = buscar.findViewById(R.id.lnrPrincipal).getHeight();
        // Each pair is the field that opens a panel, followed by the panel itself.
        int[][] paneles = {{R.id.lnrCampoMunicipio, R.id.lnrMunicipios}, {R.id.lnrCampoPrecio, R.id.lnrPrecios}, {R.id.lnrCampoID, R.id.lnrID}};
        for (int[] panel : paneles) {
            View vista = buscar.findViewById(panel[1]);
            assertEquals(oculto, vista.getTranslationY(), 0.5f);
            buscar.findViewById(panel[0]).performClick();
            animar();
            assertEquals(260f, vista.getTranslationY(), 0.5f);
            if (panel[1] == R.id.lnrID) {
                EditText legacy = buscar.findViewById(R.id.edtLegacyId);
                // Typing in the panel copies the id into the summary field txtID at once.
                legacy.setText("1002");
                assertEquals("1002", texto(R.id.txtID));
                // The keyboard's search action closes the id panel; the other two panels close on
                // a tap on their first child.
                legacy.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            } else {
                ((ViewGroup) vista).getChildAt(0).performClick();
            }
            animar();
            assertEquals(oculto, vista.getTranslationY(), 0.5f);
        }
        // The typed id travels to the results screen as the legacyid string extra.
        assertEquals("1002", buscarResultados().getStringExtra("legacyid"));
    }

    @Test
    public void buscarTodosLlevaSoloLaCategoria() throws Exception {
        responder("tipoInmueble/index.json", tipos(1));
        responder("municipio/index.json", MUNICIPIOS);
        abrir(1, 8);
        // Search all drops the filters: the intent carries verTodos true and the category, but no
        // state.
        buscar.findViewById(R.id.btnBuscarTodos).performClick();
        Intent intent = shadowOf(buscar).getNextStartedActivity();
        assertEquals(ResultadoInmuebleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(true, intent.getBooleanExtra("verTodos", false));
        assertEquals(1, (int) ((CategoriaInmueble) intent.getSerializableExtra("categoriaInmueble")).getIdCategoriaInmueble());
        assertNull(intent.getSerializableExtra("estado"));
    }
}
