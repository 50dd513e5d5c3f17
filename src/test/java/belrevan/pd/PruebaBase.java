package belrevan.pd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a local server on 127.0.0.1 whose answers the test writes; the app
 * reaches it through the pd.servidor setting, read once when HTTPRequestManager loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {
    private static HttpServer servidor;
    /** Answers by path: the app's commands without the /PD/web/app.php/ prefix, pictures as given. */
    static final Map<String, byte[]> respuestas = new ConcurrentHashMap<>();
    /** Every command asked for, with its query. */
    static final List<String> peticiones = new CopyOnWriteArrayList<>();
    private static volatile CountDownLatch retencion = new CountDownLatch(0);

    @Before
    public void iniciarServidor() throws Exception {
        synchronized (PruebaBase.class) {
            if (servidor == null) {
                servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                servidor.createContext("/", intercambio -> {
                    try {
                        retencion.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    String ruta = intercambio.getRequestURI().getPath().replaceFirst("^/PD/web/app.php/", "");
                    String query = intercambio.getRequestURI().getRawQuery();
                    peticiones.add(ruta + (query == null ? "" : "?" + query));
                    byte[] cuerpo = respuestas.get(ruta);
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
        respuestas.clear();
        peticiones.clear();
        retencion = new CountDownLatch(0);
    }

    @After
    public void restablecerPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        retencion.countDown();
    }

    static void responder(String ruta, String json) {
        respuestas.put(ruta, json.getBytes(StandardCharsets.UTF_8));
    }

    /** Holds every answer until liberar(), so that a screen lays itself out before its data comes. */
    static void retener() {
        retencion = new CountDownLatch(1);
    }

    static void liberar() {
        retencion.countDown();
    }

    /** Runs the main looper, fake clock included, until the condition holds. */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        long limite = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condicion.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < limite);
            Thread.sleep(10);
        }
    }
}
