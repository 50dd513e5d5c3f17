package belrevan.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.Picasso;

import com.sun.net.httpserver.HttpServer;

import dalvik.system.CloseGuard;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Runs each test against a local server on 127.0.0.1 whose answers the test writes; the app
 * reaches it through the pd.servidor setting, read once when HTTPRequestManager loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {
    /**
     * There is one server for the whole run. pd.servidor is read only when HTTPRequestManager
     * loads, so a later server on another port would go unseen.
     */
    private static HttpServer servidor;
    /**
     * Answers by command with its query, else by path: the app's commands without the
     * /PD/web/app.php/ prefix, pictures as given.
     */
    static final Map<String, byte[]> respuestas = new ConcurrentHashMap<>();
    /** Every command asked for, with its query. */
    static final List<String> peticiones = new CopyOnWriteArrayList<>();

    @Before
    public void iniciarServidor() throws Exception {
        // Tests may run on several threads, so the class lock makes sure only one server is
        // created.
        synchronized (PruebaBase.class) {
            if (servidor == null) {
                // Port 0 lets the system pick a free port. The chosen port is read back below for
                // pd.servidor.
                servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                servidor.createContext("/", intercambio -> {
                    // Stripping the app prefix lets tests register commands such as
                    // "estado/index.json". Picture paths stay as given.
                    String ruta = intercambio.getRequestURI().getPath().replaceFirst("^/PD/web/app.php/", "");
                    // The raw query stays percent-encoded, matching what tests assert, for example
                    // San+Pedro+Garza+Garc%C3%ADa.
                    String query = intercambio.getRequestURI().getRawQuery();
                    String peticion = ruta + (query == null ? "" : "?" + query);
                    peticiones.add(peticion);
                    // The exact command with its query is tried first, then the path alone, so one
                    // answer can serve any query.
                    byte[] cuerpo = respuestas.get(peticion);
                    if (cuerpo == null) {
                        cuerpo = respuestas.get(ruta);
                    }
                    // With no answer the reply is a 404 whose length -1 means no body. Otherwise
                    // it is a 200 with the exact length.
                    intercambio.sendResponseHeaders(cuerpo == null ? 404 : 200, cuerpo == null ? -1 : cuerpo.length);
                    if (cuerpo != null) {
                        try (OutputStream salida = intercambio.getResponseBody()) {
                            salida.write(cuerpo);
                        }
                    }
                    intercambio.close();
                });
                servidor.start();
                System.setProperty("pd.servidor", "http://127.0.0.1:" + servidor.getAddress().getPort());
            }
        }
        // The app leaves its databases open, as Android allows; the leak reports would hide the output.
        CloseGuard.setEnabled(false);
        // Answers and the request log start empty in every test, while the server itself is kept.
        respuestas.clear();
        peticiones.clear();
    }

    @After
    public void restablecerPicasso() throws Exception {
        // Picasso keeps a static singleton. Clearing it makes the next test build a new one
        // instead of reusing this test's instance.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    static void responder(String ruta, String json) {
        respuestas.put(ruta, json.getBytes(StandardCharsets.UTF_8));
    }

    /** A property as the server gives it; a test changes the fields that it needs. */
    static JSONObject inmueble(int id, String nombre, double precio, int idMoneda) throws Exception {
        // legacyid is 1000 + id, read back as "ID: 100x". metrosjardin is null, so the terrace
        // shows by default. The picture URLs are /fotos/<id>a.png and /fotos/<id>b.png.
        return new JSONObject()
                .put("idInmueble", id).put("legacyid", 1000 + id).put("nombreid", nombre)
                .put("calle", "Hidalgo").put("numero", "10").put("precio", precio)
                .put("descripcion", "Casa amplia").put("metrosconstruccion", 250.5).put("metrosterreno", 300)
                .put("metrosjardin", JSONObject.NULL).put("metrosterraza", 40).put("recamaras", 3)
                .put("plantas", 2).put("banos", 2).put("mediobanos", 1).put("espacioautos", 2)
                .put("id_moneda", new JSONObject().put("idMoneda", idMoneda).put("nombre", "Moneda").put("simbolo", "$"))
                .put("id_usuario", new JSONObject().put("nombre", "Laura Garza").put("celular", "8155501001")
                        .put("email", "laura@casa.mx").put("urlFoto", "/fotos/laura.png"))
                .put("caracteristicas", new JSONArray().put(new JSONObject().put("idCaracteristica", 1).put("nombre", "Alberca")))
                .put("imagenes", new JSONArray()
                        .put(new JSONObject().put("idImagen", 1).put("descripcion", "Fachada").put("url", "/fotos/" + id + "a.png"))
                        .put(new JSONObject().put("idImagen", 2).put("descripcion", "Sala").put("url", "/fotos/" + id + "b.png")));
    }

    /** A small picture of the given width, as the server serves it. */
    static byte[] foto(int ancho) throws Exception {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        // Tests check only the width, so the height is fixed at 20.
        ImageIO.write(new BufferedImage(ancho, 20, BufferedImage.TYPE_INT_RGB), "png", salida);
        return salida.toByteArray();
    }

    /** The command asked for with the given prefix, or null. */
    static String peticion(String prefijo) {
        for (String peticion : peticiones) {
            if (peticion.startsWith(prefijo)) {
                return peticion;
            }
        }
        return null;
    }

    /** The last command asked for with the given prefix, or null. */
    static String ultima(String prefijo) {
        String ultima = null;
        for (String peticion : peticiones) {
            if (peticion.startsWith(prefijo)) {
                ultima = peticion;
            }
        }
        return ultima;
    }

    static int cuantas(String prefijo) {
        int cuantas = 0;
        for (String peticion : peticiones) {
            if (peticion.startsWith(prefijo)) {
                cuantas++;
            }
        }
        return cuantas;
    }

    /** Lets the one-second slide of a menu or panel run to its end. */
    static void animar() {
        // 1100 ms covers a one-second slide with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Waits for an alert and checks its title and message. */
    static void esperarAlerta(String titulo, String mensaje) throws InterruptedException {
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog alerta = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(titulo, alerta.getTitle());
        assertEquals(mensaje, alerta.getMessage());
    }

    /** Runs the main looper, fake clock included, until the condition holds. */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // The limit uses wall-clock time because the looper's clock is fake and moves only when
        // idled.
        long limite = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round advances the fake clock 50 ms and runs what is due. The 10 ms real sleep
            // below lets the server and picture threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condicion.getAsBoolean()) {
                return;
            }
            // The condition is checked before the limit, so esperar(() -> true) is a single idle
            // round and never times out.
            assertTrue("timed out", System.currentTimeMillis() < limite);
            Thread.sleep(10);
        }
    }
}
