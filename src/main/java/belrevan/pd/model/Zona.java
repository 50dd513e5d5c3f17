/*
 * Pairs a zone's id and name, both fixed at construction; CabeceraTest checks both getters against
 * the server's zone list.
 */
package belrevan.pd.model;

import java.io.Serializable;

public class Zona implements Serializable {
    private Integer idZona;
    private String nombre;

    public Zona(Integer idZona, String nombre) {
        this.idZona = idZona;
        this.nombre = nombre;
    }

    public Integer getIdZona() {
        return idZona;
    }

    public String getNombre() {
        return nombre;
    }
}
