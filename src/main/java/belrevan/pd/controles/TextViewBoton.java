/*
 * A TextView that paints its text as usual and then hands the same canvas to customUI, which draws
 * nothing here.
 */
package belrevan.pd.controles;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewBoton extends TextView{
    private Context c;

    public TextViewBoton(Context context) {
        super(context);
        c = context;

    }

    public TextViewBoton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        c = context;
    }

    public TextViewBoton(Context context, AttributeSet attrs) {
        super(context, attrs);
        c = context;
    }

    public void customUI(Canvas canvas){

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after super.onDraw, so anything an override of customUI paints lands on top of the
        // text.
        customUI(canvas);
    }
}
