// Stand-in for the agency's server (the app's HTTPRequestManager talks to it): Node.js, no
// packages. It answers the app's commands under /PD/web/app.php/ from datos.json, computing each
// answer from the data and the query, and serves the pictures of fotos/.
// Start: node stubs/servidor.js [port]   (127.0.0.1, port 8080 by default)
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');

const datos = JSON.parse(fs.readFileSync(path.join(__dirname, 'datos.json'), 'utf8'));
const MENSAJES = path.join(__dirname, 'mensajes.txt');
const PREFIJO = '/PD/web/app.php/';

// A query value as a number, or undefined when the query doesn't give it.
function numero(query, nombre) {
  return query.has(nombre) && query.get(nombre) !== '' ? Number(query.get(nombre)) : undefined;
}

function municipio(idMunicipio) {
  return datos.municipios.find(m => m.idMunicipio === idMunicipio);
}

function enRango(precio, minimo, maximo) {
  return (minimo === undefined || precio >= minimo) && (maximo === undefined || maximo === -1 || precio <= maximo);
}

// Properties matching every criterion given; an undefined criterion doesn't filter.
function filtrar(c) {
  return datos.inmuebles.filter(i =>
    (c.categoria === undefined || i.idCategoriaInmueble === c.categoria) &&
    (c.tipo === undefined || i.idTipoInmueble === c.tipo) &&
    (c.operacion === undefined || i.idOperacionInmueble === c.operacion) &&
    (c.municipio === undefined || i.idMunicipio === c.municipio) &&
    (c.ciudad === undefined || municipio(i.idMunicipio).nombre === c.ciudad) &&
    (c.estado === undefined || municipio(i.idMunicipio).idEstado === c.estado) &&
    (c.moneda === undefined || i.idMoneda === c.moneda) &&
    (c.legacyid === undefined || i.legacyid === c.legacyid) &&
    enRango(i.precio, c.preciomin, c.preciomax));
}

// A property as the app reads it, joined with its currency, advisor and characteristics.
function inmueble(i) {
  const asesor = datos.asesores.find(a => a.id === i.idAsesor);
  return {
    idInmueble: i.idInmueble, legacyid: i.legacyid, nombreid: i.nombreid, calle: i.calle, numero: i.numero,
    precio: i.precio, descripcion: i.descripcion,
    metrosconstruccion: i.metrosconstruccion, metrosterreno: i.metrosterreno,
    metrosjardin: i.metrosjardin, metrosterraza: i.metrosterraza,
    recamaras: i.recamaras, plantas: i.plantas, banos: i.banos, mediobanos: i.mediobanos,
    espacioautos: i.espacioautos,
    id_moneda: datos.monedas.find(m => m.idMoneda === i.idMoneda),
    id_usuario: {nombre: asesor.nombre, celular: asesor.celular, email: asesor.email, urlFoto: asesor.urlFoto},
    caracteristicas: datos.caracteristicas.filter(c => i.caracteristicas.includes(c.idCaracteristica)),
    imagenes: i.imagenes
  };
}

function responder(comando, query) {
  if (comando === 'estado/index.json') return datos.estados;
  if (comando === 'operacionInmueble/index.json') return datos.operaciones;
  if (comando === 'categoriaInmueble/index.json') return datos.categorias;
  if (comando === 'zona/index.json') return datos.zonas;
  if (comando === 'asesor/index.json') return datos.asesores;
  if (comando === 'tipoInmueble/index.json') {
    const categoria = numero(query, 'idCategoriaInmueble');
    return datos.tipos.filter(t => categoria === undefined || t.idCategoriaInmueble === categoria)
      .map(t => ({idTipoInmueble: t.idTipoInmueble, nombre: t.nombre}));
  }
  if (comando === 'municipio/index.json') {
    const estado = numero(query, 'idEstado');
    return datos.municipios.filter(m => estado === undefined || m.idEstado === estado)
      .map(m => ({
        idMunicipio: m.idMunicipio, nombre: m.nombre,
        usado: filtrar({
          municipio: m.idMunicipio, categoria: numero(query, 'idCategoria'),
          tipo: numero(query, 'idTipoInmueble'), operacion: numero(query, 'idOperacionInmueble')
        }).length > 0
      }));
  }
  if (comando === 'buscarinmueble/existenrangoprecio.json') {
    return {
      resultado: filtrar({
        categoria: numero(query, 'idCategoriaInmueble'), tipo: numero(query, 'idTipoInmueble'),
        operacion: numero(query, 'idOperacionInmueble'), municipio: numero(query, 'idMunicipio'),
        moneda: numero(query, 'idMoneda'), preciomin: numero(query, 'preciomin'), preciomax: numero(query, 'preciomax')
      }).length > 0
    };
  }
  if (comando === 'buscarinmueble/resultados2.json') {
    return filtrar({
      categoria: numero(query, 'id_categoria_inmueble'), tipo: numero(query, 'id_tipo_inmueble'),
      operacion: numero(query, 'id_operacion_inmueble'), ciudad: query.get('ciudad') || undefined,
      estado: numero(query, 'id_estado'), moneda: numero(query, 'id_moneda'), legacyid: numero(query, 'legacyid'),
      preciomin: numero(query, 'preciomin'), preciomax: numero(query, 'preciomax')
    }).map(inmueble);
  }
  const show = /^buscarinmueble\/showjs\/(\d+)$/.exec(comando);
  if (show) {
    const encontrado = datos.inmuebles.find(i => i.idInmueble === Number(show[1]));
    return encontrado ? inmueble(encontrado) : undefined;
  }
  if (comando === 'contactanos/enviarmovil') {
    const campos = ['nombre', 'mail', 'mensaje', 'telefono'].map(n => query.get(n) || '');
    // The app compares this answer by its exact text.
    if (!campos[0] || !campos[1] || !campos[2]) return '[{"resultado": "false"}]';
    fs.appendFileSync(MENSAJES, JSON.stringify({fecha: new Date().toISOString(), nombre: campos[0],
      mail: campos[1], mensaje: campos[2], telefono: campos[3]}) + '\n');
    return '[{"resultado": "true"}]';
  }
  return undefined;
}

const servidor = http.createServer((peticion, respuesta) => {
  const url = new URL(peticion.url, 'http://127.0.0.1');
  const ruta = decodeURIComponent(url.pathname);
  if (ruta.startsWith(PREFIJO)) {
    const cuerpo = responder(ruta.substring(PREFIJO.length), url.searchParams);
    if (cuerpo !== undefined) {
      respuesta.writeHead(200, {'Content-Type': 'application/json; charset=utf-8'});
      respuesta.end(typeof cuerpo === 'string' ? cuerpo : JSON.stringify(cuerpo));
      return;
    }
  } else if (/^\/fotos\/[\w.-]+\.png$/.test(ruta) && fs.existsSync(path.join(__dirname, ruta))) {
    respuesta.writeHead(200, {'Content-Type': 'image/png'});
    respuesta.end(fs.readFileSync(path.join(__dirname, ruta)));
    return;
  }
  respuesta.writeHead(404);
  respuesta.end();
});

const puerto = Number(process.argv[2] || 8080);
servidor.listen(puerto, '127.0.0.1', () => console.log('servidor: http://127.0.0.1:' + puerto + PREFIJO));
