/*
 * Pairs a state's id with its name, both fixed at construction; being Serializable, it can travel
 * as an intent extra, as the search tests pass it.
 */
package belrevan.pd.model;

import java.io.Serializable;

public class Estado implements Serializable {
    private Integer idEstado;
    private String nombre;

    public Estado(Integer idEstado, String nombre) {
        this.idEstado = idEstado;
        this.nombre = nombre;
    }

    public Integer getIdEstado() {
        return idEstado;
    }

    public String getNombre() {
        return nombre;
    }
}
