/*
 * Holds a picture's id, description and URL, fixed at construction, plus a bitmap that is filled
 * in later through setImagen.
 */
package belrevan.pd.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Imagen implements Serializable {
    private Integer idImagen;
    private String descripcion;
    private String url;
    /**
     * The downloaded picture, cached for the lists; not serialized with the property.
     */
    private transient Bitmap imagen;

    public Imagen(Integer idImagen, String descripcion, String url) {
        this.idImagen = idImagen;
        this.descripcion = descripcion;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getImagen() {
        return imagen;
    }

    /**
     * getImagen returns null until this is called, and again after deserialization, because the
     * field is transient.
     */
    public void setImagen(Bitmap imagen) {
        this.imagen = imagen;
    }
}
