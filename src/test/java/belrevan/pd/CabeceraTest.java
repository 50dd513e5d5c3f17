/*
 * Covers three things: the about-us screen's two text sections, and the shared header's back and
 * home buttons. The home button finishes a screen with result code 1000, and each parent that
 * receives 1000 finishes in turn, until the home screen stops the chain. The last test reads the
 * zone list straight from the server.
 */
package belrevan.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import belrevan.pd.model.DatabaseManager;
import belrevan.pd.model.Zona;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** About us, the header of every screen and the zones. */
public class CabeceraTest extends PruebaBase {

    /**
     * The screen fills in its UI asynchronously; waiting for mUIInicialazada keeps the text checks
     * from running before it is ready.
     */
    private static NosotrosActivity nosotros() throws Exception {
        NosotrosActivity nosotros = Robolectric.buildActivity(NosotrosActivity.class).setup().get();
        esperar(() -> nosotros.mUIInicialazada);
        return nosotros;
    }

    private static String texto(NosotrosActivity nosotros, int id) {
        return ((TextView) nosotros.findViewById(id)).getText().toString();
    }

    @Test
    public void nosotrosMuestraSusDosSecciones() throws Exception {
        NosotrosActivity nosotros = nosotros();
        assertEquals("¿QUIÉNES SOMOS?", texto(nosotros, R.id.txtTitulo));
        assertEquals("¿Quiénes somos?", texto(nosotros, R.id.txtSeccionTitulo));
        assertTrue(texto(nosotros, R.id.txtTexto1).startsWith("Casa Ejemplo es el primer equipo profesional"));
        assertEquals("Nuestra fórmula", texto(nosotros, R.id.txtSeccionTitulo2));
        assertTrue(texto(nosotros, R.id.txtTexto2).startsWith("Conocer, entender y valorar"));
    }

    @Test
    public void atrasCierraLaPantallaEInicioCierraTodasHastaElInicio() throws Exception {
        NosotrosActivity atras = nosotros();
        atras.findViewById(R.id.imgBack).performClick();
        assertTrue(atras.isFinishing());

        NosotrosActivity inicio = nosotros();
        inicio.findViewById(R.id.imgHome).performClick();
        assertTrue(inicio.isFinishing());
        // Home finishes the screen with result code 1000.
        assertEquals(1000, shadowOf(inicio).getResultCode());

        NosotrosActivity padre = nosotros();
        // A screen that receives 1000 from a child finishes too and passes 1000 up, so a stack of
        // screens closes one after another.
        padre.onActivityResult(1, 1000, null);
        assertTrue(padre.isFinishing());
        assertEquals(1000, shadowOf(padre).getResultCode());

        PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        // The home screen receives 1000 but stays open, which ends the chain.
        principal.onActivityResult(1, 1000, null);
        assertFalse(principal.isFinishing());
    }

    @Test
    public void zonasDelServidor() throws Exception {
        responder("zona/index.json", "[{\"idZona\":1,\"nombre\":\"Centro\"},{\"idZona\":3,\"nombre\":\"Cumbres\"}]");
        // The manager is built with a null argument and still returns the zones; the list is read
        // at once, with no waiting.
        List<Zona> zonas = new DatabaseManager(null).obtenerZonas();
        assertEquals("zona/index.json", peticion("zona"));
        assertEquals(2, zonas.size());
        assertEquals(3, (int) zonas.get(1).getIdZona());
        assertEquals("Cumbres", zonas.get(1).getNombre());
    }
}
