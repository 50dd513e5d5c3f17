/*
 * Opens the property detail screen with an Inmueble built from server JSON and checks what it
 * shows. abrir serves the JSON as the only search result, parses it through
 * DatabaseManager.buscarInmuebles, passes it in the "inmueble" extra and waits for
 * mUIInicialazada. The helpers texto and estrella then read views from the detalle field that
 * abrir sets. One test covers a garden, the advisor photo, favorite toggling and the contact
 * intents; the other covers a terrace with null or zero fields.
 */
package belrevan.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import belrevan.pd.model.DatabaseManager;
import belrevan.pd.model.HTTPRequestManager;
import belrevan.pd.model.Inmueble;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/** The property's detail. */
public class InmuebleDetalleActivityTest extends PruebaBase {
    /**
     * Set by abrir and read by the helpers and by detenerSlider after each test, so every test
     * must call abrir first.
     */
    private InmuebleDetalleActivity detalle;

    @After
    public void detenerSlider() {
        ((SliderLayout) detalle.findViewById(R.id.imgSlider)).stopAutoCycle();
    }

    /** Opens the detail with the property as the results screen reads it from the server. */
    private void abrir(JSONObject json) throws Exception {
        responder("buscarinmueble/resultados2.json", new JSONArray().put(json).toString());
        // Index 0 is the single property served above.
        Inmueble inmueble = new DatabaseManager(null).buscarInmuebles(null, 0, 1, 0, 0, 0, 0, null, 0, 0, true).get(0);
        detalle = Robolectric.buildActivity(InmuebleDetalleActivity.class, new Intent().putExtra("inmueble", inmueble)).setup().get();
        esperar(() -> detalle.mUIInicialazada);
    }

    private String texto(int id) {
        return ((TextView) detalle.findViewById(id)).getText().toString();
    }

    private int estrella() {
        // getCreatedFromResId gives the drawable resource the star was set from, so the favorite
        // state reads as img_favoritos_on or img_favoritos_off.
        return shadowOf(((ImageView) detalle.findViewById(R.id.img_favorito)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void muestraElInmuebleSuAsesorYGuardaElFavorito() throws Exception {
        // Served before the screen opens, so the advisor photo request for urlFoto finds it.
        respuestas.put("/fotos/laura.png", foto(90));
        abrir(inmueble(7, "Residencia de lujo en San Pedro Garza García", 2500000, 1).put("metrosjardin", 120));

        ViewPagerEx pager = detalle.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        InfinitePagerAdapter fotos = (InfinitePagerAdapter) pager.getAdapter();
        assertEquals(2, fotos.getRealCount());
        // Compared as sets so the check holds whatever order the slider keeps; each URL is the
        // server base joined to the image's relative url.
        assertEquals(new HashSet<>(Arrays.asList(HTTPRequestManager.URL_SERVER_BASE + "/fotos/7a.png", HTTPRequestManager.URL_SERVER_BASE + "/fotos/7b.png")),
                new HashSet<>(Arrays.asList(fotos.getRealAdapter().getSliderView(0).getUrl(), fotos.getRealAdapter().getSliderView(1).getUrl())));

        // The title is the upper-cased name cut to 28 characters, while txtNombreID keeps the full
        // name.
        assertEquals("RESIDENCIA DE LUJO EN SAN PE", texto(R.id.txtTitulo));
        assertEquals("$2,500,000.00 MXN", texto(R.id.txtPrecio));
        assertEquals("RESIDENCIA DE LUJO EN SAN PEDRO GARZA GARCÍA", texto(R.id.txtNombreID));
        // legacyid is 1000 + id, so id 7 shows "ID: 1007".
        assertEquals("ID: 1007", texto(R.id.txtID));
        assertEquals("250.5", texto(R.id.txtM2C));
        assertEquals("300.0", texto(R.id.txtM2));
        // metrosjardin is set to 120 for this property, so the garden title and area show; whole
        // numbers come out as doubles, 300 as "300.0".
        assertEquals("Jardín", texto(R.id.txtTituloJardin));
        assertEquals("120.0", texto(R.id.txtM2Jardin));
        assertEquals("2", texto(R.id.txtEspacioEstacionamiento));
        assertEquals("2", texto(R.id.txtBanos));
        assertEquals("1", texto(R.id.txtMediosBanos));
        assertEquals("3", texto(R.id.txtRecamaras));
        assertEquals("2", texto(R.id.txtPlantas));
        assertEquals("Casa amplia", texto(R.id.txtDescripcion));
        assertEquals("Laura Garza", texto(R.id.txtNombre));
        assertEquals("8155501001", texto(R.id.txtTelefono));
        assertEquals("laura@casa.mx", texto(R.id.txtEmail));
        ImageView foto = detalle.findViewById(R.id.imgAsesor);
        esperar(() -> ((BitmapDrawable) foto.getDrawable()).getBitmap().getWidth() == 90);

        // Reads the same database the screen writes, so each click must change both the star and
        // the stored flag for id 7.
        DatabaseManager base = new DatabaseManager(RuntimeEnvironment.getApplication());
        assertEquals(R.drawable.img_favoritos_off, estrella());
        detalle.findViewById(R.id.img_favorito).performClick();
        assertEquals(R.drawable.img_favoritos_on, estrella());
        assertTrue(base.esInmuebleFavorito(7));
        detalle.findViewById(R.id.img_favorito).performClick();
        assertEquals(R.drawable.img_favoritos_off, estrella());
        assertFalse(base.esInmuebleFavorito(7));

        detalle.findViewById(R.id.txtTelefono).performClick();
        Intent llamada = shadowOf(detalle).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, llamada.getAction());
        assertEquals("tel:8155501001", llamada.getDataString());
        detalle.findViewById(R.id.txtEmail).performClick();
        Intent correo = shadowOf(detalle).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, correo.getAction());
        // The subject is percent-encoded UTF-8 inside the mailto URI.
        assertEquals("mailto:laura@casa.mx?subject=Informaci%C3%B3n", correo.getDataString());
    }

    @Test
    public void sinJardinMuestraLaTerrazaYLosDatosNulosOCeroDejanElTextoDelLayout() throws Exception {
        // inmueble leaves metrosjardin null, so the screen falls back to the terrace of 40; the
        // other fields are set to null or 0 to cover both empty cases.
        abrir(inmueble(8, "Terreno", 900000, 2)
                .put("metrosconstruccion", JSONObject.NULL).put("descripcion", JSONObject.NULL)
                .put("recamaras", JSONObject.NULL).put("plantas", 0).put("banos", 0)
                .put("mediobanos", JSONObject.NULL).put("espacioautos", 0));
        assertEquals("Terraza", texto(R.id.txtTituloJardin));
        assertEquals("40.0", texto(R.id.txtM2Jardin));
        // Null and zero are treated alike for these counts: the text keeps the layout's "-".
        for (int id : new int[] {R.id.txtM2C, R.id.txtRecamaras, R.id.txtPlantas, R.id.txtBanos, R.id.txtMediosBanos, R.id.txtEspacioEstacionamiento}) {
            assertEquals("-", texto(id));
        }
        // A null description shows as empty text, not "-".
        assertEquals("", texto(R.id.txtDescripcion));
        assertEquals("$900,000.00 USD", texto(R.id.txtPrecio));
    }
}
