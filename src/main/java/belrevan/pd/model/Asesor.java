/*
 * Holds an advisor's id, name, phone, photo URL and email, all set once in the constructor, plus a
 * bitmap that can be set later through setBitmap.
 */
package belrevan.pd.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Asesor implements Serializable {
    /**
     * The id is stored and serialized, but no getter in this class exposes it.
     */
    private Integer id;
    private String nombre;
    private String telefono;
    private String urlFoto;
    private String email;
    /**
     * The downloaded photo, cached for the list; not serialized with the advisor.
     */
    private transient Bitmap bitmap;

    public Asesor(Integer id, String nombre, String telefono, String urlFoto, String email) {
        this.id = id;
        this.nombre = nombre;
        this.telefono = telefono;
        this.urlFoto = urlFoto;
        this.email = email;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getUrlFoto() {
        return urlFoto;
    }

    public String getEmail() {
        return email;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Until this is called, getBitmap returns null; because the field is transient, it is null
     * again after the advisor is deserialized.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
