/*
 * Starts the home screen under Robolectric with the package's own launch intent, then drains the
 * main looper so that work posted during setup has run. It then prints the header texts, the first
 * label of each menu entry and the number of slider images. It asserts nothing; it only reports
 * what the screen shows.
 */
package belrevan.pd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host here: launches the home screen as the launcher does and prints what
 * it shows. Run with: mvn -B test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() {
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("belrevan.pd");
        PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class, lanzador).setup().get();
        // Runs the tasks posted to the main looper during setup, so the printed views reflect
        // them.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Inicio: " + ((TextView) principal.findViewById(R.id.txtTituloProper)).getText()
                + " " + ((TextView) principal.findViewById(R.id.txtTituloTelefono)).getText());
        LinearLayout menu = principal.findViewById(R.id.lnrMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Children that are not view groups are skipped; for the others, the first child must
            // be a TextView, or the cast throws.
            if (menu.getChildAt(i) instanceof ViewGroup) {
                System.out.println("Menú: " + ((TextView) ((ViewGroup) menu.getChildAt(i)).getChildAt(0)).getText());
            }
        }
        SliderLayout slider = principal.findViewById(R.id.imgSlider);
        ViewPagerEx pager = slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // The pager's adapter wraps the real one so it can loop, so getRealCount gives the number
        // of images rather than the wrapper's looping count.
        System.out.println("Imágenes del slider: " + ((InfinitePagerAdapter) pager.getAdapter()).getRealCount());
        // Stops the slider's auto-cycle, so its timer does not keep posting page changes once the
        // test is over.
        slider.stopAutoCycle();
    }
}
