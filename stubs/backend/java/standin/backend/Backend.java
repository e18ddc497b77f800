// Stand-in for the app's backend (https://server.example:43350 and https://shop-api.example:43350):
// one HTTPS server on port 43350 answering every path the app calls, with the app's envelopes
// (whole body AES with LlavesAes S on the encrypted paths, fields with Encrypt_Fields / key J),
// replies computed from the request, the catalogue in stubs/backend/catalogo.json and state kept
// in memory. The mail (recovery token) and the bank are stand-ins inside it: the token is written
// to System.out, and the bank declines unless a test calls bancoAprueba(true).
package standin.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridavex.ubiimarketp.Activities.LlavesAes;
import com.pridavex.ubiimarketp.Encriptacion.AES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.commons.codec.binary.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    public static final int PUERTO = 43350;
    /** Paths whose whole request and reply bodies are AES (key pair S) encrypted. */
    static final List<String> CIFRADAS = Arrays.asList("/Login", "/Registry", "/ModificarPassCliente",
            "/MetodosPagos", "/AuthMercantilTDD", "/AuthTDCInternacional", "/ConfirmacionPedido");
    /** Key under which the running server is kept JVM-wide (test sandboxes may load this class twice). */
    private static final String CLAVE = "standin.backend.server";

    private static Backend instancia;
    static volatile boolean bancoAprueba;
    private final HttpsServer servidor;

    private Backend(HttpsServer servidor) {
        this.servidor = servidor;
    }

    /** Starts the backend on port 43350 with a fresh catalogue and state; returns the running one if there is one. */
    public static synchronized Backend start() {
        if (instancia != null) return instancia;
        Object anterior = System.getProperties().get(CLAVE);
        if (anterior instanceof HttpServer) ((HttpServer) anterior).stop(0);
        try {
            File dir = new File(System.getProperty("standin.backend.dir", "stubs/backend"));
            Datos.cargar(new File(dir, "catalogo.json"));
            char[] clave = "KEYSTORE_PASSWORD".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
                ks.load(in, clave);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, clave);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", PUERTO), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", Backend::atender);
            s.start();
            System.getProperties().put(CLAVE, s);
            instancia = new Backend(s);
            return instancia;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    /** Stops the backend; the next start() begins with fresh state. */
    public static synchronized void stop() {
        if (instancia == null) return;
        instancia.servidor.stop(0);
        System.getProperties().remove(CLAVE);
        instancia = null;
        bancoAprueba = false;
    }

    /** The bank stand-in: false (the default) declines every card authorisation and bank-checked payment. */
    public static void bancoAprueba(boolean aprueba) {
        bancoAprueba = aprueba;
    }

    /** What the store and the rider would do: sets an order's status (12, 13, 1, 2, 15, 3, 11, 4). */
    public static synchronized void setEstadoPedido(int pedidoId, int estatus) {
        JsonObject p = Datos.pedidos.get(pedidoId);
        if (p == null) throw new IllegalArgumentException("no order " + pedidoId);
        p.addProperty("status", Integer.toString(estatus));
    }

    /** Sets the minimum app version (the app sends 2.0.8); older apps get deprecado "1". */
    public static synchronized void setVersionMinima(String version) {
        Datos.cat.addProperty("versionMinima", version);
    }

    /** A catalogue user's order history grows: n more orders like their first catalogue order (the newest listed first). */
    public static synchronized void repetirPedidos(String usuario, int n) {
        JsonObject semilla = Datos.buscar(Datos.cat.getAsJsonArray("usuarios"), "usuario", usuario);
        for (int i = 0; i < n; i++)
            Pedidos.sembrar(Cuentas.porCampo("usuario", usuario), semilla.getAsJsonArray("pedidos").get(0).getAsJsonObject());
    }

    /** The push token the backend keeps for a user (what it would send notifications to). */
    public static synchronized String tokenPush(String usuario) {
        return Datos.s(Cuentas.porCampo("usuario", usuario), "tokenPush");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[backend] listening on https://server.example:" + PUERTO
                + " and https://shop-api.example:" + PUERTO);
        Thread.currentThread().join();
    }

    private static void atender(HttpExchange ex) {
        try {
            String ruta = ex.getRequestURI().getPath();
            byte[] cuerpo = ex.getRequestBody().readAllBytes();
            byte[] salida;
            String tipo = "text/plain; charset=utf-8";
            if (ruta.startsWith("/img/")) {
                salida = Datos.imagen(ruta.substring(5));
                tipo = ruta.endsWith(".jpg") ? "image/jpeg" : "image/png";
                if (salida == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
            } else {
                salida = responder(ruta, new String(cuerpo, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", tipo);
            ex.sendResponseHeaders(200, salida.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(salida);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignorada) {
                // the connection is gone
            }
        } finally {
            ex.close();
        }
    }

    /** Unwraps the request, runs the path and wraps the reply the way that path's client reads it. */
    static synchronized String responder(String ruta, String cuerpo) {
        boolean cifrada = CIFRADAS.contains(ruta);
        JsonObject resp;
        try {
            String texto = cifrada ? new String(AES.decode(LlavesAes.getKeyS(), LlavesAes.getIvS(), cuerpo.trim()),
                    StandardCharsets.UTF_8) : cuerpo;
            JsonObject req = texto.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(texto).getAsJsonObject();
            if (cifrada) Datos.descifrarCampos(req);
            resp = despachar(ruta, req);
        } catch (Falla f) {
            resp = Datos.falla(f.getMessage(), f.deprecado);
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = Datos.falla("Solicitud inválida", false);
        }
        if (!cifrada) return resp.toString();
        Datos.cifrarCampos(resp);
        byte[] c = AES.encode(LlavesAes.getKeyS(), LlavesAes.getIvS(), resp.toString().getBytes(StandardCharsets.UTF_8));
        return new String(Base64.encodeBase64(c), StandardCharsets.US_ASCII);
    }

    private static JsonObject despachar(String ruta, JsonObject q) {
        switch (ruta) {
            case "/ComercioUbicacion": return Tienda.comercioUbicacion(q);
            case "/Comercios": return Tienda.comercios(q, false);
            case "/BusquedaAvanzada": return Tienda.comercios(q, true);
            case "/Productos": return Tienda.productos(q);
            case "/BuscarProducto": return Tienda.buscarProducto(q);
            case "/Favoritos": return Tienda.favoritos(q);
            case "/Login": return Cuentas.login(q);
            case "/Registry": return Cuentas.registro(q);
            case "/RecuperarPassCliente": return Cuentas.recuperar(q);
            case "/RecuperarPassTokenCliente": return Cuentas.validarToken(q);
            case "/ModificarPassCliente": return Cuentas.modificarPass(q);
            case "/ActualizarPerfil": return Cuentas.actualizarPerfil(q);
            case "/Logout":
            case "/Logout/cliente": return Cuentas.logout(q);
            case "/ActualizarTokenPushCliente": return Cuentas.tokenPush(q);
            case "/MiBalanceSaldo": return Cuentas.saldo(q);
            case "/Direccion": return Cuentas.direccion(q);
            case "/MetodosPagos": return Cuentas.metodosPagos(q);
            case "/InformacionEnvio": return Pedidos.informacionEnvio(q);
            case "/Pedido": return Pedidos.pedido(q);
            case "/AuthMercantilTDD": return Pedidos.authDebito(q);
            case "/AuthTDCInternacional": return Pedidos.authInternacional(q);
            case "/ConfirmacionPedido": return Pedidos.confirmar(q);
            case "/MisPedidos": return Pedidos.misPedidos(q);
            case "/CalificarPedido": return Pedidos.calificar(q);
            case "/ActualizarEfectivo": return Pedidos.actualizarEfectivo(q);
            case "/CancelarPedido": return Pedidos.cancelar(q);
            default: throw new Falla("Ruta desconocida: " + ruta);
        }
    }

    /** A refusal the user sees: its message becomes the reply's M. */
    static class Falla extends RuntimeException {
        final boolean deprecado;

        Falla(String mensaje) {
            this(mensaje, false);
        }

        Falla(String mensaje, boolean deprecado) {
            super(mensaje);
            this.deprecado = deprecado;
        }
    }
}
