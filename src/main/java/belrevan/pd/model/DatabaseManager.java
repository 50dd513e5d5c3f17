/*
 * Combines a local SQLite file, which stores favourite ids in a one-column table, with a remote
 * JSON service reached through HTTPRequestManager.GET. Each obtener and buscar method sends one
 * blocking GET, parses the body as a JSON array or object and maps each element into model
 * objects. A malformed element throws and fails the whole call instead of being skipped. The
 * favourites methods open the file through the inherited helper, which creates the table on first
 * use. obtenerInmueblesFavorito joins both sources: it reads the stored ids and then fetches each
 * property from the server in turn.
 */
package belrevan.pd.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The framework calls onCreate the first time getReadableDatabase or getWritableDatabase opens
 * pd.sqlite, and onUpgrade only when DATABASE_VERSION exceeds the version stored in the file.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    // Atributos estaticos de la base de datos
    private static final int DATABASE_VERSION = 1;
    /**
     * Name of the database file under the app's databases directory; changing it makes the helper
     * start a new, empty file, so previously saved favourites are no longer seen.
     */
    private static final String DATABASE_NAME = "pd.sqlite";
    /**
     * Table and column names are shared by onCreate and the three favourites methods; onCreate
     * runs only once per file, so renaming either without raising DATABASE_VERSION leaves existing
     * files with the old table.
     */
    private static final String TABLE_INMUEBLEFAVORITO = "InmuebleFavorito";
    private static final String INMUEBLEFAVORITO_KEY_IDINMUEBLE = "IdInmueble";

    // Atributos privados
    private Context mContext;

    // Constructor
    public DatabaseManager(Context context) {
        // Passes a null CursorFactory so default cursors are used; the file is only opened later,
        // by the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Método heredado del SQLiteOpenHelper
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The single INTEGER column has no primary key or UNIQUE constraint, so nothing stops one
        // id from being stored twice.
        String CREATE_INMUEBLEFAVORITO_TABLE = "CREATE TABLE " + TABLE_INMUEBLEFAVORITO + "("
                + INMUEBLEFAVORITO_KEY_IDINMUEBLE + " INTEGER "
                + ")";

        db.execSQL(CREATE_INMUEBLEFAVORITO_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    private class DatabaseManagerAsync extends AsyncTask<Double, Integer, Boolean> {
        DatabaseManager dbManager;

        @Override
        protected Boolean doInBackground(Double... version){
            Boolean resultado = false;

            return resultado;
        }

        public void setDatabaseManager(DatabaseManager dbManager) {
            this.dbManager = dbManager;
        }

        protected void onPostExecute(String response){ }

        @Override
        protected void onProgressUpdate(Integer... param){

        }
    }

    // Metodos privados y publicos
    public void actualizarBaseDeDatos(){

    }

    public Double obtenerVersionLocalDatos() throws Exception {
        return 0.0;
    }
    public void actualizarVersionEnRegistroLocal() throws Exception {

    }
    public void iniciarActualizacion(Double version){

    }

    /**
     * Fetches asesor/index.json and maps each array element to an Asesor; an empty array gives an
     * empty list.
     */
    public List<Asesor> obtenerAsesores() throws Exception {
        List<Asesor> listAsesor = new ArrayList<Asesor>();
        String response = HTTPRequestManager.GET("asesor/index.json");
        // A body that is not a JSON array, such as an error page, makes this constructor throw
        // JSONException, which propagates to the caller.
        JSONArray asesores = new JSONArray(response);
        // Analisis de respuesta del servidor
        if(asesores != null){
            for(int i = 0; i < asesores.length(); i++){
                // Elemento
                JSONObject asesor = asesores.getJSONObject(i);
                // id and nombre are required: getInt and getString throw JSONException when the
                // key is absent, failing the whole list rather than skipping this element.
                Integer id = asesor.getInt("id");
                String nombre = asesor.getString("nombre");

                String telefono = null;
                // isNull is true both for a missing key and for an explicit JSON null, so telefono
                // stays null in either case; the celular value fills the Asesor's phone argument.
                if(!asesor.isNull("celular")){
                    telefono = asesor.getString("celular");
                }

                // optString with a null fallback gives null only when the key is absent.
                String email = asesor.optString("email", null);

                String urlFoto = null;
                // Guarded by isNull like celular, so urlFoto is null when missing or JSON null.
                if(!asesor.isNull("urlFoto")) {
                    urlFoto = asesor.optString("urlFoto", null);
                }

                // Constructor argument order is id, nombre, phone, urlFoto, email; buscarInmuebles
                // and obtenerInmueblesFavorito build their Asesor in the same order.
                Asesor asesorEntidad = new Asesor(id, nombre, telefono, urlFoto, email);
                listAsesor.add(asesorEntidad);
            }
        } else {
            throw new Exception("El servicio no regresó la información esperada - obtenerAsesores.");
        }

        return listAsesor;
    }

    /**
     * Maps each element of estado/index.json to an Estado from its required idEstado and nombre;
     * an empty array yields an empty list, not an exception.
     */
    public List<Estado> obtenerEstados() throws Exception {
        List<Estado> listEstados = new ArrayList<Estado>();
        String response = HTTPRequestManager.GET("estado/index.json");
        JSONArray estados = new JSONArray(response);
        // Analisis de respuesta del servidor
        if(estados != null){
            for(int i = 0; i < estados.length(); i++){
                // Elemento
                JSONObject estado = estados.getJSONObject(i);
                Integer id = estado.getInt("idEstado");
                String nombre = estado.getString("nombre");

                Estado estadoEntidad = new Estado(id, nombre);
                listEstados.add(estadoEntidad);
            }
        } else {
            throw new Exception("El servicio no regresó la información esperada - obtenerEstados.");
        }

        return listEstados;
    }

    /**
     * Every argument is dereferenced with toString, so a null one throws NullPointerException
     * before any request is sent.
     */
    public List<Municipio> obtenerMunicipios(Integer idEstado, Integer idCategoriaInmueble, Integer idTipoInmueble, Integer idOperacionInmueble) throws Exception {
        List<Municipio> listMunicipio = new ArrayList<Municipio>();
        // For idEstado 9, category 1, type 3 and operation 2 this builds
        // municipio/index.json?idEstado=9&idCategoria=1&idTipoInmueble=3&idOperacionInmueble=2;
        // the category key here is idCategoria, not idCategoriaInmueble as in the other services.
        String url = "municipio/index.json?idEstado=" + idEstado.toString() + "&idCategoria=" + idCategoriaInmueble.toString() + "&idTipoInmueble=" + idTipoInmueble.toString() + "&idOperacionInmueble="+idOperacionInmueble.toString();
        String response = HTTPRequestManager.GET(url);
        JSONArray municipios = new JSONArray(response);
        // Analisis de respuesta del servidor
        if(municipios != null){
            for(int i = 0; i < municipios.length(); i++){
                // Elemento
                JSONObject municipio = municipios.getJSONObject(i);
                Integer id = municipio.getInt("idMunicipio");
                String nombre = municipio.getString("nombre");
                // usado is required in every element, since getBoolean throws when it is absent;
                // it is applied through the setter because the Municipio constructor used here
                // takes only id and nombre.
                Boolean usado = municipio.getBoolean("usado");

                Municipio municipioEntidad = new Municipio(id, nombre);
                municipioEntidad.setUsado(usado);
                listMunicipio.add(municipioEntidad);
            }
        } else {
            throw new Exception("El servicio no regresó la información esperada - obtenerMunicipios.");
        }

        return listMunicipio;
    }

    /**
     * Same array-to-list mapping over operacionInmueble/index.json, reading idOperacionInmueble
     * and nombre from each element.
     */
    public List<OperacionInmueble> obtenerOperacionesInmueble() throws Exception {
        List<OperacionInmueble> listOperaciones = new ArrayList<OperacionInmueble>();
        String response = HTTPRequestManager.GET("operacionInmueble/index.json");
        JSONArray operaciones = new JSONArray(response);
        // Analisis de respuesta del servidor
        if(operaciones != null){
            for(int i = 0; i < operaciones.length(); i++){
                // Elemento
                JSONObject operacion = operaciones.getJSONObject(i);
                Integer id = operacion.getInt("idOperacionInmueble");
                String nombre = operacion.getString("nombre");

                OperacionInmueble operacionEntidad = new OperacionInmueble(id, nombre);
                listOperaciones.add(operacionEntidad);
            }
        } else {
            throw new Exception("El servicio no regresó la información esperada - obtenerOperacions.");
        }

        return listOperaciones;
    }

    /**
     * Same mapping over categoriaInmueble/index.json, producing CategoriaInmueble objects from
     * idCategoriaInmueble and nombre.
     */
    public List<CategoriaInmueble> obtenerCategoriasInmueble() throws Exception {
        List<CategoriaInmueble> listCategorias = new ArrayList<CategoriaInmueble>();
        String response = HTTPRequestManager.GET("categoriaInmueble/index.json");
        JSONArray categorias = new JSONArray(response);
        // Analisis de respuesta del servidor
        if(categorias != null){
            for(int i = 0; i < categorias.length(); i++){
                // Elemento
                JSONObject categoria = categorias.getJSONObject(i);
                Integer id = categoria.getInt("idCategoriaInmueble");
                String nombre = categoria.getString("nombre");

                CategoriaInmueble categoriaEntidad = new CategoriaInmueble(id, nombre);
                listCategorias.add(categoriaEntidad);
            }
        } else {
            throw new Exception("El servicio no regresó la información esperada - obtenerCategorias.");
        }

        return listCategorias;
    }

    /**
     * Same mapping over zona/index.json, reading idZona and nombre from each element.
     */
    public List<Zona> obtenerZonas() throws Exception {
        List<Zona> listZonas = new ArrayList<Zona>();
        String response = HTTPRequestManager.GET("zona/index.json");
        JSONArray zonas = new JSONArray(response);
        // Analisis de respuesta del servidor
        if(zonas != null){
            for(int i = 0; i < zonas.length(); i++){
                // Elemento
                JSONObject zona = zonas.getJSONObject(i);
                Integer id = zona.getInt("idZona");
                String nombre = zona.getString("nombre");

                Zona zonaEntidad = new Zona(id, nombre);
                listZonas.add(zonaEntidad);
            }
        } else {
            throw new Exception("El servicio no regresó la información esperada - obtenerZonas.");
        }

        return listZonas;
    }

    /**
     * A null idCategoriaInmueble throws NullPointerException before the request; for id 4 the
     * command is tipoInmueble/index.json?idCategoriaInmueble=4.
     */
    public List<TipoInmueble> obtenerTipoInmuebles(Integer idCategoriaInmueble) throws Exception {
        List<TipoInmueble> listTipoInmuebles = new ArrayList<TipoInmueble>();
        String response = HTTPRequestManager.GET("tipoInmueble/index.json?idCategoriaInmueble=" + idCategoriaInmueble.toString());
        JSONArray tipoInmuebles = new JSONArray(response);
        // Analisis de respuesta del servidor
        if(tipoInmuebles != null){
            for(int i = 0; i < tipoInmuebles.length(); i++){
                // Elemento
                JSONObject tipoInmueble = tipoInmuebles.getJSONObject(i);
                Integer id = tipoInmueble.getInt("idTipoInmueble");
                String nombre = tipoInmueble.getString("nombre");

                TipoInmueble tipoInmuebleEntidad = new TipoInmueble(id, nombre);
                listTipoInmuebles.add(tipoInmuebleEntidad);
            }
        } else {
            throw new Exception("El servicio no regresó la información esperada - obtenerTipoInmuebles.");
        }

        return listTipoInmuebles;
    }

    /**
     * Fetches buscarinmueble/resultados2.json with one of two query strings and turns every result
     * object, with its nested id_moneda, caracteristicas, imagenes and id_usuario, into an
     * Inmueble. verTodos is unboxed by the if, so passing null throws NullPointerException.
     */
    public List<Inmueble> buscarInmuebles(String ciudad, int idOperacionInmueble, int idCategoriaInmueble, int idTipoInmueble, int idEstado, Integer precioMin, Integer precioMax, Integer idZona, Integer idMoneda, Integer legacyid, Boolean verTodos) throws Exception {
        List<Inmueble> listaInmuebles = new ArrayList<Inmueble>();

        String url = null;
        // With verTodos true only the category filter is sent; ciudad, the prices, legacyid and
        // the type, operation, state and currency ids are not used.
        if(verTodos){
            url = "buscarinmueble/resultados2.json?id_categoria_inmueble=" + idCategoriaInmueble;
        } else {
            // ciudad is URL-encoded as UTF-8, so "San Pedro" is sent as San+Pedro, and a null
            // ciudad throws; the Integer prices and currency are concatenated as they are, so a
            // null one is sent as the text null.
            url = "buscarinmueble/resultados2.json?id_tipo_inmueble=" + idTipoInmueble + "&id_operacion_inmueble=" + idOperacionInmueble + "&id_categoria_inmueble=" + idCategoriaInmueble + "&ciudad=" + URLEncoder.encode(ciudad, "utf-8")+ "&preciomin=" + precioMin + "&preciomax=" + precioMax + "&id_estado=" + idEstado + "&id_moneda=" + idMoneda;
            // legacyid is optional and appended only when non-null, for example &legacyid=1234.
            if(legacyid != null){
                url += "&legacyid=" + legacyid;
            }
        }

        String response = HTTPRequestManager.GET(url);
        JSONArray resultados = new JSONArray(response);

        // Analisis de respuesta del servidor
        if(resultados != null){
            for(int i = 0; i < resultados.length(); i++){
                // New lists for each result, so caracteristicas and imagenes never carry over from
                // one property to the next.
                List<Caracteristica> listaCaracteristicas = new ArrayList<Caracteristica>();
                List<Imagen> listaImagenes = new ArrayList<Imagen>();

                // Elemento
                JSONObject data = resultados.getJSONObject(i);
                // id_moneda and id_usuario are nested objects; getJSONObject throws when either is
                // missing, which aborts the whole search instead of skipping the one result.
                JSONObject moneda = data.getJSONObject("id_moneda");
                JSONArray caracteristicas = null;
                if(!data.isNull("caracteristicas")){
                    caracteristicas = data.getJSONArray("caracteristicas");
                }

                JSONArray imagenes = null;
                if(!data.isNull("imagenes")){
                    imagenes = data.getJSONArray("imagenes");
                }

                // descripcion is optional and passed on as null when missing or JSON null.
                String descripcion = null;
                if(!data.isNull("descripcion")) {
                    descripcion = data.getString("descripcion");
                }

                // When caracteristicas is absent or JSON null the property still receives an empty
                // list, never null; the same holds for imagenes.
                if(caracteristicas != null) {
                    for(int index2 = 0; index2 < caracteristicas.length(); index2++){

                        JSONObject jsonCaracteristica = caracteristicas.getJSONObject(index2);

                        Caracteristica caracteristica = new Caracteristica(jsonCaracteristica.getInt("idCaracteristica"), jsonCaracteristica.getString("nombre"));
                        listaCaracteristicas.add(caracteristica);
                    }
                }

                if(imagenes != null) {
                    for(int index2 = 0; index2 < imagenes.length(); index2++){
                        JSONObject jsonImagen = imagenes.getJSONObject(index2);

                        // Every image must have idImagen, descripcion and url, otherwise getInt or
                        // getString throws and no results are returned at all.
                        Imagen imagen = new Imagen(jsonImagen.getInt("idImagen"), jsonImagen.getString("descripcion"), jsonImagen.getString("url"));
                        listaImagenes.add(imagen);
                    }
                }

                JSONObject asesor = data.getJSONObject("id_usuario");

                String celular = null;
                if(!asesor.isNull("celular")){
                    celular = asesor.getString("celular");
                }

                // These values are boxed and stay null when the field is missing or JSON null, so
                // null means not given and is distinct from 0.
                Double metrosconstruccion = null;
                Double metrosterreno = null;
                Double metrosjardin = null;
                Double metrosterraza = null;
                Integer mediobanos = null;
                Integer plantas = null;
                Integer recamaras = null;
                Integer espacioautos = null;
                Integer banos = null;
                if(!data.isNull("metrosconstruccion")){
                    metrosconstruccion = data.getDouble("metrosconstruccion");
                }
                if(!data.isNull("metrosterreno")){
                    metrosterreno = data.getDouble("metrosterreno");
                }
                if(!data.isNull("metrosjardin")){
                    metrosjardin = data.getDouble("metrosjardin");
                }
                if(!data.isNull("metrosterraza")){
                    metrosterraza = data.getDouble("metrosterraza");
                }
                if(!data.isNull("mediobanos")){
                    mediobanos = data.getInt("mediobanos");
                }
                if(!data.isNull("plantas")){
                    plantas = data.getInt("plantas");
                }
                if(!data.isNull("recamaras")){
                    recamaras = data.getInt("recamaras");
                }
                if(!data.isNull("espacioautos")){
                    espacioautos = data.getInt("espacioautos");
                }
                if(!data.isNull("banos")){
                    banos = data.getInt("banos");
                }

                // idInmueble, legacyid, nombreid, calle, numero and precio are required. The
                // Asesor gets the fixed id 1 rather than an id from id_usuario, and unlike
                // obtenerAsesores its urlFoto and email are read with getString, so both keys must
                // be present.
                Inmueble inmueble = new Inmueble(data.getInt("idInmueble"),
                        data.getInt("legacyid"),
                        data.getString("nombreid"),
                        data.getString("calle"),
                        data.getString("numero"),
                        new Moneda(moneda.getInt("idMoneda"), moneda.getString("nombre"), moneda.getString("simbolo")),
                        recamaras,
                        plantas,
                        data.getDouble("precio"),
                        metrosconstruccion,
                        metrosterreno,
                        metrosjardin,
                        metrosterraza,
                        espacioautos,
                        banos,
                        mediobanos,
                        descripcion,
                        listaCaracteristicas,
                        listaImagenes,
                        new Asesor(1,
                                asesor.getString("nombre"),
                                celular,
                                asesor.getString("urlFoto"),
                                asesor.getString("email")));

                listaInmuebles.add(inmueble);
            }
        } else {
            throw new Exception("El servicio no regresó la información esperada - buscarInmuebles.");
        }

        return listaInmuebles;
    }

    // Validaciones
    public Boolean existeRangoPrecio(PrecioRango precioRango, CategoriaInmueble categoria, TipoInmueble tipoInmueble, OperacionInmueble operacionInmueble, Municipio municipio) throws Exception {
        // toString is called on every argument's ids and prices, so none may be null. For category
        // 1, type 3, operation 2, municipio 19, MonedaEnum.PesoMexicano and range id 7, the query
        // ends with idMunicipio=19, the two prices, then idMoneda=1&idTransaccion=7.
        String url = "buscarinmueble/existenrangoprecio.json?idCategoriaInmueble=" + categoria.getIdCategoriaInmueble().toString() + "&idTipoInmueble=" + tipoInmueble.getIdTipoInmueble().toString() + "&idOperacionInmueble=" + operacionInmueble.getIdOperacionInmueble().toString() + "&idMunicipio=" + municipio.getIdMunicipio().toString() + "&preciomin=" + precioRango.getPrecioMinimo().toString() + "&preciomax=" + precioRango.getPrecioMaximo().toString() + "&";
        // Enum constants are compared by identity; any other currency, or a null one, adds no
        // idMoneda, and the ampersand already appended keeps the query well formed.
        if(precioRango.getIdMoneda() == MonedaEnum.PesoMexicano){
            url += "idMoneda=1&";
        } else if (precioRango.getIdMoneda() == MonedaEnum.DolarAmericano){
            url += "idMoneda=2&";
        }

        url += "idTransaccion=" + precioRango.getIdPrecioRango().toString();

        String response = HTTPRequestManager.GET(url);
        // The body must be a JSON object with a boolean resultado; anything else throws
        // JSONException to the caller.
        JSONObject jsonRespuesta = new JSONObject(response);
        // Analisis de respuesta del servidor
        return jsonRespuesta != null ? jsonRespuesta.getBoolean("resultado") : false;
    }

    // Favoritos
    public void actualizarInmuebleFavorito(Integer idInmueble, Boolean favorito) throws Exception {
        // getWritableDatabase creates pd.sqlite and its table through onCreate on first use.
        SQLiteDatabase db = this.getWritableDatabase();

        // favorito is unboxed, so null throws. true inserts a row even when the id is already
        // stored, so two calls leave two rows; false deletes every row with that id, including
        // such copies.
        if(favorito){
            ContentValues valuesSQL = new ContentValues();
            valuesSQL.put(INMUEBLEFAVORITO_KEY_IDINMUEBLE, idInmueble);
            db.insert(TABLE_INMUEBLEFAVORITO, null, valuesSQL);
        } else {
            // The id is bound as text; the column's INTEGER affinity makes SQLite compare "42"
            // equal to a stored 42.
            db.delete(TABLE_INMUEBLEFAVORITO, INMUEBLEFAVORITO_KEY_IDINMUEBLE + " = ?", new String[] {idInmueble.toString()});
        }
    }

    public Boolean esInmuebleFavorito(Integer idInmueble) throws Exception {
        Boolean esFavorito = false;
        SQLiteDatabase database = this.getReadableDatabase();
        // Selects only rows whose IdInmueble matches, and a null idInmueble throws at toString
        // before the query; moveToFirst below is false on an empty cursor, leaving esFavorito
        // false.
        Cursor cursor = database.query(TABLE_INMUEBLEFAVORITO, new String[] {INMUEBLEFAVORITO_KEY_IDINMUEBLE}, INMUEBLEFAVORITO_KEY_IDINMUEBLE + "=?", new String[] {idInmueble.toString()}, null, null, null, null);

        if (cursor != null) {
            // Obtener el primer renglon, si existe
            if(cursor.moveToFirst()){
                esFavorito = true;
            }
            cursor.close();
        } else {
            throw new Exception("esInmuebleFavorito - Error al consultar base de datos.");
        }
        return esFavorito;
    }

    /**
     * Reads every stored id, then issues one blocking GET per row in cursor order, so three
     * favourites mean three sequential requests and a duplicated id yields the same property
     * twice.
     */
    public List<Inmueble> obtenerInmueblesFavorito() throws Exception {
        List<Inmueble> listaInmuebles = new ArrayList<Inmueble>();
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query(TABLE_INMUEBLEFAVORITO, new String[] {INMUEBLEFAVORITO_KEY_IDINMUEBLE}, null, null, null, null, null, null);

        if (cursor != null) {
            // Recorrer cada renglon y consultar el inmueble en el servidor
            while(cursor.moveToNext()) {
                // The loop's moveToNext on a fresh cursor starts at the first row; column 0 is
                // IdInmueble, the only column selected.
                int idInmueble = cursor.getInt(0);

                // For id 42 the command is buscarinmueble/showjs/42. Any request or parse failure
                // throws out of the loop, so one unavailable property stops the whole list from
                // being returned.
                String response = HTTPRequestManager.GET("buscarinmueble/showjs/" + idInmueble);
                JSONObject data = new JSONObject(response);
                // Elemento
                if (data != null) {
                    List<Caracteristica> listaCaracteristicas = new ArrayList<Caracteristica>();
                    List<Imagen> listaImagenes = new ArrayList<Imagen>();

                    // From here parsing mirrors buscarInmuebles for a single object: the same
                    // required and optional fields, empty lists for absent caracteristicas or
                    // imagenes, and the fixed Asesor id 1.
                    JSONObject moneda = data.getJSONObject("id_moneda");

                    JSONArray caracteristicas = null;
                    if (!data.isNull("caracteristicas")) {
                        caracteristicas = data.getJSONArray("caracteristicas");
                    }

                    JSONArray imagenes = null;
                    if (!data.isNull("imagenes")) {
                        imagenes = data.getJSONArray("imagenes");
                    }

                    String descripcion = null;
                    if (!data.isNull("descripcion")) {
                        descripcion = data.getString("descripcion");
                    }

                    if (caracteristicas != null) {
                        for (int index2 = 0; index2 < caracteristicas.length(); index2++) {
                            JSONObject jsonCaracteristica = caracteristicas.getJSONObject(index2);

                            Caracteristica caracteristica = new Caracteristica(jsonCaracteristica.getInt("idCaracteristica"), jsonCaracteristica.getString("nombre"));
                            listaCaracteristicas.add(caracteristica);
                        }
                    }

                    if (imagenes != null) {
                        for (int index2 = 0; index2 < imagenes.length(); index2++) {
                            JSONObject jsonImagen = imagenes.getJSONObject(index2);

                            Imagen imagen = new Imagen(jsonImagen.getInt("idImagen"), jsonImagen.getString("descripcion"), jsonImagen.getString("url"));
                            listaImagenes.add(imagen);
                        }
                    }

                    Double metrosconstruccion = null;
                    Double metrosterreno = null;
                    Double metrosjardin = null;
                    Double metrosterraza = null;
                    Integer mediobanos = null;
                    Integer plantas = null;
                    Integer recamaras = null;
                    Integer espacioautos = null;
                    Integer banos = null;

                    if (!data.isNull("metrosconstruccion")) {
                        metrosconstruccion = data.getDouble("metrosconstruccion");
                    }
                    if (!data.isNull("metrosterreno")) {
                        metrosterreno = data.getDouble("metrosterreno");
                    }
                    if (!data.isNull("metrosjardin")) {
                        metrosjardin = data.getDouble("metrosjardin");
                    }
                    if (!data.isNull("metrosterraza")) {
                        metrosterraza = data.getDouble("metrosterraza");
                    }
                    if (!data.isNull("mediobanos")) {
                        mediobanos = data.getInt("mediobanos");
                    }
                    if (!data.isNull("plantas")) {
                        plantas = data.getInt("plantas");
                    }
                    if (!data.isNull("recamaras")) {
                        recamaras = data.getInt("recamaras");
                    }
                    if (!data.isNull("espacioautos")) {
                        espacioautos = data.getInt("espacioautos");
                    }
                    if (!data.isNull("banos")) {
                        banos = data.getInt("banos");
                    }

                    JSONObject asesor = data.getJSONObject("id_usuario");

                    String celular = null;
                    if (!asesor.isNull("celular")) {
                        celular = asesor.getString("celular");
                    }

                    Inmueble inmueble = new Inmueble(data.getInt("idInmueble"),
                            data.getInt("legacyid"),
                            data.getString("nombreid"),
                            data.getString("calle"),
                            data.getString("numero"),
                            new Moneda(moneda.getInt("idMoneda"), moneda.getString("nombre"), moneda.getString("simbolo")),
                            recamaras,
                            plantas,
                            data.getDouble("precio"),
                            metrosconstruccion,
                            metrosterreno,
                            metrosjardin,
                            metrosterraza,
                            espacioautos,
                            banos,
                            mediobanos,
                            descripcion,
                            listaCaracteristicas,
                            listaImagenes,
                            new Asesor(1,
                                    asesor.getString("nombre"),
                                    celular,
                                    asesor.getString("urlFoto"),
                                    asesor.getString("email")));

                    listaInmuebles.add(inmueble);
                }
            }

            // Closed only after every id has been fetched, so the cursor stays open across all the
            // network requests.
            cursor.close();
        } else {
            throw new Exception("obtenerInmueblesFavorito - Error al consultar base de datos.");
        }

        return listaInmuebles;
    }
}
