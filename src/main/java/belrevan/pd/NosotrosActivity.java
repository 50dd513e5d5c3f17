/*
 * Shows a fixed information screen. Once the root layout has been measured, it sets the title bar,
 * styles two section headings with a rounded font and fills two body texts from inline HTML. The
 * global-layout listener can fire many times, so a flag limits this setup to the first pass.
 */
package belrevan.pd;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NosotrosActivity extends BaseActivity {

    /**
     * Becomes TRUE after the first layout pass, so inicializarUI runs once per activity instance
     * even though later layout passes call the listener again.
     */
    Boolean mUIInicialazada = Boolean.FALSE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nosotros);

        final RelativeLayout layout = (RelativeLayout)findViewById(R.id.lnrPrincipal);

        ViewTreeObserver vto = layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!mUIInicialazada) {
                    inicializarUI(layout.getWidth(), layout.getHeight());
                    mUIInicialazada = Boolean.TRUE;
                }
            }
        });
    }

    private void inicializarUI(int widthScreen,int heightScreen) {

        setTitulo("¿Quiénes Somos?",R.drawable.img_quienes_somos_naranja,0.1f);

        // Applied with COMPLEX_UNIT_DIP, so both headings are 15 density-independent pixels
        // whatever the screen density.
        int fontSize = 15;

        //Subtitulo
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Arial Rounded Bold.ttf");
        TextView txt = (TextView)findViewById(R.id.txtSeccionTitulo);
        txt.setTypeface(tf);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

        //Subtitulo
        TextView txt1 = (TextView)findViewById(R.id.txtSeccionTitulo2);
        txt1.setTypeface(tf);
        txt1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

        TextView txt2 = (TextView)findViewById(R.id.txtTexto1);
        // Html.fromHtml returns styled text in which the br tags become line breaks, so one
        // TextView can show both paragraphs.
        Spanned textSpanned = Html.fromHtml("<p style='text-align:justify;'>Casa Ejemplo es el primer equipo profesional en inversión inmobiliaria que busca ofrecer a los desarrolladores y al mercado, un servicio personalizado único en los procesos de comercialización de propiedades inmobiliarias.<br><br>Casa Ejemplo es una solución que no sólo cubre a detalle todas y cada una de las necesidades de sus clientes, pero que además los asesora integralmente en mejores prácticas y métodos para asegurar que se obtengan: la mejor oferta, el mejor producto, la mejor negociación y por ende, un Casa Ejemplo.</p>");
        txt2.setText(textSpanned);

        TextView txt3 = (TextView)findViewById(R.id.txtTexto2);
        // HTML parsing collapses the literal newlines into spaces, so only the br tags produce the
        // visible gap between paragraphs.
        textSpanned = Html.fromHtml("<p style='text-align:justify;'>Conocer, entender y valorar el tiempo, el dinero y el entusiasmo que los DESARROLLADORES, invierten en cada proyecto, es primordial para poder ofrecerles una oferta de servicios exclusivo y a la medida.<br><br>La fórmula para el éxito de Casa Ejemplo, está basada en brindar a nuestros clientes una solución integral que, a través de un equipo de trabajo multidisciplinario conformado por nuestro capital humano y por empresas especializadas en la comercialización de proyectos inmobiliarios, generen desde el análisis, las estrategias, y las herramientas profesionales ideales para cada desarrollo.\n\n<br><br>Parte muy importante de nuestra cultura de trabajo consiste en seleccionar minuciosamente los proyectos que comercializamos, poder ofrecer a nuestros clientes la seguridad económica, la integridad y el profesionalismo de nuestros desarrolladores velando siempre por su tranquilidad.</p>");
        txt3.setText(textSpanned);
    }
}
