// Stand-in backend (see Backend): the catalogue read from stubs/backend/catalogo.json, the state
// kept in memory (users, orders, tokens, uploaded images) and the helpers the paths share:
// field encryption with the app's Encrypt_Fields, money in the app's "$1.234,50" form, the
// JSON shapes of products, addresses and franchises, and pricing of order lines.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.pridavex.ubiimarketp.Encriptacion.Encrypt_Fields;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class Datos {

    static final String URL = "https://server.example:" + Backend.PUERTO + "/img/";

    static JsonObject cat;
    static Map<Integer, JsonObject> usuarios;
    static Map<Integer, JsonObject> pedidos;
    static Map<String, String> tokens;
    static Map<String, Double> validaciones;
    static Map<String, byte[]> imagenes;
    static int secuencia;

    static void cargar(File catalogo) throws IOException {
        cat = JsonParser.parseString(new String(Files.readAllBytes(catalogo.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        usuarios = new LinkedHashMap<>();
        pedidos = new LinkedHashMap<>();
        tokens = new HashMap<>();
        validaciones = new HashMap<>();
        imagenes = new HashMap<>();
        secuencia = 0;
        Pedidos.secuencia = 0;
        for (JsonElement e : cat.getAsJsonArray("usuarios")) Cuentas.sembrar(e.getAsJsonObject());
    }

    static int nuevoId() {
        return ++secuencia;
    }

    // ---- JSON helpers -------------------------------------------------------------------------

    /** The value under k as text ("" when absent or null; arrays and objects as their JSON). */
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return new JsonArray();
        if (e.isJsonArray()) return e.getAsJsonArray();
        String t = e.getAsString().trim();
        return t.startsWith("[") ? JsonParser.parseString(t).getAsJsonArray() : new JsonArray();
    }

    static JsonObject ok(String mensaje) {
        JsonObject r = new JsonObject();
        r.addProperty("R", "0");
        r.addProperty("M", mensaje);
        return r;
    }

    static JsonObject falla(String mensaje, boolean deprecado) {
        JsonObject r = new JsonObject();
        r.addProperty("R", "1");
        r.addProperty("M", mensaje);
        r.addProperty("MS", "1");
        r.addProperty("deprecado", deprecado ? "1" : "0");
        return r;
    }

    static JsonObject buscar(JsonArray a, String k, String v) {
        for (JsonElement e : a) if (s(e.getAsJsonObject(), k).equalsIgnoreCase(v)) return e.getAsJsonObject();
        return null;
    }

    // ---- field encryption (key pair J) --------------------------------------------------------

    static String j(String v) {
        return Encrypt_Fields.encrypt_field(v);
    }

    /** Decrypts every J field of a request; plain fields (the app mixes them in) stay as sent. */
    static void descifrarCampos(JsonObject q) {
        for (Map.Entry<String, JsonElement> e : q.entrySet()) {
            if (e.getKey().startsWith("foto") || !e.getValue().isJsonPrimitive()) continue;
            String v = e.getValue().getAsString();
            if (v.length() < 24 || v.length() % 4 != 0) continue;
            try {
                e.setValue(new JsonPrimitive(Encrypt_Fields.desencrypt_field(v)));
            } catch (RuntimeException noCifrado) {
                // a plain field: left as sent
            }
        }
    }

    /** J-encrypts every reply field but R (objects and arrays as their JSON text). */
    static void cifrarCampos(JsonObject r) {
        for (Map.Entry<String, JsonElement> e : r.entrySet()) {
            if (e.getKey().equals("R")) continue;
            e.setValue(new JsonPrimitive(j(e.getValue().isJsonPrimitive()
                    ? e.getValue().getAsString() : e.getValue().toString())));
        }
    }

    static String md5(String clave) {
        try {
            String h = new BigInteger(1, MessageDigest.getInstance("MD5").digest(clave.trim().getBytes())).toString(16);
            while (h.length() < 32) h = "0" + h;
            return h;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- money --------------------------------------------------------------------------------

    static double tasa() {
        return cat.get("tasaBs").getAsDouble();
    }

    static String cifra(double v) {
        DecimalFormatSymbols sim = new DecimalFormatSymbols();
        sim.setDecimalSeparator(',');
        sim.setGroupingSeparator('.');
        return new DecimalFormat("#,##0.00", sim).format(Math.round(v * 100) / 100.0);
    }

    static String usd(double v) {
        return "$" + cifra(v);
    }

    static String ves(double dolares) {
        return "Bs. " + cifra(dolares * tasa());
    }

    /** Reads an amount the app typed ("12,34", "$1.234,50", "5.5"); "" is 0. */
    static double monto(String t) {
        String n = t.replaceAll("[^0-9.,]", "");
        if (n.contains(",")) n = n.replace(".", "").replace(',', '.');
        return n.isEmpty() ? 0 : Double.parseDouble(n);
    }

    static double redondear(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---- images -------------------------------------------------------------------------------

    static String img(String nombre) {
        return URL + nombre + ".png";
    }

    /** A catalogue image (a 64 px square of its colour) or an uploaded photo; null if unknown. */
    static byte[] imagen(String archivo) throws IOException {
        if (imagenes.containsKey(archivo)) return imagenes.get(archivo);
        String nombre = archivo.replaceFirst("\\.png$", "");
        String color = s(cat.getAsJsonObject("imagenes"), nombre);
        if (color.isEmpty()) return null;
        BufferedImage bi = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.decode(color);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) bi.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(bi, "png", out);
        imagenes.put(archivo, out.toByteArray());
        return out.toByteArray();
    }

    /** Keeps an uploaded Base64 JPEG and returns its URL ("" when nothing was sent). */
    static String guardarFoto(String base64, String nombre) {
        if (base64 == null || base64.trim().isEmpty()) return "";
        imagenes.put(nombre + ".jpg", java.util.Base64.getMimeDecoder().decode(base64));
        return URL + nombre + ".jpg";
    }

    // ---- catalogue look-ups -------------------------------------------------------------------

    static JsonArray comercios() {
        return cat.getAsJsonArray("comercios");
    }

    static JsonObject comercio(String id) {
        JsonObject c = buscar(comercios(), "comercioId", id);
        if (c == null) throw new Backend.Falla("El comercio no existe");
        return c;
    }

    /** The product whose productoDetalleId (or productoId) is id, with its store; null if none. */
    static JsonObject[] producto(String id) {
        for (JsonElement c : comercios()) {
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("productos")) {
                JsonObject po = p.getAsJsonObject();
                if (s(po, "productoDetalleId").equals(id) || s(po, "productoId").equals(id))
                    return new JsonObject[]{po, c.getAsJsonObject()};
            }
        }
        return null;
    }

    static JsonObject extra(JsonObject producto, JsonObject pedido) {
        for (JsonElement e : producto.getAsJsonArray("extras")) {
            JsonObject x = e.getAsJsonObject();
            if (s(x, "productoDetalleId").equals(s(pedido, "productoDetalleId"))) return x;
        }
        throw new Backend.Falla("Un adicional de " + s(producto, "productoNombre") + " ya no está disponible");
    }

    static String nombre(String lista, String clave, String id, String campo) {
        for (JsonElement e : cat.getAsJsonArray("estados")) {
            JsonObject est = e.getAsJsonObject();
            JsonObject o = lista.equals("estados") ? (s(est, clave).equals(id) ? est : null)
                    : buscar(est.getAsJsonArray(lista), clave, id);
            if (o != null) return s(o, campo);
        }
        return "";
    }

    static String urbanizacionId(String nombre) {
        JsonObject u = buscar(cat.getAsJsonArray("urbanizaciones"), "urbanizacion", nombre.trim());
        return u == null ? "" : s(u, "urbanizacionId");
    }

    static String urbanizacionNombre(String id) {
        JsonObject u = buscar(cat.getAsJsonArray("urbanizaciones"), "urbanizacionId", id);
        return u == null ? "" : s(u, "urbanizacion");
    }

    /** Fills the names and ids an address carries, from whichever the request gave. */
    static void completarDireccion(JsonObject d) {
        if (s(d, "estado").isEmpty()) d.addProperty("estado", nombre("estados", "estadoId", s(d, "estadoId"), "estado"));
        if (s(d, "ciudad").isEmpty()) d.addProperty("ciudad", nombre("ciudades", "ciudadId", s(d, "ciudadId"), "ciudad"));
        if (s(d, "municipio").isEmpty())
            d.addProperty("municipio", nombre("municipios", "municipioId", s(d, "municipioId"), "municipio"));
        if (s(d, "urbanizacion").isEmpty()) d.addProperty("urbanizacion", urbanizacionNombre(s(d, "urbanizacionId")));
        d.addProperty("urbanizacionId", urbanizacionId(s(d, "urbanizacion")));
        for (String k : new String[]{"alias", "edificio", "calle", "puntoReferencia", "piso", "apartamento",
                "latitud", "longitud", "estadoId", "ciudadId", "municipioId"})
            if (!d.has(k)) d.addProperty(k, "");
        d.addProperty("casa", s(d, "edificio"));
        // Gson's Direction hands franquiciaId on as the id, so a client's address carries its own id there too.
        d.addProperty("franquiciaId", s(d, "direccionId"));
    }

    static JsonObject franquicia(JsonObject comercio, JsonObject f) {
        JsonObject d = f.deepCopy();
        d.addProperty("direccionId", s(f, "franquiciaId"));
        d.addProperty("alias", s(comercio, "nombre"));
        d.addProperty("estadoId", s(comercio, "estadoId"));
        completarDireccion(d);
        d.addProperty("franquiciaId", s(f, "franquiciaId"));
        return d;
    }

    static JsonArray franquicias(JsonObject comercio) {
        JsonArray a = new JsonArray();
        for (JsonElement f : comercio.getAsJsonArray("franquicias")) a.add(franquicia(comercio, f.getAsJsonObject()));
        return a;
    }

    static double distanciaKm(JsonObject a, JsonObject b) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(s(a, "latitud"))), la2 = Math.toRadians(Double.parseDouble(s(b, "latitud")));
            double dl = la2 - la1, dn = Math.toRadians(Double.parseDouble(s(b, "longitud")) - Double.parseDouble(s(a, "longitud")));
            double h = Math.sin(dl / 2) * Math.sin(dl / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dn / 2) * Math.sin(dn / 2);
            return 12742 * Math.asin(Math.sqrt(h));
        } catch (NumberFormatException sinCoordenadas) {
            return Double.NaN;
        }
    }

    // ---- products as the app reads them -------------------------------------------------------

    static JsonObject productoJson(JsonObject p, JsonObject c, JsonObject usuario) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"productoId", "productoDetalleId", "productoNombre", "productoDescripcion",
                "clasificacionId", "clasificacionDescripcion"}) o.addProperty(k, s(p, k));
        o.addProperty("clasificacionTipo", s(p, "clasificacionDescripcion"));
        double precio = p.get("precioUSD").getAsDouble();
        o.addProperty("productoPrecioUSD", usd(precio));
        o.addProperty("productoPrecioVES", ves(precio));
        o.addProperty("productoDetalleImagen", img(s(p, "imagen")));
        o.addProperty("productoFotoURL", img(s(p, "imagen")));
        o.addProperty("comercioId", s(c, "comercioId"));
        o.addProperty("tipoComercioId", s(c, "tipoComercioId"));
        o.addProperty("promoId", s(p, "productoId"));
        String franquicia = s(c.getAsJsonArray("franquicias").get(0).getAsJsonObject(), "franquiciaId");
        o.addProperty("franquiciaId", franquicia);
        o.addProperty("esFavorito", usuario != null && Cuentas.favoritos(usuario).contains(
                new JsonPrimitive(s(p, "productoDetalleId"))) ? "1" : "0");
        JsonArray extras = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("extras")) {
            JsonObject x = e.getAsJsonObject(), xo = new JsonObject();
            for (String k : new String[]{"productoId", "productoDetalleId", "productoNombre", "productoDescripcion",
                    "clasificacionId", "pregunta", "clasificacionDescripcion", "productoCantidad", "obligatorio"})
                xo.addProperty(k, s(x, k));
            xo.addProperty("clasificacionTipo", s(x, "clasificacionDescripcion"));
            xo.addProperty("productoPrecioUSD", usd(x.get("precioUSD").getAsDouble()));
            xo.addProperty("productoPrecioVES", ves(x.get("precioUSD").getAsDouble()));
            xo.addProperty("franquiciaId", franquicia);
            extras.add(xo);
        }
        o.add("extras", extras);
        return o;
    }

    /**
     * Prices one cart line sent by the app ({productoDetalleId, productoCantidad, extras[...]}):
     * unit price times quantity plus each extra's price times its own quantity (the app's rule).
     * The line's USD total is left under "_total". productoTotalUSD (line: with its required extras)
     * is written "$1.234,56", as Activity_Carrito.getSubtotal reads it (BigDecimal, plus optional extras).
     */
    static JsonObject linea(JsonObject q, String comercioId) {
        JsonObject[] pc = producto(s(q, "productoDetalleId"));
        if (pc == null) pc = producto(s(q, "productoId"));
        if (pc == null || (!comercioId.isEmpty() && !s(pc[1], "comercioId").equals(comercioId)))
            throw new Backend.Falla("Un producto del carrito ya no está disponible");
        JsonObject p = pc[0];
        int cantidad = Integer.parseInt(s(q, "productoCantidad").isEmpty() ? "1" : s(q, "productoCantidad"));
        if (cantidad < 1) throw new Backend.Falla("La cantidad de " + s(p, "productoNombre") + " no es válida");
        double precio = p.get("precioUSD").getAsDouble(), total = precio * cantidad, conRequeridos = total;
        JsonObject l = renglon(p, cantidad, precio);
        JsonArray extras = new JsonArray();
        Map<String, Integer> porPregunta = new HashMap<>();
        for (JsonElement e : arr(q, "extras")) {
            JsonObject xq = e.getAsJsonObject(), x = extra(p, xq);
            int n = Integer.parseInt(s(xq, "productoCantidad").isEmpty() ? "0" : s(xq, "productoCantidad"));
            porPregunta.merge(s(x, "clasificacionId"), n, Integer::sum);
            double px = x.get("precioUSD").getAsDouble();
            total += px * n;
            if (s(x, "obligatorio").equals("1")) conRequeridos += px * n;
            JsonObject xo = renglon(x, n, px);
            xo.addProperty("productoTotalUSD", usd(px * n));
            xo.addProperty("obligatorio", s(x, "obligatorio"));
            extras.add(xo);
        }
        for (JsonElement e : p.getAsJsonArray("extras")) {
            JsonObject x = e.getAsJsonObject();
            int n = porPregunta.getOrDefault(s(x, "clasificacionId"), 0);
            if (x.get("obligatorio").getAsInt() == 1 && (n == 0 || n > x.get("productoCantidad").getAsInt() * cantidad))
                throw new Backend.Falla("Revisa \"" + s(x, "pregunta") + "\" en " + s(p, "productoNombre"));
        }
        l.add("extras", extras);
        l.addProperty("productoTotalUSD", usd(conRequeridos));
        l.addProperty("totalUSD", usd(total));
        l.addProperty("totalVES", ves(total));
        l.addProperty("_total", redondear(total));
        return l;
    }

    /** The fields a priced cart line and each of its extras carry: the product, n units at precio. */
    private static JsonObject renglon(JsonObject producto, int n, double precio) {
        JsonObject r = new JsonObject();
        r.addProperty("productoId", s(producto, "productoId"));
        r.addProperty("productoDetalleId", s(producto, "productoDetalleId"));
        r.addProperty("productoNombre", s(producto, "productoNombre"));
        r.addProperty("productoCantidad", Integer.toString(n));
        r.addProperty("productoPrecioUSD", usd(precio));
        r.addProperty("productoPrecioVES", ves(precio));
        r.addProperty("productoTotalVES", ves(precio * n));
        return r;
    }
}
