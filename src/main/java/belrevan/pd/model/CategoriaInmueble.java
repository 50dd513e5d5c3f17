/*
 * Serializable holder of an id and a nombre; DatabaseManager fills one from each element of the
 * categoriaInmueble service and reads the id back in existeRangoPrecio.
 */
package belrevan.pd.model;

import java.io.Serializable;

public class CategoriaInmueble implements Serializable {
    private Integer idCategoriaInmueble;
    private String nombre;

    // Constructor
    public CategoriaInmueble(Integer idCategoriaInmueble, String nombre){
        // The constructor goes through the setters, so any logic added to them also applies at
        // construction.
        this.setIdCategoriaInmueble(idCategoriaInmueble);
        this.setNombre(nombre);
    }

    // Getters and Setters
    public Integer getIdCategoriaInmueble() {
        return idCategoriaInmueble;
    }

    public void setIdCategoriaInmueble(Integer idCategoriaInmueble) {
        this.idCategoriaInmueble = idCategoriaInmueble;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
