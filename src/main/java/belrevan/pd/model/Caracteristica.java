/*
 * Pairs a feature's id with its name; both are set in the constructor, and the class exposes no
 * getters.
 */
package belrevan.pd.model;

import java.io.Serializable;

public class Caracteristica implements Serializable {
    private Integer idCaracteristica;
    private String nombre;

    public Caracteristica(Integer idCaracteristica, String nombre) {
        this.idCaracteristica = idCaracteristica;
        this.nombre = nombre;
    }
}
