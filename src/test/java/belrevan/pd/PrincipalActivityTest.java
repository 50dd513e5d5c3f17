/*
 * Opens the main screen before each test and checks its seven-picture slider, its sliding side
 * menu, and where each menu entry and the search button lead. The menu is a LinearLayout moved by
 * translationX: hidden at minus its width, shown at 0. posicionMenu drains the looper and runs the
 * one-second slide to its end before reading that offset. tocar builds raw down, move and up
 * events, so swipes and taps reach either the menu itself or the whole activity.
 */
package belrevan.pd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.Consumer;

public class PrincipalActivityTest extends PruebaBase {
    private PrincipalActivity principal;
    private LinearLayout menu;

    @Before
    public void abrir() throws Exception {
        principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        // Waits for the screen to finish building its UI before any test reads the menu.
        esperar(() -> principal.mUIInicialazada);
        menu = principal.findViewById(R.id.lnrMenu);
    }

    @After
    public void detenerSlider() {
        ((SliderLayout) principal.findViewById(R.id.imgSlider)).stopAutoCycle();
    }

    private float posicionMenu() throws Exception {
        // Runs pending work first, so a slide started by the last action has begun before animar
        // lets it finish.
        esperar(() -> true);
        animar();
        return menu.getTranslationX();
    }

    /** A tap, or a swipe when the two x differ, sent to the given receiver in its coordinates. */
    private static void tocar(Consumer<MotionEvent> destino, float desdeX, float hastaX, float y) {
        long inicio = SystemClock.uptimeMillis();
        destino.accept(MotionEvent.obtain(inicio, inicio, MotionEvent.ACTION_DOWN, desdeX, y, 0));
        if (desdeX != hastaX) {
            // The move comes at the midpoint 20 ms in and the up at 40 ms, so a swipe is short and
            // steady.
            destino.accept(MotionEvent.obtain(inicio, inicio + 20, MotionEvent.ACTION_MOVE, (desdeX + hastaX) / 2, y, 0));
        }
        destino.accept(MotionEvent.obtain(inicio, inicio + 40, MotionEvent.ACTION_UP, hastaX, y, 0));
    }

    /** A tap as a user gives it: through the activity, at the middle of the view's place in the window. */
    private void tocarEnPantalla(View vista) {
        int[] lugar = new int[2];
        vista.getLocationInWindow(lugar);
        // Window coordinates are used because the event enters through the activity, not through
        // the view.
        float x = lugar[0] + vista.getWidth() / 2f;
        tocar(principal::dispatchTouchEvent, x, x, lugar[1] + vista.getHeight() / 2f);
    }

    @Test
    public void sliderMuestraLasSieteImagenes() throws Exception {
        SliderLayout slider = principal.findViewById(R.id.imgSlider);
        ViewPagerEx pager = slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        InfinitePagerAdapter adaptador = (InfinitePagerAdapter) pager.getAdapter();
        assertEquals(7, adaptador.getRealCount());
        // The private mRes field holds the drawable resource each slide was built from, checked in
        // order 1 to 7.
        Field recurso = BaseSliderView.class.getDeclaredField("mRes");
        recurso.setAccessible(true);
        int[] esperadas = {R.drawable.img_slider1, R.drawable.img_slider2, R.drawable.img_slider3,
                R.drawable.img_slider4, R.drawable.img_slider5, R.drawable.img_slider6, R.drawable.img_slider7};
        for (int i = 0; i < 7; i++) {
            assertEquals(esperadas[i], recurso.getInt(adaptador.getRealAdapter().getSliderView(i)));
        }
    }

    @Test
    public void menuEntraYSeOcultaDeCadaForma() throws Exception {
        // The menu is 70 percent of the main layout's width, cast to int: a 480-pixel layout gives
        // 336, so the hidden offset is -336.
        int anchoMenu = (int) (principal.findViewById(R.id.lnrPrincipal).getWidth() * 0.70);
        assertEquals(anchoMenu, menu.getLayoutParams().width);
        assertEquals(-anchoMenu, posicionMenu(), 0.5f);

        principal.menuClick(null);
        assertEquals(0, posicionMenu(), 0.5f);
        // Swipe and tap on the menu's lowest row, so that no entry takes them.
        tocar(menu::dispatchTouchEvent, 200, 20, menu.getHeight() - 5);
        // A leftward swipe on the shown menu, from x 200 to 20, hides it.
        assertEquals(-anchoMenu, posicionMenu(), 0.5f);

        // A tap delivered straight to the hidden menu brings it back.
        tocar(menu::dispatchTouchEvent, 30, 30, menu.getHeight() - 5);
        assertEquals(0, posicionMenu(), 0.5f);
        tocarEnPantalla(principal.findViewById(R.id.imgLogo));
        assertEquals(-anchoMenu, posicionMenu(), 0.5f);

        principal.menuClick(null);
        // The result is ignored: the call only runs the opening slide to its end before the next
        // action.
        posicionMenu();
        principal.findViewById(R.id.lnrPrincipal).performClick();
        assertEquals(-anchoMenu, posicionMenu(), 0.5f);

        principal.menuClick(null);
        posicionMenu();
        // Back with the menu open only hides it; the screen stays.
        principal.onBackPressed();
        assertEquals(-anchoMenu, posicionMenu(), 0.5f);
        assertFalse(principal.isFinishing());
        // With the menu hidden, back closes the screen.
        principal.onBackPressed();
        assertTrue(principal.isFinishing());
    }

    @Test
    public void entradasDelMenuYBuscarAbrenSuPantalla() throws Exception {
        int[] entradas = {R.id.lnrCiudades, R.id.lnrQuienesSomos, R.id.lnrAsesores, R.id.lnrContacto, R.id.lnrFavoritos};
        Class<?>[] pantallas = {CiudadActivity.class, NosotrosActivity.class, AsesorActivity.class,
                ContactoActivity.class, FavoritoInmuebleActivity.class};
        for (int i = 0; i < entradas.length; i++) {
            // The menu is opened before each entry, so the tap lands on a visible entry at its
            // window position.
            principal.menuClick(null);
            posicionMenu();
            tocarEnPantalla(principal.findViewById(entradas[i]));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own tap started.
            assertEquals(pantallas[i].getName(), shadowOf(principal).getNextStartedActivity().getComponent().getClassName());
        }
        // The search button leads to the states list, the same screen as the lnrCiudades entry.
        principal.findViewById(R.id.btnBuscar).performClick();
        assertEquals(CiudadActivity.class.getName(), shadowOf(principal).getNextStartedActivity().getComponent().getClassName());
    }
}
