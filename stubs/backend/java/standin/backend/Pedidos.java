// Stand-in backend (see Backend): orders. Pricing the cart (/Pedido, its three bodies), the
// delivery estimate, card authorisations and /ConfirmacionPedido per tipoPago with the bank
// stand-in (declines unless Backend.bancoAprueba(true); cash, pay at delivery and free-coupon
// orders are confirmed here), the order history, rating, the cash photo and cancelling.
package standin.backend;

import static standin.backend.Datos.arr;
import static standin.backend.Datos.ok;
import static standin.backend.Datos.s;
import static standin.backend.Datos.usd;
import static standin.backend.Datos.ves;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class Pedidos {

    private static final SecureRandom AZAR = new SecureRandom();
    static int secuencia;

    static JsonObject pedido(String id) {
        JsonObject p = null;
        try {
            p = Datos.pedidos.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException sinId) {
            // none
        }
        if (p == null) throw new Backend.Falla("El pedido no existe");
        return p;
    }

    private static double d(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsDouble() : 0;
    }

    /** The draft an id names, if it is this client's and still open; otherwise a new draft. */
    static JsonObject borrador(String clienteId, String comercioId, String... ids) {
        for (String id : ids) {
            try {
                JsonObject p = Datos.pedidos.get(Integer.parseInt(id.trim()));
                if (p != null && s(p, "status").equals("0") && s(p, "clienteId").equals(clienteId)) {
                    p.addProperty("comercioId", comercioId);
                    return p;
                }
            } catch (NumberFormatException sinId) {
                // try the next one
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("pedidoId", Integer.toString(++secuencia));
        p.addProperty("clienteId", clienteId);
        p.addProperty("comercioId", comercioId);
        p.addProperty("status", "0");
        Datos.pedidos.put(secuencia, p);
        return p;
    }

    /** Prices the lines and promotions sent into the order. */
    static void cargarLineas(JsonObject p, JsonArray productos, JsonArray promos) {
        JsonArray lineas = new JsonArray(), promosOut = new JsonArray();
        double suma = 0;
        for (JsonElement e : productos) {
            JsonObject l = Datos.linea(e.getAsJsonObject(), s(p, "comercioId"));
            suma += l.get("_total").getAsDouble();
            lineas.add(l);
        }
        for (JsonElement e : promos) {
            JsonObject pq = e.getAsJsonObject(), x = new JsonObject();
            JsonObject[] pc = Datos.producto(s(pq, "promoId"));
            if (pc == null) throw new Backend.Falla("La promoción ya no está disponible");
            int n = Integer.parseInt(s(pq, "promoCantidad"));
            double precio = pc[0].get("precioUSD").getAsDouble();
            suma += precio * n;
            x.addProperty("promoId", s(pq, "promoId"));
            x.addProperty("promoNombre", s(pc[0], "productoNombre"));
            x.addProperty("promoCantidad", Integer.toString(n));
            x.addProperty("promoPrecioUSD", usd(precio));
            x.addProperty("promoPrecioVES", ves(precio));
            x.addProperty("promoPrecioTotalUSD", usd(precio * n));
            x.addProperty("promoPrecioTotalVES", ves(precio * n));
            x.add("productos", new JsonArray());
            promosOut.add(x);
        }
        if (lineas.size() + promosOut.size() == 0) throw new Backend.Falla("Tu carrito está vacío");
        p.add("lineas", lineas);
        p.add("promos", promosOut);
        p.addProperty("productos", Datos.redondear(suma));
    }

    /** Coupon, IVA, service, delivery, tip and wallet over the priced lines (all in USD). */
    static void calcular(JsonObject p, JsonObject usuario) {
        JsonObject cat = Datos.cat;
        double productos = d(p, "productos"), descuento = 0;
        JsonObject cupon = Datos.buscar(cat.getAsJsonArray("cupones"), "cupon", s(p, "cupon"));
        boolean gratis = cupon != null && s(cupon, "tipo").equals("gratis");
        if (cupon != null && s(cupon, "tipo").equals("monto")) descuento = Math.min(d(cupon, "valor"), productos);
        if (cupon != null && s(cupon, "tipo").equals("porcentaje")) descuento = Datos.redondear(productos * d(cupon, "valor") / 100);
        // each row is rounded as it is shown, and the total is their sum
        double base = Datos.redondear(productos - descuento);
        double iva = Datos.redondear(base * cat.get("ivaPorcentaje").getAsDouble() / 100);
        double servicio = Datos.redondear(base * cat.get("servicioPorcentaje").getAsDouble() / 100);
        double envio = s(p, "deliveryId").equals("2")
                ? d(Datos.buscar(cat.getAsJsonArray("deliveries"), "deliveryId", "2"), "precioUSD") : 0;
        double bruto = gratis ? 0 : base + iva + servicio + envio + d(p, "propina");
        double saldo = usuario == null || !s(p, "usarSaldo").equals("1") ? 0 : Math.min(d(usuario, "saldoUSD"), bruto);
        p.addProperty("gratis", gratis);
        p.addProperty("cuponNombre", cupon == null ? "" : s(cupon, "cuponNombre"));
        p.addProperty("descuento", Datos.redondear(gratis ? productos : descuento));
        p.addProperty("subtotal", Datos.redondear(base));
        p.addProperty("iva", Datos.redondear(iva));
        p.addProperty("servicio", Datos.redondear(servicio));
        p.addProperty("envio", envio);
        p.addProperty("saldoUsado", Datos.redondear(saldo));
        p.addProperty("total", Datos.redondear(bruto - saldo));
    }

    /** The order's amounts in both currencies, under the app's key names. */
    static void montos(JsonObject r, JsonObject p) {
        String[][] k = {{"subtotalSinIVA", "productos"}, {"subtotal", "subtotal"}, {"pedidoImpuesto", "iva"},
                {"servicioUbii", "servicio"}, {"deliveryPrecio", "envio"}};
        for (String[] c : k) {
            String n = c[0].equals("subtotalSinIVA") ? "subtotal%sSinIVA" : c[0] + "%s";
            r.addProperty(String.format(n, "USD"), usd(d(p, c[1])));
            r.addProperty(String.format(n, "VES"), ves(d(p, c[1])));
        }
        r.addProperty("totalUSD", usd(d(p, "total")));
        r.addProperty("totalVES", totalVES(p));
    }

    /** The total in bolívares: the sum of the rows, each converted and rounded as it is shown. */
    static String totalVES(JsonObject p) {
        double t = -Datos.redondear(d(p, "saldoUsado") * Datos.tasa());
        for (String k : new String[]{"subtotal", "iva", "servicio", "envio", "propina"}) t += Datos.redondear(d(p, k) * Datos.tasa());
        return "Bs. " + Datos.cifra(p.get("gratis").getAsBoolean() ? 0 : t);
    }

    static JsonArray tiposDePago() {
        JsonArray a = new JsonArray();
        for (JsonElement e : Datos.cat.getAsJsonArray("tiposDePago")) {
            JsonObject t = e.getAsJsonObject(), o = new JsonObject();
            for (String c : new String[]{"tipoPago", "tipoPagoNombre", "currency", "telefono", "rif", "nombreEmpresa",
                    "usuarioZelle", "nombreBanco", "correoZelle", "usuarioVenmo"}) o.addProperty(c, s(t, c));
            o.addProperty("status", "1");
            o.addProperty("tpImagenUrl", Datos.img("pago"));
            a.add(o);
        }
        return a;
    }

    static JsonArray direccionesCliente(String clienteId) {
        JsonObject u = Cuentas.porCampo("clienteId", clienteId);
        return u == null ? new JsonArray() : u.getAsJsonArray("direcciones");
    }

    /** /Pedido: the menu's "price the cart" body (has pedidoId), checkout's prepare body, or the old "comidas" body. */
    static JsonObject pedido(JsonObject q) {
        if (q.has("comidas")) return comidas(q);
        if (!q.has("pedidoId")) return preparar(q);
        JsonObject c = Datos.comercio(s(q, "comercioId"));
        if (!c.get("abierto").getAsBoolean()) throw new Backend.Falla(s(c, "nombre") + " está cerrado ahora (" + s(c, "horario") + ")");
        JsonObject p = borrador(s(q, "clienteId"), s(c, "comercioId"), s(q, "pedidoId"));
        p.addProperty("estadoId", s(q, "ciudadId"));
        p.addProperty("deliveryId", s(q, "deliveryId"));
        p.addProperty("cupon", "");
        p.addProperty("propina", 0);
        p.addProperty("usarSaldo", "0");
        cargarLineas(p, arr(q, "productos"), arr(q, "promos"));
        calcular(p, null);
        JsonObject r = ok("Pedido");
        r.add("productos", lineasApp(p));
        r.add("promos", p.getAsJsonArray("promos"));
        r.add("direccionesCliente", direccionesCliente(s(q, "clienteId")));
        r.add("direccionesFranquicias", Datos.franquicias(c));
        r.add("tiposDePagos", tiposDePago());
        JsonArray deliveries = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("deliveries"))
            deliveries.add(Datos.buscar(Datos.cat.getAsJsonArray("deliveries"), "deliveryId", e.getAsString()));
        r.add("deliveries", deliveries);
        montos(r, p);
        r.addProperty("pedidoIdUSD", s(p, "pedidoId"));
        r.addProperty("pedidoIdVES", s(p, "pedidoId"));
        return r;
    }

    static JsonArray lineasApp(JsonObject p) {
        JsonArray a = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("lineas")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.remove("_total");
            a.add(l);
        }
        return a;
    }

    /** Checkout's "prepare" body: delivery, address or pickup point, coupon, tip, wallet and payment type. */
    static JsonObject preparar(JsonObject q) {
        JsonObject u = Cuentas.usuario(s(q, "clienteId"));
        JsonObject c = Datos.comercio(s(q, "comercioId"));
        String entrega = s(q, "deliveryId");
        JsonObject tipo = Datos.buscar(Datos.cat.getAsJsonArray("tiposDePago"), "tipoPago", s(q, "tipoPago"));
        if (tipo == null) throw new Backend.Falla("Selecciona un método de pago");
        if (!c.getAsJsonArray("deliveries").contains(new JsonPrimitive(entrega)))
            throw new Backend.Falla(s(c, "nombre") + " no ofrece ese método de entrega");
        JsonObject p = borrador(s(u, "clienteId"), s(c, "comercioId"), s(q, "pedidoIdUSD"), s(q, "pedidoIdVES"));
        String franquicia = s(q, "franquiciaId");
        if (entrega.equals("2")) {
            JsonObject dir = Cuentas.direccionDe(u, s(q, "direccionId"));
            p.addProperty("direccion", String.join(", ", s(dir, "calle"), s(dir, "edificio"), s(dir, "urbanizacion"), s(dir, "ciudad")));
            if (franquicia.isEmpty()) franquicia = s((JsonObject) cercana(dir, Datos.franquicias(c))[0], "franquiciaId");
        } else if (entrega.equals("1")) {
            JsonObject f = Datos.buscar(Datos.franquicias(c), "franquiciaId", franquicia);
            if (f == null) throw new Backend.Falla("Selecciona el local donde retirarás tu pedido");
            p.addProperty("direccion", String.join(", ", s(f, "calle"), s(f, "edificio"), s(f, "urbanizacion"), s(f, "ciudad")));
        } else {
            if (!s(q, "correoDestino").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Backend.Falla("Indica un correo de destino válido");
            p.addProperty("direccion", s(q, "correoDestino"));
            franquicia = s(c.getAsJsonArray("franquicias").get(0).getAsJsonObject(), "franquiciaId");
        }
        if (!s(q, "cupon").trim().isEmpty() && Datos.buscar(Datos.cat.getAsJsonArray("cupones"), "cupon", s(q, "cupon").trim()) == null)
            throw new Backend.Falla("El cupón " + s(q, "cupon").trim() + " no es válido");
        boolean dolares = s(tipo, "currency").equals("USD");
        for (String k : new String[]{"deliveryId", "direccionId", "correoDestino", "tipoPago", "usarSaldo"}) p.addProperty(k, s(q, k));
        p.addProperty("estadoId", s(q, "ciudadId"));
        p.addProperty("franquiciaId", franquicia);
        p.addProperty("currency", s(tipo, "currency"));
        p.addProperty("cupon", s(q, "cupon").trim().toUpperCase());
        p.addProperty("propina", Datos.redondear(Datos.monto(s(q, "propina")) / (dolares ? 1 : Datos.tasa())));
        cargarLineas(p, arr(q, "productos"), arr(q, "promos"));
        calcular(p, u);
        JsonObject r = ok("Pedido preparado");
        montos(r, p);
        r.add("productos", lineasApp(p));
        r.add("promos", p.getAsJsonArray("promos"));
        r.addProperty("pedidoIdUSD", s(p, "pedidoId"));
        r.addProperty("pedidoIdVES", s(p, "pedidoId"));
        r.addProperty("franquiciaId", franquicia);
        r.addProperty("deliveryId", entrega);
        r.addProperty("tiempo", s(c, "tiempoPromedio"));
        r.addProperty("propina", dolares ? usd(d(p, "propina")) : ves(d(p, "propina")));
        r.add("direccionesCliente", u.getAsJsonArray("direcciones"));
        r.add("direccionesFranquicias", Datos.franquicias(c));
        r.add("paises", Datos.cat.getAsJsonArray("paises"));
        r.add("tiposDePagos", tiposDePago());
        JsonObject cupon = new JsonObject();
        cupon.addProperty("cupon", s(p, "cupon"));
        cupon.addProperty("cuponNombre", s(p, "cuponNombre"));
        cupon.addProperty("cuponValor", s(p, "cupon").isEmpty() ? "" : dolares ? usd(d(p, "descuento")) : ves(d(p, "descuento")));
        r.add("cuponInfo", cupon);
        boolean gratis = p.get("gratis").getAsBoolean();
        r.addProperty("gratisUSD", gratis && dolares ? "1" : "0");
        r.addProperty("gratisVES", gratis && !dolares ? "1" : "0");
        boolean conSaldo = d(p, "saldoUsado") > 0;
        r.addProperty("balanceSaldoUSD", conSaldo ? usd(d(p, "saldoUsado")) : "");
        r.addProperty("balanceSaldoVES", conSaldo ? ves(d(p, "saldoUsado")) : "");
        return r;
    }

    /** The old "comidas" body (Activity_Carrito_Ordenes): comidaId is the product's detail id. */
    static JsonObject comidas(JsonObject q) {
        JsonArray productos = new JsonArray();
        String comercioId = "";
        for (JsonElement e : arr(q, "comidas")) {
            JsonObject cq = e.getAsJsonObject(), l = new JsonObject();
            JsonObject[] pc = Datos.producto(s(cq, "comidaId"));
            if (pc == null) throw new Backend.Falla("Un producto del carrito ya no está disponible");
            comercioId = s(pc[1], "comercioId");
            l.addProperty("productoDetalleId", s(pc[0], "productoDetalleId"));
            l.addProperty("productoCantidad", s(cq, "cantidad"));
            JsonArray extras = new JsonArray();
            for (JsonElement x : arr(cq, "extras")) {
                JsonObject xo = new JsonObject();
                xo.addProperty("productoDetalleId", s(x.getAsJsonObject(), "comidaId"));
                xo.addProperty("productoCantidad", s(x.getAsJsonObject(), "cantidad"));
                extras.add(xo);
            }
            l.add("extras", extras);
            productos.add(l);
        }
        JsonObject c = Datos.comercio(comercioId);
        JsonObject p = borrador(s(q, "clienteId"), comercioId);
        p.addProperty("deliveryId", s(q, "deliveryId"));
        p.addProperty("estadoId", s(q, "ciudadId").isEmpty() ? s(q, "estadoId") : s(q, "ciudadId"));
        cargarLineas(p, productos, new JsonArray());
        calcular(p, null);
        JsonArray comidas = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("lineas")) {
            JsonObject l = e.getAsJsonObject(), o = viejo(l, "productoTotalUSD");
            JsonArray extras = new JsonArray();
            for (JsonElement x : l.getAsJsonArray("extras")) extras.add(viejo(x.getAsJsonObject(), "productoTotalUSD"));
            o.add("extras", extras);
            comidas.add(o);
        }
        JsonObject r = ok("Pedido");
        r.add("comidas", comidas);
        r.add("direccionesCliente", direccionesCliente(s(q, "clienteId")));
        r.add("direccionesFranquicias", Datos.franquicias(c));
        r.addProperty("subtotal", usd(d(p, "subtotal")));
        r.addProperty("pedidoImpuesto", usd(d(p, "iva")));
        r.addProperty("deliveryPrecio", usd(d(p, "envio")));
        r.addProperty("total", usd(d(p, "total")));
        return r;
    }

    private static JsonObject viejo(JsonObject l, String total) {
        JsonObject o = new JsonObject();
        o.addProperty("comidaId", s(l, "productoDetalleId"));
        o.addProperty("comidaNombre", s(l, "productoNombre"));
        o.addProperty("cantidad", s(l, "productoCantidad"));
        o.addProperty("comidaPrecio", s(l, "productoPrecioUSD"));
        o.addProperty("comidaPrecioTotal", s(l, total));
        return o;
    }

    /** The franchise (of those given) nearest the address, and its distance in km (NaN without coordinates). */
    static Object[] cercana(JsonObject dir, JsonArray franquicias) {
        JsonObject mejor = null;
        double km = Double.NaN;
        for (JsonElement e : franquicias) {
            double k = Datos.distanciaKm(dir, e.getAsJsonObject());
            if (mejor == null || k < km) {
                mejor = e.getAsJsonObject();
                km = k;
            }
        }
        if (mejor == null) throw new Backend.Falla("No hay locales que atiendan esa dirección");
        return new Object[]{mejor, km};
    }

    static JsonObject informacionEnvio(JsonObject q) {
        JsonObject u = Cuentas.usuario(s(q, "clienteId"));
        JsonObject dir = Cuentas.direccionDe(u, s(q, "direccionId"));
        JsonArray candidatas = new JsonArray();
        for (JsonElement e : arr(q, "direccionesFranquicias")) {
            String id = s(e.getAsJsonObject(), "franquiciaId");
            if (id.isEmpty() || id.equals("0")) id = s(e.getAsJsonObject(), "direccionId");
            for (JsonElement c : Datos.comercios()) {
                JsonObject f = Datos.buscar(c.getAsJsonObject().getAsJsonArray("franquicias"), "franquiciaId", id);
                if (f != null) candidatas.add(f);
            }
        }
        Object[] mejor = cercana(dir, candidatas);
        double km = (Double) mejor[1];
        if (km > 25) throw new Backend.Falla("Tu dirección está fuera de la zona de entrega (" + Math.round(km) + " km)");
        JsonObject r = ok("Envío");
        r.addProperty("tiempo", Double.isNaN(km) ? "45 min" : (20 + 5 * (int) Math.ceil(km)) + " min");
        JsonObject f = new JsonObject();
        f.addProperty("franquiciaId", s((JsonObject) mejor[0], "franquiciaId"));
        r.add("direccionesFranquicias", f);
        return r;
    }

    // ---- the bank stand-in ---------------------------------------------------------------------

    static void banco() {
        if (!Backend.bancoAprueba) throw new Backend.Falla("El banco no aprobó el pago: fondos insuficientes o datos no autorizados");
    }

    static void revisarTarjeta(JsonObject q) {
        if (!Cuentas.luhn(s(q, "numeroTarjeta").replaceAll("\\D", ""))) throw new Backend.Falla("El número de tarjeta no es válido");
    }

    static JsonObject authDebito(JsonObject q) {
        revisarTarjeta(q);
        banco();
        JsonObject r = ok("Tarjeta autorizada");
        r.addProperty("tf", "clavetelefonica");
        return r;
    }

    static JsonObject authInternacional(JsonObject q) {
        revisarTarjeta(q);
        YearMonth vence = Cuentas.vencimiento(s(q, "fechaVencimiento"));
        if (vence == null || vence.isBefore(YearMonth.now())) throw new Backend.Falla("La tarjeta está vencida");
        if (s(q, "cvv").trim().length() < 3) throw new Backend.Falla("El CVV no es válido");
        banco();
        String id = "T" + (100000 + AZAR.nextInt(900000));
        double cargo = (10 + AZAR.nextInt(90)) / 100.0;
        Datos.validaciones.put(id, cargo);
        String n = s(q, "numeroTarjeta").replaceAll("\\D", "");
        System.out.println("[bank] validation charge on card ****" + n.substring(n.length() - 4) + ", transaction " + id + ": " + usd(cargo));
        JsonObject r = ok("Hicimos un cargo pequeño a tu tarjeta; indica su monto para validarla");
        r.addProperty("transaccionId", id);
        r.addProperty("refReverso", "R" + id.substring(1));
        return r;
    }

    static JsonObject confirmar(JsonObject q) {
        Tienda.revisarVersion(q);
        JsonObject u = Cuentas.usuario(s(q, "clienteId"));
        JsonObject p = null;
        for (String k : new String[]{"pedidoIdUSD", "pedidoIdVES"})
            if (p == null && !s(q, k).isEmpty()) p = Datos.pedidos.get(Integer.parseInt(s(q, k).trim()));
        if (p == null || !s(p, "clienteId").equals(s(u, "clienteId"))) throw new Backend.Falla("El pedido no existe");
        if (!s(p, "status").equals("0")) throw new Backend.Falla("Este pedido ya fue procesado");
        String tipo = s(q, "tipoPago");
        boolean validada = false;
        double vuelto = 0;
        switch (tipo) {
            case "12":
                if (!s(q, "montoEfectivo").isEmpty()) {
                    double efectivo = Datos.monto(s(q, "montoEfectivo"));
                    if (efectivo + 0.001 < d(p, "total")) throw new Backend.Falla("El efectivo no cubre el total (" + usd(d(p, "total")) + ")");
                    vuelto = efectivo - d(p, "total");
                    p.addProperty("montoEfectivo", usd(efectivo));
                }
                p.addProperty("fotoEfectivo", Datos.guardarFoto(s(q, "fotoEfectivo"), "efectivo-" + s(p, "pedidoId")));
                break;
            case "16":
                break;
            case "6":
            case "15":
                if (!p.get("gratis").getAsBoolean()) throw new Backend.Falla("Este pedido no es gratuito");
                break;
            case "8":
                revisarTarjeta(q);
                if (!s(q, "transaccionId").isEmpty()) {
                    Double cargo = Datos.validaciones.remove(s(q, "transaccionId"));
                    if (cargo == null) throw new Backend.Falla("La validación de la tarjeta ya no es válida; vuelve a intentarlo");
                    if (Math.abs(Datos.monto(s(q, "validarMonto")) - cargo) > 0.001) throw new Backend.Falla("El monto indicado no coincide con el cargo de validación");
                    validada = true;
                } else if (!"1".equals(s(Datos.buscar(u.getAsJsonArray("metodos"), "numeroTarjeta",
                        s(q, "numeroTarjeta").replaceAll("\\D", "")), "validado"))) {
                    throw new Backend.Falla("Valida tu tarjeta antes de pagar con ella");
                }
                banco();
                break;
            case "2": // debit: needs the card's password, then as credit
                if (s(q, "clave").trim().isEmpty()) throw new Backend.Falla("Indica la clave de tu tarjeta");
            case "3": // credit: a valid card number, then the bank
                revisarTarjeta(q);
            case "1":
            case "7":
            case "9":
            case "10":
            case "11":
                banco();
                break;
            default:
                throw new Backend.Falla("Ese método de pago no está disponible");
        }
        LocalDateTime ahora = LocalDateTime.now();
        p.addProperty("status", "12");
        p.addProperty("tipoPago", tipo);
        p.addProperty("fecha", ahora.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        p.addProperty("codigoPedido", "PED-" + String.format("%05d", Integer.parseInt(s(p, "pedidoId"))));
        p.addProperty("instruccionTienda", s(q, "pedidoInstruccionCliente"));
        p.addProperty("instruccionRepartidor", s(q, "pedidoInstruccionUbiitero"));
        u.addProperty("saldoUSD", Datos.redondear(d(u, "saldoUSD") - d(p, "saldoUsado") + vuelto));
        JsonObject r = ok("¡Pedido " + s(p, "codigoPedido") + " confirmado!");
        // Zelle transfers are registered as received (the app shows its "received" dialog for MS "1").
        r.addProperty("MS", tipo.equals("7") ? "1" : "0");
        r.addProperty("deprecado", "0");
        if (s(q, "guardado").equals("1") && (tipo.equals("2") || tipo.equals("3") || tipo.equals("8")))
            r.add("MetodoPago", Cuentas.guardarTarjeta(u, q, validada));
        return r;
    }

    // ---- history --------------------------------------------------------------------------------

    static JsonObject misPedidos(JsonObject q) {
        JsonObject u = Cuentas.usuario(s(q, "clienteId"));
        int pagina = s(q, "contador").isEmpty() ? 0 : Integer.parseInt(s(q, "contador"));
        List<JsonObject> lista = new ArrayList<>();
        for (JsonObject p : Datos.pedidos.values())
            if (s(p, "clienteId").equals(s(u, "clienteId")) && !s(p, "status").equals("0")) lista.add(p);
        Collections.reverse(lista);
        if (lista.isEmpty()) throw new Backend.Falla("Aún no tienes pedidos");
        final int tam = 10;
        JsonArray pedidos = new JsonArray();
        for (int i = pagina * tam; i < Math.min(lista.size(), (pagina + 1) * tam); i++) pedidos.add(historial(lista.get(i)));
        JsonObject r = ok("Pedidos");
        r.addProperty("hayMas", (pagina + 1) * tam < lista.size());
        r.add("pedidos", pedidos);
        return r;
    }

    private static JsonObject historial(JsonObject p) {
        boolean dolares = !s(p, "currency").equals("VES");
        JsonObject c = Datos.comercio(s(p, "comercioId")), o = new JsonObject();
        for (String k : new String[]{"pedidoId", "codigoPedido", "clienteId", "status", "tipoPago", "fecha", "deliveryId",
                "direccion", "cuponNombre"}) o.addProperty(k, s(p, k));
        // "subtotal" is the products' cost: the detail lists the coupon below it
        String[][] m = {{"pedidoImpuesto", "iva"}, {"pedidoEnvio", "envio"}, {"subtotal", "productos"},
                {"propina", "propina"}, {"servicioUbii", "servicio"}, {"balanceSaldo", "saldoUsado"}, {"cuponValor", "descuento"}};
        for (String[] k : m) o.addProperty(k[0], dolares ? usd(d(p, k[1])) : ves(d(p, k[1])));
        o.addProperty("total", dolares ? usd(d(p, "total")) : totalVES(p));
        // as in checkout's reply: no wallet balance used is "" (the detail then shows no balance row)
        if (d(p, "saldoUsado") == 0) o.addProperty("balanceSaldo", "");
        o.addProperty("nombre", s(c, "nombre"));
        o.addProperty("resFotoUrl", Datos.img(s(c, "imagen")));
        o.addProperty("correoDestino", s(p, "deliveryId").equals("3") ? s(p, "direccion") : "");
        o.addProperty("statusNombre", s(Datos.cat.getAsJsonObject("estatus"), s(p, "status")));
        o.addProperty("statusImagen", Datos.img("estatus"));
        o.addProperty("calificacion", s(p, "calificacion"));
        o.addProperty("tiempo", s(c, "tiempoPromedio"));
        JsonArray productos = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("lineas")) {
            JsonObject l = e.getAsJsonObject(), lo = new JsonObject();
            lo.addProperty("productoId", s(l, "productoId"));
            lo.addProperty("productoNombre", s(l, "productoNombre"));
            lo.addProperty("productoPrecio", dolares ? s(l, "productoPrecioUSD") : s(l, "productoPrecioVES"));
            lo.addProperty("cantidad", s(l, "productoCantidad"));
            JsonArray extras = new JsonArray();
            for (JsonElement x : l.getAsJsonArray("extras")) {
                JsonObject xl = x.getAsJsonObject(), xo = new JsonObject();
                if (s(xl, "productoCantidad").equals("0")) continue;
                xo.addProperty("extraId", s(xl, "productoDetalleId"));
                xo.addProperty("productoId", s(xl, "productoId"));
                xo.addProperty("productoNombre", s(xl, "productoNombre"));
                xo.addProperty("productoPrecio", dolares ? s(xl, "productoPrecioUSD") : s(xl, "productoPrecioVES"));
                xo.addProperty("cantidad", s(xl, "productoCantidad"));
                extras.add(xo);
            }
            lo.add("extras", extras);
            productos.add(lo);
        }
        o.add("productos", productos);
        return o;
    }

    static JsonObject calificar(JsonObject q) {
        JsonObject p = pedido(s(q, "pedidoId"));
        if (!s(p, "status").equals("3")) throw new Backend.Falla("Solo puedes calificar pedidos entregados");
        if (!s(p, "calificacion").isEmpty()) throw new Backend.Falla("Este pedido ya fue calificado");
        double estrellas = Datos.monto(s(q, "calificacion"));
        if (estrellas < 1 || estrellas > 5) throw new Backend.Falla("Elige de 1 a 5 estrellas");
        p.addProperty("calificacion", s(q, "calificacion"));
        p.addProperty("calificacionComentario", s(q, "calificacionComentario"));
        JsonObject c = Datos.comercio(s(p, "comercioId"));
        double suma = 0;
        int n = 0;
        for (JsonObject o : Datos.pedidos.values())
            if (s(o, "comercioId").equals(s(c, "comercioId")) && !s(o, "calificacion").isEmpty()) {
                suma += Datos.monto(s(o, "calificacion"));
                n++;
            }
        c.addProperty("rating", String.format(Locale.ROOT, "%.1f", suma / n));
        return ok("¡Gracias por calificar tu pedido!");
    }

    static JsonObject actualizarEfectivo(JsonObject q) {
        JsonObject p = pedido(s(q, "pedidoId"));
        if (!s(p, "clienteId").equals(s(q, "clienteId")) || !s(p, "tipoPago").equals("12"))
            throw new Backend.Falla("Ese pedido no se paga en efectivo");
        if (s(p, "status").equals("3") || s(p, "status").equals("4")) throw new Backend.Falla("El pedido ya fue cerrado");
        if (!s(q, "montoEfectivo").isEmpty()) {
            double efectivo = Datos.monto(s(q, "montoEfectivo"));
            if (efectivo + 0.001 < d(p, "total")) throw new Backend.Falla("El efectivo no cubre el total (" + usd(d(p, "total")) + ")");
            p.addProperty("montoEfectivo", usd(efectivo));
        }
        String foto = Datos.guardarFoto(s(q, "fotoEfectivo"), "efectivo-" + s(p, "pedidoId") + "-" + Datos.nuevoId());
        if (!foto.isEmpty()) p.addProperty("fotoEfectivo", foto);
        return ok("Actualizamos los datos de tu pago en efectivo");
    }

    static JsonObject cancelar(JsonObject q) {
        JsonObject p = pedido(s(q, "pedidoId"));
        String st = s(p, "status");
        if (!st.equals("0") && !st.equals("12")) throw new Backend.Falla("El pedido ya no puede cancelarse");
        if (st.equals("12")) {
            JsonObject u = Cuentas.porCampo("clienteId", s(p, "clienteId"));
            if (u != null) u.addProperty("saldoUSD", Datos.redondear(d(u, "saldoUSD") + d(p, "saldoUsado")));
        }
        p.addProperty("status", "4");
        return ok("Pedido cancelado");
    }

    /** A past order of a catalogue user (catalogo.json "usuarios[].pedidos"), priced like any other. */
    static void sembrar(JsonObject u, JsonObject semilla) {
        JsonObject c = Datos.comercio(s(semilla, "comercioId"));
        JsonObject p = borrador(s(u, "clienteId"), s(c, "comercioId"));
        for (String k : new String[]{"deliveryId", "tipoPago"}) p.addProperty(k, s(semilla, k));
        JsonObject tipo = Datos.buscar(Datos.cat.getAsJsonArray("tiposDePago"), "tipoPago", s(semilla, "tipoPago"));
        p.addProperty("currency", s(tipo, "currency"));
        p.addProperty("estadoId", s(c, "estadoId"));
        JsonObject f = Datos.franquicias(c).get(0).getAsJsonObject();
        p.addProperty("franquiciaId", s(f, "franquiciaId"));
        JsonObject dir = s(semilla, "deliveryId").equals("2") ? u.getAsJsonArray("direcciones").get(0).getAsJsonObject() : f;
        p.addProperty("direccionId", s(dir, "direccionId"));
        p.addProperty("direccion", String.join(", ", s(dir, "calle"), s(dir, "edificio"), s(dir, "urbanizacion"), s(dir, "ciudad")));
        if (s(semilla, "deliveryId").equals("3")) p.addProperty("direccion", s(semilla, "correoDestino"));
        p.addProperty("cupon", s(semilla, "cupon"));
        cargarLineas(p, arr(semilla, "productos"), new JsonArray());
        calcular(p, u);
        p.addProperty("status", s(semilla, "estatus"));
        p.addProperty("fecha", LocalDateTime.now().minusDays(Datos.pedidos.size()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        p.addProperty("codigoPedido", "PED-" + String.format("%05d", Integer.parseInt(s(p, "pedidoId"))));
        p.addProperty("calificacion", "");
    }
}
