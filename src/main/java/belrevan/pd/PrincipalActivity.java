/*
 * Drives the home screen: an image slider, a side menu that slides in from the left, and entries
 * that open other screens. After the first layout pass, inicializarUI adds seven slides, attaches
 * swipe and tap handlers, and sizes the menu to 70% of the screen width, parking it fully off
 * screen to the left. mostrarMenu and ocultarMenu animate translationX between 0 and minus the
 * menu width. onBackPressed reads that offset to choose between hiding the menu and leaving.
 */
package belrevan.pd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import belrevan.pd.ui.SwipeTouchListener;

import java.util.HashMap;

public class PrincipalActivity extends BaseActivity {

    /**
     * Guards inicializarUI so slides and listeners are added only once, although global layout
     * events keep firing.
     */
    Boolean mUIInicialazada = Boolean.FALSE;
    /**
     * Both stay 0 until inicializarUI runs; until then ocultarMenu's target of mWidthMenu * -1 is
     * 0, the same as the open position.
     */
    Integer mWidthScreen = 0;
    Integer mWidthMenu = 0;

    LinearLayout lnrMenu = null;
    LinearLayout lnrCiudades = null;
    LinearLayout lnrQuienesSomos = null;
    LinearLayout lnrAsesores = null;
    LinearLayout lnrContacto = null;
    LinearLayout lnrFavoritos = null;
    ImageView imgLogo;
    TextView txtTituloProper;
    TextView txtTituloTelefono;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);

        // Looked up once, so the listeners, the animations and onBackPressed all share these
        // references.
        lnrMenu = (LinearLayout)findViewById(R.id.lnrMenu);
        lnrCiudades = (LinearLayout)findViewById(R.id.lnrCiudades);
        lnrQuienesSomos = (LinearLayout)findViewById(R.id.lnrQuienesSomos);
        lnrAsesores = (LinearLayout)findViewById(R.id.lnrAsesores);
        lnrContacto = (LinearLayout)findViewById(R.id.lnrContacto);
        lnrFavoritos = (LinearLayout)findViewById(R.id.lnrFavoritos);
        imgLogo = (ImageView)findViewById(R.id.imgLogo);
        txtTituloProper = (TextView)findViewById(R.id.txtTituloProper);
        txtTituloTelefono = (TextView)findViewById(R.id.txtTituloTelefono);

        final RelativeLayout layout = (RelativeLayout)findViewById(R.id.lnrPrincipal);

        ViewTreeObserver vto = layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(!mUIInicialazada) {
                    inicializarUI(layout.getWidth(), layout.getHeight());
                    mUIInicialazada = Boolean.TRUE;
                }
            }
        });
    }

    private void inicializarUI(int widthScreen,int heightScreen) {

        mWidthScreen = widthScreen;

        SliderLayout imgSlider = (SliderLayout)findViewById(R.id.imgSlider);

        // Each slide fetches its drawable by key, so the slides appear in the order of the
        // addSlider calls, not the HashMap's iteration order.
        HashMap<String,Integer> file_maps = new HashMap<String, Integer>();
        file_maps.put("img_slider1", R.drawable.img_slider1);
        file_maps.put("img_slider2", R.drawable.img_slider2);
        file_maps.put("img_slider3", R.drawable.img_slider3);
        file_maps.put("img_slider4", R.drawable.img_slider4);
        file_maps.put("img_slider5", R.drawable.img_slider5);
        file_maps.put("img_slider6", R.drawable.img_slider6);
        file_maps.put("img_slider7", R.drawable.img_slider7);

        DefaultSliderView defaultSliderView = new DefaultSliderView(this);
        defaultSliderView
                .image(file_maps.get("img_slider1"))
                .setScaleType(BaseSliderView.ScaleType.CenterCrop);
        imgSlider.addSlider(defaultSliderView);

        DefaultSliderView defaultSliderView1 = new DefaultSliderView(this);
        defaultSliderView1
                .image(file_maps.get("img_slider2"))
                .setScaleType(BaseSliderView.ScaleType.CenterCrop);
        imgSlider.addSlider(defaultSliderView1);

        DefaultSliderView defaultSliderView2 = new DefaultSliderView(this);
        defaultSliderView2
                .image(file_maps.get("img_slider3"))
                .setScaleType(BaseSliderView.ScaleType.CenterCrop);
        imgSlider.addSlider(defaultSliderView2);

        DefaultSliderView defaultSliderView3 = new DefaultSliderView(this);
        defaultSliderView3
                .image(file_maps.get("img_slider4"))
                .setScaleType(BaseSliderView.ScaleType.CenterCrop);
        imgSlider.addSlider(defaultSliderView3);

        DefaultSliderView defaultSliderView4 = new DefaultSliderView(this);
        defaultSliderView4
                .image(file_maps.get("img_slider5"))
                .setScaleType(BaseSliderView.ScaleType.CenterCrop);
        imgSlider.addSlider(defaultSliderView4);

        DefaultSliderView defaultSliderView5 = new DefaultSliderView(this);
        defaultSliderView5
                .image(file_maps.get("img_slider6"))
                .setScaleType(BaseSliderView.ScaleType.CenterCrop);
        imgSlider.addSlider(defaultSliderView5);

        DefaultSliderView defaultSliderView6 = new DefaultSliderView(this);
        defaultSliderView6
                .image(file_maps.get("img_slider7"))
                .setScaleType(BaseSliderView.ScaleType.CenterCrop);
        imgSlider.addSlider(defaultSliderView6);

        // Sets 5000 ms between automatic slide changes.
        imgSlider.setDuration(5000);

        imgLogo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ocultarMenu();
            }
        });

        // Every menu row gets a SwipeTouchListener. A left swipe on any row hides the menu, a tap
        // on the menu background shows it, and a tap on an entry calls that entry's click method
        // with a null View, which none of them reads.
        lnrMenu.setOnTouchListener(new SwipeTouchListener(this)
        {
            public void onSwipeLeft() {
                ocultarMenu();
            }

            public void onClick() {
                mostrarMenu();
            }
        });

        lnrCiudades.setOnTouchListener(new SwipeTouchListener(this)
        {
            public void onSwipeLeft() {
                ocultarMenu();
            }

            public void onClick() {
                // Goes through abrirCiudades, which hides the menu before starting CiudadActivity;
                // the other entries start their screen and leave the menu where it is.
                lnrCiudadesClick(null);
            }
        });

        lnrQuienesSomos.setOnTouchListener(new SwipeTouchListener(this)
        {
            public void onSwipeLeft() {
                ocultarMenu();
            }

            public void onClick() {
                lnrQuienesSomosClick(null);
            }
        });

        lnrAsesores.setOnTouchListener(new SwipeTouchListener(this)
        {
            public void onSwipeLeft() {
                ocultarMenu();
            }

            public void onClick() {
                lnrAsesoresClick(null);
            }
        });

        lnrContacto.setOnTouchListener(new SwipeTouchListener(this)
        {
            public void onSwipeLeft() {
                ocultarMenu();
            }

            public void onClick() {
                lnrContactoClick(null);
            }
        });

        lnrFavoritos.setOnTouchListener(new SwipeTouchListener(this)
        {
            public void onSwipeLeft() {
                ocultarMenu();
            }

            public void onClick() {
                lnrFavoritosClick(null);
            }
        });

        // Example: a layout 1080 px wide gives (int)(1080 * 0.70) = 756 px, with the cast dropping
        // any fraction.
        mWidthMenu = (int) (mWidthScreen * 0.70);

        ViewGroup.LayoutParams params = lnrMenu.getLayoutParams();
        params.width = mWidthMenu;
        lnrMenu.setLayoutParams(params);

        // For that example the menu starts at translationX -756, so its right edge sits at the
        // left edge of the screen.
        lnrMenu.setTranslationX(mWidthMenu * -1);
    }

    /**
     * Public with a single View parameter, the signature that android:onClick handlers declared in
     * a layout require.
     */
    public void lnrCiudadesClick(View v)  {
        abrirCiudades();
    }

    public void lnrQuienesSomosClick(View v)  {
        Intent newAct = new Intent(this,NosotrosActivity.class);
        startActivity(newAct);
    }

    public void lnrAsesoresClick(View v)  {
        Intent newAct = new Intent(this,AsesorActivity.class);
        startActivity(newAct);
    }

    public void lnrContactoClick(View v)  {
        Intent newAct = new Intent(this,ContactoActivity.class);
        startActivity(newAct);
    }

    public void lnrFavoritosClick(View v)  {
        Intent newAct = new Intent(this,FavoritoInmuebleActivity.class);
        startActivity(newAct);
    }

    public void lnrPrincipalClick(View v)  {
        ocultarMenu();
    }

    public void menuClick(View v)  {
        mostrarMenu();
    }

    public void btnBuscarAction(View v){
        abrirCiudades();
    }

    private void abrirCiudades(){

        ocultarMenu();

        Intent newAct = new Intent(this,CiudadActivity.class);
        startActivity(newAct);
    }

    @Override
    public void onBackPressed() {
        // The menu is only translated, never set to GONE: back hides it while any of it is on
        // screen, and closes the screen once it is hidden.
        if (lnrMenu.getTranslationX() > mWidthMenu * -1) {
            ocultarMenu();
        } else {
            super.onBackPressed();
        }
    }

    public void mostrarMenu()
    {
        // Animates from wherever the menu currently is to 0 over 1000 ms; starting it
        // mid-animation replaces the running translation.
        lnrMenu.animate()
                .translationX(0).setDuration(1000)
                .setListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
    }

    public void ocultarMenu()
    {
        // Mirrors mostrarMenu with a target of minus the menu width, for example -756 on a 1080 px
        // layout. Each call also replaces the animator's listener, because a view's
        // ViewPropertyAnimator holds only one.
        lnrMenu.animate()
                .translationX(mWidthMenu * -1).setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
    }

}
