/*
 * Holds a municipality's id and name, which are fixed at construction, plus a usado flag that can
 * change afterwards.
 */
package belrevan.pd.model;

import java.io.Serializable;

public class Municipio implements Serializable {
    private Integer idMunicipio;
    private String nombre;
    /**
     * Defaults to false for a new object; since it is a Boolean, setUsado(null) would make
     * getUsado return null.
     */
    private Boolean usado = false;

    public Municipio(Integer idMunicipio, String nombre) {
        this.idMunicipio = idMunicipio;
        this.nombre = nombre;
    }

    public Integer getIdMunicipio() {
        return idMunicipio;
    }

    public String getNombre() {
        return nombre;
    }

    public Boolean getUsado() {
        return usado;
    }

    public void setUsado(Boolean usado) {
        this.usado = usado;
    }
}
