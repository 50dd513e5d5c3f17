/*
 * Holds one record as mutable fields, each reached through its own getter and setter pair, and
 * implements Serializable. The constructor takes every field except favorito and stores each one
 * through its setter, so any check later added to a setter also runs at construction. No method
 * reads another field or derives a value; the class only stores and returns what callers give it.
 */
package belrevan.pd.model;

import java.io.Serializable;
import java.util.List;

public class Inmueble implements Serializable {
    private Integer idInmueble;

    private String calle;
    private String numero;
    private Moneda moneda;
    private Integer recamaras;
    private Integer plantas;
    /**
     * This field is primitive, unlike the other numeric fields. It can never be null and reads 0.0
     * until set, while the boxed fields may hold null.
     */
    private double precio;
    private Double metrosConstruccion;
    private Double metrosTerreno;
    private Double metrosjardin;
    private Double metrosterraza;

    private Integer banos;
    private Integer espacioautos;
    private String descripcion;
    private Integer mediobanos;


    /**
     * Both lists are stored and returned by reference, with no copy. Changes a caller makes to a
     * list it passed in or got back therefore show up in this object. Either list may be null.
     */
    private List<Caracteristica> caracteristicas;
    private List<Imagen> imagenes;
    private String nombreid;
    private Asesor asesor;
    /**
     * This field is set only through the constructor or its setter. Nothing links it to
     * idInmueble, so the two may differ or either may be null.
     */
    private Integer legacyId;
    /**
     * This is the only field with an initial value. The constructor never sets it, so each new
     * instance reads false until setFavorito is called.
     */
    private Boolean favorito = false;


    /**
     * Parameter order differs from field order: legacyId comes second, nombreid third, and
     * espacioautos comes before banos. Because several Integer and Double parameters sit next to
     * each other, swapping two of them at a call site still compiles.
     */
    public Inmueble(Integer idInmueble,
                    Integer legacyId,
                    String nombreid,
                    String calle,
                    String numero,
                    Moneda moneda,
                    Integer recamaras,
                    Integer plantas,
                    double precio,
                    Double metrosConstruccion,
                    Double metrosTerreno,
                    Double metrosjardin,
                    Double metrosterraza,
                    Integer espacioautos,
                    Integer banos,
                    Integer mediobanos,
                    String descripcion,
                    List<Caracteristica> caracteristicas,
                    List<Imagen> imagenes,
                    Asesor asesor
    ) {
        // Assignments go through the setters rather than the fields. Their order has no effect,
        // since each setter touches only its own field.
        setIdInmueble(idInmueble);
        setCalle(calle);
        setNumero(numero);
        setMoneda(moneda);
        setRecamaras(recamaras);
        setPlantas(plantas);
        setPrecio(precio);
        setMetrosConstruccion(metrosConstruccion);
        setMetrosTerreno(metrosTerreno);
        setCaracteristicas(caracteristicas);
        setImagenes(imagenes);

        setMetrosjardin(metrosjardin);
        setMetrosterraza(metrosterraza);
        setEspacioautos(espacioautos);
        setBanos(banos);
        setDescripcion(descripcion);
        setMediobanos(mediobanos);
        setNombreid(nombreid);
        setAsesor(asesor);
        setLegacyId(legacyId);
    }

    public Integer getIdInmueble() {
        return idInmueble;
    }

    public void setIdInmueble(Integer idInmueble) {
        this.idInmueble = idInmueble;
    }

    public String getCalle() {
        return calle;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public Moneda getMoneda() {
        return moneda;
    }

    public void setMoneda(Moneda moneda) {
        this.moneda = moneda;
    }

    public Integer getRecamaras() {
        return recamaras;
    }

    public void setRecamaras(Integer recamaras) {
        this.recamaras = recamaras;
    }

    public Integer getPlantas() {
        return plantas;
    }

    public void setPlantas(Integer plantas) {
        this.plantas = plantas;
    }

    public double getPrecio() {
        return precio;
    }

    /**
     * Accepts any double, including negative, NaN or infinite values, because no range check is
     * applied.
     */
    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public Double getMetrosConstruccion() {
        return metrosConstruccion;
    }

    public void setMetrosConstruccion(Double metrosConstruccion) {
        this.metrosConstruccion = metrosConstruccion;
    }

    public Double getMetrosTerreno() {
        return metrosTerreno;
    }

    public void setMetrosTerreno(Double metrosTerreno) {
        this.metrosTerreno = metrosTerreno;
    }

    public List<Caracteristica> getCaracteristicas() {
        return caracteristicas;
    }

    public void setCaracteristicas(List<Caracteristica> caracteristicas) {
        this.caracteristicas = caracteristicas;
    }

    public List<Imagen> getImagenes() {
        return imagenes;
    }

    public void setImagenes(List<Imagen> imagenes) {
        this.imagenes = imagenes;
    }

    public Double getMetrosjardin() {
        return metrosjardin;
    }

    public void setMetrosjardin(Double metrosjardin) {
        this.metrosjardin = metrosjardin;
    }

    public Double getMetrosterraza() {
        return metrosterraza;
    }

    public void setMetrosterraza(Double metrosterraza) {
        this.metrosterraza = metrosterraza;
    }

    public Integer getBanos() {
        return banos;
    }

    public void setBanos(Integer banos) {
        this.banos = banos;
    }

    public Integer getEspacioautos() {
        return espacioautos;
    }

    public void setEspacioautos(Integer espacioautos) {
        this.espacioautos = espacioautos;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Integer getMediobanos() {
        return mediobanos;
    }

    public void setMediobanos(Integer mediobanos) {
        this.mediobanos = mediobanos;
    }

    public String getNombreid() {
        return nombreid;
    }

    public void setNombreid(String nombreid) {
        this.nombreid = nombreid;
    }

    public Asesor getAsesor() {
        return asesor;
    }

    public void setAsesor(Asesor asesor) {
        this.asesor = asesor;
    }

    public Integer getLegacyId() {
        return legacyId;
    }

    public void setLegacyId(Integer legacyId) {
        this.legacyId = legacyId;
    }

    /**
     * Returns the boxed value, which is null if setFavorito(null) was called. Unboxing it straight
     * into a boolean would then throw NullPointerException.
     */
    public Boolean getFavorito() {
        return favorito;
    }

    public void setFavorito(Boolean favorito) {
        this.favorito = favorito;
    }
}
