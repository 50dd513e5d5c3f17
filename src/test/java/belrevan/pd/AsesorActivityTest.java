/*
 * Drives the advisors screen against canned server answers. It loads two advisors, one with no
 * phone and no photo, and checks their list rows and the placeholder picture. It then opens the
 * detail panel for the first advisor, follows the dial and mail intents that the panel starts, and
 * closes the panel again, checking its offset and whether the list is enabled at each step.
 */
package belrevan.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The advisors. */
public class AsesorActivityTest extends PruebaBase {

    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /**
     * Requires a bitmap 90 pixels wide, the size requested from foto below, so the placeholder
     * resource or an empty view does not pass.
     */
    private static boolean fotoDescargada(ImageView imagen) {
        return imagen.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) imagen.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) imagen.getDrawable()).getBitmap().getWidth() == 90;
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call sees the
     * next start, or null if nothing was started.
     */
    private static Intent siguiente(AsesorActivity asesores, int id) {
        asesores.findViewById(id).performClick();
        return shadowOf(asesores).getNextStartedActivity();
    }

    @Test
    public void listaLosAsesoresYMuestraElPanelDelElegido() throws Exception {
        // Jorge has a null phone and a null photo URL, so his row must show an empty phone and the
        // img_usuario placeholder.
        responder("asesor/index.json", "[{\"id\":1,\"nombre\":\"Laura Garza\",\"celular\":\"8155501001\",\"email\":\"laura@casa.mx\",\"urlFoto\":\"/fotos/laura.png\"},"
                + "{\"id\":2,\"nombre\":\"Jorge Treviño\",\"celular\":null,\"email\":\"jorge@casa.mx\",\"urlFoto\":null}]");
        respuestas.put("/fotos/laura.png", foto(90));
        AsesorActivity asesores = Robolectric.buildActivity(AsesorActivity.class).setup().get();
        ListView lista = asesores.findViewById(R.id.lvwAsesores);
        // The rows and the photo arrive asynchronously; waiting for both rows and for the
        // downloaded bitmap keeps the asserts below from racing the load.
        esperar(() -> lista.getChildCount() == 2 && fotoDescargada(lista.getChildAt(0).findViewById(R.id.imgAsesor)));
        assertEquals(View.GONE, asesores.findViewById(R.id.progress).getVisibility());
        assertEquals("Laura Garza", texto(lista.getChildAt(0), R.id.txtNombre));
        assertEquals("8155501001", texto(lista.getChildAt(0), R.id.txtTelefono));
        assertEquals("jorge@casa.mx", texto(lista.getChildAt(1), R.id.txtEmail));
        assertEquals("", texto(lista.getChildAt(1), R.id.txtTelefono));
        assertEquals(R.drawable.img_usuario,
                shadowOf(((ImageView) lista.getChildAt(1).findViewById(R.id.imgAsesor)).getDrawable()).getCreatedFromResId());

        View panel = asesores.findViewById(R.id.lnrAsesor);
        // The closed panel sits translated down by the full height of the main layout; once open,
        // it settles at 220.
        float oculto = asesores.findViewById(R.id.lnrPrincipal).getHeight();
        assertEquals(oculto, panel.getTranslationY(), 0.5f);
        shadowOf(lista).performItemClick(0);
        animar();
        assertEquals(220f, panel.getTranslationY(), 0.5f);
        // While the panel is open the list is disabled, so no row behind it can be picked.
        assertFalse(lista.isEnabled());
        assertEquals("Laura Garza", texto(panel, R.id.txtNombre));
        assertEquals("laura@casa.mx", texto(panel, R.id.txtEmail));
        assertTrue(fotoDescargada(asesores.findViewById(R.id.ivwFotografia)));

        ((ViewGroup) panel).getChildAt(4).performClick();
        // The tap on the panel's fifth child, just above, must start an intent whose data is tel:
        // plus Laura's number.
        assertEquals("tel:8155501001", shadowOf(asesores).getNextStartedActivity().getDataString());
        Intent llamada = siguiente(asesores, R.id.txtTelefono);
        assertEquals(Intent.ACTION_DIAL, llamada.getAction());
        assertEquals("tel:8155501001", llamada.getDataString());
        Intent correo = siguiente(asesores, R.id.txtEmail);
        assertEquals(Intent.ACTION_SENDTO, correo.getAction());
        // The subject Información is percent-encoded as UTF-8, so ó becomes %C3%B3.
        assertEquals("mailto:laura@casa.mx?subject=Informaci%C3%B3n", correo.getDataString());

        // Tapping the photo closes the panel, which returns it to the hidden offset and enables
        // the list again.
        asesores.findViewById(R.id.ivwFotografia).performClick();
        animar();
        assertEquals(oculto, panel.getTranslationY(), 0.5f);
        assertTrue(lista.isEnabled());
    }
}
