/*
 * Contact form screen: it reads name, email, message and phone fields, checks that the first three
 * are filled, and sends all four as URL-encoded query parameters through HTTPRequestManager.GET,
 * showing the outcome in an alert. A click on the send button starts ContactoEnviarAsync, which
 * calls enviar off the main thread; on success enviar clears the fields through runOnUiThread.
 * Layout-dependent setup waits for the first global-layout pass and is guarded by mUIInicialazada
 * so it runs once.
 */
package belrevan.pd;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belrevan.pd.model.HTTPRequestManager;
import belrevan.pd.utils.AlertaUtil;

public class ContactoActivity extends BaseActivity {

    /**
     * Set once inicializarUI has run, so later layout passes, each of which fires onGlobalLayout
     * again, do not repeat the setup.
     */
    Boolean mUIInicialazada = false;
    TextView etxtNombre;
    TextView etxtMail;
    TextView etxtMensaje;
    TextView etxtTelefono;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacto);

        etxtNombre = (TextView) findViewById(R.id.etxtNombre);
        etxtMail = (TextView) findViewById(R.id.etxtEmail);
        etxtMensaje = (TextView) findViewById(R.id.etxtMensaje);
        etxtTelefono = (TextView) findViewById(R.id.etxtTelefono);

        final RelativeLayout lnrPrincipal = (RelativeLayout) findViewById(R.id.lnrPrincipal);

        // Waiting for global layout means the root layout has been measured, so getWidth and
        // getHeight return real sizes rather than 0.
        ViewTreeObserver vto = lnrPrincipal.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                if (!mUIInicialazada) {
                    inicializarUI(lnrPrincipal.getWidth(), lnrPrincipal.getHeight());
                    mUIInicialazada = true;
                }
            }
        });
    }

    private void inicializarUI(int widthScreen, int heightScreen) {
        setTitulo("Contacto",R.drawable.img_contacto_naranja, 0.2f);

        TextView txtDireccion = (TextView) findViewById(R.id.txtDireccion);
        Button btnEnviar = (Button) findViewById(R.id.btnEnviar);

        // Sizes are in density-independent pixels, 12 dp for the address and 18 dp for the button,
        // so they keep the same physical size across screen densities.
        txtDireccion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        btnEnviar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
    }

    /**
     * A new ContactoEnviarAsync is built on every click because an AsyncTask instance can only be
     * executed once.
     */
    public void btnEnviarClick(View view) {

        ContactoEnviarAsync mAsyncManager;
        mAsyncManager = new ContactoEnviarAsync();

        mAsyncManager.setContactoActivity(this);

        mAsyncManager.execute();
    }

    private void enviar() {
        try {
            // validarCampos throws with a user-facing message for the first empty required field;
            // the catch below shows that message and the request is not made.
            validarCampos();

            // Each value goes through Uri.encode so spaces, & and = in user text cannot break the
            // query string; for example "Ana & Luis" becomes "Ana%20%26%20Luis".
            String resultado = HTTPRequestManager.GET("contactanos/enviarmovil?" +
                            "nombre=" + Uri.encode(etxtNombre.getText().toString()) +
                            "&mail=" + Uri.encode(etxtMail.getText().toString()) +
                            "&mensaje=" + Uri.encode(etxtMensaje.getText().toString()) +
                            "&telefono=" + Uri.encode(etxtTelefono.getText().toString())
            );

            // Success requires the body to equal this exact text, trailing newline included; the
            // same JSON with different spacing goes to the error branch.
            if (resultado.equals("[{\"resultado\": \"true\"}]\n")) {
                AlertaUtil alertaUtil = new AlertaUtil(this);

                limpiarCampos();

                alertaUtil.mostrar("Aviso", "Información enviada.");
            } else {
                // Thrown into the catch below so server failures reuse the same alert path as
                // validation errors.
                throw new Exception("Error al enviar información.");
            }
        } catch (Exception ex) {
            AlertaUtil alertaUtil = new AlertaUtil(this);

            alertaUtil.mostrar("Error", ex.getMessage());
        }
    }

    /**
     * Checks name, email and message in that order and reports only the first empty one; phone is
     * optional, and text made only of spaces has nonzero length and passes.
     */
    private void validarCampos() throws Exception {
        if (etxtNombre.getText().length() == 0) {
            throw new Exception("El campo Nombre es requerido.");
        }
        if (etxtMail.getText().length() == 0) {
            throw new Exception("El campo Correo electrónico es requerido.");
        }
        if (etxtMensaje.getText().length() == 0) {
            throw new Exception("El campo Mensaje es requerido.");
        }
    }

    private void limpiarCampos() {
        // Posted to the UI thread because enviar runs from the background task, and views may only
        // be changed on the main thread.
        runOnUiThread(new Runnable() {
            public void run() {
                etxtNombre.setText("");
                etxtMail.setText("");
                etxtMensaje.setText("");
                etxtTelefono.setText("");
            }
        });
    }

    /**
     * setContactoActivity must be called before execute, since doInBackground calls enviar on that
     * reference.
     */
    private class ContactoEnviarAsync extends AsyncTask<Void, Integer, Boolean> {
        ContactoActivity contactoActivity;

        public void setContactoActivity(ContactoActivity activity) {
            contactoActivity = activity;
        }

        protected Boolean doInBackground(Void... parametros) {
            Boolean resultado = false;

            try {
                contactoActivity.enviar();

                resultado = true;
            } catch (Exception ex) {

            }

            return (resultado);
        }

        protected void onProgressUpdate(Integer... progreso) {
        }

        protected void onPostExecute(String result) {
        }
    }
}
