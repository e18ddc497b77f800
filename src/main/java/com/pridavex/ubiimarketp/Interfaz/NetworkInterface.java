/*
 * Retrofit service description in which each method POSTs its request object as the body and
 * returns an RxJava Observable of the parsed response, so nothing is sent until something
 * subscribes. Every call declares a text/plain Content-Type. Several methods share one path and
 * differ only in their request and response types, so the body sent is the only thing that sets
 * those calls apart on the wire.
 */
package com.pridavex.ubiimarketp.Interfaz;

import com.pridavex.ubiimarketp.Api.Request.AgregarMetodoPagoRequest;
import com.pridavex.ubiimarketp.Api.Request.ConsultaMetodoPagoRequest;
import com.pridavex.ubiimarketp.Api.Request.DirectionCreateRequest;
import com.pridavex.ubiimarketp.Api.Request.DirectionOptionRequest;
import com.pridavex.ubiimarketp.Api.Request.EliminarMetodoPagoRequest;
import com.pridavex.ubiimarketp.Api.Request.MerchantRequest;
import com.pridavex.ubiimarketp.Api.Request.MetodosPagoRequest;
import com.pridavex.ubiimarketp.Api.Request.OrderPrepareRequest;
import com.pridavex.ubiimarketp.Api.Request.OrderRequest;
import com.pridavex.ubiimarketp.Api.Request.SaldoBalanceRequest;
import com.pridavex.ubiimarketp.Api.Request.VersionRequest;
import com.pridavex.ubiimarketp.Api.Response.AgregarMetodoPagoResponse;
import com.pridavex.ubiimarketp.Api.Response.ConsultaMetodoPagoResponse;
import com.pridavex.ubiimarketp.Api.Response.DirectionCreateResponse;
import com.pridavex.ubiimarketp.Api.Response.DirectionOptionsResponse;
import com.pridavex.ubiimarketp.Api.Response.MerchantLocationResponse;
import com.pridavex.ubiimarketp.Api.Response.MerchantResponse;
import com.pridavex.ubiimarketp.Api.Response.MetodosPagoResponse;
import com.pridavex.ubiimarketp.Api.Response.OrderPrepareResponse;
import com.pridavex.ubiimarketp.Api.Response.OrdersResponse;
import com.pridavex.ubiimarketp.Api.Response.SaldoBalanceResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface NetworkInterface {

    /**
     * The leading slash makes each path absolute, so it replaces any path already in the base URL
     * instead of being appended to it.
     */
    @Headers("Content-Type: text/plain")
    @POST("/Comercios")
    Observable<MerchantResponse> loadMerchant(@Body MerchantRequest request);

    /**
     * This method and the next three all post to /MetodosPagos, each with its own request class.
     */
    @Headers("Content-Type: text/plain")
    @POST("/MetodosPagos")
    Observable<MetodosPagoResponse>loadMetodosPago(@Body MetodosPagoRequest request);

    @Headers("Content-Type: text/plain")
    @POST("/MetodosPagos")
    Observable<ConsultaMetodoPagoResponse>loadMetodosPagoConsulta(@Body ConsultaMetodoPagoRequest request);

    @Headers("Content-Type: text/plain")
    @POST("/MetodosPagos")
    Observable<AgregarMetodoPagoResponse>loadMetodosPagoAgregar(@Body AgregarMetodoPagoRequest request);

    /**
     * Uses the same response type as loadMetodosPagoAgregar, so both parse into one shape.
     */
    @Headers("Content-Type: text/plain")
    @POST("/MetodosPagos")
    Observable<AgregarMetodoPagoResponse>loadMetodosPagoEliminar(@Body EliminarMetodoPagoRequest request);

    @Headers("Content-Type: text/plain")
    @POST("/MiBalanceSaldo")
    Observable<SaldoBalanceResponse>saldoBalance(@Body SaldoBalanceRequest request);

    /**
     * createOrder and orderPrepare share /Pedido and differ only in body and response types.
     */
    @Headers("Content-Type: text/plain")
    @POST("/Pedido")
    Observable<OrdersResponse> createOrder(@Body OrderRequest request);

    @Headers("Content-Type: text/plain")
    @POST("/Pedido")
    Observable<OrderPrepareResponse> orderPrepare(@Body OrderPrepareRequest request);

    /**
     * directionOptions and directionCreate share /Direccion in the same way.
     */
    @Headers("Content-Type: text/plain")
    @POST("/Direccion")
    Observable<DirectionOptionsResponse> directionOptions(@Body DirectionOptionRequest request);

    @Headers("Content-Type: text/plain")
    @POST("/Direccion")
    Observable<DirectionCreateResponse> directionCreate(@Body DirectionCreateRequest request);

    /**
     * Sends a VersionRequest as its body.
     */
    @Headers("Content-Type: text/plain")
    @POST("/ComercioUbicacion")
    Observable<MerchantLocationResponse> getMerchantLocation(@Body VersionRequest request);
}
