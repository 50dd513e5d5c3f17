package belrevan.pd.model;

import java.io.Serializable;

/**
 * A price range of the search screen; a maximum of -1 leaves it open above. usado tells whether a
 * property lies in the range, as the server answers.
 */
public class PrecioRango implements Serializable {
    private Integer idPrecioRango;
    /**
     * Whole units, sent as preciomin and preciomax. For example, 1000000 to 5000000 shows as "1 -
     * 5 Millones (MX)".
     */
    private Integer precioMinimo;
    private Integer precioMaximo;
    /**
     * The range check sends this currency as the idMoneda number.
     */
    private MonedaEnum idMoneda;
    private String descripcion;
    /**
     * Rows that stay false are drawn in dark gray and ignore taps, as the search test shows.
     */
    private Boolean usado = false;

    public PrecioRango(Integer idPrecioRango, Integer precioMinimo, Integer precioMaximo, MonedaEnum idMoneda, String descripcion) {
        this.idPrecioRango = idPrecioRango;
        this.precioMinimo = precioMinimo;
        this.precioMaximo = precioMaximo;
        this.idMoneda = idMoneda;
        this.descripcion = descripcion;
    }

    public Integer getIdPrecioRango() {
        return idPrecioRango;
    }

    public Integer getPrecioMinimo() {
        return precioMinimo;
    }

    public Integer getPrecioMaximo() {
        return precioMaximo;
    }

    public MonedaEnum getIdMoneda() {
        return idMoneda;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public Boolean getUsado() {
        return usado;
    }

    public void setUsado(Boolean usado) {
        this.usado = usado;
    }
}
