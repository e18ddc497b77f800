// Stand-in backend (see Backend): accounts. Login, registration, password recovery (the mail
// stand-in writes the token to System.out), password change, profile, session, push token,
// balance, addresses (/Direccion) and saved payment methods (/MetodosPagos).
package standin.backend;

import static standin.backend.Datos.arr;
import static standin.backend.Datos.ok;
import static standin.backend.Datos.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Cuentas {

    private static final SecureRandom AZAR = new SecureRandom();

    static JsonObject usuario(String clienteId) {
        JsonObject u = null;
        try {
            u = Datos.usuarios.get(Integer.parseInt(clienteId.trim()));
        } catch (NumberFormatException sinId) {
            // a guest
        }
        if (u == null) throw new Backend.Falla("Inicia sesión para continuar");
        return u;
    }

    static JsonObject porCampo(String campo, String valor) {
        for (JsonObject u : Datos.usuarios.values()) if (!valor.isEmpty() && s(u, campo).equalsIgnoreCase(valor.trim())) return u;
        return null;
    }

    static JsonArray favoritos(JsonObject u) {
        return u.getAsJsonArray("favoritos");
    }

    /** A user from the catalogue's "usuarios", with their addresses and past orders. */
    static void sembrar(JsonObject semilla) {
        JsonObject q = semilla.deepCopy();
        q.remove("direcciones");
        q.remove("pedidos");
        JsonObject u = crear(q);
        u.addProperty("saldoUSD", semilla.has("saldoUSD") ? semilla.get("saldoUSD").getAsDouble() : 0);
        for (JsonElement d : arr(semilla, "direcciones")) agregarDireccion(u, d.getAsJsonObject().deepCopy());
        for (JsonElement p : arr(semilla, "pedidos")) Pedidos.sembrar(u, p.getAsJsonObject());
    }

    private static JsonObject crear(JsonObject q) {
        for (String k : new String[]{"nombre", "apellido", "cedula", "correo", "telefono", "usuario", "password"})
            if (s(q, k).trim().isEmpty()) throw new Backend.Falla("Falta el dato: " + k);
        if (porCampo("usuario", s(q, "usuario")) != null) throw new Backend.Falla("El usuario ya existe");
        if (porCampo("correo", s(q, "correo")) != null) throw new Backend.Falla("El correo ya está registrado");
        int id = Datos.nuevoId();
        JsonObject u = new JsonObject();
        u.addProperty("clienteId", Integer.toString(id));
        for (String k : new String[]{"usuario", "nombre", "apellido", "cedula", "correo", "telefono", "fechaNacimiento"})
            u.addProperty(k, s(q, k).trim());
        u.addProperty("md5", Datos.md5(s(q, "password")));
        u.addProperty("genero", "3");
        String foto = Datos.guardarFoto(s(q, "fotoPerfil"), "perfil-" + id + "-" + Datos.nuevoId());
        u.addProperty("fotoPerfil", foto.isEmpty() ? Datos.img("perfil") : foto);
        u.addProperty("referido", "REF" + (1000 + id));
        JsonObject padrino = porCampo("referido", s(q, "referido"));
        u.addProperty("referidoPor", padrino == null ? "" : s(padrino, "clienteId"));
        u.addProperty("saldoUSD", 0);
        u.addProperty("tokenPush", "");
        u.add("direcciones", new JsonArray());
        u.add("metodos", new JsonArray());
        u.add("favoritos", new JsonArray());
        Datos.usuarios.put(id, u);
        return u;
    }

    static JsonObject login(JsonObject q) {
        JsonObject u = porCampo("usuario", s(q, "usuario"));
        if (u == null) u = porCampo("correo", s(q, "usuario"));
        if (u == null || !s(u, "md5").equalsIgnoreCase(s(q, "password")))
            throw new Backend.Falla("Usuario o contraseña incorrectos");
        u.addProperty("tokenPush", s(q, "tokenPush"));
        JsonObject r = ok("Bienvenido");
        for (String k : new String[]{"clienteId", "nombre", "apellido", "correo", "telefono", "fotoPerfil", "genero",
                "cedula", "referido"}) r.addProperty(k, s(u, k));
        String f = s(u, "fechaNacimiento");
        r.addProperty("fechaNacimiento", f.matches("\\d{4}/\\d{2}/\\d{2}")
                ? f.substring(8) + "/" + f.substring(5, 7) + "/" + f.substring(0, 4) : f);
        r.addProperty("balanceSaldoUSD", Datos.usd(u.get("saldoUSD").getAsDouble()));
        r.add("direcciones", u.getAsJsonArray("direcciones"));
        return r;
    }

    static JsonObject registro(JsonObject q) {
        JsonObject u = crear(q);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"alias", "estado", "ciudad", "municipio", "estadoId", "ciudadId", "municipioId",
                "urbanizacion", "calle", "piso", "apartamento", "puntoReferencia", "latitud", "longitud"})
            d.addProperty(k, s(q, k));
        d.addProperty("edificio", s(q, "edificio"));
        if (!s(d, "calle").isEmpty() || !s(d, "alias").isEmpty()) agregarDireccion(u, d);
        return ok("Registro exitoso, ya puedes iniciar sesión");
    }

    static JsonObject recuperar(JsonObject q) {
        JsonObject u = porCampo("correo", s(q, "correo"));
        if (u == null) throw new Backend.Falla("No hay una cuenta con ese correo");
        String token = String.format("%06d", AZAR.nextInt(1000000));
        Datos.tokens.put(s(u, "correo").toLowerCase(), token);
        System.out.println("[mail] token for " + s(u, "usuario") + ": " + token);
        return ok("Te enviamos un código a " + s(u, "correo"));
    }

    static JsonObject validarToken(JsonObject q) {
        JsonObject u = porCampo("correo", s(q, "correo"));
        String clave = u == null ? "" : s(u, "correo").toLowerCase();
        if (u == null || !s(q, "token").trim().equals(Datos.tokens.get(clave)))
            throw new Backend.Falla("El código no es válido");
        Datos.tokens.remove(clave);
        JsonObject r = ok("Código válido");
        r.addProperty("clienteId", s(u, "clienteId"));
        return r;
    }

    static JsonObject modificarPass(JsonObject q) {
        JsonObject u = usuario(s(q, "clienteId"));
        if (s(q, "password").trim().isEmpty()) throw new Backend.Falla("Indica la nueva contraseña");
        u.addProperty("md5", Datos.md5(s(q, "password")));
        return ok("Tu contraseña fue actualizada");
    }

    static JsonObject actualizarPerfil(JsonObject q) {
        JsonObject u = usuario(s(q, "clienteId"));
        for (String k : new String[]{"fechaNacimiento", "telefono", "genero"})
            if (!s(q, k).trim().isEmpty()) u.addProperty(k, s(q, k).trim());
        String foto = Datos.guardarFoto(s(q, "fotoPerfil"), "perfil-" + s(u, "clienteId") + "-" + Datos.nuevoId());
        if (!foto.isEmpty()) u.addProperty("fotoPerfil", foto);
        JsonObject r = ok("Tu perfil fue actualizado");
        r.addProperty("fotoPerfil", s(u, "fotoPerfil"));
        return r;
    }

    static JsonObject logout(JsonObject q) {
        JsonObject u = porCampo("clienteId", s(q, "clienteId"));
        if (u != null) u.addProperty("tokenPush", "");
        return ok("Sesión cerrada");
    }

    static JsonObject tokenPush(JsonObject q) {
        usuario(s(q, "clienteId")).addProperty("tokenPush", s(q, "tokenPush"));
        return ok("Token actualizado");
    }

    static JsonObject saldo(JsonObject q) {
        JsonObject u = usuario(s(q, "clienteId"));
        JsonObject r = ok("Saldo");
        r.addProperty("balanceSaldoUSD", Datos.usd(u.get("saldoUSD").getAsDouble()));
        r.addProperty("balanceSaldoVES", Datos.ves(u.get("saldoUSD").getAsDouble()));
        r.addProperty("usuario", s(u, "usuario"));
        r.addProperty("referido", s(u, "referido"));
        return r;
    }

    // ---- addresses ----------------------------------------------------------------------------

    static JsonObject agregarDireccion(JsonObject u, JsonObject d) {
        if (s(d, "calle").trim().isEmpty() && s(d, "edificio").trim().isEmpty())
            throw new Backend.Falla("Indica la calle o el edificio de la dirección");
        d.addProperty("direccionId", Integer.toString(Datos.nuevoId()));
        d.addProperty("clienteId", s(u, "clienteId"));
        Datos.completarDireccion(d);
        u.getAsJsonArray("direcciones").add(d);
        return d;
    }

    static JsonObject direccionDe(JsonObject u, String id) {
        JsonObject d = Datos.buscar(u.getAsJsonArray("direcciones"), "direccionId", id);
        if (d == null) throw new Backend.Falla("La dirección no existe");
        return d;
    }

    static JsonObject direccion(JsonObject q) {
        String oper = s(q, "oper");
        if (oper.equals("Opciones")) {
            JsonObject r = ok("Opciones");
            r.add("estados", Datos.cat.getAsJsonArray("estados"));
            r.add("urbanizaciones", Datos.cat.getAsJsonArray("urbanizaciones"));
            return r;
        }
        JsonObject u = usuario(s(q, "clienteId"));
        if (oper.equals("Agregar")) {
            JsonObject d = new JsonObject();
            for (String k : new String[]{"alias", "latitud", "longitud", "estadoId", "municipioId", "ciudadId",
                    "urbanizacion", "piso", "apartamento", "calle", "edificio", "puntoReferencia"})
                d.addProperty(k, s(q, k));
            if (s(d, "edificio").isEmpty()) d.addProperty("edificio", s(q, "casa"));
            d = agregarDireccion(u, d);
            JsonObject r = ok("Dirección agregada");
            r.addProperty("direccionId", s(d, "direccionId"));
            r.add("direccion", d);
            return r;
        }
        if (oper.equals("Eliminar")) u.getAsJsonArray("direcciones").remove(direccionDe(u, s(q, "direccionId")));
        else if (!oper.equals("Consultar")) throw new Backend.Falla("Operación desconocida");
        JsonObject r = ok(oper.equals("Eliminar") ? "Dirección eliminada" : "Direcciones");
        r.add("direcciones", u.getAsJsonArray("direcciones"));
        return r;
    }

    // ---- saved payment methods ----------------------------------------------------------------

    static JsonObject metodosPagos(JsonObject q) {
        String oper = s(q, "oper");
        if (oper.equals("Opciones")) {
            JsonArray tipos = new JsonArray();
            for (JsonElement e : Datos.cat.getAsJsonArray("tiposDePago")) {
                JsonObject t = e.getAsJsonObject();
                if (!t.has("guardable")) continue;
                JsonObject o = new JsonObject();
                o.addProperty("tipoPago", s(t, "tipoPago"));
                o.addProperty("tipoPagoNombre", s(t, "tipoPagoNombre"));
                o.addProperty("tpImagenUrl", Datos.img("pago"));
                o.addProperty("currency", s(t, "currency"));
                o.addProperty("status", "1");
                tipos.add(o);
            }
            JsonObject r = ok("Opciones");
            r.add("metodosPago", tipos);
            r.add("paises", Datos.cat.getAsJsonArray("paises"));
            return r;
        }
        JsonObject u = usuario(s(q, "clienteId"));
        JsonArray metodos = u.getAsJsonArray("metodos");
        switch (oper) {
            case "Consultar": {
                JsonArray a = new JsonArray();
                for (JsonElement e : metodos) if (s(e.getAsJsonObject(), "tipoPago").equals(s(q, "tipoPago"))) a.add(e);
                JsonObject r = ok("Métodos de pago");
                r.add("MetodoPago", a);
                return r;
            }
            case "Agregar": {
                JsonObject m = new JsonObject();
                m.addProperty("datosClienteId", Integer.toString(Datos.nuevoId()));
                m.addProperty("clienteId", s(u, "clienteId"));
                m.addProperty("tarjetaStatus", "1");
                m.addProperty("validado", "0");
                llenarMetodo(m, q, metodos);
                metodos.add(m);
                JsonObject r = ok("Método de pago agregado");
                JsonArray a = new JsonArray();
                a.add(m);
                r.add("MetodoPago", a);
                return r;
            }
            case "Actualizar":
                llenarMetodo(metodo(u, s(q, "datosClienteId")), q, metodos);
                return ok("Método de pago actualizado");
            case "Eliminar":
                metodos.remove(metodo(u, s(q, "datosClienteId")));
                return ok("Método de pago eliminado");
            default:
                throw new Backend.Falla("Operación desconocida");
        }
    }

    static JsonObject metodo(JsonObject u, String id) {
        JsonObject m = Datos.buscar(u.getAsJsonArray("metodos"), "datosClienteId", id);
        if (m == null) throw new Backend.Falla("El método de pago no existe");
        return m;
    }

    /** Checks and copies a payment method's fields; a card needs a valid number and a date not past. */
    static void llenarMetodo(JsonObject m, JsonObject q, JsonArray metodos) {
        String tipo = s(q, "tipoPago");
        if (tipo.equals("1")) {
            if (s(q, "telefono").trim().isEmpty() || s(q, "codBanco").trim().isEmpty())
                throw new Backend.Falla("Indica el teléfono y el banco");
        } else {
            String numero = s(q, "numeroTarjeta").replaceAll("\\D", "");
            if (!luhn(numero)) throw new Backend.Falla("El número de tarjeta no es válido");
            q.addProperty("numeroTarjeta", numero);
            YearMonth vence = vencimiento(s(q, "fechaVencimiento"));
            if (vence == null || vence.isBefore(YearMonth.now())) throw new Backend.Falla("La tarjeta está vencida");
            String f = vence.getYear() + "/" + String.format("%02d", vence.getMonthValue());
            m.addProperty("fechaVencimiento", f);
            m.addProperty("fechaVencimientoAndroid", f);
            m.addProperty("mascaraTarjeta", "**** **** **** " + numero.substring(numero.length() - 4));
        }
        for (JsonElement e : metodos) {
            JsonObject o = e.getAsJsonObject();
            if (o != m && s(o, "tipoPago").equals(tipo) && (tipo.equals("1")
                    ? s(o, "telefono").equals(s(q, "telefono")) : s(o, "numeroTarjeta").equals(s(q, "numeroTarjeta"))))
                throw new Backend.Falla("Ese método de pago ya está registrado");
        }
        for (String k : new String[]{"tipoPago", "cedula", "telefono", "codBanco", "numeroTarjeta", "tarjetahabiente",
                "usuario", "paisFact", "estadoFact", "ciudadFact", "direccionFact", "zipcode"})
            m.addProperty(k, s(q, k));
        for (String k : new String[]{"fechaVencimiento", "fechaVencimientoAndroid", "mascaraTarjeta"})
            if (!m.has(k)) m.addProperty(k, "");
    }

    static boolean luhn(String n) {
        if (n.length() < 13 || n.length() > 19) return false;
        int suma = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            suma += d;
        }
        return suma % 10 == 0;
    }

    /** "YYYY/MM" or "MM/YYYY" (the app sends both forms). */
    static YearMonth vencimiento(String f) {
        Matcher a = Pattern.compile("(\\d{4})\\D+(\\d{1,2})").matcher(f), b = Pattern.compile("(\\d{1,2})\\D+(\\d{4})").matcher(f);
        try {
            if (a.find()) return YearMonth.of(Integer.parseInt(a.group(1)), Integer.parseInt(a.group(2)));
            if (b.find()) return YearMonth.of(Integer.parseInt(b.group(2)), Integer.parseInt(b.group(1)));
        } catch (RuntimeException fechaInvalida) {
            // falls through
        }
        return null;
    }

    /** Keeps a card paid with and asked to be saved (guardado "1"); returns it as the app lists it. */
    static JsonArray guardarTarjeta(JsonObject u, JsonObject q, boolean validada) {
        JsonArray metodos = u.getAsJsonArray("metodos");
        String numero = s(q, "numeroTarjeta").replaceAll("\\D", "");
        JsonObject m = null;
        for (JsonElement e : metodos)
            if (s(e.getAsJsonObject(), "numeroTarjeta").equals(numero) && s(e.getAsJsonObject(), "tipoPago").equals(s(q, "tipoPago")))
                m = e.getAsJsonObject();
        if (m == null) {
            m = new JsonObject();
            m.addProperty("datosClienteId", Integer.toString(Datos.nuevoId()));
            m.addProperty("clienteId", s(u, "clienteId"));
            m.addProperty("tarjetaStatus", "1");
            llenarMetodo(m, q, metodos);
            metodos.add(m);
        }
        if (validada) m.addProperty("validado", "1");
        if (!m.has("validado")) m.add("validado", new JsonPrimitive("0"));
        JsonArray a = new JsonArray();
        a.add(m);
        return a;
    }
}
