/*
 * Holds a currency's id, name and symbol, all set once in the constructor; only the id is exposed
 * through a getter.
 */
package belrevan.pd.model;

import java.io.Serializable;

public class Moneda implements Serializable {
    private Integer idMoneda;
    private String nombre;
    private String simbolo;

    public Moneda(Integer idMoneda, String nombre, String simbolo) {
        this.idMoneda = idMoneda;
        this.nombre = nombre;
        this.simbolo = simbolo;
    }

    public Integer getIdMoneda() {
        return idMoneda;
    }
}
