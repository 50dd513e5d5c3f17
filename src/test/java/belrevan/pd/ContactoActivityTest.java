/*
 * Tests the contact form through three cases. A complete send must encode every field into the
 * request and then clear the inputs. The required fields are checked in order, with the phone
 * optional, and a failed check sends nothing. A server answer that differs from the success form
 * is reported as an error, and the fields keep their text.
 */
package belrevan.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The contact form. */
public class ContactoActivityTest extends PruebaBase {
    private ContactoActivity contacto;

    @Before
    public void abrir() {
        contacto = Robolectric.buildActivity(ContactoActivity.class).setup().get();
    }

    private void escribir(int id, String texto) {
        ((EditText) contacto.findViewById(id)).setText(texto);
    }

    private String campo(int id) {
        return ((EditText) contacto.findViewById(id)).getText().toString();
    }

    /** Sends the form and waits for the alert with the given title and message. */
    private void enviarYEsperar(String titulo, String mensaje) throws Exception {
        // Clears the latest alert, so esperarAlerta waits for the one raised by this send and not
        // an earlier one.
        ShadowAlertDialog.reset();
        contacto.findViewById(R.id.btnEnviar).performClick();
        esperarAlerta(titulo, mensaje);
    }

    @Test
    public void enviaElFormularioYLimpiaLosCampos() throws Exception {
        // The success answer, with a space after the colon.
        responder("contactanos/enviarmovil", "[{\"resultado\": \"true\"}]");
        escribir(R.id.etxtNombre, "Ana Garza");
        escribir(R.id.etxtEmail, "ana@casa.mx");
        escribir(R.id.etxtMensaje, "Hola, quiero informes");
        escribir(R.id.etxtTelefono, "8112345678");
        enviarYEsperar("Aviso", "Información enviada.");
        // Fields are percent-encoded: a space becomes %20, @ becomes %40 and a comma becomes %2C.
        assertEquals("contactanos/enviarmovil?nombre=Ana%20Garza&mail=ana%40casa.mx&mensaje=Hola%2C%20quiero%20informes&telefono=8112345678",
                peticion("contactanos"));
        for (int id : new int[] {R.id.etxtNombre, R.id.etxtEmail, R.id.etxtMensaje, R.id.etxtTelefono}) {
            assertEquals("", campo(id));
        }
    }

    @Test
    public void camposRequeridosEnOrdenYTelefonoOpcional() throws Exception {
        responder("contactanos/enviarmovil", "[{\"resultado\": \"true\"}]");
        // With nothing filled in, the name is reported first, then the email, then the message.
        enviarYEsperar("Error", "El campo Nombre es requerido.");
        escribir(R.id.etxtNombre, "Ana");
        enviarYEsperar("Error", "El campo Correo electrónico es requerido.");
        escribir(R.id.etxtEmail, "ana@casa.mx");
        enviarYEsperar("Error", "El campo Mensaje es requerido.");
        // None of the failed checks reached the server.
        assertNull(peticion("contactanos"));
        escribir(R.id.etxtMensaje, "Hola");
        enviarYEsperar("Aviso", "Información enviada.");
        // An empty phone is accepted and sent as an empty telefono parameter.
        assertEquals("contactanos/enviarmovil?nombre=Ana&mail=ana%40casa.mx&mensaje=Hola&telefono=", peticion("contactanos"));
    }

    @Test
    public void otraRespuestaDelServidorEsUnError() throws Exception {
        // Differs from the success answer only by the missing space after the colon, and is still
        // reported as an error.
        responder("contactanos/enviarmovil", "[{\"resultado\":\"true\"}]");
        escribir(R.id.etxtNombre, "Ana");
        escribir(R.id.etxtEmail, "ana@casa.mx");
        escribir(R.id.etxtMensaje, "Hola");
        enviarYEsperar("Error", "Error al enviar información.");
        // After an error the fields keep their values, unlike after a successful send.
        assertEquals("Ana", campo(R.id.etxtNombre));
    }
}
