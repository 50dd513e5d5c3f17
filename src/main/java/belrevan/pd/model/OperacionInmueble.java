/*
 * A Serializable pair of an Integer id and a String nombre. The constructor sets both through
 * their setters, and both can be replaced freely afterwards. Either may be null, since no check is
 * made.
 */
package belrevan.pd.model;

import java.io.Serializable;

public class OperacionInmueble implements Serializable {
    private Integer idOperacionInmueble;
    private String nombre;

    public OperacionInmueble(
            Integer idOperacionInmueble, String nombre) {
            setIdOperacionInmueble(idOperacionInmueble);
            setNombre(nombre);
    }

    public Integer getIdOperacionInmueble() {
        return idOperacionInmueble;
    }

    public void setIdOperacionInmueble(Integer idOperacionInmueble) {
        this.idOperacionInmueble = idOperacionInmueble;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

}
