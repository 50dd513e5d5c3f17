/*
 * Base class shared by the app's screens. setTitulo fills a common header found by id: the title
 * text, an optional filler weight, and back and home buttons. The home button finishes the screen
 * with result code 1000. Any screen whose header has a home button also finishes with 1000 when a
 * child returns that code, so the stack keeps closing until it reaches a screen without one.
 */
package belrevan.pd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    ImageView mImageViewHome = null;

    /**
     * Call after setContentView. txtTitulo is looked up without a null check, so a layout without
     * it throws here.
     */
    protected void setTitulo(String titulo, int resIdImagen, float filler) {
        TextView tx = (TextView) findViewById(R.id.txtTitulo);
        tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);

        int maxCaracteres = 28;

        // Titles are cut to 28 characters and then upper-cased; for example, a 35-character name
        // shows only its first 28.
        if (titulo.length() > maxCaracteres) {
            titulo = titulo.substring(0, maxCaracteres);
        }
        titulo = titulo.toUpperCase();
        tx.setText(titulo);

        LinearLayout lnrFiller = (LinearLayout) findViewById(R.id.lnrFiller);
        if (lnrFiller != null) {
            // The filler gets WRAP_CONTENT size and the given weight, so the value passed in
            // (0.2f, 0.35f) decides its share of the header's spare width.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, filler);
            lnrFiller.setLayoutParams(param);
        }

        ImageView imgBack = (ImageView)findViewById(R.id.imgBack);
        if (imgBack != null) {
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        mImageViewHome = (ImageView) findViewById(R.id.imgHome);
        if (mImageViewHome != null) {
            mImageViewHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(1000);
                    finish();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only screens whose header has a home button pass code 1000 on; requestCode is not
        // checked.
        if (mImageViewHome != null) {
            if (resultCode == 1000) {
                setResult(1000);
                finish();
            }
        }
    }


    protected void setTitulo(String titulo, float filler) {
        setTitulo(titulo, -1, filler);
    }

    public void btnCerrarClick(View view) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
