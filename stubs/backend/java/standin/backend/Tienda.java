// Stand-in backend (see Backend): browsing the catalogue. States with stores, the home screen
// (/Comercios Dashboard), stores by category or search, a store's menu, one product, favourites.
package standin.backend;

import static standin.backend.Datos.ok;
import static standin.backend.Datos.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

class Tienda {

    /** Refuses an app older than the catalogue's versionMinima (deprecado "1"). */
    static void revisarVersion(JsonObject q) {
        String v = s(q, "version");
        if (v.isEmpty()) return;
        String[] a = v.split("\\."), m = s(Datos.cat, "versionMinima").split("\\.");
        for (int i = 0; i < Math.max(a.length, m.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "0")) : 0;
            int y = i < m.length ? Integer.parseInt(m[i].replaceAll("\\D", "0")) : 0;
            if (x != y) {
                if (x < y) throw new Backend.Falla("Hay una nueva versión de la app (" + s(Datos.cat, "versionMinima")
                        + "). Actualízala para continuar", true);
                return;
            }
        }
    }

    static JsonObject comercioUbicacion(JsonObject q) {
        revisarVersion(q);
        JsonArray lista = new JsonArray();
        for (JsonElement e : Datos.cat.getAsJsonArray("estados")) {
            JsonObject o = new JsonObject();
            o.addProperty("ciudadId", s(e.getAsJsonObject(), "estadoId"));
            o.addProperty("ciudad", s(e.getAsJsonObject(), "estado"));
            lista.add(o);
        }
        JsonObject r = ok("Ubicaciones");
        r.addProperty("deprecado", "0");
        r.add("comercioFranquiciaUbicacion", lista);
        return r;
    }

    static String tipoNombre(String id) {
        return s(Datos.buscar(Datos.cat.getAsJsonArray("tiposComercio"), "tipoComercioId", id), "tipoComercioNombre");
    }

    static JsonObject clasificacion(String id) {
        return Datos.buscar(Datos.cat.getAsJsonArray("clasificacionesComercio"), "clasificacionId", id);
    }

    static JsonObject balance(String clienteId) {
        JsonObject u = Cuentas.porCampo("clienteId", clienteId);
        if (u == null) return null;
        JsonObject b = new JsonObject();
        b.addProperty("balanceSaldoUSD", Datos.usd(u.get("saldoUSD").getAsDouble()));
        b.addProperty("balanceSaldoVES", Datos.ves(u.get("saldoUSD").getAsDouble()));
        b.addProperty("usuario", s(u, "usuario"));
        b.addProperty("referido", s(u, "referido"));
        return b;
    }

    static JsonObject comercioJson(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"comercioId", "nombre", "rating", "costoPromedio", "tiempoPromedio", "horario",
                "diasAbiertos", "tipoComercioId", "clasificacionComercioId", "telefono", "correo"}) o.addProperty(k, s(c, k));
        o.addProperty("clasificacionComercioDescripcion", s(clasificacion(s(c, "clasificacionComercioId")), "clasificacionDescripcion"));
        o.addProperty("tipoComercioNombre", tipoNombre(s(c, "tipoComercioId")));
        o.addProperty("resFotoUrl", Datos.img(s(c, "imagen")));
        o.addProperty("comFotoUrlBanner", Datos.img("banner"));
        o.addProperty("estaAbierto", c.get("abierto").getAsBoolean() ? "1" : "0");
        o.addProperty("status", "1");
        o.addProperty("franquiciaId", s(c.getAsJsonArray("franquicias").get(0).getAsJsonObject(), "franquiciaId"));
        return o;
    }

    static List<JsonObject> delEstado(String estadoId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : Datos.comercios()) if (s(e.getAsJsonObject(), "estadoId").equals(estadoId)) l.add(e.getAsJsonObject());
        return l;
    }

    static boolean contiene(String texto, String buscado) {
        return texto.toLowerCase().contains(buscado.toLowerCase().trim());
    }

    /** /Comercios (oper Dashboard or Comercios) and /BusquedaAvanzada (productoNombre: a store, dish or store classification). */
    static JsonObject comercios(JsonObject q, boolean busqueda) {
        List<JsonObject> lista = delEstado(s(q, "ciudadId"));
        JsonObject saldo = balance(s(q, "clienteId"));
        if (s(q, "oper").equals("Dashboard")) {
            revisarVersion(q);
            if (lista.isEmpty()) {
                JsonObject r = Datos.falla("Aún no hay comercios en este estado", false);
                r.add("comercios", new JsonArray());
                return r;
            }
            return dashboard(lista, saldo);
        }
        String tipo = s(q, "tipoComercioId"), texto = s(q, "productoNombre");
        List<JsonObject> elegidos = new ArrayList<>();
        for (JsonObject c : lista) {
            if (!tipo.isEmpty() && !s(c, "tipoComercioId").equals(tipo)) continue;
            String clase = s(clasificacion(s(c, "clasificacionComercioId")), "clasificacionDescripcion");
            boolean hallado = !busqueda || contiene(s(c, "nombre"), texto) || clase.equalsIgnoreCase(texto.trim());
            for (JsonElement p : c.getAsJsonArray("productos"))
                hallado |= contiene(s(p.getAsJsonObject(), "productoNombre"), texto);
            if (hallado) elegidos.add(c);
        }
        if (elegidos.isEmpty()) {
            JsonObject r = Datos.falla(busqueda ? "No encontramos resultados para \"" + texto + "\"" : "No hay comercios disponibles", false);
            r.add("comercios", new JsonArray());
            return r;
        }
        JsonArray comercios = new JsonArray(), clasifs = new JsonArray(), promos = new JsonArray(), publicidad = new JsonArray();
        List<String> vistas = new ArrayList<>();
        for (JsonObject c : elegidos) {
            comercios.add(comercioJson(c));
            String cid = s(c, "clasificacionComercioId");
            if (!vistas.contains(cid)) {
                vistas.add(cid);
                JsonObject cl = clasificacion(cid), o = new JsonObject();
                o.addProperty("clasificacionId", cid);
                o.addProperty("clasificacionDescripcion", s(cl, "clasificacionDescripcion"));
                o.addProperty("clasifFotoURL", Datos.img(s(cl, "imagen")));
                clasifs.add(o);
            }
            for (JsonElement p : c.getAsJsonArray("productos"))
                if (p.getAsJsonObject().has("promo")) promos.add(Datos.productoJson(p.getAsJsonObject(), c, null));
            for (JsonElement b : Datos.cat.getAsJsonArray("publicidad"))
                if (s(b.getAsJsonObject(), "comercioId").equals(s(c, "comercioId"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("comercioId", s(c, "comercioId"));
                    o.addProperty("publicidadFotoUrl", Datos.img(s(b.getAsJsonObject(), "imagen")));
                    publicidad.add(o);
                }
        }
        JsonArray deliveries = new JsonArray();
        for (JsonElement e : Datos.cat.getAsJsonArray("deliveries")) {
            JsonObject d = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("deliveryId", s(d, "deliveryId"));
            o.addProperty("tipoDelivery", s(d, "tipoDelivery"));
            o.addProperty("deliveryPrecioVES", Datos.ves(d.get("precioUSD").getAsDouble()));
            deliveries.add(o);
        }
        JsonObject r = ok("Comercios");
        r.add("comercios", comercios);
        r.add("clasificaciones", clasifs);
        r.add("promociones", promos);
        r.add("publicidad", publicidad);
        r.add("deliveries", deliveries);
        r.addProperty("tipoComercioBanner", Datos.img("banner"));
        if (saldo != null) r.add("Balance", saldo);
        return r;
    }

    private static JsonObject dashboard(List<JsonObject> lista, JsonObject saldo) {
        JsonArray principal = new JsonArray(), secundaria = new JsonArray(), footer = new JsonArray(), tipos = new JsonArray();
        for (JsonElement e : Datos.cat.getAsJsonArray("publicidad")) {
            JsonObject b = e.getAsJsonObject(), o = new JsonObject();
            boolean aqui = false;
            for (JsonObject c : lista) aqui |= s(c, "comercioId").equals(s(b, "comercioId"));
            if (!aqui) continue;
            o.addProperty("comercioId", s(b, "comercioId"));
            o.addProperty("publicidadFotoUrl", Datos.img(s(b, "imagen")));
            if (s(b, "tipo").equals("principal")) principal.add(o);
            else {
                o.addProperty("publicidadIconoUrl", Datos.img(s(b, "icono")));
                o.addProperty("publicidadMensaje", s(b, "mensaje"));
                secundaria.add(o);
            }
        }
        int orden = 0;
        for (JsonObject c : lista) {
            JsonObject m = comercioJson(c), o = new JsonObject();
            for (String k : new String[]{"comercioId", "rating", "clasificacionComercioDescripcion", "costoPromedio",
                    "tiempoPromedio", "estaAbierto", "horario", "diasAbiertos", "tipoComercioId"}) o.add(k, m.get(k));
            o.addProperty("publicidadNombre", s(c, "nombre"));
            o.addProperty("publicidadFotoUrl", s(m, "resFotoUrl"));
            o.addProperty("publicidadTitulo", s(m, "tipoComercioNombre"));
            o.addProperty("publicidadOrden", Integer.toString(++orden));
            footer.add(o);
        }
        for (JsonElement e : Datos.cat.getAsJsonArray("tiposComercio")) {
            JsonObject t = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("tipoComercioId", s(t, "tipoComercioId"));
            o.addProperty("tipoComercioNombre", s(t, "tipoComercioNombre"));
            o.addProperty("tipoComercioURL", Datos.img(s(t, "imagen")));
            o.addProperty("tipoComercioStatus", t.get("disponible").getAsBoolean() ? "1" : "0");
            tipos.add(o);
        }
        JsonObject r = ok("Inicio");
        r.add("PublicidadPrincipal", principal);
        r.addProperty("iconVermas", Datos.img("icono"));
        r.add("PublicidadSecundaria", secundaria);
        r.add("publicidadFooter", footer);
        r.add("tipoComercios", tipos);
        if (saldo != null) r.add("Balance", saldo);
        return r;
    }

    static JsonObject productos(JsonObject q) {
        JsonObject c = Datos.comercio(s(q, "comercioId"));
        JsonObject u = Cuentas.porCampo("clienteId", s(q, "clienteId"));
        JsonObject m = comercioJson(c), comercio = new JsonObject();
        for (String k : new String[]{"tipoComercioId", "rating", "nombre", "clasificacionComercioDescripcion",
                "costoPromedio", "comFotoUrlBanner"}) comercio.add(k, m.get(k));
        JsonArray deliveries = new JsonArray(), productos = new JsonArray();
        for (JsonElement d : c.getAsJsonArray("deliveries")) {
            JsonObject o = new JsonObject();
            o.addProperty("deliveryId", d.getAsString());
            o.addProperty("tipoDelivery", s(Datos.buscar(Datos.cat.getAsJsonArray("deliveries"), "deliveryId", d.getAsString()), "tipoDelivery"));
            deliveries.add(o);
        }
        for (JsonElement p : c.getAsJsonArray("productos")) productos.add(Datos.productoJson(p.getAsJsonObject(), c, u));
        JsonObject r = ok("Menú");
        r.add("estaAbierto", m.get("estaAbierto"));
        r.add("comercio", comercio);
        r.add("deliveries", deliveries);
        r.add("productos", productos);
        return r;
    }

    static JsonObject buscarProducto(JsonObject q) {
        JsonObject[] pc = Datos.producto(s(q, "productoId"));
        if (pc == null) throw new Backend.Falla("El producto ya no está disponible");
        JsonArray a = new JsonArray();
        a.add(Datos.productoJson(pc[0], pc[1], null));
        JsonObject r = ok("Producto");
        r.add("productos", a);
        return r;
    }

    static JsonObject favoritos(JsonObject q) {
        String oper = s(q, "oper");
        JsonObject u = Cuentas.usuario(s(q, "clienteId"));
        JsonArray favs = Cuentas.favoritos(u);
        JsonPrimitive id = new JsonPrimitive(s(q, "productoDetalleId"));
        if (oper.equals("Agregar")) {
            if (Datos.producto(id.getAsString()) == null) throw new Backend.Falla("El producto ya no está disponible");
            if (!favs.contains(id)) favs.add(id);
            return ok("Agregado a tus favoritos");
        }
        if (oper.equals("Eliminar")) {
            if (!favs.remove(id)) throw new Backend.Falla("Ese producto no está en tus favoritos");
            return ok("Eliminado de tus favoritos");
        }
        JsonArray productos = new JsonArray(), clasifs = new JsonArray();
        List<String> vistas = new ArrayList<>();
        for (JsonElement f : favs) {
            JsonObject[] pc = Datos.producto(f.getAsString());
            if (pc == null || (!s(q, "ciudadId").isEmpty() && !s(pc[1], "estadoId").equals(s(q, "ciudadId")))) continue;
            productos.add(Datos.productoJson(pc[0], pc[1], u));
            if (!vistas.contains(s(pc[0], "clasificacionId"))) {
                vistas.add(s(pc[0], "clasificacionId"));
                JsonObject o = new JsonObject();
                o.addProperty("clasificacionId", s(pc[0], "clasificacionId"));
                o.addProperty("clasificacionDescripcion", s(pc[0], "clasificacionDescripcion"));
                o.addProperty("clasifFotoURL", Datos.img(s(pc[0], "imagen")));
                clasifs.add(o);
            }
        }
        if (productos.size() == 0) throw new Backend.Falla("Aún no tienes favoritos");
        JsonObject r = ok("Favoritos");
        r.add("productos", productos);
        r.add("clasificaciones", clasifs);
        return r;
    }
}
