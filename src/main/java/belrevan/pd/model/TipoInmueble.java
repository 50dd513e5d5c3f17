/*
 * Pairs a property type's id and name, both fixed at construction; the search screen passes the
 * chosen type on to the results screen as the tipoInmueble extra.
 */
package belrevan.pd.model;

import java.io.Serializable;

public class TipoInmueble implements Serializable {
    private Integer idTipoInmueble;
    private String nombre;

    public TipoInmueble(Integer idTipoInmueble, String nombre) {
        this.idTipoInmueble = idTipoInmueble;
        this.nombre = nombre;
    }

    public Integer getIdTipoInmueble() {
        return idTipoInmueble;
    }

    public String getNombre() {
        return nombre;
    }
}
